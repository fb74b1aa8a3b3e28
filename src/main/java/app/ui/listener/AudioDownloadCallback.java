/*
 * Download listener for an audio file saved under directory/fileName. On success it publishes the
 * file, through MediaStore on Android Q and later, then reports the location to the fragment. On
 * error it shows a toast and closes the fragment's download dialog.
 */
package app.ui.listener;

import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import downloader.DownloadError;
import downloader.DownloadListener;

import app.helpers.CommonUtilsKt;

import com.belrorix.tik.downloader.fragment.DownloadLinkFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class AudioDownloadCallback implements DownloadListener {
    public final DownloadLinkFragment fragment;
    public final String directory;
    public final String fileName;

    public AudioDownloadCallback(DownloadLinkFragment downloadLinkFragment, String directory,
                                 String fileName) {
        this.fragment = downloadLinkFragment;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void onError(DownloadError error) {
        CommonUtilsKt.logStatus("down audio fail");

        try {
            // The toast is skipped once the fragment is detached, because its context may then be
            // gone.
            if (fragment.isAdded()) {
                Toast.makeText(fragment.getContext(), error.message, Toast.LENGTH_SHORT)
                        .show();
            }

            // getActivity() can be null after detach; the resulting exception is swallowed by the
            // catch below.
            if (!fragment.getActivity().isFinishing()) {
                if (fragment.downloadDialog != null && fragment.downloadDialog.isShowing()) {
                    fragment.downloadDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDownloadComplete() {
        CommonUtilsKt.logStatus("down audio success");
        try {
            // For example, directory "/dl" and fileName "a.mp3" give "/dl/a.mp3", which is the
            // path reported on pre-Q devices.
            String output = this.directory + File.separator + this.fileName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                CompositeDisposable disposable = new CompositeDisposable();
                // The MediaStore copy runs on the io scheduler and its result is handled on the
                // main thread; the emitter sends one Uri and never completes.
                disposable.add(Observable.create((ObservableOnSubscribe<Uri>) emitter -> {
                    Uri uri = CommonUtilsKt.saveAudioToMediaStore(output, this.fileName);
                    emitter.onNext(uri);
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(uri -> {
                            // Clearing disposes the subscription after the single result, since no
                            // onComplete will come.
                            disposable.clear();
                            DownloadLinkFragment.onDownloadFinished(fragment, uri.toString());
                        }, throwable -> {
                            disposable.clear();
                            // A failed save is reported through this listener's own onError, so
                            // the user sees "Save failed" and the dialog closes.
                            onError(new DownloadError("Save failed"));
                        }));
            } else {
                DownloadLinkFragment.onDownloadFinished(fragment, output);
            }
        } catch (Exception ignored) {
        }
    }
}
