/*
 * Loads saved videos and opens the tapped one in PlayVideoFullscreenActivity. queryVideoFiles
 * turns each video into a MyDataTypeVideo holding the video location and the expected path of its
 * JPEG thumbnail, with "VIDEO_" in names swapped for "IMG_". setupList builds a new
 * VideoFileAdapter over the current list, and onCreateView adds the grid spacing decoration. While
 * its view exists the fragment is registered on the default EventBus: an ExitEvent, or the string
 * "Video Delete", reloads the list. onActivityResult completes a pending MediaStore delete and
 * then reloads.
 */
package com.belrorix.tik.downloader.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.ExitEvent;
import app.data2.StoragePaths;
import app.helpers.CommonUtilsKt;

import com.belrorix.tik.downloader.activity.PlayVideoFullscreenActivity;
import com.belrorix.tik.downloader.adapter.GridItemDecoration;
import com.belrorix.tik.downloader.adapter.VideoFileAdapter;
import com.belrorix.tik.downloader.database.model.MyDataTypeVideo;
import com.belrorix.tik.downloader.utils.BaseApp;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tik.snap.downloader.R;

/**
 * Two-column grid of saved MP4s. Android 10+ reads MediaStore video rows whose path contains
 * StoragePaths.moviesPath. Older versions scan the folder that is passed in.
 */
public class SavedVideoFragment extends Fragment {

    public ArrayList<MyDataTypeVideo> videoList;
    public RecyclerView recyclerView;
    public VideoFileAdapter adapter;
    public TextView emptyView;
    /**
     * Compared in onActivityResult to recognise the consent result for a delete.
     */
    public int requestCode = 258;
    /**
     * onActivityResult deletes this URI, then clears it, when the consent request succeeds.
     */
    public Uri pendingUri = null;

    public SavedVideoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Paired with unregister in onDestroyView, so each new view registers once. EventBus
        // throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);


        View view = inflater.inflate(R.layout.fragment_saved_video, container, false);


        recyclerView = view.findViewById(R.id.rViewVideos);
        emptyView = view.findViewById(R.id.tvNoAudio);

        // On Android 10 and later the folder argument is ignored and MediaStore is searched for
        // moviesPath instead.
        videoList = queryVideoFiles(StoragePaths.instance.getVideoDir());

        Log.e("Video Size", "" + videoList.size());

        // On first creation the adapter is null, so setupList builds it. Otherwise the existing
        // adapter takes the new list, is notified and then attached to the new RecyclerView below.
        if (adapter != null) {
            adapter.videos = videoList;
            adapter.notifyDataSetChanged();
        } else {
            setupList();
        }

        // Sets a 20 gap between columns and between items, no outer edge or header spacing, and
        // transparent divider colours.
        final GridItemDecoration.Config config = new GridItemDecoration.Config(getContext());
        config.columnSpacing = 20;
        config.itemSpacing = 20;
        config.includeEdge = false;
        config.includeHeader = false;
        config.horizontalColor = (getContext().getResources().getColor(R.color.transparent));
        config.verticalColor = (getContext().getResources().getColor(R.color.transparent));
        // Each onCreateView adds one decoration to the RecyclerView it has just inflated.
        recyclerView.addItemDecoration(new GridItemDecoration(config));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Binds the adapter, kept or newly built above, to this view's RecyclerView.
        recyclerView.setAdapter(adapter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            setupList();
        }

        // Shows the empty text instead of the grid when no video was found.
        if (videoList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadVideo(ExitEvent event) {
        // Builds a new list and a new adapter. The empty view is set inside setupList.
        videoList = queryVideoFiles(StoragePaths.instance.getVideoDir());
        setupList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoDelete(String str) {
        if(TextUtils.equals(str, "Video Delete")) {
            videoList = queryVideoFiles(StoragePaths.instance.getVideoDir());
            setupList();
            if (videoList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The click callback reads videoList when the tap happens, so it always indexes the list of
     * the latest reload.
     */
    public final void setupList() {
        if (videoList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new VideoFileAdapter(videoList, getContext(), position -> {
            CommonUtilsKt.logStatus("play video");
            Intent intent = new Intent(getContext(), PlayVideoFullscreenActivity.class);
            // The extra key comes from the vid_data string resource, so the activity that opens
            // must read the same key.
            intent.putExtra(getResources().getString(R.string.vid_data), videoList.get(position));
            startActivity(intent);
        }, new SavedVideoListener());
        recyclerView.setAdapter(adapter);
    }

    public ArrayList<MyDataTypeVideo> queryVideoFiles(String folderPath) {
        ArrayList<MyDataTypeVideo> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver cr = BaseApp.instance.getContentResolver();
            // The LIKE pattern wraps moviesPath in %, so any row whose DATA path contains
            // moviesPath matches.
            Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // Uri
                    null, // Projection
                    MediaStore.Video.Media.DATA + " LIKE ?", // Selection
                    new String[]{"%" + StoragePaths.moviesPath + "%"}, // Selection args
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MyDataTypeVideo model = new MyDataTypeVideo();
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    model.videoPath = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id).toString();
                    // The thumbnail path is derived from the row title. For example, title
                    // "VIDEO_5" gives the thumb directory followed by "/IMG_5.jpg".
                    model.thumbnailPath = StoragePaths.instance.getThumbDir() + "/" + title.replace("VIDEO_", "IMG_") + ".jpg";
                    result.add(model);
                } while (cursor.moveToNext());

                // Sorts by the URI's id in descending order, so ".../100" comes before ".../99".
                Collections.sort(result, (obj1, obj2) -> Long.compare(ContentUris.parseId(Uri.parse(obj2.videoPath)), ContentUris.parseId(Uri.parse(obj1.videoPath))));
            }
            // Closed whether or not any rows came back.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // listFiles returns null when the folder is missing, which leaves the list empty.
            File directory = new File(folderPath);
            File[] files = directory.listFiles();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (files != null && files.length > 0) {
                    // ORDERING BY MODIFIED DATE HERE LIKE YOU NEED IT
                    Arrays.sort(files, new FileDateComparator());
                }
            }
            if (files != null) {
                for (File videoFile : files) {
                    if (!videoFile.isDirectory()) {
                        if (videoFile.getName().endsWith(".mp4")) {
                            // replace changes every ".mp4" in the name. For example, "VIDEO_7.mp4"
                            // becomes "IMG_7.jpg" in the ".thumb" folder beside the video.
                            String name = videoFile.getName().replace(".mp4", ".jpg");
                            name = name.replace("VIDEO_", "IMG_");
                            MyDataTypeVideo video = new MyDataTypeVideo();
                            video.thumbnailPath = videoFile.getParentFile().getAbsolutePath() + "/.thumb/" + name;
                            video.videoPath = videoFile.getAbsolutePath();
                            result.add(video);
                        }
                    }
                }
            }
            // The list is re-sorted by full path in reverse string order, and this is the order
            // the grid shows. For example, "VIDEO_9.mp4" sorts before "VIDEO_10.mp4" because '9'
            // is greater than '1'.
            Collections.sort(result, (obj1, obj2) -> obj2.videoPath.compareTo(obj1.videoPath));
        }

        return result;
    }


    /**
     * Passed to VideoFileAdapter as its delete callback and holds the enclosing fragment.
     */
    public class SavedVideoListener implements VideoFileAdapter.DeleteCallback {
        public final SavedVideoFragment fragment = SavedVideoFragment.this;
    }

    /**
     * Puts newer files first: a larger lastModified sorts earlier, and equal times return 0.
     */
    public class FileDateComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            if (file1.lastModified() > file2.lastModified()) {
                return -1;
            } else if (file1.lastModified() < file2.lastModified()) {
                return +1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a consent result with RESULT_OK deletes anything. A cancel leaves pendingUri as it
        // is.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (pendingUri != null){
                BaseApp.instance.getContentResolver().delete(pendingUri, null, null);
                // Reloads through videoDelete so the grid and the empty view are both refreshed.
                videoDelete("Video Delete");
                // Cleared so a later result cannot repeat the delete.
                pendingUri = null;
            }
        }
    }
}
