package exporter;

import java.io.File;

/**
 * Writes an animation to a video file and reports how far it got.
 */
public interface VideoExporter {

    void setListener(ExportListener listener);

    void export(File output);

    /**
     * Called on the main thread.
     */
    interface ExportListener {
        /** percent runs from 0 to 100 */
        void onProgressChange(float percent);

        void onExportSuccess(File file);
    }
}
