/*
 * Lists saved MP3s and deletes one after a yes/no dialog. queryAudioFiles builds the list: on
 * Android 10 and later from MediaStore audio rows whose path contains StoragePaths.musicPath,
 * stored as content URIs newest id first, and on older versions from the .mp3 files in the audio
 * folder, stored as absolute paths. setupList builds a new Mp3FileAdapter over the current list
 * each time it runs. On Android 10 and later, deletion goes through the ContentResolver and may
 * need user consent, which is finished in onActivityResult. Older versions delete the file on a
 * worker thread. While its view exists the fragment is registered on the default EventBus, and any
 * ExitEvent reloads the list.
 */
package com.belrorix.tik.downloader.fragment;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ProgressListener;
import app.listener.ListenerMarker;
import app.storage.entity.SoundEntity;
import app.ui.listener.DismissDialogListener;
import app.data2.StoragePaths;
import app.event.ExitEvent;

import com.belrorix.tik.downloader.adapter.Mp3FileAdapter;
import com.belrorix.tik.downloader.utils.BaseApp;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tik.snap.downloader.R;

public class SavedMp3Fragment extends Fragment {

    /**
     * Passed to startIntentSenderForResult and compared in onActivityResult to pick out the
     * consent result for a delete.
     */
    public int requestCode = 4098;
    /**
     * The content URI whose delete is waiting for user consent. It is set before each delete
     * attempt and cleared after a consented delete.
     */
    public Uri pendingUri = null;

    /**
     * Row positions from the adapter index into this list. Each reload replaces it together with
     * the adapter.
     */
    public ArrayList<SoundEntity> audioList;
    public RecyclerView recyclerView;
    public Mp3FileAdapter adapter;
    public TextView emptyView;

    public SavedMp3Fragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, so each new view registers once.
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_saved_mp3, container, false);

        recyclerView = view.findViewById(R.id.rViewMp3);
        emptyView = view.findViewById(R.id.tvNoAudio);

        // The MediaStore query or folder scan runs on the main thread while the view is being
        // created.
        audioList = queryAudioFiles();

        Log.e("Sound Size", audioList.size() + "");

        setupList();

        if (audioList.size() == 0) {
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


    /**
     * Runs on a worker thread started from the delete dialog. The list holds only targetPath, so
     * success is the result of that one delete. When it fails, nothing changes: no toast appears
     * and the row stays.
     */
    public void deleteFile(String targetPath, int pos) {
        File directory = new File(targetPath);
        ArrayList<File> pendingDeletion = new ArrayList<File>();
        boolean success = false;
        pendingDeletion.clear();
        pendingDeletion.add(directory);

        for (int i = 0; i < pendingDeletion.size(); i++) {
            File file = pendingDeletion.get(i);
            success = file.getAbsoluteFile().delete();
        }

        // The list and adapter are changed only on the UI thread, because RecyclerView data must
        // not change from a worker thread.
        if (success) {
            //Deletion was successful
            getActivity().runOnUiThread(() -> {
                Toast.makeText(getContext(), "Sound File Deleted", Toast.LENGTH_SHORT).show();
                // pos is the row index captured when the dialog opened. For example, deleting row
                // 2 removes audioList element 2 and shifts later rows up by one.
                audioList.remove(pos);
                adapter.notifyDataSetChanged();
            });
        }
    }


    public final void setupList() {
        if (audioList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // position is used as an index into audioList both for the path and, on older versions,
        // for removing the row.
        ProgressListener deleteListener = new ProgressListener() {
            @Override
            public void onProgress(int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure want to delete?").setPositiveButton("Yes", (d, i) -> {


                    // This is a content URI on Android 10 and later and a file path before that,
                    // matching the two branches below.
                    String targetPath = audioList.get(position).soundShareUrl;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            pendingUri = Uri.parse(targetPath);
                            // A delete that succeeds at once reloads the list and adapter straight
                            // away through loadAudio.
                            BaseApp.instance.getContentResolver().delete(pendingUri, null, null);
                            loadAudio(new ExitEvent());
                        } catch (RecoverableSecurityException exception) {
                            try {
                                // Always true inside the Android 10+ branch.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Shows the system consent prompt. Its result arrives in
                                    // onActivityResult under requestCode.
                                    startIntentSenderForResult(exception.getUserAction().getActionIntent().getIntentSender(), requestCode,
                                            null, 0, 0, 0, null);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // File deletion runs off the main thread. deleteFile posts its UI changes
                        // back itself.
                        Thread thread = new Thread(() -> deleteFile(targetPath, position));
                        thread.start();
                    }
                }).setNegativeButton("No", DismissDialogListener.instance);
                builder.show();
            }
        };
        // A new adapter replaces the old one on every call, and Mp3Listener gives it a reference
        // back to this fragment.
        adapter = new Mp3FileAdapter(audioList, getContext(), deleteListener, new Mp3Listener());
        recyclerView.setAdapter(adapter);
    }


    public class Mp3Listener implements ListenerMarker {
        /**
         * Holds the enclosing fragment, so code that only has the listener can reach it.
         */
        public final SavedMp3Fragment fragment = SavedMp3Fragment.this;
    }

    public ArrayList<SoundEntity> queryAudioFiles() {
        ArrayList<SoundEntity> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver cr = BaseApp.instance.getContentResolver();
            // The LIKE pattern wraps musicPath in %, so any row whose DATA path contains musicPath
            // anywhere matches.
            Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, // Uri
                    null, // Projection
                    MediaStore.Audio.Media.DATA+ " LIKE ?", // Selection
                    new String[]{"%" + StoragePaths.musicPath + "%"}, // Selection args
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SoundEntity model = new SoundEntity();
                    // The row id becomes the last path segment of the content URI. For example, id
                    // 42 gives the audio EXTERNAL_CONTENT_URI followed by /42.
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    model.soundShareUrl = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
                    model.soundName = title;
                    model.autoId = id;
                    result.add(model);
                } while (cursor.moveToNext());

                // Sorts by id in descending order, so ".../100" comes before ".../99".
                Collections.sort(result, (obj1, obj2) -> Long.compare(obj2.autoId, obj1.autoId));
            }
            // Closed whether or not any rows came back.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // listFiles returns null when the folder does not exist, which leaves the list empty.
            // These entries carry only a path and stay in listFiles order.
            File downloadsFolder = new File(StoragePaths.instance.getAudioDir());
            File[] files = downloadsFolder.listFiles(); // lists all files
            if (files != null) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        if (file.getName().endsWith(".mp3")) {
                            SoundEntity modelItem = new SoundEntity();
                            modelItem.soundShareUrl = file.getAbsolutePath();
                            result.add(modelItem);
                        }
                    }
                }

            }
        }
        return result;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadAudio(ExitEvent event) {
        // Replaces both the list and the adapter. This runs on the main thread for bus events and
        // when called directly after a delete.
        audioList = queryAudioFiles();
        setupList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a consent result with RESULT_OK deletes. A cancel leaves pendingUri set until the
        // next delete attempt overwrites it.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (pendingUri != null) {
                BaseApp.instance.getContentResolver().delete(pendingUri, null, null);
                loadAudio(new ExitEvent());
                // Cleared so a later result cannot repeat the delete.
                pendingUri = null;
            }
        }
    }

}
