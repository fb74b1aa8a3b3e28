package com.belrorix.tik.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data2.StoragePaths;
import app.network.DownloadStrategy;
import app.web.common.WebConstants;
import com.belrorix.tik.downloader.activity.HomeActivity;
import com.belrorix.tik.downloader.api.TikTokWebDownRequest;
import com.belrorix.tik.downloader.dialog.OptionsDialog;
import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;
import com.belrorix.tik.downloader.rate.RatingActivity;
import com.belrorix.tik.downloader.utils.BaseApp;
import tik.snap.downloader.R;

public class DownloadLinkTest extends AppTestBase {

    static OptionsDialog optionsDialog(DownloadLinkFragment fragment) {
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof OptionsDialog && child.isAdded()) return (OptionsDialog) child;
        }
        return null;
    }

    /** Types the link, taps Download and picks the option row (video or sound) once it shows. */
    static void download(DownloadLinkFragment fragment, String link, int optionRow) throws Exception {
        fragment.linkInput.setText(link);
        fragment.downloadButton.performClick();
        assertTrue(fragment.downloadDialog.isShowing());
        assertEquals("Checking Urls...", fragment.statusText.getText().toString());
        waitFor(() -> optionsDialog(fragment) != null);
        optionsDialog(fragment).getView().findViewById(optionRow).performClick();
        waitFor(() -> "".equals(fragment.linkInput.getText().toString()));
    }

    @Test
    public void savesVideoAndSoundOfTwoItems() throws Exception {
        HomeActivity activity = startHome();
        DownloadLinkFragment fragment = activity.pagerAdapter.downloadFragment;

        download(fragment, server.shortLink("7001"), R.id.common2_ll);
        assertEquals("Downloading Completed", ShadowToast.getTextOfLatestToast());
        assertEquals(100, fragment.progressBar.getProgress());
        assertFalse(fragment.downloadDialog.isShowing());
        assertArrayEquals(item("7001.mp4"), savedMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StoragePaths.moviesPath).get(0));
        File[] covers = new File(StoragePaths.instance.getThumbDir()).listFiles();
        waitFor(() -> covers.length == 1 && covers[0].length() == new File(folder, "7001.jpg").length());
        assertArrayEquals(item("7001.jpg"), Files.readAllBytes(covers[0].toPath()));
        assertEquals(server.shortLink("7001"), activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("LINK", ""));
        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> activity.viewPager.getCurrentItem() == 1);

        download(fragment, server.shortLink("7002"), R.id.common3_ll);
        assertArrayEquals(item("7002.mp3"), savedMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, StoragePaths.musicPath).get(0));
        download(fragment, server.shortLink("7002"), R.id.common2_ll);
        assertArrayEquals(item("7002.mp4"), savedMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StoragePaths.moviesPath).get(1));
    }

    @Test
    public void refusesWithoutNetworkEmptyFieldOrNonHttpLink() throws Exception {
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        fragment.downloadButton.performClick();
        assertEquals("Please Insert link", ShadowToast.getTextOfLatestToast());
        fragment.linkInput.setText("vm.tiktok.com/7001");
        fragment.downloadButton.performClick();
        assertEquals("Please Insert Valid Link", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fragment.linkInput.setText(server.shortLink("7001"));
        fragment.downloadButton.performClick();
        assertEquals("Please, Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertNull(fragment.downloadDialog);
        assertNull(DownloadStrategy.instance);
    }

    @Test
    public void pasteAndClipboardStartParsingOncePerLink() throws Exception {
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String first = server.shortLink("7001");
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Look at this " + first + " now"));
        waitFor(() -> optionsDialog(fragment) != null);
        assertEquals(first, fragment.linkInput.getText().toString());
        assertEquals(first, fragment.lastLink);
        optionsDialog(fragment).dismiss();
        fragment.downloadDialog.dismiss();
        fragment.pasteButton.performClick();
        waitFor(() -> true);
        assertFalse("the link being parsed is not parsed again", fragment.downloadDialog.isShowing());

        String second = server.shortLink("7002");
        activityPrefs(fragment).edit().putString("LINK", second).commit();
        clipboard.setPrimaryClip(ClipData.newPlainText("", second));
        fragment.pasteButton.performClick();
        waitFor(() -> true);
        assertEquals("the link last saved is not parsed again", first, fragment.linkInput.getText().toString());
        assertFalse(fragment.downloadDialog.isShowing());
    }

    static android.content.SharedPreferences activityPrefs(DownloadLinkFragment fragment) {
        return fragment.requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void failedPlansHandTheLinkOnUntilNoneIsLeft() throws Exception {
        // "demo" has a page but no details answer for its id: plan 1 fails on the details, plan 2
        // on its server, plan 3's page script never answers.
        Files.write(new File(folder, "demo.mp4").toPath(), new byte[]{1});
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        fragment.linkInput.setText(server.shortLink("demo"));
        fragment.downloadButton.performClick();
        waitFor(() -> DownloadStrategy.instance instanceof TikTokWebDownRequest && shadowOf(((TikTokWebDownRequest) DownloadStrategy.instance).webView).getLastLoadData() != null);
        assertTrue(fragment.downloadDialog.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals("Something went wrong, Try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.downloadDialog.isShowing());
        assertNull(optionsDialog(fragment));
    }

    @Test
    public void planThreeTakesWhatItsPageScriptReports() throws Exception {
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        BaseApp.config.downVideoPlan = 3;
        fragment.linkInput.setText(server.shortLink("7001"));
        fragment.downloadButton.performClick();
        TikTokWebDownRequest request = TikTokWebDownRequest.instance4;
        waitFor(() -> shadowOf(request.webView).getLastLoadData() != null);
        shadowOf(request.webView).getWebViewClient().onPageFinished(request.webView, "about:blank");
        assertTrue(shadowOf(request.webView).getLastLoadedUrl().startsWith("javascript:get_tik_url('7001','" + standin.StandInServer.webId("7001")));
        TikTokWebDownRequest.JavaObjectJsInterface script = (TikTokWebDownRequest.JavaObjectJsInterface) shadowOf(request.webView).getJavascriptInterface(WebConstants.jsInterfaceName);
        script.onVideoUrl(server.baseUrl + "media/7001.mp4", "720", "1280");
        script.onAudioUrl(server.baseUrl + "media/7001.mp3");
        script.onThumbUrl(server.baseUrl + "media/7001.jpg");
        script.onSuccess();
        waitFor(() -> optionsDialog(fragment) != null);
        optionsDialog(fragment).getView().findViewById(R.id.common3_ll).performClick();
        waitFor(() -> "".equals(fragment.linkInput.getText().toString()));
        assertArrayEquals(item("7001.mp3"), savedMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, StoragePaths.musicPath).get(0));
    }

    @Test
    public void openAppRateUsAndShareButtons() throws Exception {
        HomeActivity activity = startHome();
        View view = activity.pagerAdapter.downloadFragment.getView();
        view.findViewById(R.id.btnOpenRikRok).performClick();
        assertEquals("Not installed", ShadowToast.getTextOfLatestToast());
        String app = "com.zhiliaoapp.musically.go";
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(app, app + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        view.findViewById(R.id.btnOpenRikRok).performClick();
        assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        view.findViewById(R.id.btnRateUs).performClick();
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.tvOk).performClick();
        assertFalse(rate.isShowing());

        view.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=tik.snap.downloader"));
    }
}
