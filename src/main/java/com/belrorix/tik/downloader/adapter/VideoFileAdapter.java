/*
 * Binds MyDataTypeVideo records to rows that show a thumbnail, a play icon and a more icon.
 * Tapping the thumbnail or the play icon passes the row's adapter position to clickListener. Each
 * bind gives the more icon a DeleteVideoListener tied to this adapter and the row. deleteVideo
 * removes whatever selectedVideo holds, first from disk and then from the list, and posts the
 * string "Video Delete" on the default EventBus.
 */
package com.belrorix.tik.downloader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DeleteVideoListener;
import app.listener.ProgressListener;

import com.belrorix.tik.downloader.database.model.MyDataTypeVideo;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import tik.snap.downloader.R;

public class VideoFileAdapter extends RecyclerView.Adapter {
    public ProgressListener clickListener;
    public DeleteCallback deleteCallback;
    public Context context;
    /**
     * deleteVideo acts on whatever this holds at call time, so it must be set to the target entry
     * first.
     */
    public MyDataTypeVideo selectedVideo = new MyDataTypeVideo();
    public ArrayList<MyDataTypeVideo> videos;

    public interface DeleteCallback {
    }

    public void deleteVideo() {
        ArrayList<File> files = new ArrayList<>();
        files.add(new File(this.selectedVideo.videoPath));
        for (int i = 0; i < files.size(); i++) {
            // If deleting the absolute file fails, Context.deleteFile is tried with the bare file
            // name, which resolves inside the app's private files directory.
            if (!files.get(i).getAbsoluteFile().delete() && !files.get(i).getAbsoluteFile().delete()) {
                this.context.getApplicationContext().deleteFile(files.get(i).getName());
            }
        }
        // ArrayList.remove(Object) drops the first entry equal to selectedVideo by equals, and
        // does nothing if none matches.
        this.videos.remove(this.selectedVideo);
        EventBus.getDefault().post("Video Delete");
    }

    @Override
    public int getItemCount() {
        // Unlike onBindViewHolder, this reads videos without a null check, so the list must be set
        // before the RecyclerView asks for a count.
        return this.videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
        if (this.videos != null && this.videos.size() > 0) {
            // Prefers the saved thumbnail file. When that file is missing, Glide loads the video
            // path itself.
            File file = new File(this.videos.get(position).thumbnailPath);
            if (file.exists()) {
                Log.e("Video Path", file.getAbsolutePath() + "exist");
            } else {
                Log.e("Video Path", file.getAbsolutePath() + "not exist");
            }
            if (file.exists()) {
                // The request carries the file as its model.
                Glide.with(this.context).load(file).into(videoViewHolder.thumbnail);
            } else {
                Glide.with(this.context).load(this.videos.get(position).videoPath).into(videoViewHolder.thumbnail);
            }
            // A fresh listener is made on each bind so it refers to this holder and adapter.
            videoViewHolder.moreButton.setOnClickListener(new DeleteVideoListener(this, videoViewHolder));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_video, parent, false));
    }

    public VideoFileAdapter(ArrayList<MyDataTypeVideo> videos, Context context, ProgressListener clickListener, DeleteCallback deleteCallback) {
        this.videos = videos;
        this.context = context;
        this.clickListener = clickListener;
        this.deleteCallback = deleteCallback;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView moreButton;
        public ImageView playButton;
        public ImageView thumbnail;

        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.imgVideo);
            this.playButton = view.findViewById(R.id.imgVideo1);
            this.moreButton = view.findViewById(R.id.more_iv);
            // Both handlers read the adapter position at click time, so the thumbnail and play
            // icon report the same index.
            this.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoFileAdapter.this.clickListener.onProgress(VideoViewHolder.this.getAdapterPosition());
                }
            });
            this.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoFileAdapter.this.clickListener.onProgress(VideoViewHolder.this.getAdapterPosition());
                }
            });
        }
    }
}
