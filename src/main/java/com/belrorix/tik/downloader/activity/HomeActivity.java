/*
 * Runs the app's four-page main screen, where a ViewPager and a bottom navigation bar are kept in
 * step by two listeners that map page indexes 0 to 3 to menu item ids and back. onCreate wires
 * both up, asks for write-storage permission, compares the configured version with the installed
 * one, starts a one-time copy of saved media into MediaStore, and loads rewarded and interstitial
 * ads when the config enables them. Other screens drive it through EventBus events that switch
 * pages, open dialogs or start a share chooser. They also read the static instance field, which
 * onCreate sets and onDestroy clears.
 */
package com.belrorix.tik.downloader.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.InterstitialAdManager;
import app.ads.InterstitialHelper;
import app.dialog.LoadingDialog;
import app.data2.CompletionObserver;
import app.data2.StoragePaths;
import app.helpers.CommonUtilsKt;

import app.event.DownloadPageEvent;
import app.event.HomeEvent;
import app.event.MyCreationEvent;
import app.event.ReferrerEvent;
import app.event.ShareEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.just.agentweb.AgentWeb;
import com.belrorix.tik.downloader.ads.RewardAdManager;
import com.belrorix.tik.downloader.fragment.DiscoverFragment;
import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;
import com.belrorix.tik.downloader.fragment.MyCreationFragment;
import com.belrorix.tik.downloader.fragment.TrendingFragment;
import com.belrorix.tik.downloader.utils.BaseApp;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the navigation listener itself so that bottomNav can be given this activity directly
 * in onCreate.
 */
public class HomeActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    public BottomNavigationView bottomNav;

    public ViewPager viewPager;
    public HomePagerAdapter pagerAdapter;
    /**
     * Only onPageSelected updates this, and onBackPressed reads it to decide whether the Discover
     * page handles back. It starts at 0 to match the pager's first page.
     */
    public int currentPage = 0;
    /**
     * Set in onCreate and set back to null in onDestroy. PlayVideoFullscreenActivity passes it as
     * the context for an interstitial, so a reader can get null once the home screen is gone.
     */
    public static HomeActivity instance;
    /**
     * Being static, this survives activity recreation within one process. The startup interstitial
     * block therefore runs only on the first onCreate.
     */
    public static boolean adShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Registering here is paired with unregister in onDestroy. Every @Subscribe method below
        // runs on the main thread.
        EventBus.getDefault().register(this);
        setContentView(tik.snap.downloader.R.layout.activity_home);
        statusbar.StatusBarUtil.setTransparent(this, 0);
        bottomNav = findViewById(tik.snap.downloader.R.id.navBottomMenu);
        viewPager = findViewById(tik.snap.downloader.R.id.view_pager);

        pagerAdapter = new HomePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps all the other pages alive while one is shown, so
        // switching pages does not rebuild them or lose the Discover web view.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(pageChangeListener);
        bottomNav.setOnNavigationItemSelectedListener(this);

        // The boolean result is ignored here, because the user's answer arrives later in
        // onRequestPermissionsResult.
        requestStoragePermission();
        checkForUpdate();
        moveDataToMediaStore();


        // The activity is the lifecycle owner, so these callbacks stop after it is destroyed. Each
        // true value reruns the version check against the freshly loaded config.
        BaseApp.instance.configLoaded.observe(this, isEnable -> {
            if (isEnable) {
                checkForUpdate();
            }
        });
        // Each ad object is stored on a singleton manager that is also its listener. Only the
        // rewarded setup sits in a try block, so a failure there still lets the interstitial load.
        if (BaseApp.config.showAd) {
            RewardAdManager rewardedAdManager = RewardAdManager.instance;
            try {
                (rewardedAdManager.ad = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", BaseApp.appLovinSdk, this)).setListener(rewardedAdManager);
                rewardedAdManager.ad.loadAd();
            } catch (Exception ignored) {
            }
            InterstitialAdManager interstitialAdManager = InterstitialAdManager.instance;
            (interstitialAdManager.interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", BaseApp.appLovinSdk, this)).setListener(interstitialAdManager);
            interstitialAdManager.interstitialAd.loadAd();
        }

        // The startup interstitial uses a lazily created helper singleton bound to this activity.
        // A ready ad is shown at once.
        if (!adShown && BaseApp.config.showAd) {
            if (null == InterstitialHelper.instance) {
                InterstitialHelper.instance = new InterstitialHelper(this);
            }
            InterstitialHelper helper = InterstitialHelper.instance;
            // Nothing is shown when the helper holds no activity.
            if (null != helper.activity) {
                MaxInterstitialAd interstitialAd = helper.interstitialAd;
                if (null != interstitialAd && interstitialAd.isReady()) {
                    helper.showAd();
                } else {
                    // Show a loading dialog and retry once the timeout has passed
                    try {
                        // A loading dialog is created only when none exists, so repeated entries
                        // do not stack dialogs. The 5000 ms timeout is still posted each time.
                        if (null == helper.loadingDialog) {
                            (helper.loadingDialog = new LoadingDialog(helper.activity, tik.snap.downloader.R.style.loadingdialog)).setCancelable(false);
                            helper.loadingDialog.setOnDismissListener(dialog -> helper.onLoadingDismissed(dialog));
                            helper.loadingDialog.show();
                        }
                        helper.handler.postDelayed(() -> helper.onLoadingTimeout(), 5000L);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This is set whether or not an ad was actually shown, so later onCreate calls in this
        // process skip the block above.
        adShown = true;
    }

    /**
     * Android 11 storage: once per install the files in the video and audio folders are saved to
     * MediaStore; CompletionObserver then sets "11movedata" and posts the events that refresh the
     * lists and show the notice.
     */
    public void moveDataToMediaStore() {
        // Below Android 11 nothing is moved. The stored "11movedata" flag makes the copy a
        // one-time step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || SPUtils.getInstance().getBoolean("11movedata")) {
            return;
        }
        // Listing and copying run on an io thread, and completion is delivered to
        // CompletionObserver on the main thread.
        Observable.create(emitter -> {
            File[] videos = new File(StoragePaths.instance.getVideoDir()).listFiles();
            // listFiles returns null when the folder is missing or unreadable, and the empty array
            // turns that into no work. Subfolders are skipped by the isFile check.
            for (File file : videos == null ? new File[0] : videos) {
                if (file.isFile()) CommonUtilsKt.saveVideoToMediaStore(file.getPath(), file.getName());
            }
            File[] sounds = new File(StoragePaths.instance.getAudioDir()).listFiles();
            for (File file : sounds == null ? new File[0] : sounds) {
                if (file.isFile()) CommonUtilsKt.saveAudioToMediaStore(file.getPath(), file.getName());
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletionObserver(new CompositeDisposable()));
    }

    /**
     * Maps the page to its navigation item. Selecting that item calls onNavigationItemSelected,
     * which sets the pager back to the same index.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // For example, swiping to page 2 stores 2 here and selects navigation_trending.
            currentPage = position;
            if (position == 0) {
                bottomNav.setSelectedItemId(tik.snap.downloader.R.id.navigation_home);
            }

            if (1 == position) {
                bottomNav.setSelectedItemId(tik.snap.downloader.R.id.navigation_dashboard);
            }

            if (2 == position) {
                bottomNav.setSelectedItemId(tik.snap.downloader.R.id.navigation_trending);

            }
            if (3 == position) {
                bottomNav.setSelectedItemId(tik.snap.downloader.R.id.navigation_explore);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Maps the four menu ids to page indexes 0 to 3. Returning true tells the bar to mark the
     * tapped item as selected for any id, matched or not.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int itemid = item.getItemId();
        if (itemid == tik.snap.downloader.R.id.navigation_home)
            viewPager.setCurrentItem(0);
        if (itemid == tik.snap.downloader.R.id.navigation_dashboard)
            viewPager.setCurrentItem(1);
        if (itemid == tik.snap.downloader.R.id.navigation_trending)
            viewPager.setCurrentItem(2);

        if (itemid == tik.snap.downloader.R.id.navigation_explore)
            viewPager.setCurrentItem(3);

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On the Discover page, back first steps through the web view history. Otherwise the task
     * moves to the background instead of finishing, so this activity and its pages stay alive.
     * getItem(3) returns the page the pager shows, restored ones included, and only creates one on
     * first use.
     */
    @Override
    public void onBackPressed() {
        if (currentPage == 3) {
            // The cast holds because getItem(3) always returns a DiscoverFragment. agentWeb can
            // still be null before that page has built its view.
            AgentWeb agentWeb = ((DiscoverFragment) pagerAdapter.getItem(3)).agentWeb;
            if (null != agentWeb && agentWeb.back()) {
                return;
            }
        }
        // The argument true lets the task move to the background even when this activity is not
        // the task's root.
        moveTaskToBack(true);
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests the
     * missing permission under code 1240 and returns false.
     */
    public boolean requestStoragePermission() {
        String[] mPerms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : mPerms) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1240);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1250 is the return from the app settings screen opened by
        // PermissionSettingsListener. Checking again here re-asks when the permission is still
        // missing.
        if (requestCode == 1250) {
            requestStoragePermission();
        }

        switch (requestCode) {
            // Result of the in-app update flow
            case 111:
                // When result code in equal to Activity.RESULT_OK
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("Update", "Update Success " + resultCode);

                } else if (resultCode == RESULT_CANCELED) {
                    Log.e("Update", "Update flow failed! Result code: " + resultCode);

                    // If update failed
                } else if (resultCode == 1) {
                    Log.e("Update", "In App Update Failed! Result code: " + resultCode);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // instance is cleared so other screens stop using this destroyed activity, and unregister
        // matches the register call in onCreate.
        super.onDestroy();
        instance = null;
        EventBus.getDefault().unregister(this);
    }

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0. */
    public static int compareVersions(String first, String second) {
        // Worked example: "1.10" against "1.9" splits into [1,10] and [1,9], the first parts tie,
        // 10 > 9, and the result is positive. "2.0" against "2" gives 0, because the missing
        // second part counts as 0. A digit run too long for a long makes parseLong throw, which
        // reaches the caller.
        String[] a = first.split("\\."), b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && a[i].matches("\\d+") ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && b[i].matches("\\d+") ? Long.parseLong(b[i]) : 0;
            if (x != y) return Long.compare(x, y);
        }
        return 0;
    }

    /**
     * Shows a blocking update dialog when the configured version is newer than the installed one.
     * Any failure, including from compareVersions, is caught and only printed.
     */
    public void checkForUpdate() {
        try {
            String version = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Compared part by part as numbers, so config version "1.10" counts as newer than
            // installed "1.9". A missing package or a null version ends up in the catch below.
            if (compareVersions(BaseApp.config.version, version) > 0) {
                // runOnUiThread runs the block at once when already on the main thread and posts
                // it otherwise.
                runOnUiThread(() -> {
                    try {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(HomeActivity.this);
                        builder.title("New Version Available");
                        String notice = "Please update new version to continue use this app!";
                        // A non-empty notice from the config replaces the default text.
                        if (!TextUtils.isEmpty(BaseApp.config.notice))
                            notice = BaseApp.config.notice;
                        builder.content(notice);
                        builder.positiveText("UPDATE NOW");
                        builder.cancelable(false);
                        builder.canceledOnTouchOutside(false);
                        // With autoDismiss off, tapping UPDATE NOW leaves the dialog open. The
                        // user cannot continue without updating, and LATER must dismiss it
                        // explicitly.
                        builder.autoDismiss(false);
                        builder.positiveColor(ContextCompat.getColor(builder.getContext(), tik.snap.downloader.R.color.c_EB435B));
                        builder.onPositive((materialDialog, dialogAction) -> {
                            String packageName;
                            // The store page opened is for the config's packageName when that is
                            // set and differs from this app, and otherwise for this app. For
                            // example, an empty config value leads to this app's own page.
                            if (!TextUtils.isEmpty(BaseApp.config.packageName) && !BaseApp.config.packageName.equals(BaseApp.instance.getPackageName()))
                                packageName = BaseApp.config.packageName;
                            else
                                packageName = BaseApp.instance.getPackageName();
                            if (!TextUtils.isEmpty(packageName)) {
                                try {
                                    // The intent is restricted to the store app. When no activity
                                    // can handle it, ActivityNotFoundException falls through to
                                    // the web URL below.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setPackage("com.android.vending");
                                    intent.setData(Uri.parse("market://details?id=" + packageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        // When force is true, only the update button exists, and because the
                        // dialog is neither cancelable nor auto-dismissed, it cannot be closed.
                        if (!BaseApp.config.force) {
                            builder.negativeText("LATER");
                            builder.negativeColor(ContextCompat.getColor(builder.getContext(), tik.snap.downloader.R.color.c_9e9e9e));
                            builder.onNegative((materialDialog, dialogAction) -> materialDialog.dismiss());
                        }

                        MaterialDialog dialogMaterial = builder.build();
                        dialogMaterial.show();
                    } catch (Throwable e) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches one fragment per position in the fields below, so repeated getItem calls return the
     * same object.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter() {
            super(getSupportFragmentManager());
        }

        public DownloadLinkFragment downloadFragment;
        public MyCreationFragment myCreationFragment;
        public TrendingFragment trendingFragment;
        public DiscoverFragment discoverFragment;

        @Override
        public int getCount() {
            // This count must match the four branches in getItem and the four navigation items.
            return 4;
        }

        @Override
        public @NonNull
        Fragment getItem(int position) {
            if (position == 0) {
                if (null == downloadFragment)
                    downloadFragment = new DownloadLinkFragment();
                return downloadFragment;
            }

            if (1 == position) {
                if (null == myCreationFragment)
                    myCreationFragment = new MyCreationFragment();
                return myCreationFragment;
            }

            if (2 == position) {
                if (null == trendingFragment)
                    trendingFragment = new TrendingFragment();
                return trendingFragment;

            }

            if (3 == position) {
                if (null == discoverFragment)
                    discoverFragment = new DiscoverFragment();
                return discoverFragment;

            }
            // Reached only for positions outside 0 to 3, which a count of 4 never asks for.
            return new Fragment();
        }

        /** Keeps Discover's field on the page the pager shows, also when it was restored. */
        @Override
        public @NonNull
        Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            // After recreation the fragment manager restores the Discover page and the superclass
            // returns it without calling getItem. Without this line the field would stay null, and
            // onBackPressed would get a fresh, unattached fragment.
            if (page instanceof DiscoverFragment) discoverFragment = (DiscoverFragment) page;
            return page;
        }
    }

    /**
     * @param cancelable whether the dialog can be cancelled
     */
    public AlertDialog showAlertDialog(String title, String msgToBeShown,
                                       String positiveButtonText, DialogInterface.OnClickListener positiveOnClickListener,
                                       String negativeButtonText, DialogInterface.OnClickListener negativeOnClickListener,
                                       boolean cancelable) {

        // Builds and shows a two-button dialog immediately and returns it so the caller can
        // dismiss it. The permission flow uses it with cancelable false, so a button must be
        // pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(cancelable);
        builder.setMessage(msgToBeShown);
        builder.setPositiveButton(positiveButtonText, positiveOnClickListener);
        builder.setNegativeButton(negativeButtonText, negativeOnClickListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(ShareEvent event) {
        // Jumps to the download page without animation.
        viewPager.setCurrentItem(0, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadedEvent(DownloadPageEvent event) {
        // Moves to page 1 with the normal scroll animation.
        viewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRateUsEvent(HomeEvent event) {
        // The dialog is not cancelable, so only its tvOk button closes it. The transparent window
        // background lets the layout's own shape show.
        Dialog dialog = new Dialog(HomeActivity.this);
        dialog.setContentView(tik.snap.downloader.R.layout.lay_appnotworking);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(tik.snap.downloader.R.id.tvOk).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoveDataEvent(ReferrerEvent event) {
        // Shows the notice about files moved for Android 11 storage.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Warning");
        alertDialogBuilder
                .setMessage("Due to the adaptation of android11 storage, your data has been transferred to Movies/SnapTikDown and Music/SnapTikDown. If there is any data loss, please search under /Android/media/tik.snap.downloader, sorry for the trouble.")
                .setPositiveButton("OK", (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Opens this app's details page in system settings under code 1250, so onActivityResult runs
     * the permission check again on return.
     */
    public class PermissionSettingsListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //navigate user to app settings
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 1250);
        }
    }

    /**
     * Dismisses the dialog and closes this activity, the same as FinishActivityListener.
     */
    public class ExitAppListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    }

    /**
     * Dismisses the dialog and asks for the permission again, which leads back into
     * onRequestPermissionsResult.
     */
    public class RetryPermissionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            requestStoragePermission();
        }
    }

    public class FinishActivityListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only denied entries are collected. An empty grantResults, as when the request is
        // interrupted, leaves the count at 0, and nothing happens.
        if (requestCode == 1240) {
            Map<String, Integer> perms = new HashMap<>();
            int deniedPermissionCount = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    perms.put(permissions[i], grantResults[i]);
                    // Increment count
                    deniedPermissionCount++;
                }
            }
            // Check if all permissions are granted
            if (deniedPermissionCount == 0) {
                // Proceed ahead with the app
            }
            // Atleast one or all permissions are denied
            else {
                for (Map.Entry<String, Integer> entry : perms.entrySet()) {
                    int permResultValue = entry.getValue();
                    // permission is denied (this is the first time, when "never ask again" is not checked)
                    if (permResultValue == PackageManager.PERMISSION_DENIED) {
                        // so ask again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, entry.getKey())) {
                            showAlertDialog("", "This app needs Storage permissions to work wihout any issues and problems.",
                                    "Yes, Grant permissions", new RetryPermissionListener(),
                                    "No, Exit app", new ExitAppListener(), false);
                        } else {
                            // permission is denied (and never ask again is checked)
                            // shouldShowRequestPermissionRationale will return false
                            showAlertDialog("", "You have denied some permissions to the app. Please allow all permissions at [Setting] > [Permissions] screen",
                                    "Go to Settings", new PermissionSettingsListener(),
                                    "No, Exit app", new FinishActivityListener(), false);
                            // Stops after the first permanently denied permission, so only one
                            // settings dialog is shown.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(MyCreationEvent event) {
        // Opens a share chooser with a text that links to this app's store page. Any failure is
        // ignored.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(tik.snap.downloader.R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
            startActivity(Intent.createChooser(sendIntent, "Share"));
        } catch (Exception ignored) {
        }
    }
}
