/*
 * Shows the device's images grouped by folder, in a grid with a drawer that lists the folders. The
 * folder scan needs storage permission. When permission is already held, onCreate runs the scan on
 * a worker thread. Otherwise onCreate requests permission and shows an overlay, and after a grant
 * either the permission callback or onResume runs the scan on the main thread. Each scan refills
 * the static folderList with an "All" entry first and, 100 ms later on the main thread, builds the
 * grid and album adapters over it.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.ModelImages;

import app.common.AppUtils;

import adapters.AlbumListAdapter;
import adapters.GalleryAdapter2;

import permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectImageOneByOne extends AppCompatActivity
{

    /**
     * Public static list of folders, with "All" at index 0. Each scan clears and rebuilds it.
     */
    public static ArrayList<ModelImages> folderList = new ArrayList<>();
    AlbumListAdapter albumAdapter;
    private RelativeLayout permissionLayout;
    private TextView grantPermissionButton;
    DrawerLayout drawerLayout;
    LinearLayout contentLayout;
    CardView hamburgerIcon;

    String template;
    TextView selectedFolderName;
    private LottieAnimationView loadingAnimation;
    /**
     * Scratch flag for the per-row folder search in loadImageFolders.
     */
    boolean folderFound;


    Activity activity;
    /**
     * Created in onCreate and reused by the grant button and onResume.
     */
    private PermissionHelper permissionHelper;
    private ImageView backButton;

    /**
     * Collects the status of each denied permission and shows the settings dialog if any is
     * "blocked". Only when nothing was denied does it scan folders and hide the overlay, and that
     * scan runs directly on the main thread that delivers this callback.
     */
    private ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {

        @Override
        public void onActivityResult(Map<String, Boolean> result) {
            List<String> status = new ArrayList<>();
            boolean allGranted = true;
            for (String key : result.keySet()) {
                if (!result.get(key)) {
                    status.add(AppUtils.getPermissionStatus(SelectImageOneByOne.this, key));
                    allGranted = false;
                }
            }
            if (status.contains("blocked")) {
                showPermissionDialog();
            }
            if (allGranted) {
                loadImageFolders();
                SelectImageOneByOne.this.permissionLayout.setVisibility(View.GONE);
            }

        }
    });
    RecyclerView albumRecyclerView;
    RecyclerView imagesRecyclerView;
    GalleryAdapter2 imageAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image_one_by_one);
        bindViews();
        activity=this;
        backButton.setOnClickListener(this::onBackClick);

        // The background scan runs only with permission. If permission arrives later, the
        // permission callback or onResume runs it instead.
        loadingAnimation.setVisibility(View.VISIBLE);

        permissionHelper = new PermissionHelper(this, permissionLauncher);

        if(!permissionHelper.hasPermission())
        {
            // The request goes out at once, and the overlay stays visible until a grant path hides
            // it.
            permissionHelper.requestPermission();

            permissionLayout.setVisibility(View.VISIBLE);
            
        }
        else{
            permissionLayout.setVisibility(View.GONE);
            new Thread(this::loadImageFolders).start();
        }

        grantPermissionButton.setOnClickListener(this::onGrantPermissionClick);
        template = getIntent().getStringExtra("template");


        hamburgerIcon.setOnClickListener(this::onHamburgerClick);
        bindViews();


    }

    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        contentLayout = findViewById(R.id.content);
        hamburgerIcon = findViewById(R.id.ham_burger_icon);
        imagesRecyclerView = findViewById(R.id.rv_gallery_images);
        albumRecyclerView = findViewById(R.id.rv_gallery_album);
        permissionLayout = findViewById(R.id.rvPermissions);
        loadingAnimation = findViewById(R.id.lottieAnimation);
        selectedFolderName = findViewById(R.id.selectedFoldername);
        grantPermissionButton = findViewById(R.id.grantPermission);
        backButton = findViewById(R.id.back);
    }
    /**
     * Paths for the "All" entry, ordered newest first by DATE_ADDED, while the folder lists follow
     * DATE_TAKEN, so "All" and a single folder can order the same images differently.
     */
    private ArrayList<String> queryAllImagePaths(Activity activity) {
        ArrayList<String> allImages = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            allImages.add(cursor.getString(columnIndex));
        }
        cursor.close();
        return allImages;
    }
    private void onBackClick(View v) {
        onBackPressed();
    }
    private void onGrantPermissionClick(View v) {
        permissionHelper.requestPermission();
    }

    private void onHamburgerClick(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
    }
    private void onOpenSettingsClick(DialogInterface dialog, int which) {
        openAppSettings();
        dialog.dismiss();
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Permissions Required");
        builder.setMessage("This app requires certain permissions to function. Please grant the permissions from the app settings.");
        builder.setPositiveButton("Open Settings", this::onOpenSettingsClick);
        builder.setNegativeButton("Cancel", SelectImageOneByOne::onCancelClick);
        builder.show();
    }


    /**
     * Merges image rows, newest DATE_TAKEN first, by BUCKET_DISPLAY_NAME: rows A/1, B/2, A/3 give
     * [A:1,3] and [B:2], and then "All" is inserted at index 0. It runs on a worker thread from
     * onCreate, or on the main thread from the permission callback and onResume.
     */
    public ArrayList<ModelImages> loadImageFolders() {

        folderList.clear();
        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        int columnIndexPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int columnIndexFolder = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int index = 0;
        while (cursor.moveToNext()) {
            String path = cursor.getString(columnIndexPath);
            folderFound = false;
            // Stop at the first folder with the same name
            for (int i = 0; i < folderList.size(); i++) {
                // If a stored folder name is null, the exception is swallowed and that folder
                // counts as no match, so each row with a null bucket name starts a new entry.
                try {
                    if (folderList.get(i).getStr_folder().equals(cursor.getString(columnIndexFolder))) {
                        folderFound = true;
                        index = i;
                        break;
                    }
                    folderFound = false;
                } catch (Exception e) {
                }
            }
            if (folderFound) {
                ArrayList<String> imagePaths = new ArrayList<>();
                imagePaths.addAll(folderList.get(index).getAlImagepath());
                imagePaths.add(path);
                folderList.get(index).setAlImagepath(imagePaths);
            } else {
                ArrayList<String> folderPaths = new ArrayList<>();
                folderPaths.add(path);
                ModelImages folderImage = new ModelImages();
                folderImage.setStr_folder(cursor.getString(columnIndexFolder));
                folderImage.setAlImagepath(folderPaths);
                folderList.add(folderImage);
            }
        }
        cursor.close();
        folderList.add(0, new ModelImages("All", queryAllImagePaths(this)));
        // Adapter setup is posted to the main thread with a 100 ms delay, so the loader stays
        // visible for about that long after the scan ends.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
           setupAdapters();
        }, 100);
        return folderList;

    }


    /**
     * Hides the loader and attaches a 3-column grid and a vertical album list over folderList. The
     * album adapter also gets the grid adapter, the drawer and the folder-name label.
     */
    private void setupAdapters() {
        loadingAnimation.setVisibility(View.GONE);
        imageAdapter = new GalleryAdapter2(this, folderList);
        imagesRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imagesRecyclerView.setAdapter(imageAdapter);
        albumAdapter = new AlbumListAdapter(getApplicationContext(), folderList, imageAdapter, drawerLayout, selectedFolderName);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        albumRecyclerView.setAdapter(albumAdapter);
    }




    /**
     * Covers a grant made outside the request dialog, such as from the settings screen. Only a
     * visible overlay with permission now held triggers a scan, so once any path has hidden the
     * overlay, later resumes don't scan again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Check if permission is granted and update UI accordingly
        if (permissionHelper.hasPermission()) {
            if (permissionLayout.getVisibility() == View.VISIBLE) {
                permissionLayout.setVisibility(View.GONE);
                loadImageFolders();
            }
        }
    }
}
