/*
 * Launches the app's launcher activity under Robolectric, with native graphics and a fixed phone
 * screen size, against a local StandInServer built over a media folder. It then prints the visible
 * view tree of the screen and of each showing dialog and saves a PNG of the screen. The server
 * starts once before the test, and its URL is set in the tik.api.url system property before any
 * activity is built.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.MediaProviderStandIn;
import standin.StandInServer;

/**
 * Starts the app as a phone would, against the stand-in server serving -Dmedia (default
 * stubs/media): prints what the shown screen holds and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        // The media folder comes from the media system property, falling back to stubs/media.
        StandInServer server = new StandInServer(new File(System.getProperty("media", "stubs/media")));
        System.setProperty("tik.api.url", server.baseUrl);
        // Also prints the short link the server makes for item 7001.
        System.out.println("stand-in server at " + server.baseUrl + ", a short link: " + server.shortLink("7001"));
    }

    @Test
    public void start() throws Exception {
        // Registers MediaProviderStandIn under the authority media before the activity is built.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class is resolved from the manifest's launch intent, not fixed in code, and
        // the activity is started with that intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty idle passes with 20 ms sleeps, about a second, give background threads time to
        // post results that the main looper then runs.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + launcher.getSimpleName() + " (" + context.getApplicationContext().getClass().getSimpleName() + ")");
        View root = activity.getWindow().getDecorView();
        print(root, "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
        // createBitmap rejects a zero width or height, so this relies on the decor view having
        // been laid out at the configured screen size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Invisible or zero-width views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) return;
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Newlines become " | " so each view prints on one line.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText().toString().replace("\n", " | ") + "\"" : "";
        // Views with neither an id nor text are not printed, but their children still are, one
        // indent deeper.
        if (!text.isEmpty() || !id.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
