/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves:
 * downloads a URL over HTTP into dirPath/fileName on a background thread and reports progress,
 * completion and errors on the main thread, as the library does.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {
    static Context context;
    static Handler mainHandler;
    static final ExecutorService executor = Executors.newCachedThreadPool();
    static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Ids here count up from 1 per request, unlike PRDownloader, which derives a download's id
     * from its URL, directory and file name.
     */
    static int newId() {
        return nextId.getAndIncrement();
    }
}
