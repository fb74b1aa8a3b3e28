/*
 * Part of the file-downloader stand-in (see DownloadRequest): what to fetch and where to save it.
 */
package com.downloader;

public class DownloadRequestBuilder {
    public final String url;
    public final String dirPath;
    public final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
