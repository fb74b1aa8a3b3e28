/*
 * Stand-in for the video-player view library the app was built with: a FrameLayout holding a
 * SurfaceView and an android.media.MediaPlayer, with a play/pause button, a position label that
 * fades out, and a progress callback ticking while it plays.
 */
package com.halilibo.bvpkotlin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import app.bus.Subscriber;

public class BetterVideoPlayer extends FrameLayout {

    public interface ProgressCallback {
        void onProgress(int position, int duration);
    }

    /** Hides the position label of its player a while after playback starts. */
    public class HideControlsTask implements Runnable {
        public final BetterVideoPlayer player = BetterVideoPlayer.this;

        @Override
        public void run() {
            fadeView(player, positionText, 0);
        }
    }

    public MediaPlayer mediaPlayer;
    public Handler handler = new Handler(Looper.getMainLooper());
    public ImageButton playPauseButton;
    public Drawable playDrawable = new ColorDrawable(Color.GREEN);
    public Drawable pauseDrawable = new ColorDrawable(Color.YELLOW);
    public TextView positionText;
    public Subscriber callback;
    public ProgressCallback progressCallback;
    public Uri source;
    /**
     * autoPlay is stored but never read: the library starts playback once the source is prepared,
     * while this stub plays only when start() is called.
     */
    public boolean autoPlay;
    public boolean playing;

    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !playing) return;
            int position = mediaPlayer.getCurrentPosition();
            positionText.setText(position / 1000 + "s");
            if (progressCallback != null) progressCallback.onProgress(position, mediaPlayer.getDuration());
            handler.postDelayed(this, 100);
        }
    };
    public Runnable hideTask = new HideControlsTask();

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The surface is never handed to the MediaPlayer, so unlike the library this stub plays
        // the sound but draws no video frames.
        addView(new SurfaceView(context));
        playPauseButton = new ImageButton(context);
        playPauseButton.setImageDrawable(playDrawable);
        playPauseButton.setOnClickListener(v -> {
            if (isPlaying()) pause(); else start();
        });
        addView(playPauseButton, new LayoutParams(120, 120, Gravity.CENTER));
        positionText = new TextView(context);
        positionText.setTextColor(Color.WHITE);
        addView(positionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Sets the view's alpha, the way the player fades its controls. */
    public static void fadeView(BetterVideoPlayer player, View view, float alpha) {
        view.animate().alpha(alpha).setDuration(300).start();
    }

    public void setSource(Uri source) {
        this.source = source;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The callback is kept but never called, whereas the library reports start, pause, completion
     * and other events to it.
     */
    public void setCallback(Subscriber callback) {
        this.callback = callback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void start() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(getContext(), source);
                mediaPlayer.setOnCompletionListener(mp -> {
                    // The last report is the end itself, while the player still counts as playing.
                    if (progressCallback != null) progressCallback.onProgress(mp.getDuration(), mp.getDuration());
                    playing = false;
                    playPauseButton.setImageDrawable(playDrawable);
                });
                mediaPlayer.prepare();
            }
            mediaPlayer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        playing = true;
        playPauseButton.setImageDrawable(pauseDrawable);
        handler.post(progressTask);
        handler.postDelayed(hideTask, 2000);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
        playing = false;
        playPauseButton.setImageDrawable(playDrawable);
        handler.removeCallbacks(progressTask);
    }
}
