/*
 * Checks that the bottom navigation bar and the home pager keep each other in step. Selecting each
 * of the four items moves the pager to the matching page, and setting each page from last to first
 * selects the matching item and updates currentPage. The main looper is idled after each change so
 * that any work the change posts has run before the check.
 */
package com.belrorix.tik.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.belrorix.tik.downloader.activity.HomeActivity;
import tik.snap.downloader.R;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void bottomBarAndPagerDriveEachOther() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // items holds the bar's ids in page order, so items[page] is the item for pages 0 to 3.
        int[] items = {R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_trending, R.id.navigation_explore};
        for (int page = 0; page < 4; page++) {
            activity.bottomNav.setSelectedItemId(items[page]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, activity.viewPager.getCurrentItem());
        }
        for (int page = 3; page >= 0; page--) {
            activity.viewPager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(items[page], activity.bottomNav.getSelectedItemId());
            assertEquals(page, activity.currentPage);
        }
    }
}
