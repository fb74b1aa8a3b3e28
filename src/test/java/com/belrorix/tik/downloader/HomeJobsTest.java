/*
 * Checks three jobs around the home screen: RatingActivity showing its texts and stepping through
 * its stars, the one-time move of files from the old video and audio folders into the media store,
 * and the storage permission flow. The move is marked done in SPUtils under "11movedata", and its
 * notice shows only once. The permission test feeds denials straight into
 * onRequestPermissionsResult through deny(), switching whether a rationale should show, and
 * follows the dialog and the Settings screen that each case leads to.
 */
package com.belrorix.tik.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.data2.StoragePaths;
import com.belrorix.tik.downloader.activity.HomeActivity;
import com.belrorix.tik.downloader.rate.RatingActivity;
import com.blankj.utilcode.util.SPUtils;
import tik.snap.downloader.R;

public class HomeJobsTest extends AppTestBase {

    @Test
    public void ratingScreenShowsItsTextThenRevealsFiveStarsInTurn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RatingActivity.start(home, "Several Music Download Success", "If You Like, Rate us 5-Star", null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Home may start other screens first, so started intents are skipped until the one for
        // RatingActivity.
        while (!RatingActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
        assertEquals("Several Music Download Success", ((TextView) rating.findViewById(R.id.rating_title)).getText().toString());
        assertEquals("If You Like, Rate us 5-Star", ((TextView) rating.findViewById(R.id.rating_message)).getText().toString());
        List<Integer> shown = new ArrayList<>();
        // Runs one main-looper task at a time, up to 5000, and records the visible-star count each
        // time it changes. Every count from 0 to 5 must therefore show on its own; a jump from 2
        // straight to 4 would break the list.
        for (int task = 0; task < 5000 && !shown.contains(5); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            int visible = 0;
            for (View point : rating.starPoints) {
                if (point.getVisibility() == View.VISIBLE) visible++;
            }
            if (shown.isEmpty() || shown.get(shown.size() - 1) != visible) shown.add(visible);
        }
        assertEquals(List.of(0, 1, 2, 3, 4, 5), shown);
        // Once all five stars show, the icon is fully opaque.
        assertEquals(1f, rating.findViewById(R.id.rating_icon).getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the stepper starts over after the fifth star", 0, rating.starIndex);
    }

    @Test
    public void android11MoveSavesTheFoldersOnceAndTellsTheUser() throws Exception {
        // One video and one audio file are placed in the old folders before home starts, so the
        // move has something to carry.
        Files.write(new File(StoragePaths.instance.getVideoDir(), "VIDEO_1.mp4").toPath(), new byte[]{1, 2});
        Files.write(new File(StoragePaths.instance.getAudioDir(), "AUDIO_1.mp3").toPath(), new byte[]{3});
        HomeActivity first = startHome();
        // The flag is set once the move is done, so the wait ends there.
        waitFor(() -> SPUtils.getInstance().getBoolean("11movedata"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, savedMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StoragePaths.moviesPath).size());
        assertEquals(1, savedMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, StoragePaths.musicPath).size());
        assertTrue(notice.isShowing());
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("Due to the adaptation of android11 storage"));
        // The saved-videos page already lists the moved video.
        assertEquals(1, MyDownloadsTest.page(first, com.belrorix.tik.downloader.fragment.SavedVideoFragment.class).videoList.size());

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second home screen shows no new notice and adds no rows, since the flag is already
        // set.
        startHome();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == notice);
        assertEquals(1, savedMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StoragePaths.moviesPath).size());
    }

    /**
     * Sets whether the system would show a rationale, then hands the activity a denial under
     * request code 1240, the code it asked with.
     */
    static void deny(HomeActivity activity, boolean rationale) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, rationale);
        activity.onRequestPermissionsResult(1240, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void deniedStoragePermissionIsAskedForAgainOrInSettings() throws Exception {
        HomeActivity activity = startHome();
        assertEquals(1240, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With a rationale due, the dialog offers to ask again, and its positive button requests
        // the permission anew under 1240.
        deny(activity, true);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes, Grant permissions", rationale.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !rationale.isShowing());
        assertEquals(1240, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The negative button finishes the activity; the finishing flag is then reset so the same
        // activity can take the next case.
        deny(activity, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
        shadowOf(activity).resetIsFinishing();
        waitFor(() -> true);

        // With no rationale due, the dialog sends the user to this app's details in Settings,
        // opened for result under 1250.
        deny(activity, false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Go to Settings", settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !settings.isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Earlier started-for-result intents are skipped until the Settings one.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(opened.intent.getAction())) {
            opened = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals("package:tik.snap.downloader", opened.intent.getDataString());
        assertEquals(1250, opened.requestCode);
        // Any result from Settings, even RESULT_CANCELED, leads to a new permission request, which
        // shows as a change in the last request object.
        Object before = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).receiveResult(opened.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue("asked again", before != shadowOf(activity).getLastRequestedPermission());
    }
}
