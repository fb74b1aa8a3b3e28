/*
 * Static helpers shared by the app: plan logging, Flurry status events, copying a finished
 * download into MediaStore as a video or audio row, the promoted-app dialog, and opening a store
 * page. The two save methods differ only in collection, MIME type and folder, and both funnel into
 * saveToMediaStore. saveToMediaStore needs BaseApp.instance to be set.
 */
package app.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import app.data2.StoragePaths;
import app.dialog2.ConfirmClickListener;
import app.dialog2.DialogCallback;
import app.dialog2.DismissClickListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrorix.tik.downloader.referrer.ReferrerItem;
import com.belrorix.tik.downloader.utils.BaseApp;
import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import tik.snap.downloader.R;

public class CommonUtilsKt {

    public static void logPlanProcess(String plan, String message) {
        // The tag is fixed, so every plan's lines filter together; for example, plan "A" with
        // message "parsed" logs "A: parsed".
        Log.d("PlanProcess", plan + ": " + message);
    }

    /** Sends the Flurry "status" event with the given "value". */
    public static void logStatus(String status) {
        // A failure in building or sending the event is printed and swallowed, so analytics does
        // not break the caller.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("value", status);
            FlurryAgent.logEvent("status", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri saveVideoToMediaStore(String path, String fileName) throws IOException {
        return saveToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", StoragePaths.moviesPath, path, fileName);
    }

    public static Uri saveAudioToMediaStore(String path, String fileName) throws IOException {
        return saveToMediaStore(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/mpeg", StoragePaths.musicPath, path, fileName);
    }

    /** Adds a media row under relativePath and copies the file into it. */
    public static Uri saveToMediaStore(Uri collection, String mimeType, String relativePath, String path, String fileName) throws IOException {
        ContentResolver resolver = BaseApp.instance.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // RELATIVE_PATH is a MediaStore column from Android 10 on; it places the new row under the
        // given folder.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        Uri uri = resolver.insert(collection, values);
        // Try-with-resources closes both streams even when the copy throws.
        try (InputStream in = new FileInputStream(path); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks and writes only the bytes each read returned; a
            // 20000-byte file goes as 8192, 8192 and 3616.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return uri;
    }

    public static void showReferrerDialog(Activity activity, int layoutRes, ReferrerItem item, DialogCallback callback) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity).customView(layoutRes).build();
        // Glide loads the item's icon address into the layout's referrer_icon view, so the layout
        // must hold that view along with the confirm and close views.
        Glide.with(activity).load(item.icon).into((ImageView) dialog.getCustomView().findViewById(R.id.referrer_icon));
        // The confirm listener gets both the callback and the dialog; the close listener gets only
        // the dialog.
        dialog.getCustomView().findViewById(R.id.referrer_confirm).setOnClickListener(new ConfirmClickListener(callback, dialog));
        dialog.getCustomView().findViewById(R.id.referrer_close).setOnClickListener(new DismissClickListener(dialog));
        dialog.show();
    }

    /** Opens the store page of the package: the market app first, else the web page. */
    public static void openPlayStore(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // Pinned to the Play Store app, so without that app the catch below takes over;
            // NEW_TASK lets a non-activity context start it.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
