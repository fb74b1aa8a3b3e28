/*
 * Download listener for a video saved under directory/fileName. A failed download is first handed
 * to the active strategy's fallback, using the fragment's last link. Only when no fallback exists
 * does the user see a toast and the dialog close. A successful file is published through
 * MediaStore on Android Q and later, otherwise reported by its path.
 */
package app.ui.listener;

import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import downloader.DownloadError;
import downloader.DownloadListener;
import app.network.DownloadStrategy;

import app.helpers.CommonUtilsKt;

import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoDownloadCallback implements DownloadListener {
    public final DownloadLinkFragment fragment;
    public final String directory;
    public final String fileName;

    public VideoDownloadCallback(DownloadLinkFragment downloadLinkFragment, String directory,
                                 String fileName) {
        this.fragment = downloadLinkFragment;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void onError(DownloadError error) {
        CommonUtilsKt.logStatus("down video fail");
        // Set by the strategy's start, for example LinkParser, so this reaches whichever strategy
        // resolved the link last.
        DownloadStrategy strategy = DownloadStrategy.instance;
        if (strategy != null && strategy.fallback != null) {
            // Retries resolution with fragment.lastLink; no toast is shown and the dialog stays
            // open while the fallback runs.
            strategy.fallback.start(fragment.lastLink);
        } else {
            try {
                if (this.fragment.isAdded()) {
                    Toast.makeText(this.fragment.getContext(), error.message, Toast.LENGTH_SHORT)
                            .show();
                }

                // A null activity after detach throws here, and the empty catch swallows it.
                if (!this.fragment.getActivity().isFinishing()) {
                    if (this.fragment.downloadDialog != null && this.fragment.downloadDialog.isShowing()) {
                        this.fragment.downloadDialog.dismiss();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDownloadComplete() {
        CommonUtilsKt.logStatus("down video success");

        // Unlike the audio listener, this method has no try/catch, so exceptions reach the
        // download library's caller.
        String output = this.directory + File.separator + this.fileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CompositeDisposable disposable = new CompositeDisposable();
            // Copies the file into MediaStore on an io thread and emits the Uri once; the
            // subscribe callbacks run on the main thread.
            disposable.add(Observable.create((ObservableOnSubscribe<Uri>) emitter -> {
                Uri uri = CommonUtilsKt.saveVideoToMediaStore(output, this.fileName);
                emitter.onNext(uri);
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(uri -> {
                        // Disposes the subscription after the single emission, because the emitter
                        // never completes.
                        disposable.clear();
                        DownloadLinkFragment.onDownloadFinished(this.fragment, uri.toString());
                    }, throwable -> {
                        // Saving failed after the download: the video is not handed to the
                        // fallback, the user is told and the dialog closes.
                        disposable.clear();
                        if (this.fragment.isAdded()) {
                            Toast.makeText(this.fragment.getContext(), "Save failed", Toast.LENGTH_SHORT).show();
                        }
                        if (this.fragment.downloadDialog != null && this.fragment.downloadDialog.isShowing()) {
                            this.fragment.downloadDialog.dismiss();
                        }
                    }));
        } else {
            // Before Android Q the fragment gets the plain file path, for example "/dl/v.mp4",
            // instead of a content Uri.
            DownloadLinkFragment.onDownloadFinished(this.fragment, output);
        }
    }
}
