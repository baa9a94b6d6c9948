package v4;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a URL over HTTP into dirPath/fileName on a background thread and reports progress and
 * the outcome on the main thread. A request is built with download(...), optionally given a
 * priority and a progress listener, and started with start(callback), which returns the id that
 * cancel(id) takes. A cancelled download reports nothing more and leaves no file.
 */
public class FileDownloader {
    private static final Map<Integer, Request> running = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        Request request = running.remove(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }

    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Priority priority;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Request build() {
            return new Request(url, dirPath, fileName, priority);
        }
    }

    public static class Request {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private final Priority priority;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private OnProgressListener progressListener;
        private volatile boolean cancelled;

        Request(String url, String dirPath, String fileName, Priority priority) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.priority = priority;
        }

        public Request setProgressListener(OnProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public int start(DownloadCallback callback) {
            int id = nextId.getAndIncrement();
            running.put(id, this);
            Thread thread = new Thread(() -> run(id, callback), "FileDownloader-" + id);
            if (priority == Priority.HIGH) {
                thread.setPriority(Thread.MAX_PRIORITY);
            }
            thread.start();
            return id;
        }

        private void run(int id, DownloadCallback callback) {
            File file = new File(dirPath, fileName);
            String error = null;
            HttpURLConnection connection = null;
            try {
                new File(dirPath).mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(true);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    error = "HTTP " + code;
                } else {
                    long total = connection.getContentLengthLong();
                    long downloaded = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while (!cancelled && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            downloaded += read;
                            if (total > 0 && progressListener != null) {
                                Progress progress = new Progress(downloaded, total);
                                mainHandler.post(() -> {
                                    if (!cancelled) progressListener.onProgress(progress);
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                error = String.valueOf(e);
            } finally {
                if (connection != null) connection.disconnect();
            }
            if (cancelled || error != null) {
                file.delete();
            }
            running.remove(id);
            String message = error;
            mainHandler.post(() -> {
                if (cancelled) return;
                if (message == null) {
                    callback.onComplete();
                } else {
                    callback.onError(new DownloadError(message));
                }
            });
        }
    }
}
