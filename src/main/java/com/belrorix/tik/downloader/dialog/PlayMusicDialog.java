/*
 * Mini player dialog for a single audio file: the path and title travel in the fragment arguments,
 * and bindView queues that file on the shared MusicPlayer and starts it. A one-second RxJava
 * interval copies the player's position and duration into the seek bar, while user drags seek the
 * player. The button toggles between pausing and restarting the current song. Dismissal disposes
 * the timer and stops the player and clears its queue, so playback never outlives the dialog.
 */
package com.belrorix.tik.downloader.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzx.starrysky.MusicPlayer;
import com.lzx.starrysky.SongInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import tik.snap.downloader.R;

public class PlayMusicDialog extends BaseDialogFragment {


    public String mediaPath;
    public String title;
    /**
     * Holds the progress timer so onDismiss can dispose it with clear().
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /** Used when the dialog is re-created; bindView reads the song from the arguments. */
    public PlayMusicDialog() {
    }

    public PlayMusicDialog(String mediaPath, String title) {
        this.mediaPath = mediaPath;
        this.title = title;
        Bundle arguments = new Bundle();
        // Stored as arguments so a re-created instance built with the no-argument constructor
        // still gets the song.
        arguments.putString("mediaPath", mediaPath);
        arguments.putString("title", title);
        setArguments(arguments);
    }


    @Override
    public void bindView(View v) {
        // Overwrites the fields with the argument values.
        mediaPath = getArguments().getString("mediaPath");
        title = getArguments().getString("title");
        SeekBar seekBar = v.findViewById(R.id.seek_bar);

        SongInfo info = new SongInfo();
        // The path doubles as song id and URL.
        info.setSongId(mediaPath);
        info.setSongUrl(mediaPath);

        // Add the song to the play queue and start playback
        MusicPlayer.get().play(v.getContext(), info);

        TextView playStatus = v.findViewById(R.id.play_status);
        TextView currPlayMusic = v.findViewById(R.id.curr_play_music);
        // From Android 10 the given title is shown, with null replaced by an empty string; earlier
        // versions show the file name, so "/music/a.mp3" displays "a.mp3".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            currPlayMusic.setText(title);
        } else {
            currPlayMusic.setText(new File(mediaPath).getName());
        }

        playStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer player = MusicPlayer.get();
                boolean isPlaying = player.isPlaying();
                if (isPlaying) {
                    player.pause();
                    // The label shows the new state: "Pause" after pausing, "Playing" after
                    // restarting.
                    playStatus.setText("Pause");
                } else {
                    // Restart the current song from the beginning
                    SongInfo currentSong = player.getCurrentSong();
                    if (currentSong != null) {
                        player.play(v.getContext(), currentSong);
                    }
                    playStatus.setText("Playing");
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's drags seek; the timer's updates just show the position.
                if (fromUser) {
                    MusicPlayer.get().seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Emits first after one second, then every second, on an io thread until the disposable is
        // cleared.
        Disposable disposable = Observable
                .interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Player position and duration are narrowed to int for the seek bar.
                        seekBar.setProgress((int) MusicPlayer.get().getPosition());
                        seekBar.setMax((int) MusicPlayer.get().getDuration());

                    }
                });

        disposables.add(disposable);


    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_play_music;
    }

    @Override
    public int getTheme() {
        return R.style.PlayDialogFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared before stopping the player so the timer stops reading its position.
        disposables.clear();
        // Stop playback and clear the play queue
        MusicPlayer.get().stop();
        MusicPlayer.get().clearQueue();
    }
}
