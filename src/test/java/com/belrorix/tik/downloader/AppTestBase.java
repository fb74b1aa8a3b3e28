package com.belrorix.tik.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.InterstitialHelper;
import com.blankj.utilcode.util.SPUtils;
import app.data2.StoragePaths;
import app.network.DownloadStrategy;
import app.network.LinkParser;
import app.network.PlanCDownloader;
import com.belrorix.tik.downloader.activity.HomeActivity;
import com.belrorix.tik.downloader.ads.MrecAdManager;
import com.belrorix.tik.downloader.api.TikTokWebDownRequest;
import standin.MediaProviderStandIn;
import standin.StandInServer;

/**
 * Shared set-up: one stand-in server for the run (the app's address setting points at it before
 * the app first reads it), two media items 7001 and 7002, and the media-provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static StandInServer server;
    public static File folder;

    /** Before the app starts, so its address setting is read after it is set. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            folder = Files.createTempDirectory("standin").toFile();
            for (String id : new String[]{"7001", "7002"}) {
                for (String ext : new String[]{".mp4", ".mp3", ".jpg"}) {
                    byte[] bytes = new byte[20000 + new Random().nextInt(5000)];
                    new Random().nextBytes(bytes);
                    Files.write(new File(folder, id + ext).toPath(), bytes);
                }
            }
            server = new StandInServer(folder);
            System.setProperty("tik.api.url", server.baseUrl);
        }
    }

    /** The config the server hands out, with "{base}" for its address; null for none. */
    public static void serveConfig(String json) throws Exception {
        File file = new File(folder, "config.json");
        if (json == null) file.delete(); else Files.write(file.toPath(), json.getBytes("UTF-8"));
    }

    @Before
    public void resetApp() throws Exception {
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        // The app keeps these for the life of its process; each test is a fresh start.
        StoragePaths.instance = new StoragePaths();
        PlanCDownloader.shared = null;
        LinkParser.shared = null;
        TikTokWebDownRequest.shared = null;
        DownloadStrategy.instance = null;
        HomeActivity.adShown = false;
        InterstitialHelper.instance = null;
        MrecAdManager.instance.adView = null;
        SPUtils.getInstance().clear(true);
        // Snackbars queue in one manager per process, which holds the next one only weakly; one
        // left showing by an earlier test's screen would keep the next from ever showing.
        Class<?> snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        Method manager = snackbars.getDeclaredMethod("getInstance");
        manager.setAccessible(true);
        for (String record : new String[]{"currentSnackbar", "nextSnackbar"}) {
            Field field = snackbars.getDeclaredField(record);
            field.setAccessible(true);
            field.set(manager.invoke(null), null);
        }
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    public static HomeActivity startHome() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> true);
        // the storage permission request is the first thing started
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return activity;
    }

    /** The bytes of the saved media rows whose path contains the folder, newest last. */
    public static List<byte[]> savedMedia(Uri collection, String folderPath) throws Exception {
        List<byte[]> files = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(collection, null,
                MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{"%" + folderPath + "%"}, "_id")) {
            while (cursor.moveToNext()) {
                files.add(Files.readAllBytes(new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).toPath()));
            }
        }
        return files;
    }

    public static byte[] item(String name) throws Exception {
        return Files.readAllBytes(new File(folder, name).toPath());
    }
}
