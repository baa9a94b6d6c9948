/*
 * Shows the status files passed in the starting intent as a swipeable full-screen pager and lets
 * the user save, delete, share or directly send the shown one. The intent supplies the list under
 * "ImageDataFile", the start index under "Position" and the mode under "isStatus". currentPosition
 * and fileName are the shared state: onCreate seeds them, the page-change listener keeps them in
 * step, and the save, delete and share actions read items.get(currentPosition). In mode 0 the
 * corner button copies the file into a download folder on a background task; in any other mode it
 * deletes after a confirm dialog. initViews must run before setupViewPager, which binds listeners
 * to the found buttons.
 */
package com.dorvotor.lyricalvideo.wpsaver.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.dorvotor.lyricalvideo.R;

import adapter.PreviewPagerAdapter;
import app.ads.AdManager;
import app.ads.NativeAdLoader;
import app.common.AppUtils;
import model.StatusFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FullViewActivity extends AppCompatActivity {


    /**
     * Folder obtained from AppUtils.getNamedDownloadDir with the name "WhatsappStatus"; copies are
     * written here and the saved-icon checks look for fileName here.
     */
    public String saveDir;
    /**
     * Name of the shown item, taken from its document path; onFileSaved compares against it so
     * only the page still shown gets the saved icon.
     */
    String fileName = "";
    /**
     * Replaced in onCreate by the intent's list and passed to the adapter in setupViewPager;
     * deleteCurrentFile removes entries from it.
     */
    ArrayList<StatusFile> items = new ArrayList<>();

    private ViewPager viewPager;
    PreviewPagerAdapter adapter;
    Activity host;
    /**
     * Index into items of the shown page; starts from the "Position" extra and is updated by
     * onPageSelected.
     */
    private int currentPosition = 0;
    /**
     * 0 means save mode, any other value delete mode; when sharing on Android R and up, the value
     * 1 also selects the FileProvider URI.
     */
    private int statusMode = 0;
    private AdManager adManager;

    /**
     * Context for the delete dialog; set in onCreate and again in onResume.
     */
    private FullViewActivity instance;
    private ImageView backButton, shareButton, whatsappButton, deleteButton;


    private void initViews() {


        viewPager = findViewById(R.id.vp_view);
        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.imShare);
        whatsappButton = findViewById(R.id.imWhatsappShare);
        deleteButton = findViewById(R.id.imDelete);



    }


    /**
     * Asks PackageManager for the package info; a NameNotFoundException means the package is not
     * installed.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {


        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private void downloadFile(View view) {
        try {
            // The index is read now, so swiping before the copy ends does not change the source;
            // the target name is the fileName current at this moment.
            new SaveMediaTask().execute(new String[]{this.items.get(this.currentPosition).getUri().toString(), this.fileName});
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }


    /**
     * Deletes the file at the current item's file path; only on success is the item dropped and
     * the adapter refreshed. A failed delete changes nothing and shows no message.
     */
    private void deleteCurrentFile(DialogInterface dialog, int which) {
        if (new File(this.items.get(this.currentPosition).getFilePath().toString()).delete()) {
            Toast.makeText(host, "Deleted", Toast.LENGTH_SHORT).show();
            items.remove(currentPosition);
            adapter.notifyDataSetChanged();

            if (items.isEmpty()) {
                // Result is set before finish so the calling screen receives RESULT_OK once the
                // list is empty.
                setResult(RESULT_OK);
                finish();
            } else {
                // The adapter rebuilds every page, so the file after the deleted one now stands at
                // the current page, which stays; deleting the last page, the pager itself steps
                // back to the new last one.
                if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                    int totalPages = viewPager.getAdapter().getCount();
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem < totalPages - 1) {
                        viewPager.setCurrentItem(currentItem, true);
                    }
                }
            }
        }

    }


    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    /**
     * Only "Yes" deletes; "No" just cancels the dialog.
     */
    private void showDeleteConfirm(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setPositiveButton("Yes", (dialog, which) -> deleteCurrentFile(dialog, which));
        builder.setNegativeButton("No", (dialog, which) -> cancelDialog(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Are you sure to delete it?");
        alertDialog.setIcon(R.drawable.logo);
        alertDialog.show();
    }


    private void shareCurrent() {
        shareMedia();
    }


    private void onShareClick(View view) {

        // The share step is handed to AdManager as the callback to run after its ad step.
        adManager.showAdThen(this::shareCurrent);



    }


    /**
     * Sends the current item straight to one of two packages, preferring "com.whatsapp.w4b" when
     * both are installed; when neither is installed it returns without any message.
     */
    private void shareToWhatsapp(View view) {
        Uri fileUri;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        PackageManager packageManager = host.getPackageManager();
        boolean whatsappInstalled = isPackageInstalled("com.whatsapp", packageManager);
        boolean businessInstalled = isPackageInstalled("com.whatsapp.w4b", packageManager);
        if (whatsappInstalled || businessInstalled) {
            if (businessInstalled) {
                intent.setPackage("com.whatsapp.w4b");
            } else {
                intent.setPackage("com.whatsapp");
            }
            // On Android R and up, modes other than 1 send the item's own URI; mode 1, and every
            // mode below R, wraps the file path in a content URI from the
            // "com.dorvotor.lyricalvideo.provider" authority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (this.statusMode != 1) {
                    fileUri = Uri.parse(this.items.get(this.currentPosition).getUri().toString());

                } else {
                    fileUri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            "com.dorvotor.lyricalvideo.provider",
                            new File(Uri.parse(this.items.get(this.currentPosition).getFilePath()).toString()));

                }
            } else {
                fileUri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        "com.dorvotor.lyricalvideo.provider",
                        new File(Uri.parse(this.items.get(this.currentPosition).getFilePath()).toString()));
            }

            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", fileUri);
            // The text is the share_txt string followed directly by the app's package name.
            intent.putExtra("android.intent.extra.TEXT", host.getString(R.string.share_txt) + host.getPackageName());
            intent.putExtra("android.intent.extra.STREAM", fileUri);
            Log.d("url", "initViews: " + fileUri);
            if (!new File(Uri.parse(this.items.get(this.currentPosition).getFilePath()).toString())
                    .getAbsolutePath().contains(".mp4")) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Started without a chooser, so only the package set above can receive it.
            host.startActivity(intent);
        }
    }


    private void onBackClick(View view) {
        onBackPressed();
    }


    @SuppressWarnings("deprecation")
    private void shareMedia() {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            if (!new File(Uri.parse(this.items.get(this.currentPosition).getFilePath()).toString())
                    .getAbsolutePath().contains(".mp4")) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && this.statusMode != 1) {
                fileUri = Uri.parse(this.items.get(this.currentPosition).getUri().toString());

            } else
                fileUri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        "com.dorvotor.lyricalvideo.provider",
                        new File(Uri.parse(this.items.get(this.currentPosition).getFilePath()).toString()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", fileUri);
            intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_txt) + getPackageName());
            startActivity(Intent.createChooser(intent, "Share Your Video!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads items, currentPosition and statusMode, so onCreate must fill them from the intent
     * before calling this.
     */
    public void setupViewPager() {

        PreviewPagerAdapter adapter = new PreviewPagerAdapter(this, this.items, this);
        this.adapter = adapter;
        this.viewPager.setAdapter(adapter);
        this.viewPager.setCurrentItem(this.currentPosition);
        this.viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Added after setCurrentItem, so this listener does not run for the opening page; onCreate
        // sets that page's icon itself.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                currentPosition = position;

                // Takes the text after the last "%2F" (an encoded "/"). For example, "a%2Fb.jpg"
                // gives "b.jpg". Saving and the exists check both use this same name.
                fileName = items.get(position).getDocumentPath()
                        .substring(items.get(position).getDocumentPath().lastIndexOf("%2F") + 3);
                // In mode 0 an existing copy shows the saved icon and a missing one the download
                // icon; in other modes the icon stays the delete icon.
                if (new File(saveDir, fileName).exists()) {

                    if (statusMode == 0) {
                        deleteButton.setImageResource(R.drawable.ic_saved);
                    } else {
                        deleteButton.setImageResource(R.drawable.ic_delete);

                    }

                } else {

                    if (statusMode == 0) {
                        deleteButton.setImageResource(R.drawable.ic_download);
                    } else {
                        deleteButton.setImageResource(R.drawable.ic_delete);
                    }
                }


            }
        });
        // The click action is bound once by mode; page changes only swap the icon.
        if (this.statusMode == 0) {
            deleteButton.setImageResource(R.drawable.ic_download);
            deleteButton.setOnClickListener(view -> downloadFile(view));
        } else {
            deleteButton.setImageResource(R.drawable.ic_delete);
            deleteButton.setOnClickListener(view -> showDeleteConfirm(view));
        }
        shareButton.setOnClickListener(view -> onShareClick(view));
        whatsappButton.setOnClickListener(view -> shareToWhatsapp(view));
        backButton.setOnClickListener(view -> this.onBackClick(view));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_full_view);


        initViews();

        instance = this;


        this.host = this;

        new NativeAdLoader(this).loadBottomAd(this);
        // Must exist before any share click, since onShareClick calls it.
        adManager = new AdManager(this);

        saveDir = AppUtils.getNamedDownloadDir(host, "WhatsappStatus");

        // With extras present, items, the start index and the first fileName come from the intent,
        // using the same "%2F" split as onPageSelected.
        if (getIntent().getExtras() != null) {
            this.items = getIntent().getParcelableArrayListExtra("ImageDataFile");
            this.currentPosition = getIntent().getIntExtra("Position", 0);
            this.fileName = this.items.get(currentPosition).getDocumentPath()
                    .substring(this.items.get(currentPosition).getDocumentPath().lastIndexOf("%2F") + 3);
        }

        // A missing "isStatus" key reads as 0, which is save mode.
        this.statusMode = getIntent().getExtras().getInt("isStatus");

        setupViewPager();

        // Marks the opening page saved when a file with its name already sits in saveDir.
        if (new File(saveDir, fileName).exists()) {

            if (statusMode == 0) {
                deleteButton.setImageResource(R.drawable.ic_saved);

            } else {
                deleteButton.setImageResource(R.drawable.ic_delete);

            }
        }

        initViews();

    }


    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar home button acts as back, and the item is still passed on to super.
        if (menuItem.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }



    @SuppressWarnings("deprecation")
    class SaveMediaTask extends AsyncTask {
        SaveMediaTask() {
        }


        /**
         * Copies in 1024-byte chunks until read returns 0 or -1. Returns the saved name, or null
         * after an IOException, which is logged.
         */
        protected String copyFile(String... params) {
            try {
                InputStream inputStream = host.getContentResolver().openInputStream(Uri.parse(params[0]));
                // The target name is the fileName of the page shown when the task was started.
                File file = new File(saveDir + File.separator + params[1]);
                file.setWritable(true, false);
                OutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    // A read of 0 or -1 ends the copy.
                    if (read <= 0)
                        break;
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.close();
                inputStream.close();
                return params[1];
            } catch (IOException e) {
                System.out.println("error in creating a file");
                e.printStackTrace();
            }
            return null;
        }

        protected void onCopyProgress(String... values) {
        }

        @Override // android.os.AsyncTask
        protected Object doInBackground(Object[] params) {
            // execute is given a String[], so this varargs array is that same String[] and the
            // cast holds.
            return copyFile((String[]) params);
        }

        @Override // android.os.AsyncTask
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, so onFileSaved may update views and show
            // toasts.
            onFileSaved((String) result);
        }

        @Override // android.os.AsyncTask
        protected void onProgressUpdate(Object[] values) {
            onCopyProgress((String[]) values);
        }

        /**
         * Runs on the main thread with the saved name, or null when the copy failed. It marks the
         * item saved, if it is still shown, and asks the media scanner to index the file.
         */
        protected void onFileSaved(String savedName) {
            if (savedName == null) {
                Toast.makeText(host, "Failed to save", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the user swiped away during the copy, fileName has changed and the shown page's
            // icon is left alone.
            if (savedName.equals(fileName)) deleteButton.setImageResource(R.drawable.ic_saved);
            Toast.makeText(host, "" + savedName, Toast.LENGTH_SHORT).show();
            try {

                // The path is rebuilt from saveDir and savedName, the same way copyFile built it;
                // the scan callback does nothing.
                MediaScannerConnection.scanFile(host, new String[]{new File(saveDir, savedName)
                        .getAbsolutePath()}, null, (path, uri) -> onScanComplete(path, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private static void onScanComplete(String path, Uri uri) {
        }
    }




    /**
     * Scale is max(0.85, 1 - |position|), and alpha maps the scale range 0.85..1 onto 0.5..1. For
     * example, position 0.1 gives scale 0.9 and alpha about 0.67; 0.5 or beyond gives scale 0.85
     * and alpha 0.5.
     */
    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_ALPHA = 0.5f;
        private static final float MIN_SCALE = 0.85f;

        public void transformPage(View view, float position) {
            if (position < -1.0f && position > 1.0f) {
                return;
            }
            float height = (float) view.getHeight();
            float width = (float) view.getWidth();
            float scaleFactor = Math.max(MIN_SCALE, 1.0f - Math.abs(position));
            float shrink = 1.0f - scaleFactor;

            // vertMargin is a quarter of the lost height and horzMargin half the lost width. For a
            // 1080x1920 page at scale 0.85 these are 81 and 72, so a page left of center moves
            // right by 9 and one right of center moves left by 9.
            float vertMargin = ((shrink * height) / 2.0f) / 2.0f;
            float horzMargin = (shrink * width) / 2.0f;

            // The Y pivot is set to half the height so the page shrinks evenly above and below its
            // middle.
            view.setPivotY(height * 0.5f);
            if (position < 0.0f) {
                view.setTranslationX(horzMargin - vertMargin);
            } else {
                view.setTranslationX((-horzMargin) + vertMargin);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            view.setAlpha(((scaleFactor - MIN_SCALE) / (1.0f - MIN_SCALE)) * (1.0f - MIN_ALPHA) + MIN_ALPHA);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }
}
