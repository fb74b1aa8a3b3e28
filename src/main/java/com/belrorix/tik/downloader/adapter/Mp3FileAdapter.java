/*
 * Binds a list of SoundEntity records to rows that show a title and play, share and delete icons.
 * The delete icon sends the row's current adapter position to deleteListener, which handles the
 * removal. The play icon opens a PlayMusicDialog on the host fragment's child fragment manager.
 * fragmentHost must therefore be a SavedMp3Fragment.Mp3Listener, because the play handler casts it
 * to that type.
 */
package com.belrorix.tik.downloader.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.CommonUtilsKt;
import app.listener.ListenerMarker;
import app.listener.ProgressListener;
import app.storage.entity.SoundEntity;

import com.belrorix.tik.downloader.dialog.PlayMusicDialog;
import com.belrorix.tik.downloader.fragment.SavedMp3Fragment;

import java.io.File;
import java.util.ArrayList;

import tik.snap.downloader.R;

public class Mp3FileAdapter extends RecyclerView.Adapter {
    /**
     * Receives the adapter position of a tapped delete icon through onProgress.
     */
    public ProgressListener deleteListener;
    /**
     * Cast to SavedMp3Fragment.Mp3Listener on play; its fragment field supplies the fragment
     * manager for the dialog.
     */
    public ListenerMarker fragmentHost;
    public ArrayList<SoundEntity> mp3Files;

    public class Mp3ViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public ImageView playButton;
        public ImageView shareButton;
        public TextView titleView;

        public Mp3ViewHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.tvSongName);
            this.playButton = v.findViewById(R.id.imgPlayMp3);
            this.shareButton = v.findViewById(R.id.imgShareMp3);
            this.deleteButton = v.findViewById(R.id.imgDeleteMp3);
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves made since the row
                    // was bound.
                    Mp3FileAdapter.this.deleteListener.onProgress(Mp3ViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    /**
     * The context argument is not stored.
     */
    public Mp3FileAdapter(ArrayList<SoundEntity> mp3Files, Context context, ProgressListener deleteListener, ListenerMarker fragmentHost) {
        this.mp3Files = mp3Files;
        this.deleteListener = deleteListener;
        this.fragmentHost = fragmentHost;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, matching the guard in onBindViewHolder.
        if (this.mp3Files != null) {
            return this.mp3Files.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        String title;
        Mp3ViewHolder mp3ViewHolder = (Mp3ViewHolder) holder;
        if (this.mp3Files != null && this.mp3Files.size() > 0) {
            // On Q and later the title comes from the stored soundName, with autoId as fallback;
            // before Q it is the file name taken from soundShareUrl.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                title = this.mp3Files.get(position).soundName;
                if (title == null) {
                    title = "";
                }
                if (TextUtils.isEmpty(title)) {
                    // For a null soundName and autoId 42, the title becomes "" and then "42".
                    title = this.mp3Files.get(position).autoId + "";
                }
            } else {
                // Only the last path segment is kept, so a path ending in songs/a.mp3 shows
                // "a.mp3".
                title = new File(this.mp3Files.get(position).soundShareUrl).getName();
            }
            if (title == null || title.equals("")) {
                mp3ViewHolder.titleView.setText("Unknown");
            } else {
                mp3ViewHolder.titleView.setText(title);
            }
            // A new handler is set on each bind, replacing the one left by the row's previous
            // item.
            mp3ViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time and indexes the list as it is at
                    // click time.
                    String soundShareUrl = Mp3FileAdapter.this.mp3Files.get(position).soundShareUrl;
                    String soundName = Mp3FileAdapter.this.mp3Files.get(position).soundName;
                    if (soundName == null) {
                        soundName = "";
                    }
                    SavedMp3Fragment.Mp3Listener mp3Listener = (SavedMp3Fragment.Mp3Listener) Mp3FileAdapter.this.fragmentHost;
                    if (mp3Listener == null) {
                        throw null;
                    }
                    CommonUtilsKt.logStatus("play audio");
                    new PlayMusicDialog(soundShareUrl, soundName).showWithTag(mp3Listener.fragment.getChildFragmentManager());
                }
            });
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Mp3ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_sound, parent, false));
    }
}
