package exporter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders the frames of a Lottie animation, as the given view shows them with the user's images,
 * into an H.264 mp4 at the composition's frame rate. Frames are drawn on the main thread one by
 * one, written as PNGs in the background, and encoded with FFmpeg at the end.
 */
public class LottieVideoExporter implements VideoExporter {
    private final View view;
    private final LottieAnimationView lottieView;
    private final int frameCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private ExportListener listener;

    public LottieVideoExporter(Activity activity, View view, LottieAnimationView lottieView, int frameCount) {
        this.view = view;
        this.lottieView = lottieView;
        this.frameCount = frameCount;
    }

    @Override
    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    @Override
    public void export(File output) {
        File frameDir = new File(output.getParentFile(), "frames_" + output.getName());
        frameDir.mkdirs();
        // libx264 with yuv420p needs even sizes
        int width = view.getWidth() / 2 * 2;
        int height = view.getHeight() / 2 * 2;
        handler.post(() -> renderFrame(0, width, height, frameDir, output));
    }

    private void renderFrame(int frame, int width, int height, File frameDir, File output) {
        if (frame >= frameCount) {
            writer.execute(() -> handler.post(() -> encode(frameDir, output)));
            writer.shutdown();
            return;
        }
        lottieView.setFrame(frame);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File frameFile = new File(frameDir, String.format(Locale.US, "frame_%05d.png", frame));
        writer.execute(() -> writeFrame(bitmap, frameFile));
        if (listener != null) listener.onProgressChange((frame + 1) * 100f / frameCount);
        handler.post(() -> renderFrame(frame + 1, width, height, frameDir, output));
    }

    private static void writeFrame(Bitmap bitmap, File frameFile) {
        try (FileOutputStream out = new FileOutputStream(frameFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("LottieVideoExporter", "Cannot write " + frameFile, e);
        }
        bitmap.recycle();
    }

    private void encode(File frameDir, File output) {
        float frameRate = lottieView.getComposition().getFrameRate();
        String[] command = {"-y", "-framerate", String.valueOf(frameRate), "-i", frameDir.getAbsolutePath() + "/frame_%05d.png",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", output.getAbsolutePath()};
        FFmpeg.executeAsync(command, (executionId, returnCode) -> onEncoded(frameDir, output, returnCode));
    }

    private void onEncoded(File frameDir, File output, int returnCode) {
        File[] frames = frameDir.listFiles();
        if (frames != null) {
            for (File f : frames) f.delete();
        }
        frameDir.delete();
        if (returnCode == 0 && listener != null) {
            listener.onExportSuccess(output);
        } else {
            Log.e("LottieVideoExporter", "Encoding failed with rc=" + returnCode);
        }
    }
}
