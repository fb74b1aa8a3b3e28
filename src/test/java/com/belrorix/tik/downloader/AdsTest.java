/*
 * Runs the home screen with ads switched on by the served config and checks the ad flow. It covers
 * the launch loading dialog and its timeout. It checks where the MREC and banner views end up
 * across resumes, a second activity and destruction. It also checks how rewarded-ad events drive
 * the download options dialog, reading parse counts back from SPUtils under "rewardNumber".
 */
package com.belrorix.tik.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.ads.AdBannerManager;
import app.ads.InterstitialAdManager;
import app.ads.InterstitialHelper;
import com.applovin.sdk.AppLovinSdkUtils;
import com.belrorix.tik.downloader.activity.HomeActivity;
import com.belrorix.tik.downloader.ads.MrecAdManager;
import com.belrorix.tik.downloader.ads.RewardAdManager;
import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;
import com.belrorix.tik.downloader.utils.BaseApp;
import com.blankj.utilcode.util.SPUtils;

/** The app started with a config that turns ads on; the ad stand-in never fills. */
public class AdsTest extends AppTestBase {

    @BeforeClass
    public static void serveAdsOn() throws Exception {
        // With rewardNumber 3, the two parses counted below stay under the gate.
        serveConfig("{\"version\":\"1.0.0\",\"showAd\":true,\"rewardNumber\":3}");
    }

    @AfterClass
    public static void serveNoConfig() throws Exception {
        // Removes the config file so that later test classes get none.
        serveConfig(null);
    }

    static ActivityController<HomeActivity> startWithAds() throws Exception {
        // Waits for the fetched config, since the app first starts with the stored or default one.
        waitFor(() -> BaseApp.config.showAd);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @Test
    public void launchShowsLoadingUntilTimeoutAndPlacesTheBanners() throws Exception {
        ActivityController<HomeActivity> controller = startWithAds();
        HomeActivity activity = controller.get();
        assertNotNull(RewardAdManager.instance.ad);
        // The helper must hold the manager's very ad object, not a copy.
        assertSame(InterstitialAdManager.instance.interstitialAd, InterstitialHelper.instance.interstitialAd);
        assertFalse(InterstitialAdManager.instance.interstitialAd.isReady());
        android.app.Dialog loading = InterstitialHelper.instance.loadingDialog;
        assertTrue(loading.isShowing());
        // The dialog is showing and cannot be cancelled before the timeout.
        assertFalse(shadowOf(loading).isCancelable());
        // Advances the main looper by five seconds so that the loading timeout fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(loading.isShowing());
        assertNull(InterstitialHelper.instance.loadingDialog);
        assertTrue(HomeActivity.adShown);

        DownloadLinkFragment download = activity.pagerAdapter.downloadFragment;
        View mrec = MrecAdManager.instance.adView;
        // The MREC sits in the download fragment at full width and 250 dp tall.
        assertSame(download.adFrameLayout, mrec.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, mrec.getLayoutParams().width);
        assertEquals(AppLovinSdkUtils.dpToPx(activity, 250), mrec.getLayoutParams().height);
        FrameLayout bannerLayout = activity.pagerAdapter.myCreationFragment.adBannerLayout;
        assertSame(bannerLayout, AdBannerManager.instance.adView.getParent());
        controller.pause().resume();
        assertEquals("a resume puts a new banner in place of the old", 1, bannerLayout.getChildCount());

        // A second activity in the same process reuses the ad state that the singletons keep.
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> true);
        assertSame("the MREC view is made once", mrec, MrecAdManager.instance.adView);
        assertNull("the launch ad runs once per process", InterstitialHelper.instance.loadingDialog);
        // The reused MREC stays in the first activity's frame, so the second activity's frame is
        // empty.
        assertEquals(0, second.pagerAdapter.downloadFragment.adFrameLayout.getChildCount());

        controller.pause().stop().destroy();
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        // With both activities destroyed, the banner is hidden and its auto refresh is off.
        assertEquals(View.GONE, AdBannerManager.instance.adView.getVisibility());
        assertFalse(((com.applovin.mediation.ads.MaxAdView) AdBannerManager.instance.adView).autoRefresh);
    }

    @Test
    public void rewardGatingOpensTheOptionsAsTheFragmentDecides() throws Exception {
        DownloadLinkFragment fragment = startWithAds().get().pagerAdapter.downloadFragment;
        assertFalse("the stand-in ad is never loaded", RewardAdManager.instance.canShow());
        fragment.linkInput.setText(server.shortLink("7001"));
        // One parse of media 7001 opens the options and counts once.
        fragment.downloadButton.performClick();
        waitFor(() -> DownloadLinkTest.optionsDialog(fragment) != null);
        assertEquals(1, SPUtils.getInstance().getInt("rewardNumber", 0));
        DownloadLinkTest.optionsDialog(fragment).dismiss();
        // Waits until the fragment marks the options closed.
        waitFor(() -> !fragment.optionsShown);

        // Calls the hide callback directly with a null ad, which the manager does not read.
        RewardAdManager.instance.onAdHidden(null);
        waitFor(() -> true);
        assertNull("an ad closed before the parse opens nothing", DownloadLinkTest.optionsDialog(fragment));
        // onUserRewarded likewise ignores its arguments; the reward marks the options pending
        // without opening them.
        RewardAdManager.instance.onUserRewarded(null, null);
        assertTrue(fragment.optionsPending);
        assertNull(DownloadLinkTest.optionsDialog(fragment));
        fragment.downloadDialog.dismiss();
        // A second parse opens the options and counts again; dismissing them clears the pending
        // flag.
        fragment.downloadButton.performClick();
        waitFor(() -> DownloadLinkTest.optionsDialog(fragment) != null);
        assertEquals(2, SPUtils.getInstance().getInt("rewardNumber", 0));
        DownloadLinkTest.optionsDialog(fragment).dismiss();
        waitFor(() -> !fragment.optionsPending);
    }
}
