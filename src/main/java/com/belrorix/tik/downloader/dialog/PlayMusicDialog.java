package com.belrorix.tik.downloader.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import b.a.a.a.f_2;
import b.a.a.h;
import b.a.a.k.b_2;
import b.a.a.n.c;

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

/**
 * Plays mediaPath with a play/restart toggle and a seek bar; dismissing stops playback and empties
 * the queue.
 */
public class PlayMusicDialog extends BaseDialogFragment {


    public String mediaPath;
    public String title;
    public CompositeDisposable disposables = new CompositeDisposable();

    public PlayMusicDialog(String mediaPath, String title) {
        this.mediaPath = mediaPath;
        this.title = title;
    }


    @Override
    public void bindView(View v) {
        SeekBar seekBar = v.findViewById(R.id.seek_bar);

        SongInfo info = new SongInfo();
        // mediaPath serves as both id and URL; the id is the queue key, so a path already queued
        // is not added again.
        info.setSongId(mediaPath);
        info.setSongUrl(mediaPath);

        // Add the song to the play queue, apply the pending interceptors and start playback
        b.a.a.j.a player = h.h_2;
        if (!player.i) {
            c queue = player.g;
            String songId = info.getSongId();
            if (!queue.a.containsKey(songId)) {
                queue.a.put(info.getSongId(), info);
                queue.b();
            }
        }
        b_2 manager = player.j;
        List pendingInterceptors = player.h_2;
        ArrayList interceptors = new ArrayList<>();
        // The list is rebuilt from player.h_2, then manager.j, and replaces manager.a.a wholesale.
        b.k.a.a.c.h.b_2.a(interceptors, pendingInterceptors);
        b.k.a.a.c.h.b_2.a(interceptors, manager.j);
        f_2 interceptorHolder = manager.a;
        interceptorHolder.a.clear();
        interceptorHolder.a.addAll(interceptors);
        manager.a(info, true);
        // Cleared only after manager.a(info, true), so the entries in player.h_2 are used for this
        // start only.
        player.h_2.clear();
        player.i = false;

        TextView playStatus = v.findViewById(R.id.play_status);
        TextView currPlayMusic = v.findViewById(R.id.curr_play_music);
        // From Android Q the title is shown, empty when null; older versions show the file name,
        // e.g. "a/b/song.mp3" shows "song.mp3".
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
                b.a.a.j.a player = h.h_2;
                b.a.a.k.c state = player.b_4.getValue();
                // A null state counts as not playing, so the tap takes the restart branch.
                boolean isPlaying = Objects.equals(state != null ? state.a : null, "PLAYING");
                if (isPlaying) {
                    h.h_2.j.c();
                    playStatus.setText("Pause");
                } else {
                    // Restart the current song from the beginning
                    b_2 manager = h.h_2.j;
                    // manager.g() is fetched and null-checked again before each call instead of
                    // being reused.
                    b.a.a.m.c playback = manager.g();
                    if (playback != null) {
                        SongInfo currentSong = playback.e();
                        if (currentSong != null) {
                            b.a.a.m.c resetPlayback = manager.g();
                            if (resetPlayback != null) {
                                resetPlayback.a("");
                            }
                            b.a.a.m.c replayPlayback = manager.g();
                            if (replayPlayback != null) {
                                replayPlayback.a(currentSong, true);
                            }
                        }
                    }
                    playStatus.setText("Playing");
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                b.a.a.j.a player = h.h_2;
                player.j.a(progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Ticks once a second, first after one second; positions are cast to int for the seek bar.
        Disposable disposable = Observable
                .interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        seekBar.setProgress((int) h.h_2.c());
                        seekBar.setMax((int) h.h_2.b());

                    }
                });

        // Held so onDismiss can stop the ticks.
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
        // The timer is stopped first, so no tick reads the player while it is being torn down
        // below.
        disposables.clear();
        // Stop playback and clear the play queue
        b_2 manager = h.h_2.j;
        manager.f = true;
        b.a.a.m.c playback = manager.g();
        if (playback != null) {
            playback.stop();
        }
        manager.d_4 = null;
        c queue = h.h_2.g;
        ((ArrayList) queue.a()).clear();
        queue.a.clear();
        h.h_2.c.clear();
    }
}
