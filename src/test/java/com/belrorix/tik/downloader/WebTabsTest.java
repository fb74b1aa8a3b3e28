/*
 * Checks the two web tabs of the home pager, trending at page 2 and discover at page 3. Neither
 * tab has a web view until its page is shown. Each loads its fixed page, gets a style script
 * injected once the page finishes, and pauses and resumes its web view as the user leaves and
 * returns. The tests also cover the error view, destruction with the activity, loading again after
 * a fragment's view is recreated, and the back key walking web history before sending the task
 * back.
 */
package com.belrorix.tik.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import com.belrorix.tik.downloader.activity.HomeActivity;
import com.belrorix.tik.downloader.fragment.DiscoverFragment;
import com.belrorix.tik.downloader.fragment.TrendingFragment;
import tik.snap.downloader.R;

public class WebTabsTest extends AppTestBase {

    @Test
    public void tabsLoadOnceWhenShownAndPauseWhenLeft() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        TrendingFragment trending = activity.pagerAdapter.trendingFragment;
        DiscoverFragment discover = activity.pagerAdapter.discoverFragment;
        // Neither tab has a web view before its page is shown.
        assertNull(trending.agentWeb);
        assertNull(discover.agentWeb);

        activity.viewPager.setCurrentItem(2);
        waitFor(() -> trending.agentWeb != null);
        WebView trendingView = trending.agentWeb.webView;
        ShadowWebView trendingShadow = shadowOf(trendingView);
        assertEquals("https://www.tiktok.com/trending", trendingShadow.getLastLoadedUrl());
        assertTrue(trending.loaded);
        trendingShadow.getWebViewClient().onPageFinished(trendingView, "https://www.tiktok.com/trending");
        // Finishing the page loads a javascript URL that adds a style element, so the last loaded
        // URL is no longer the page address.
        assertTrue(trendingShadow.getLastLoadedUrl().startsWith("javascript:(function() { var node = document.createElement('style');"));

        activity.viewPager.setCurrentItem(3);
        waitFor(() -> discover.agentWeb != null);
        assertEquals("https://www.tiktok.com/discover", shadowOf(discover.agentWeb.webView).getLastLoadedUrl());
        // Leaving trending for discover pauses the trending web view without resuming it.
        assertTrue(trendingShadow.wasOnPauseCalled());
        assertFalse(trendingShadow.wasOnResumeCalled());
        activity.viewPager.setCurrentItem(2);
        waitFor(trendingShadow::wasOnResumeCalled);
        assertTrue(shadowOf(discover.agentWeb.webView).wasOnPauseCalled());
        // Returning does not load the page address again: the last URL is still the injected
        // script.
        assertTrue(trendingShadow.getLastLoadedUrl().startsWith("javascript:"));

        // Error -2 is the WebViewClient host lookup failure. In response the fragment shows the
        // error text and hides the web view.
        trendingShadow.getWebViewClient().onReceivedError(trendingView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://www.tiktok.com/trending");
        View error = trending.rootView.findViewById(R.id.web_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, trendingView.getVisibility());

        WebView discoverView = discover.agentWeb.webView;
        // Tearing down the activity destroys both web views.
        controller.pause().stop().destroy();
        assertTrue(trendingShadow.wasDestroyCalled());
        assertTrue(shadowOf(discoverView).wasDestroyCalled());
    }

    @Test
    public void aTabWhoseViewIsMadeAgainLoadsItsPageAgain() throws Exception {
        HomeActivity activity = startHome();
        TrendingFragment trending = activity.pagerAdapter.trendingFragment;
        DiscoverFragment discover = activity.pagerAdapter.discoverFragment;
        activity.viewPager.setCurrentItem(2);
        activity.viewPager.setCurrentItem(3);
        waitFor(() -> trending.agentWeb != null && discover.agentWeb != null);
        // Kept so the test can show that the tabs get new web views after their views are made
        // again.
        WebView[] before = {trending.agentWeb.webView, discover.agentWeb.webView};
        activity.viewPager.setCurrentItem(0);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Detaching and attaching destroys and recreates the fragments' views, so each tab must
        // build a new web view and load its page again when shown.
        fragments.beginTransaction().detach(trending).detach(discover).commitNow();
        fragments.beginTransaction().attach(trending).attach(discover).commitNow();
        activity.viewPager.setCurrentItem(2);
        waitFor(() -> trending.agentWeb != null && trending.agentWeb.webView != before[0]);
        assertEquals("https://www.tiktok.com/trending", shadowOf(trending.agentWeb.webView).getLastLoadedUrl());
        activity.viewPager.setCurrentItem(3);
        waitFor(() -> discover.agentWeb != null && discover.agentWeb.webView != before[1]);
        assertEquals("https://www.tiktok.com/discover", shadowOf(discover.agentWeb.webView).getLastLoadedUrl());
    }

    @Test
    public void backOnDiscoverStepsThroughHistoryFirst() throws Exception {
        HomeActivity activity = startHome();
        activity.bottomNav.setSelectedItemId(R.id.navigation_explore);
        DiscoverFragment discover = activity.pagerAdapter.discoverFragment;
        waitFor(() -> discover.agentWeb != null);
        ShadowWebView web = shadowOf(discover.agentWeb.webView);
        // With history, back goes one page back and the task stays in front.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // Without history, back moves the task to the background instead of finishing the
        // activity, and goBack is not called again.
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
