/*
 * Plays one saved video full screen and offers back, share and delete buttons. onCreate reads the
 * video record from the intent and chooses how to open videoPath by Android version: a content URI
 * string from Android 10, and a file path before that. It also installs a progress callback that
 * stops the player at the end. A successful delete posts "Video Delete" on EventBus and finishes.
 * onDestroy pauses playback and, when ads are enabled and an interstitial is ready, shows it 100
 * ms later using HomeActivity.instance as the context.
 */
package com.belrorix.tik.downloader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.ads.InterstitialAdManager;
import app.listener.EventSubscriber;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.halilibo.bvpkotlin.BetterVideoPlayer;
import com.belrorix.tik.downloader.database.model.MyDataTypeVideo;
import com.belrorix.tik.downloader.utils.BaseApp;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen player for one saved video, passed as a parcelable under the vid_data string key.
 * Delete and share both act on videoData.videoPath.
 */
public class PlayVideoFullscreenActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    public ImageButton shareButton, backButton, deleteButton;
    public BetterVideoPlayer videoPlayer;
    /**
     * Starts as an empty record, but getParcelable can replace it with null when the key is
     * missing, hence the null check below.
     */
    public MyDataTypeVideo videoData = new MyDataTypeVideo();

    @Override
    public void onBackPressed() {
        try {
            // Playback is paused before the superclass finishes the activity, and any player error
            // is ignored so back still works.
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        } catch (Exception ignored) {
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so both window settings are made
        // first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(tik.snap.downloader.R.layout.activity_play_video_fullscreen);
        backButton = findViewById(tik.snap.downloader.R.id.imgBack);
        shareButton = findViewById(tik.snap.downloader.R.id.imgShare);

        deleteButton = findViewById(tik.snap.downloader.R.id.imgVideoDelete);
        videoPlayer = findViewById(tik.snap.downloader.R.id.betterVideoPlay);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                videoData = extras.getParcelable(getResources().getString(tik.snap.downloader.R.string.vid_data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoPlayer.setCallback(new EventSubscriber());
        if (null != videoData) {
            String fileName = videoData.videoPath;
            if (!TextUtils.isEmpty(fileName)) {
                // From Android 10 videoPath is parsed directly as a URI. Before that it is treated
                // as a file path and must exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // post queues the source setup on the view's message queue, so it runs after
                    // onCreate returns, and any error becomes a "play error" toast.
                    videoPlayer.post(() -> {
                        try {
                            videoPlayer.setSource(Uri.parse(fileName));
                            videoPlayer.setAutoPlay(true);
                            videoPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                Toast.makeText(this, "play error", Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {

                            }
                        }
                    });
                } else {
                    final File videoFile = new File(fileName);
                    if (videoFile.exists()) {
                        getWindow().setFormat(PixelFormat.UNKNOWN);
                        videoPlayer.post(() -> {
                            try {
                                videoPlayer.setSource(Uri.fromFile(videoFile));
                                videoPlayer.setAutoPlay(true);
                                videoPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    Toast.makeText(this, "play error", Toast.LENGTH_SHORT).show();
                                } catch (Exception ignored) {

                                }
                            }
                        });
                    } else {
                        Toast.makeText(this, "data error", Toast.LENGTH_SHORT).show();
                    }
                }
                // Fires only when the reported position equals the duration exactly, for example
                // (15000, 15000).
                videoPlayer.setProgressCallback((position, totalDuration) -> {
                    if (position == totalDuration) {
                        if (videoPlayer.isPlaying()) {
                            // Stop playback at the end and reset the play/pause icon
                            BetterVideoPlayer player = videoPlayer;
                            MediaPlayer mediaPlayer = player.mediaPlayer;
                            if (mediaPlayer != null) {
                                try {
                                    mediaPlayer.stop();
                                    // The player's progress and hide tasks are removed so they no
                                    // longer run against the stopped MediaPlayer.
                                    Handler handler = player.handler;
                                    if (handler != null) {
                                        handler.removeCallbacks(player.progressTask);
                                    }
                                    if (handler != null) {
                                        handler.removeCallbacks(player.hideTask);
                                    }
                                    ImageButton playPauseButton = player.playPauseButton;
                                    if (playPauseButton != null) {
                                        playPauseButton.setImageDrawable(player.playDrawable);
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(this, "data error", Toast.LENGTH_SHORT).show();
            }
        }
        deleteButton.setOnClickListener(v -> {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            // Deletion runs off the main thread, and UI work goes back through runOnUiThread. From
            // Android 10 the content URI is deleted through the resolver; below it File.delete is
            // tried twice, and the toast and finish happen only when one of them succeeds.
            build.setMessage("Are you sure want to delete?").setPositiveButton("Yes", (dialog, which) -> new Thread(() -> {
                // The list is filled only below Android 10. From Android 10 the loop is skipped,
                // and isDeleted is just the resolver's row count check.
                ArrayList<File> arrFileDelete = new ArrayList();
                arrFileDelete.clear();
                boolean isDeleted = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    isDeleted = getContentResolver().delete(Uri.parse(videoData.videoPath), null, null) > 0;
                } else {
                    arrFileDelete.add(new File(videoData.videoPath));
                }
                for (int index = 0; index < arrFileDelete.size(); index++) {
                    isDeleted = arrFileDelete.get(index).getAbsoluteFile().delete();
                    if (!isDeleted) {
                        isDeleted = arrFileDelete.get(index).getAbsoluteFile().delete();
                        if (!isDeleted) {
                            // After two failed File.delete calls, this tries a file of the same
                            // name in the app's private files folder. Its result is not kept, so
                            // isDeleted stays false and no toast or finish follows.
                            getApplicationContext().deleteFile(arrFileDelete.get(index).getName());
                        }
                    }
                }

                if (isDeleted) {
                    runOnUiThread(() -> {
                        // Posts a plain String, which reaches subscribers registered for String
                        // events.
                        EventBus.getDefault().post("Video Delete");
                        Toast.makeText(getApplicationContext(), "Video Delete", Toast.LENGTH_SHORT).show();
                        PlayVideoFullscreenActivity.this.finish();
                    });
                }
            }).start()).setNegativeButton("No", (dialog, which) -> {
                dialog.dismiss();
            });
            build.show();
        });
        // From Android 10 the stored content URI is shared as is. Android 7 to 9 wraps the file
        // through the FileProvider authority, because file URIs cannot be handed to other apps
        // there. Older versions share a file URI.
        shareButton.setOnClickListener(v -> {
            Uri videoPath = Uri.parse(videoData.videoPath);
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoPath);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            PlayVideoFullscreenActivity.this,
                            "com.belrorix.tik.downloader.provider",
                            new File(videoPath.getPath())));
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath.getPath())));
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\nshare via:-\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        backButton.setOnClickListener(v -> {
            if (!isFinishing()) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pausing here stops playback that is still running when the activity is destroyed.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        if (BaseApp.config.showAd) {
            InterstitialAdManager adManager = InterstitialAdManager.instance;
            // This context may be null when the home screen has already been destroyed, and it is
            // passed to showAd as it is.
            Context context = HomeActivity.instance;
            MaxInterstitialAd interstitialAd = adManager.interstitialAd;
            if (interstitialAd != null && interstitialAd.isReady()) {
                // The 100 ms delay lets this activity finish closing before the interstitial
                // appears.
                adManager.handler.postDelayed(() -> adManager.showAd(context), 100L);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        throw new NullPointerException();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
