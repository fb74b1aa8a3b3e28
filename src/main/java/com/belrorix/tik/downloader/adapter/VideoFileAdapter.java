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
import com.bumptech.glide.RequestManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import tik.snap.downloader.R;

/**
 * Lists downloaded videos with thumbnails. Tapping the thumbnail or the play icon reports the row
 * to clickListener, and the more icon hands this adapter and the holder to a DeleteVideoListener.
 */
public class VideoFileAdapter extends RecyclerView.Adapter {
    public ProgressListener clickListener;
    public Callback2 deleteCallback;
    public Context context;
    /**
     * deleteVideo acts on this entry. It starts empty, so a videoPath must be set before deleting.
     */
    public MyDataTypeVideo selectedVideo = new MyDataTypeVideo();
    public ArrayList<MyDataTypeVideo> videos;

    public interface Callback2 {
    }

    /**
     * Tries File.delete twice, then Context.deleteFile with the bare name, which only looks in the
     * app's private files directory. The list entry is removed and the event posted even if every
     * delete failed, and the adapter is not notified here.
     */
    public void deleteVideo() {
        ArrayList arrayList = new ArrayList();
        arrayList.clear();
        arrayList.add(new File(this.selectedVideo.videoPath));
        for (int i = 0; i < arrayList.size(); i++) {
            if (!((File) arrayList.get(i)).getAbsoluteFile().delete() && !((File) arrayList.get(i)).getAbsoluteFile().delete()) {
                this.context.getApplicationContext().deleteFile(((File) arrayList.get(i)).getName());
            }
        }
        // Removes the first entry equal to selectedVideo, or nothing if there is none.
        this.videos.remove(this.selectedVideo);
        EventBus.getDefault().post("Video Delete");
    }

    @Override
    public int getItemCount() {
        // Unlike onBindViewHolder, there is no null check here, so videos must be non-null.
        return this.videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
        if (this.videos != null && this.videos.size() > 0) {
            File file = new File(this.videos.get(i).thumbnailPath);
            if (file.exists()) {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(file.getAbsolutePath());
                sb.append("exist");
                Log.e("Video Path", sb.toString());
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("");
                sb2.append(file.getAbsolutePath());
                sb2.append("not exist");
                Log.e("Video Path", sb2.toString());
            }
            // An existing thumbnail file is loaded directly. Otherwise the loader is given the
            // video path.
            if (file.exists()) {
                RequestManager manager = Glide.with(this.context);
                if (manager == null) {
                    throw null;
                }
                // The request carries the file as its model.
                manager.load(file).into(videoViewHolder.thumbnail);
            } else {
                String str = this.videos.get(i).videoPath;
                Glide.with(this.context).load(str).into(videoViewHolder.thumbnail);
            }
            videoViewHolder.moreButton.setOnClickListener(new DeleteVideoListener(this, videoViewHolder));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_video, viewGroup, false));
    }

    public VideoFileAdapter(ArrayList<MyDataTypeVideo> arrayList, Context context, ProgressListener progressListener, Callback2 callback2) {
        this.videos = arrayList;
        this.context = context;
        this.clickListener = progressListener;
        this.deleteCallback = callback2;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView moreButton;
        public ImageView playButton;
        public ImageView thumbnail;

        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.imgVideo);
            this.playButton = (ImageView) view.findViewById(R.id.imgVideo1);
            this.moreButton = (ImageView) view.findViewById(R.id.more_iv);
            this.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    VideoFileAdapter.this.clickListener.onProgress(VideoViewHolder.this.getAdapterPosition());
                }
            });
            this.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    VideoFileAdapter.this.clickListener.onProgress(VideoViewHolder.this.getAdapterPosition());
                }
            });
        }
    }
}
