/*
 * Exercises the saved-downloads pages inside myCreationFragment: the video grid, the sound list,
 * the fullscreen video player and the music dialog. saveVideo() and saveSound() store a temp file
 * through CommonUtilsKt the way a finished download does, naming it VIDEO_ or AUDIO_ plus a stamp.
 * saveVideo() also writes a cover named IMG_ plus the stamp plus .jpg into the thumb folder, which
 * the grid pairs with the video by stamp. page() finds a tab's fragment among myCreationFragment's
 * children, and answer() presses a button on the latest dialog. In these tests the item saved
 * later comes first in both lists, so row 0 is stamp 200.
 */
package com.belrorix.tik.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.data2.StoragePaths;
import app.event.ExitEvent;
import app.helpers.CommonUtilsKt;
import com.belrorix.tik.downloader.activity.HomeActivity;
import com.belrorix.tik.downloader.activity.PlayVideoFullscreenActivity;
import com.belrorix.tik.downloader.dialog.PlayMusicDialog;
import com.belrorix.tik.downloader.fragment.MyCreationFragment;
import com.belrorix.tik.downloader.fragment.SavedMp3Fragment;
import com.belrorix.tik.downloader.fragment.SavedVideoFragment;
import com.lzx.starrysky.MusicPlayer;
import tik.snap.downloader.R;

public class MyDownloadsTest extends AppTestBase {

    /** Saves a video and its cover the way a finished download does. */
    static Uri saveVideo(String stamp) throws Exception {
        // The source is a temp file whose bytes differ for each stamp.
        File source = File.createTempFile("video", ".mp4");
        Files.write(source.toPath(), ("video " + stamp).getBytes());
        // An 8 by 8 bitmap gives a small, real image file for the cover.
        try (FileOutputStream cover = new FileOutputStream(StoragePaths.instance.getThumbDir() + "/IMG_" + stamp + ".jpg")) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cover);
        }
        // Returns the content Uri of the new media row, which the tests compare with what the
        // player and the share intent use.
        return CommonUtilsKt.saveVideoToMediaStore(source.getPath(), "VIDEO_" + stamp + ".mp4");
    }

    static Uri saveSound(String stamp) throws Exception {
        File source = File.createTempFile("sound", ".mp3");
        Files.write(source.toPath(), ("sound " + stamp).getBytes());
        return CommonUtilsKt.saveAudioToMediaStore(source.getPath(), "AUDIO_" + stamp + ".mp3");
    }

    /**
     * Returns null when no child of the wanted type has been added yet.
     */
    static <T extends Fragment> T page(HomeActivity activity, Class<T> type) {
        MyCreationFragment myCreation = activity.pagerAdapter.myCreationFragment;
        for (Fragment fragment : myCreation.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /**
     * Presses the given DialogInterface button on the latest dialog, which must be an androidx
     * AlertDialog.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void videosTabListsSavedVideosAndTabsSwitch() throws Exception {
        HomeActivity activity = startHome();
        activity.viewPager.setCurrentItem(1);
        SavedVideoFragment videos = page(activity, SavedVideoFragment.class);
        // With nothing saved, the empty view shows instead of the grid.
        assertEquals(View.VISIBLE, videos.emptyView.getVisibility());
        assertEquals(View.GONE, videos.recyclerView.getVisibility());

        saveVideo("100");
        saveVideo("200");
        // Posting an ExitEvent on the default EventBus is what makes the page load the two new
        // videos.
        EventBus.getDefault().post(new ExitEvent());
        waitFor(() -> videos.recyclerView.getChildCount() == 2);
        assertEquals(View.GONE, videos.emptyView.getVisibility());
        // The grid has two columns.
        assertEquals(2, ((GridLayoutManager) videos.recyclerView.getLayoutManager()).getSpanCount());
        assertTrue(new File(videos.videoList.get(0).thumbnailPath).isFile());
        // Stamp 200, saved last, comes first, and its cover path is built from the same stamp.
        assertEquals(StoragePaths.instance.getThumbDir() + "/IMG_200.jpg", videos.videoList.get(0).thumbnailPath);

        MyCreationFragment myCreation = activity.pagerAdapter.myCreationFragment;
        // The selected tab shows its pink icon and the other tab its grey one, checked in both
        // directions.
        myCreation.tabLayout.getTabAt(1).select();
        waitFor(() -> myCreation.viewPager.getCurrentItem() == 1);
        assertEquals(R.drawable.ic_mp3_pink, shadowOf(myCreation.tabLayout.getTabAt(1).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_video_grey, shadowOf(myCreation.tabLayout.getTabAt(0).getIcon()).getCreatedFromResId());
        myCreation.tabLayout.getTabAt(0).select();
        waitFor(() -> myCreation.viewPager.getCurrentItem() == 0);
        assertEquals(R.drawable.ic_video_pink, shadowOf(myCreation.tabLayout.getTabAt(0).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_mp3_grey, shadowOf(myCreation.tabLayout.getTabAt(1).getIcon()).getCreatedFromResId());

        // Detaching and then attaching the page reloads it without an event, so the video saved in
        // between shows up.
        myCreation.getChildFragmentManager().beginTransaction().detach(videos).commitNow();
        saveVideo("300");
        myCreation.getChildFragmentManager().beginTransaction().attach(videos).commitNow();
        waitFor(() -> videos.recyclerView.getChildCount() == 3);
    }

    @Test
    public void playerPlaysStopsSharesAndDeletes() throws Exception {
        // Every clip reports 2 seconds, so after 3 seconds of clock the playback has ended and the
        // player is STOPPED.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Uri kept = saveVideo("100");
        Uri played = saveVideo("200");
        HomeActivity home = startHome();
        SavedVideoFragment videos = page(home, SavedVideoFragment.class);
        waitFor(() -> videos.recyclerView.getChildCount() == 2);
        // Row 0 is stamp 200, the video saved as played.
        videos.recyclerView.getChildAt(0).findViewById(R.id.imgVideo).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();

        PlayVideoFullscreenActivity player = Robolectric.buildActivity(PlayVideoFullscreenActivity.class, intent).setup().get();
        waitFor(() -> player.videoPlayer.mediaPlayer != null);
        // The player gets the content Uri as a string, not a file path.
        assertEquals(played.toString(), player.videoData.videoPath);
        assertTrue(player.videoPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player.videoPlayer.mediaPlayer).getState());

        player.shareButton.performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent carries the same content Uri as its stream.
        assertEquals(played, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete asks first. On yes the row is removed, the player finishes, and the open videos
        // page drops the item too, leaving only kept.
        player.deleteButton.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(player::isFinishing);
        assertEquals(1, savedMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StoragePaths.moviesPath).size());
        assertEquals(kept.toString(), videos.videoList.get(0).videoPath);
        assertEquals(1, videos.videoList.size());

        PlayVideoFullscreenActivity again = Robolectric.buildActivity(PlayVideoFullscreenActivity.class, intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void gridDeleteAsksFirst() throws Exception {
        saveVideo("100");
        saveVideo("200");
        HomeActivity home = startHome();
        SavedVideoFragment videos = page(home, SavedVideoFragment.class);
        waitFor(() -> videos.recyclerView.getChildCount() == 2);
        // The more button deletes only after the dialog; No leaves both rows in place.
        videos.recyclerView.getChildAt(0).findViewById(R.id.more_iv).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, savedMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StoragePaths.moviesPath).size());
        videos.recyclerView.getChildAt(0).findViewById(R.id.more_iv).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> videos.recyclerView.getChildCount() == 1);
        assertEquals(1, savedMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, StoragePaths.moviesPath).size());
        // The row left is stamp 100, saved first, whose Uri ends in /1.
        assertTrue(videos.videoList.get(0).videoPath.endsWith("/1"));
    }

    @Test
    public void aPlayingSoundPlaysOnWhenTheScreenIsMadeAgain() throws Exception {
        // A 60-second clip is still playing when the screen is rebuilt.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        saveSound("100");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        SavedMp3Fragment sounds = page(controller.get(), SavedMp3Fragment.class);
        waitFor(() -> sounds.recyclerView.getChildCount() == 1);
        sounds.recyclerView.getChildAt(0).findViewById(R.id.imgPlayMp3).performClick();
        waitFor(() -> MusicPlayer.get().isPlaying());
        String song = MusicPlayer.get().getCurrentSong().getSongUrl();
        // recreate() destroys and rebuilds the activity, and MusicPlayer.get() keeps playing the
        // same song through it.
        controller.recreate();
        waitFor(() -> MusicPlayer.get().isPlaying());
        assertEquals(song, MusicPlayer.get().getCurrentSong().getSongUrl());
    }

    @Test
    public void soundsTabPlaysAndDeletes() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        saveSound("100");
        saveSound("200");
        HomeActivity home = startHome();
        SavedMp3Fragment sounds = page(home, SavedMp3Fragment.class);
        waitFor(() -> sounds.recyclerView.getChildCount() == 2);
        // Names show without their extension, with the newest first.
        assertEquals("AUDIO_200", ((TextView) sounds.recyclerView.getChildAt(0).findViewById(R.id.tvSongName)).getText().toString());

        sounds.recyclerView.getChildAt(0).findViewById(R.id.imgPlayMp3).performClick();
        // Play opens a PlayMusicDialog as a child of the sounds page, and the wait lasts until it
        // is added.
        waitFor(() -> !sounds.getChildFragmentManager().getFragments().isEmpty());
        PlayMusicDialog dialog = (PlayMusicDialog) sounds.getChildFragmentManager().getFragments().get(0);
        MusicPlayer music = MusicPlayer.get();
        assertTrue(music.isPlaying());
        // The song played is the item's soundShareUrl.
        assertEquals(sounds.audioList.get(0).soundShareUrl, music.getCurrentSong().getSongUrl());
        TextView status = dialog.getView().findViewById(R.id.play_status);
        // play_status toggles: one tap pauses and shows "Pause", and the next tap resumes and
        // shows "Playing".
        status.performClick();
        assertEquals("Pause", status.getText().toString());
        assertFalse(music.isPlaying());
        status.performClick();
        assertEquals("Playing", status.getText().toString());
        assertTrue(music.isPlaying());
        SeekBar seekBar = dialog.getView().findViewById(R.id.seek_bar);
        // Setting the bar's progress from code must not move playback. Only a change flagged as
        // coming from the user seeks, and it seeks to the progress value as given, here 30.
        long position = music.getPosition();
        seekBar.setMax(60000);
        seekBar.setProgress(40000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("showing the position does not seek", position, music.getPosition());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, music.getPosition());
        // The player is kept before dismiss because dismissing clears music.mediaPlayer. The old
        // player must then be in state END, meaning it was released, and the queue must be empty.
        android.media.MediaPlayer mediaPlayer = music.mediaPlayer;
        dialog.dismiss();
        waitFor(() -> true);
        assertNull(music.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        assertTrue(music.queue.isEmpty());

        // Deleting row 0 with yes removes AUDIO_200 and leaves AUDIO_100.
        sounds.recyclerView.getChildAt(0).findViewById(R.id.imgDeleteMp3).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> sounds.recyclerView.getChildCount() == 1);
        assertEquals("AUDIO_100", sounds.audioList.get(0).soundName);
    }
}
