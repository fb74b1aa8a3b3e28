/*
 * Checks whether a package is installed and launches it by its launcher intent.
 */
package com.belrorix.tik.downloader.listener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppLauncher {
    public static AppLauncher instance;

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is absent or has no launch entry, and then nothing starts.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
