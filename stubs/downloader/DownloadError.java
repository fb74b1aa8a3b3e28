/*
 * Part of the file-downloader stand-in (see com.downloader.DownloadRequest): why a download failed.
 */
package downloader;

public class DownloadError {
    public final String message;

    public DownloadError(String message) {
        this.message = message;
    }
}
