/*
 * Stand-in for PRDownloader's DownloadRequest (see PRDownloader.java for why): one HTTP download,
 * written to a temporary file that is renamed to dirPath/fileName once complete.
 */
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final DownloadRequestBuilder builder;
    private OnProgressListener onProgressListener;
    private volatile boolean cancelled;
    private int downloadId;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        downloadId = PRDownloader.newId();
        PRDownloader.running.put(downloadId, this);
        PRDownloader.executor.execute(() -> run(listener));
        return downloadId;
    }

    void cancel() {
        cancelled = true;
    }

    private void run(OnDownloadListener listener) {
        File dir = new File(builder.dirPath);
        File target = new File(dir, builder.fileName);
        File temp = new File(dir, builder.fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code);
            }
            long total = connection.getContentLengthLong();
            long current = 0;
            // Always writes the temporary file from its start, whereas the library can resume a
            // paused download from where its temporary file ends.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    Progress progress = new Progress(current, total);
                    post(() -> {
                        if (onProgressListener != null) onProgressListener.onProgress(progress);
                    });
                }
            }
            if (cancelled) {
                temp.delete();
                return;
            }
            target.delete();
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("cannot write " + target);
            }
            PRDownloader.running.remove(downloadId);
            post(listener::onDownloadComplete);
        } catch (Exception e) {
            temp.delete();
            PRDownloader.running.remove(downloadId);
            Error error = new Error();
            post(() -> listener.onError(error));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    // Callbacks of a cancelled download are dropped, as in the library.
    private void post(Runnable callback) {
        PRDownloader.mainHandler.post(() -> {
            if (!cancelled) callback.run();
        });
    }
}
