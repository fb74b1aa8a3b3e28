/*
 * Part of the file-downloader stand-in (see com.downloader.DownloadRequest): the result listener.
 */
package downloader;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
