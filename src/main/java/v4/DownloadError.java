package v4;

/**
 * Why a download failed: the server's answer or the connection's exception.
 */
public class DownloadError {
    private final String message;

    public DownloadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
