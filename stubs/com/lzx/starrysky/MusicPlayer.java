/*
 * Stand-in for the music-player library the app was built with: one shared android.media.MediaPlayer
 * playing a queue of SongInfo, keyed by song id.
 */
package com.lzx.starrysky;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class MusicPlayer {
    private static MusicPlayer instance;

    public final Map<String, SongInfo> queue = new LinkedHashMap<>();
    public MediaPlayer mediaPlayer;
    public SongInfo currentSong;
    public static MusicPlayer get() {
        if (instance == null) instance = new MusicPlayer();
        return instance;
    }

    /** Queues the song when its id is new, then plays it from the start. */
    public void play(Context context, SongInfo song) {
        if (!queue.containsKey(song.getSongId())) queue.put(song.getSongId(), song);
        stop();
        currentSong = song;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, Uri.parse(song.getSongUrl()));
            // Preparation here runs synchronously on the calling thread, whereas the library
            // prepares playback in the background.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) mediaPlayer.pause();
    }

    public SongInfo getCurrentSong() {
        return currentSong;
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) mediaPlayer.seekTo((int) position);
    }

    public long getPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void clearQueue() {
        queue.clear();
        currentSong = null;
    }
}
