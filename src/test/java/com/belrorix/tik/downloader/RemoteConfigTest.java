/*
 * Runs the app against the AppTestBase server with a config that names version 9.9.9, a notice, an
 * update package and two referrer placements. It checks how the app stores and reloads that
 * config, shows and acts on the update prompt, and shows title-bar promotions. The class-level
 * hooks put this config in place before all tests and serve none after them. The helpers search
 * the view trees of shown dialogs from newest to oldest. startWithConfig waits for both the config
 * and the prompt before a test acts.
 */
package com.belrorix.tik.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.belrorix.tik.downloader.activity.HomeActivity;
import com.belrorix.tik.downloader.referrer.ReferrerItem;
import com.belrorix.tik.downloader.utils.BaseApp;
import tik.snap.downloader.R;

/** The app started against a server whose config asks for an update and promotes an app. */
public class RemoteConfigTest extends AppTestBase {

    @BeforeClass
    public static void serveNewerConfig() throws Exception {
        // Clearing the recorded requests means a later wait for an icon path only sees fetches
        // made during this class.
        server.requests.clear();
        serveConfig("{\"version\":\"9.9.9\",\"notice\":\"Version 9.9.9 is out\",\"packageName\":\"com.example.next\","
                + "\"referrer\":{\"general\":[{\"place\":\"titlebar\",\"items\":[{\"icon\":\"{base}media/7002.jpg\","
                + "\"pkg\":\"com.example.promoted\",\"referrer\":\"home\"}]},"
                + "{\"place\":\"exit\",\"items\":[{\"icon\":\"{base}media/7001.jpg\",\"pkg\":\"com.example.other\"}]}]}}");
    }

    @AfterClass
    public static void serveNoConfig() throws Exception {
        serveConfig(null);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null when nothing matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text's view in the newest showing dialog that has it. */
    static View inLatestDialog(String text) {
        // ShadowDialog keeps dismissed dialogs in its list, so each match is also checked with
        // isShowing. A hidden newer dialog with the same text is passed over for an older one that
        // is showing.
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = withText(dialogs.get(i).getWindow().getDecorView(), text);
            if (found != null && dialogs.get(i).isShowing()) return found;
        }
        return null;
    }

    /** The newest update prompt showing. */
    static Dialog promptDialog() {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Finds the prompt by its title text, not by its type, newest first.
            if (dialogs.get(i).isShowing() && withText(dialogs.get(i).getWindow().getDecorView(), "New Version Available") != null) return dialogs.get(i);
        }
        return null;
    }

    static HomeActivity startWithConfig() throws Exception {
        HomeActivity activity = startHome();
        // Tests act on the prompt right away, so this waits for the prompt as well as the new
        // version.
        waitFor(() -> "9.9.9".equals(BaseApp.config.version) && inLatestDialog("New Version Available") != null);
        return activity;
    }

    @Test
    public void configIsFetchedStoredAndLoadedAtTheNextStart() throws Exception {
        startWithConfig();
        assertTrue(BaseApp.instance.configLoaded.getValue());
        // The fetched config is kept in preferences under update_key, alongside the version text.
        assertTrue(BaseApp.preferences.getString("update_key", "").contains("9.9.9"));
        // The exit item's icon is requested from the server as its path with {base} removed.
        waitFor(() -> server.requests.contains("/media/7001.jpg"));

        // With no config served, the restart below has only the stored copy to go on.
        serveConfig(null);
        try {
            BaseApp.instance.onCreate();
            assertEquals("the stored copy is loaded at start", "9.9.9", BaseApp.config.version);
            // Waits until a later /config request than the first has been recorded, that is, the
            // restart fetched again.
            waitFor(() -> server.requests.lastIndexOf("/config") > server.requests.indexOf("/config"));
            waitFor(() -> true);
            assertEquals("a failed fetch leaves it", "com.example.next", BaseApp.config.packageName);
            // Clearing preferences removes the stored copy, so the next start has only defaults,
            // where version is empty.
            BaseApp.preferences.edit().clear().commit();
            BaseApp.instance.onCreate();
            assertEquals("defaults without one", "", BaseApp.config.version);
        } finally {
            // Serves the 9.9.9 config again for the remaining tests, whatever the outcome here.
            serveNewerConfig();
        }
    }

    @Test
    public void updatePromptOpensTheStoreOrTheWebPage() throws Exception {
        HomeActivity activity = startWithConfig();
        Dialog prompt = promptDialog();
        assertNotNull(inLatestDialog("Version 9.9.9 is out"));
        // Without activity checks every start is recorded, so this click yields the store intent
        // aimed at the store app's package.
        inLatestDialog("UPDATE NOW").performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.next", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue("UPDATE NOW keeps the prompt", prompt.isShowing());

        // With checkActivities on, an intent that no activity resolves fails to start. Registering
        // only a browser for https VIEW makes the store intent fail, so the next click ends on the
        // web page for the same package.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        android.content.ComponentName browser = new android.content.ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        inLatestDialog("UPDATE NOW").performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.next", shadowOf(activity).getNextStartedActivity().getDataString());
        // Turned off again so later starts in this test are not rejected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        inLatestDialog("LATER").performClick();
        assertFalse(prompt.isShowing());

        while (promptDialog() != null) promptDialog().dismiss();
        BaseApp.config.force = true;
        // Setting configLoaded again makes the activity react to the config with force set. The
        // forced prompt has UPDATE NOW but no LATER.
        BaseApp.instance.configLoaded.setValue(true);
        waitFor(() -> promptDialog() != null);
        assertNotNull(inLatestDialog("UPDATE NOW"));
        assertNull(inLatestDialog("LATER"));

        while (promptDialog() != null) promptDialog().dismiss();
        // Installed 1.10.0 against served 1.9.0 must give no prompt. That holds when the parts
        // compare as numbers, 9 below 10; a plain string comparison would rank 1.9.0 higher.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.10.0";
        BaseApp.config.version = "1.9.0";
        activity.checkForUpdate();
        waitFor(() -> true);
        assertNull("1.9 is older than 1.10", promptDialog());
    }

    @Test
    public void titleBarPromoOpensTheStoreThroughItsDialogOrAtOnce() throws Exception {
        HomeActivity activity = startWithConfig();
        // Both fragments show the titlebar placement's promoted app.
        View downloadImage = activity.pagerAdapter.downloadFragment.adImage;
        View myDownloadsImage = activity.pagerAdapter.myCreationFragment.adImage;
        assertEquals(View.VISIBLE, downloadImage.getVisibility());
        assertEquals(View.VISIBLE, myDownloadsImage.getVisibility());

        downloadImage.performClick();
        // A click hides the image and opens the promo dialog.
        assertEquals(View.GONE, downloadImage.getVisibility());
        Dialog promo = ShadowDialog.getLatestDialog();
        // Closing starts nothing. A second click still works on the hidden image, and confirming
        // starts the store intent with the item's referrer appended.
        promo.findViewById(R.id.referrer_close).performClick();
        assertFalse(promo.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        downloadImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.referrer_confirm).performClick();
        assertEquals("market://details?id=com.example.promoted&referrer=home", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the dialog switched off, a click starts the store at once. No new dialog appears,
        // which is checked by the latest dialog being the very same object.
        BaseApp.config.isShowReferrerDialog = false;
        Dialog before = ShadowDialog.getLatestDialog();
        myDownloadsImage.performClick();
        assertEquals(View.GONE, myDownloadsImage.getVisibility());
        assertEquals("market://details?id=com.example.promoted&referrer=home", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(before == ShadowDialog.getLatestDialog());

        // An item with an empty icon, or no referrer config at all, leaves the image hidden when
        // the fragment resumes.
        ReferrerItem invalid = new ReferrerItem();
        invalid.icon = "";
        invalid.pkg = "com.example.promoted";
        BaseApp.config.referrer.general.get(0).items.set(0, invalid);
        activity.pagerAdapter.downloadFragment.onResume();
        assertEquals(View.GONE, downloadImage.getVisibility());
        BaseApp.config.referrer = null;
        activity.pagerAdapter.myCreationFragment.onResume();
        assertEquals(View.GONE, myDownloadsImage.getVisibility());
    }
}
