/*
 * Part of the file-downloader stand-in (see DownloadRequest): progress reports, on the main thread.
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
