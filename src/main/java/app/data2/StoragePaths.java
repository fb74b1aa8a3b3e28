/*
 * Resolves the app's audio, video and thumbnail folders, creates them when missing and returns
 * their absolute paths. Each getter starts from a folder named after the app under the external
 * storage root. On Android 10 and later it switches to the first app media directory, or failing
 * that to the app's Music or Movies files directory. The shared instance takes its context from
 * BaseApp.instance when the class loads, so that must be set before first use.
 */
package app.data2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.belrorix.tik.downloader.utils.BaseApp;

import java.io.File;

import tik.snap.downloader.R;

public class StoragePaths {

    public static String moviesPath = "Movies/SnapTikDown";
    public static String musicPath = "Music/SnapTikDown";
    public static StoragePaths instance = new StoragePaths();
    public Context context;

    public StoragePaths() {
        context = BaseApp.instance;
    }

    public String getAudioDir() {
        String ret = Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_name) + "/Audios";
        File file = new File(ret);
        // From Android 10 the legacy path is replaced; if no media directory and no files
        // directory are available, the legacy path is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File[] externalFilesDirs = BaseApp.instance.getExternalMediaDirs();
            String path = context.getResources().getString(R.string.app_name) + "/Audios/";
            if (externalFilesDirs != null && externalFilesDirs.length > 0) {
                // Example: with app name App, audio resolves to the first media directory plus
                // App/Audios.
                file = new File(externalFilesDirs[0], path);
            } else {
                File maybeFile = BaseApp.instance.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                if (maybeFile != null) {
                    file = new File(maybeFile, path);
                }
            }
        }
        if (!file.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so the path is
            // returned even when creation fails.
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public String getVideoDir() {
        String ret = Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_name) + "/Videos";
        File file = new File(ret);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File[] externalFilesDirs = BaseApp.instance.getExternalMediaDirs();
            String path = context.getResources().getString(R.string.app_name) + "/Videos/";
            if (externalFilesDirs != null && externalFilesDirs.length > 0) {
                // Same choice as for audio, with Videos as the subfolder and Movies as the
                // fallback directory type.
                file = new File(externalFilesDirs[0], path);
            } else {
                File maybeFile = BaseApp.instance.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                if (maybeFile != null) {
                    file = new File(maybeFile, path);
                }
            }
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public String getThumbDir() {
        // Thumbnails go in a hidden .thumb folder inside the video folder, and getVideoDir creates
        // that parent first. On older devices with app name App this is the storage root plus
        // App/Videos/.thumb.
        String ret = getVideoDir() + "/.thumb";
        File file = new File(ret);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
