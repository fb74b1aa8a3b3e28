/*
 * Drives the link download screen through Robolectric, from a link that is typed, pasted or found
 * on the clipboard to media saved on the device. A press of Download shows a progress dialog and
 * hands the link to a DownloadStrategy plan. A plan that fails passes the link on to the next
 * plan, and a parse that succeeds shows an OptionsDialog whose rows save the video or the sound.
 * The static helpers wrap that path: download() types, clicks, picks a row and waits for the input
 * field to clear, optionsDialog() finds the shown options dialog, and startPlanThree() with
 * script() reach the WebView plan and its script bridge. Other tests cover refusals, failing
 * plans, failing saves and screens closed in the middle of a download.
 */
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

import android.content.ContentValues;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import app.data2.StoragePaths;
import app.network.DownloadStrategy;
import app.network.PlanCDownloader;
import app.network.VideoInfoCallback;
import app.web.common.WebConstants;
import com.belrorix.tik.downloader.activity.HomeActivity;
import com.belrorix.tik.downloader.api.TikTokWebDownRequest;
import com.belrorix.tik.downloader.dialog.OptionsDialog;
import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;
import com.belrorix.tik.downloader.rate.RatingActivity;
import com.belrorix.tik.downloader.utils.BaseApp;
import standin.MediaProviderStandIn;
import standin.StandInServer;
import tik.snap.downloader.R;

public class DownloadLinkTest extends AppTestBase {

    /**
     * Looks among the fragment's child fragments for an OptionsDialog that is currently added, so
     * a dialog that was dismissed and removed does not count; the null returned otherwise is what
     * the waits below poll on and what the failure test asserts.
     */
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
        // The progress dialog and its status text appear at once on the click, before any plan has
        // answered.
        assertTrue(fragment.downloadDialog.isShowing());
        assertEquals("Checking Urls...", fragment.statusText.getText().toString());
        // Parsing runs on after the click returns, so the options dialog only appears later.
        waitFor(() -> optionsDialog(fragment) != null);
        // In these tests R.id.common2_ll saves the video (.mp4) and R.id.common3_ll saves the
        // sound (.mp3).
        optionsDialog(fragment).getView().findViewById(optionRow).performClick();
        // The input field is emptied once the chosen download is done, so callers read the saved
        // media right after this returns.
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
        // The saved video must match item("7001.mp4") byte for byte; it is row 0 because nothing
        // else has been saved yet.
        assertArrayEquals(item("7001.mp4"), savedMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StoragePaths.moviesPath).get(0));
        // The thumb folder is listed only once, so the cover must already exist at this point; the
        // wait then only lets its bytes finish arriving, until its size equals that of 7001.jpg in
        // folder.
        File[] covers = new File(StoragePaths.instance.getThumbDir()).listFiles();
        waitFor(() -> covers.length == 1 && covers[0].length() == new File(folder, "7001.jpg").length());
        assertArrayEquals(item("7001.jpg"), Files.readAllBytes(covers[0].toPath()));
        // A finished download stores its link under "LINK" in "MyPrefs"; the paste test relies on
        // this to skip a link already handled.
        assertEquals(server.shortLink("7001"), activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("LINK", ""));
        // server.requests is searched for the details call, which must name the item in aweme_ids
        // and send webId of that same item as device_id.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("aweme_ids=[7001]&device_id=" + StandInServer.webId("7001") + "&")));
        // A successful save also starts RatingActivity.
        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
        // A snackbar shows after the save; its action button moves the pager to page 1, where the
        // saved downloads are listed.
        waitFor(() -> activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> activity.viewPager.getCurrentItem() == 1);

        // Item 7002 is fetched twice from the same link, sound first and then video; its video
        // lands in row 1 because the video of 7001 holds row 0.
        download(fragment, server.shortLink("7002"), R.id.common3_ll);
        assertArrayEquals(item("7002.mp3"), savedMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, StoragePaths.musicPath).get(0));
        // Pressing Download on a link that was just handled still parses it again; the
        // once-per-link rule of the paste test does not block the button.
        download(fragment, server.shortLink("7002"), R.id.common2_ll);
        assertArrayEquals(item("7002.mp4"), savedMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StoragePaths.moviesPath).get(1));
    }

    @Test
    public void refusesWithoutNetworkEmptyFieldOrNonHttpLink() throws Exception {
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        // With an empty field the click is refused with a toast.
        fragment.downloadButton.performClick();
        assertEquals("Please Insert link", ShadowToast.getTextOfLatestToast());
        // A link without a scheme is refused as invalid.
        fragment.linkInput.setText("vm.tiktok.com/7001");
        fragment.downloadButton.performClick();
        assertEquals("Please Insert Valid Link", ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connectivity check fails, even for a valid link.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fragment.linkInput.setText(server.shortLink("7001"));
        fragment.downloadButton.performClick();
        assertEquals("Please, Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        // All three refusals happen before the progress dialog is built or any DownloadStrategy is
        // created, so both are still null.
        assertNull(fragment.downloadDialog);
        assertNull(DownloadStrategy.instance);
    }

    @Test
    public void pasteAndClipboardStartParsingOncePerLink() throws Exception {
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String first = server.shortLink("7001");
        // Setting the clipboard alone starts parsing, with no click; the link is cut out of the
        // surrounding words before it fills the field.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Look at this " + first + " now"));
        waitFor(() -> optionsDialog(fragment) != null);
        assertEquals(first, fragment.linkInput.getText().toString());
        // lastLink holds the link currently being handled.
        assertEquals(first, fragment.lastLink);
        // While the first link is still open in the options dialog, a new link on the clipboard is
        // ignored.
        clipboard.setPrimaryClip(ClipData.newPlainText("", server.shortLink("7002")));
        assertEquals("no new link while one is handled", first, fragment.lastLink);
        // The first link goes back on the clipboard and both dialogs are closed without a choice,
        // so only the paste button could restart it.
        clipboard.setPrimaryClip(ClipData.newPlainText("", first));
        optionsDialog(fragment).dismiss();
        fragment.downloadDialog.dismiss();
        // Pasting a link equal to lastLink must not show the progress dialog again.
        fragment.pasteButton.performClick();
        waitFor(() -> true);
        assertFalse("the link being parsed is not parsed again", fragment.downloadDialog.isShowing());

        String second = server.shortLink("7002");
        // Here the pasted link differs from lastLink but equals the saved "LINK" value, and that
        // match is enough to refuse it: the field keeps showing the first link.
        activityPrefs(fragment).edit().putString("LINK", second).commit();
        clipboard.setPrimaryClip(ClipData.newPlainText("", second));
        fragment.pasteButton.performClick();
        waitFor(() -> true);
        assertEquals("the link last saved is not parsed again", first, fragment.linkInput.getText().toString());
        assertFalse(fragment.downloadDialog.isShowing());
    }

    /**
     * Reads the same "MyPrefs" file that the app keeps "LINK" in, through the fragment's own
     * context.
     */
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
        // The wait ends once the link has reached the WebView plan and that plan's WebView has
        // been given page data.
        waitFor(() -> DownloadStrategy.instance instanceof TikTokWebDownRequest && shadowOf(((TikTokWebDownRequest) DownloadStrategy.instance).webView).getLastLoadData() != null);
        assertTrue(fragment.downloadDialog.isShowing());
        // Moving the main looper's clock on by 11 seconds lets the WebView plan's wait for its
        // script run out; with no plan left after it, the screen reports failure.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals("Something went wrong, Try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.downloadDialog.isShowing());
        // No options dialog is left behind after a failed parse.
        assertNull(optionsDialog(fragment));
    }

    /** Parses item 7001 by plan 3, up to the page that loads its script. */
    static TikTokWebDownRequest startPlanThree(DownloadLinkFragment fragment) throws Exception {
        // Setting plan 3 sends the parse to the WebView plan.
        BaseApp.config.downVideoPlan = 3;
        fragment.linkInput.setText(server.shortLink("7001"));
        fragment.downloadButton.performClick();
        // TikTokWebDownRequest.shared is read right after the click. The wait stops once the
        // WebView has been given page data, which is before the page is reported finished, so
        // callers fire onPageFinished themselves.
        TikTokWebDownRequest request = TikTokWebDownRequest.shared;
        waitFor(() -> shadowOf(request.webView).getLastLoadData() != null);
        return request;
    }

    /** What the page script calls back. */
    static TikTokWebDownRequest.JavaObjectJsInterface script(TikTokWebDownRequest request) {
        // The bridge is the object registered on the WebView under WebConstants.jsInterfaceName;
        // calling its methods does what the page's script would do.
        return (TikTokWebDownRequest.JavaObjectJsInterface) shadowOf(request.webView).getJavascriptInterface(WebConstants.jsInterfaceName);
    }

    @Test
    public void planThreeTakesWhatItsPageScriptReports() throws Exception {
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        TikTokWebDownRequest request = startPlanThree(fragment);
        // Finishing the page makes the plan call get_tik_url in the page with the item id and that
        // item's webId.
        shadowOf(request.webView).getWebViewClient().onPageFinished(request.webView, "about:blank");
        assertTrue(shadowOf(request.webView).getLastLoadedUrl().startsWith("javascript:get_tik_url('7001','" + StandInServer.webId("7001")));
        TikTokWebDownRequest.JavaObjectJsInterface script = script(request);
        // The script reports the video address with its two extra values, then the sound and cover
        // addresses, all before onSuccess; the sound picked afterwards is fetched from the address
        // given here.
        script.onVideoUrl(server.baseUrl + "media/7001.mp4", "720", "1280");
        script.onAudioUrl(server.baseUrl + "media/7001.mp3");
        script.onThumbUrl(server.baseUrl + "media/7001.jpg");
        script.onSuccess();
        waitFor(() -> optionsDialog(fragment) != null);
        optionsDialog(fragment).getView().findViewById(R.id.common3_ll).performClick();
        waitFor(() -> "".equals(fragment.linkInput.getText().toString()));
        assertArrayEquals(item("7001.mp3"), savedMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, StoragePaths.musicPath).get(0));
    }

    /** Like waitFor, with the app's clock moving on half a second each round. */
    static void waitWhileTimePasses(BooleanSupplier condition) throws Exception {
        // Each of at most 1000 rounds moves the app's clock on 500 ms and sleeps 20 ms for other
        // threads, so up to 500 seconds of app time pass in about 20 seconds of real time before
        // the final assert fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void placeholderPagesAndPagesWithoutDataEndInFailure() throws Exception {
        // The site's placeholder page is titled "TikTok" and never turns into the video's page.
        Files.write(new File(folder, "TikTok.mp4").toPath(), new byte[]{1});
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        // The placeholder page never changes, so the parse keeps waiting; only the moving clock
        // lets it give up and end in the failure toast.
        fragment.linkInput.setText(server.shortLink("TikTok"));
        fragment.downloadButton.performClick();
        waitWhileTimePasses(() -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fragment.downloadDialog.isShowing());

        // The toast is reset so the next assert cannot see the toast from the first round.
        ShadowToast.reset();
        BaseApp.config.downVideoPlan = 3;
        // Plan 3 is told to look for a data script that the page does not have, so it finds no
        // data and fails without any clock movement.
        BaseApp.config.tikNextDataName = "no-such-script";
        fragment.linkInput.setText(server.shortLink("7001"));
        fragment.downloadButton.performClick();
        waitFor(() -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fragment.downloadDialog.isShowing());
    }

    /**
     * Builds a request that is not for the main frame, such as a page icon, to show that its
     * failure does not end the parse.
     */
    static WebResourceRequest subresource(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void planThreeHandsItsScriptTheDataWholeAndEndsOnErrors() throws Exception {
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        TikTokWebDownRequest request = startPlanThree(fragment);
        WebViewClient client = shadowOf(request.webView).getWebViewClient();
        // The error object is null; only the failing request matters here.
        client.onReceivedError(request.webView, subresource(server.baseUrl + "favicon.ico"), null);
        waitFor(() -> true);
        assertNull("an icon that fails to load ends nothing", ShadowToast.getTextOfLatestToast());
        client.onPageFinished(request.webView, "about:blank");
        TikTokWebDownRequest.JavaObjectJsInterface script = script(request);

        // The JSON string holds an escaped newline and a raw newline byte, so its text contains
        // quotes, a backslash and a line break.
        Files.write(new File(folder, "info.json").toPath(), "{\"desc\":\"one\\ntwo\nthree\"}".getBytes());
        script.onTikUrl(server.baseUrl + "media/info.json");
        waitFor(() -> shadowOf(request.webView).getLastLoadedUrl().startsWith("javascript:json_parse('"));
        String call = shadowOf(request.webView).getLastLoadedUrl();
        // The data reaches json_parse as one single-quoted string made only of ASCII letters,
        // digits and backslash-u escapes with four lowercase hex digits. A double quote, for
        // instance, goes in as backslash-u 0022, so none of the quotes, the backslash or the line
        // break can end the string or the javascript: URL.
        assertTrue(call, call.matches("javascript:json_parse\\('([A-Za-z0-9]|\\\\u[0-9a-f]{4})*'\\)"));

        // onSuccess comes with no video address reported, so picking the video row has nothing to
        // fetch and just closes the progress dialog.
        script.onSuccess();
        waitFor(() -> optionsDialog(fragment) != null);
        optionsDialog(fragment).getView().findViewById(R.id.common2_ll).performClick();
        waitFor(() -> true);
        assertFalse("no video address: the progress closes", fragment.downloadDialog.isShowing());

        // No none.json was written to folder, so this fetch fails and the plan ends with the error
        // toast.
        script.onTikUrl(server.baseUrl + "media/none.json");
        waitFor(() -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailsWithAnErrorOrNoVideoHandTheLinkOn() throws Exception {
        List<String> handedOn = new ArrayList<>();
        // The plan is built with null and given only a link and a fallback that records each link
        // handed on, so the callback can be fed responses without any network call.
        PlanCDownloader plan = new PlanCDownloader(null);
        plan.url = "the link";
        plan.fallback = new DownloadStrategy(null) {
            @Override
            public void start(String url) {
                handedOn.add(url);
            }
        };
        VideoInfoCallback details = new VideoInfoCallback(plan);
        Request request = new Request.Builder().url(server.baseUrl).build();
        // Three bad answers are fed in: HTTP 500, a 200 whose status_code is 8, and a 200 with an
        // empty body. After case i the fallback must have been called i + 1 times, for example
        // twice after the status_code answer, and the body serves as the failure message.
        int[] codes = {500, 200, 200};
        String[] bodies = {"busy", "{\"status_code\":8}", ""};
        for (int i = 0; i < codes.length; i++) {
            details.onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(codes[i]).message("").body(ResponseBody.create(null, bodies[i])).build());
            assertEquals(bodies[i], i + 1, handedOn.size());
        }
    }

    /** The media provider refuses new rows, as a full or failing store does. */
    public static class RefusingMedia extends MediaProviderStandIn {
        /**
         * Returning null from insert means a save gets no row to write into.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    @Test
    public void aSaveThatFailsClosesTheProgressAndSaysSo() throws Exception {
        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        // The refusing provider is registered under the "media" authority, so both the video save
        // and the sound save below go to it.
        Robolectric.setupContentProvider(RefusingMedia.class, "media");
        for (int row : new int[]{R.id.common2_ll, R.id.common3_ll}) {
            // Toasts are reset each round so the assert reads only this row's result.
            ShadowToast.reset();
            fragment.linkInput.setText(server.shortLink("7001"));
            fragment.downloadButton.performClick();
            waitFor(() -> optionsDialog(fragment) != null);
            optionsDialog(fragment).getView().findViewById(row).performClick();
            // A failed save must still close the progress dialog.
            waitFor(() -> !fragment.downloadDialog.isShowing());
            assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aNewScreenGetsTheResultsOfItsOwnParse() throws Exception {
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        DownloadLinkFragment old = first.get().pagerAdapter.downloadFragment;
        old.linkInput.setText(server.shortLink("7001"));
        old.downloadButton.performClick();
        waitFor(() -> optionsDialog(old) != null);
        // The first screen's parse is left unused: both dialogs are closed and the screen is
        // destroyed before the new one starts.
        optionsDialog(old).dismiss();
        old.downloadDialog.dismiss();
        first.pause().stop().destroy();

        DownloadLinkFragment fragment = startHome().pagerAdapter.downloadFragment;
        // The new screen must get its own item's sound, 7002.mp3, and nothing from the parse of
        // 7001.
        download(fragment, server.shortLink("7002"), R.id.common3_ll);
        assertArrayEquals(item("7002.mp3"), savedMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, StoragePaths.musicPath).get(0));
    }

    @Test
    public void aDownloadThatEndsAfterTheScreenClosedIsStillKept() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        DownloadLinkFragment fragment = controller.get().pagerAdapter.downloadFragment;
        // Plan 0 is set before the click. The screen is then destroyed at once, and the finish is
        // delivered by calling onDownloadFinished directly with the old fragment.
        BaseApp.config.downVideoPlan = 0;
        fragment.linkInput.setText(server.shortLink("7001"));
        fragment.downloadButton.performClick();
        controller.pause().stop().destroy();
        DownloadLinkFragment.onDownloadFinished(fragment, "/saved/VIDEO_1.mp4");
        // With the screen gone, the link is still saved, read here through the application, and
        // the saved path is still handed to the media scanner.
        assertEquals(server.shortLink("7001"), RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("LINK", ""));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/saved/VIDEO_1.mp4"));
    }

    @Test
    public void openAppRateUsAndShareButtons() throws Exception {
        HomeActivity activity = startHome();
        View view = activity.pagerAdapter.downloadFragment.getView();
        // With no matching package installed, the button only shows a toast.
        view.findViewById(R.id.btnOpenRikRok).performClick();
        assertEquals("Not installed", ShadowToast.getTextOfLatestToast());
        // A package with a MAIN and LAUNCHER activity is installed so that the button can find a
        // launch intent for it and start it.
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

        // The rate dialog closes on its tvOk button.
        view.findViewById(R.id.btnRateUs).performClick();
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.tvOk).performClick();
        assertFalse(rate.isShowing());

        // Sharing goes through a chooser whose wrapped intent carries text naming the app's
        // package id.
        view.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=tik.snap.downloader"));
    }
}
