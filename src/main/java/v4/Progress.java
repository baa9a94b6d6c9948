package v4;

/**
 * Bytes written so far and the size the server announced; reported only when the size is known.
 */
public class Progress {
    public final long downloaded;
    public final long total;

    public Progress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }
}
