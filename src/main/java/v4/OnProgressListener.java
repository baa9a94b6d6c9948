package v4;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
