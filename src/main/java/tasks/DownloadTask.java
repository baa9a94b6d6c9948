package tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorvotor.lyricalvideo.R;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;

import app.common.AppUtils;

/**
 * Downloads a status (video or image) with a progress dialog and then acts on the file. It starts
 * on construction. (0, 0) saves it into the app's download folder; (1, 1) shares it through the
 * chooser; (1, 2) shares it to WhatsApp. Shared files are downloaded into the cache, so only
 * saved ones stay in the app's folder.
 */
public class DownloadTask {
    private static final int SAVE = 0;
    private static final int SHARE = 1;
    private static final int TARGET_CHOOSER = 1;
    private static final int TARGET_WHATSAPP = 2;

    private final Activity activity;
    private final String url;
    private final int action;
    private final int target;
    private ProgressDialog progressDialog;

    public DownloadTask(Activity activity, String url, int action, int target) {
        this.activity = activity;
        this.url = url;
        this.action = action;
        this.target = target;
        start();
    }

    private void start() {
        String dir = action == SAVE
                ? AppUtils.getNamedDownloadDir(activity, activity.getString(R.string.app_name))
                : new File(activity.getCacheDir(), "shared").getAbsolutePath();
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "status_" + System.currentTimeMillis();
        }
        File file = new File(dir, name);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading...");
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();

        PRDownloader.download(url, dir, name).build()
                .setOnProgressListener(progress -> {
                    if (progress.totalBytes > 0) progressDialog.setProgress((int) (progress.currentBytes * 100L / progress.totalBytes));
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        dismissDialog();
                        if (action == SAVE) {
                            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                            Toast.makeText(activity, "Saved to " + file.getParent(), Toast.LENGTH_SHORT).show();
                        } else {
                            share(file);
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        dismissDialog();
                        Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void dismissDialog() {
        if (progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private void share(File file) {
        Uri uri = FileProvider.getUriForFile(activity, "com.dorvotor.lyricalvideo.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(file.getName().toLowerCase().endsWith(".mp4") ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (target == TARGET_WHATSAPP) {
            intent.setPackage("com.whatsapp");
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.startActivity(Intent.createChooser(intent, "Share"));
        }
    }
}
