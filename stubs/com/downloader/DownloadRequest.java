/*
 * Stand-in for the file-downloader library the app was built with: fetches a URL over OkHttp on a
 * background thread into dirPath/fileName, reporting progress and the result on the main thread.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import downloader.DownloadError;
import downloader.DownloadListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private static final OkHttpClient client = new OkHttpClient();

    public final DownloadRequestBuilder builder;
    public OnProgressListener progressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public void start(DownloadListener listener) {
        // Each call starts its own thread and returns nothing, whereas the library's start runs
        // the download on its executor and returns a download id.
        new Thread(() -> {
            File file = new File(builder.dirPath, builder.fileName);
            try (Response response = client.newCall(new Request.Builder().url(builder.url).build()).execute()) {
                if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                long total = response.body().contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        Progress progress = new Progress(done, total > 0 ? total : done);
                        if (progressListener != null) handler.post(() -> progressListener.onProgress(progress));
                    }
                }
                if (listener != null) handler.post(listener::onDownloadComplete);
            } catch (Exception e) {
                file.delete();
                if (listener != null) handler.post(() -> listener.onError(new DownloadError(String.valueOf(e.getMessage()))));
            }
        }).start();
    }
}
