/*
 * Asks the user to confirm, then deletes the video on the clicked row of a VideoFileAdapter. The
 * row's video is stored in adapter.selectedVideo before the dialog opens, and the Yes handler
 * later reads it from there. On Android 10 and later it deletes through the content resolver,
 * using the stored path parsed as a Uri. If the system throws RecoverableSecurityException, the
 * system consent prompt is launched from the saved-video fragment. Older versions call
 * adapter.deleteVideo on a new thread. No just dismisses the dialog.
 */
package app.dialog;

import android.app.RecoverableSecurityException;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belrorix.tik.downloader.adapter.VideoFileAdapter;
import com.belrorix.tik.downloader.fragment.SavedVideoFragment;
import com.belrorix.tik.downloader.utils.BaseApp;

public class DeleteVideoListener implements View.OnClickListener {

    public final VideoFileAdapter adapter;
    public final VideoFileAdapter.VideoViewHolder holder;

    public DeleteVideoListener(VideoFileAdapter adapter, VideoFileAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read when the click happens, not when the row was bound, so it follows
        // rows that moved since binding.
        adapter.selectedVideo = adapter.videos.get(holder.getAdapterPosition());
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("Are you sure want to delete?").setPositiveButton("Yes", (dialog, which) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later, deleteCallback must be a
                // SavedVideoFragment.SavedVideoListener; any other type throws ClassCastException
                // here.
                SavedVideoFragment.SavedVideoListener savedVideoListener = (SavedVideoFragment.SavedVideoListener) adapter.deleteCallback;
                try {
                    Uri videoUri = Uri.parse(adapter.selectedVideo.videoPath);
                    // pendingUri is set before the delete, so the fragment already holds the Uri
                    // if the consent flow below starts.
                    savedVideoListener.fragment.pendingUri = videoUri;
                    BaseApp.instance.getContentResolver().delete(videoUri, null, null);
                    savedVideoListener.fragment.videoDelete("Video Delete");
                } catch (RecoverableSecurityException e) {
                    // Ask the user for permission to delete a file owned by another app
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            IntentSender intentSender = e.getUserAction().getActionIntent().getIntentSender();
                            // The fragment receives the outcome through its own result callback,
                            // under fragment.requestCode.
                            savedVideoListener.fragment.startIntentSenderForResult(intentSender, savedVideoListener.fragment.requestCode, null, 0, 0, 0, null);
                        }
                    } catch (IntentSender.SendIntentException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // The Yes handler runs on the UI thread, so the older deletion path is moved onto
                // a separate thread.
                new Thread(() -> {
                    adapter.deleteVideo();
                }).start();
            }

        }).setNegativeButton("No", DismissListener.INSTANCE);
        builder.show();
    }
}
