package v4;

/**
 * Told on the main thread how a download ended: the file is complete in its folder, or it failed
 * (no partial file is left).
 */
public interface DownloadCallback {
    void onComplete();

    void onError(DownloadError error);
}
