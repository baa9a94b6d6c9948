/*
 * Stand-in for PRDownloader's OnDownloadListener (see PRDownloader.java for why).
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
