/*
 * Stand-in for PRDownloader's OnProgressListener (see PRDownloader.java for why).
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
