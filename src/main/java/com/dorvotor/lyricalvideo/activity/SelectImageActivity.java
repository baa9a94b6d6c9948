/*
 * Lets the user fill each image slot of a video template. The JSON in the intent's "template"
 * extra gives one slot per element, with its size and default file path, and these slots fill the
 * shared selectedImages list shown in a horizontal strip. Once storage permission is held, a
 * worker thread groups MediaStore images by folder name, puts an "All" entry first, and posts back
 * to the main thread to build the grid and drawer adapters, which share folderList and
 * selectedImages. Each successful UCrop result writes the cropped file's path into the slot at
 * currentIndex, records that index and moves to the next slot, and the Done button appears once
 * every slot has changed. Done opens VideoEditorActivity with the intent's extras, or only returns
 * RESULT_OK when the "fromDownloading" extra is present.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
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
import com.dorvotor.lyricalvideo.model.SelectImageModel;
import com.yalantis.ucrop.UCrop;

import app.common.AppUtils;

import adapters.AlbumListAdapter;
import adapters.GalleryAdapter;
import adapters.ReplaceImageAdapter;

import permission.PermissionHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectImageActivity extends AppCompatActivity
{


    /**
     * Folders built by loadImageFolders, with "All" at index 0. It is static, so every instance
     * sees the same list, and each scan clears it before refilling.
     */
    protected static ArrayList<ModelImages> folderList = new ArrayList<>();
    public static GalleryAdapter imageAdapter;
    /**
     * Default path of each slot in template order, built as filepath/code/image even when
     * "fromDownloading" leaves the slot's own path empty.
     */
    protected static ArrayList<String> imagePaths;
    /**
     * One model per template element, in the same order. The strip and gallery adapters receive
     * this list, and a crop result overwrites the path at currentIndex.
     */
    protected static ArrayList<SelectImageModel> selectedImages;
    /**
     * Slot that the next crop result fills. onCreate resets it to 0, and onActivityResult never
     * moves it past elementCount - 1.
     */
    public static int currentIndex;
    public static int selectedFolderIndex;
    public static int pendingIndex;
    DrawerLayout drawerLayout;
    CardView hamburgerIcon;


    /**
     * Handles the answer to a multiple-permission request. The status of each denied permission is
     * collected, and any "blocked" status brings up the settings dialog. Slots are rebuilt, the
     * folder scan starts and the overlay hides only when nothing was denied; an empty result map
     * also counts as all granted.
     */
    private ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {

        @Override
        public void onActivityResult(Map<String, Boolean> result) {
            List<String> status = new ArrayList<>();
            boolean allGranted = true;
            for (String key : result.keySet()) {
                if (!result.get(key)) {
                    status.add(AppUtils.getPermissionStatus(SelectImageActivity.this, key));
                    allGranted = false;
                }
            }
            if (status.contains("blocked")) {
                showPermissionDialog();
            }
            if (allGranted) {
                loadElements();
                SelectImageActivity.this.permissionLayout.setVisibility(View.GONE);
            }

        }
    });


    RecyclerView replaceRecyclerView ;
    private ReplaceImageAdapter replaceAdapter;
    TextView selectedFolderName, doneText;

    AlbumListAdapter albumAdapter;
    /**
     * Scratch flag for the per-row folder search in loadImageFolders.
     */
    boolean folderFound;
    RecyclerView imagesRecyclerView;
    RecyclerView albumRecyclerView;


    LinearLayout contentLayout;
    String template;

    private LottieAnimationView loadingAnimation;
    private ImageView backButton;
    private RelativeLayout permissionLayout;
    private TextView permissionText;
    private TextView grantPermissionButton;
    /**
     * Number of template elements from the last loadElements. It caps how far currentIndex
     * advances.
     */
    int elementCount;
    /**
     * Distinct slot indices that have received a cropped image. When its size equals the number of
     * slots, Done is shown.
     */
    ArrayList<Integer> changedIndices = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);

        // Binding views
        bindViews();

        // Back button
        backButton.setOnClickListener(this::onBackClick);

        // Data lists
        selectedImages = new ArrayList<>();
        // Both lists must exist before loadElements, which clears and refills them. currentIndex
        // starts each visit at the first slot.
        imagePaths = new ArrayList<>();
        currentIndex = 0;

        // Hamburger icon
        hamburgerIcon.setOnClickListener(this::onHamburgerClick);

        // Permission setup
        PermissionHelper permissionHelper = new PermissionHelper(this, permissionLauncher);
        // Without permission, both the dialog and the overlay are shown, but loadElements below
        // still builds the slots; it scans the folders only with permission. A later grant calls it
        // again.
        if (!permissionHelper.hasPermission()) {
            showPermissionDialog();
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }

        grantPermissionButton.setOnClickListener(v -> onGrantPermissionClick(permissionHelper, v));

        // Data loading
        template = getIntent().getStringExtra("template");
        // template must be read before this call. A malformed template only prints the
        // JSONException, so slots parsed before the bad element stay in the lists.
        loadElements();

        // On Done click
        doneText.setOnClickListener(this::onDoneClick);
    }

    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        contentLayout = findViewById(R.id.content);
        hamburgerIcon = findViewById(R.id.ham_burger_icon);
        imagesRecyclerView = findViewById(R.id.rv_gallery_images);
        albumRecyclerView = findViewById(R.id.rv_gallery_album);
        selectedFolderName = findViewById(R.id.selectedFoldername);
        replaceRecyclerView = findViewById(R.id.replaceImagerv);
        doneText = findViewById(R.id.txDone);
        loadingAnimation = findViewById(R.id.lottieAnimation);
        backButton = findViewById(R.id.back);
        permissionLayout = findViewById(R.id.rvPermissions);
        permissionText = findViewById(R.id.textPermisson);
        grantPermissionButton = findViewById(R.id.grantPermission);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onHamburgerClick(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private static void onGrantPermissionClick(PermissionHelper helper, View v) {
        helper.requestPermission();
    }

    /**
     * Sets RESULT_OK for any caller that waits for a result. Without "fromDownloading" it also
     * starts the editor with the internal "ae" directory and the caller's code, title and
     * image-count extras, and both paths finish this screen.
     */
    private void onDoneClick(View v) {
        setResult(RESULT_OK);

        if (!getIntent().hasExtra("fromDownloading")) {
            Intent intent = new Intent(SelectImageActivity.this, VideoEditorActivity.class);
            intent.putExtra("filepath", AppUtils.getInternalDir(this, "ae"));
            intent.putExtra("code", getIntent().getStringExtra("code"));
            intent.putExtra("videoTitle", getIntent().getStringExtra("videoTitle"));
            intent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
            startActivity(intent);
        }
        finish();

    }


    private void onOpenSettingsClick(DialogInterface dialog, int which) {
        openAppSettings();
        dialog.dismiss();
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * Reads the file line by line and joins the lines with no separator, so line breaks are
     * dropped: lines "a" and "b" give "ab". The reader is closed in finally even when a read
     * throws, and the IOException still reaches the caller.
     */
    public static String readFileText(String filePath) throws IOException {
        StringBuilder fileContents = new StringBuilder();
        BufferedReader reader = new BufferedReader(
                new FileReader(filePath));

        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                fileContents.append(line);
            }
        } finally {
            reader.close();
        }

        return fileContents.toString();
    }

    /**
     * Opens the system details screen for this package, named by a "package:" URI, where the user
     * can change its permissions.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The dialog can't be cancelled by tapping outside it, so the user must choose Open Settings
     * or Cancel, and both buttons dismiss it.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Permissions Required");
        builder.setMessage("This app requires certain permissions to function. Please grant the permissions from the app settings.");
        builder.setPositiveButton("Open Settings", this::onOpenSettingsClick);
        builder.setNegativeButton("Cancel", SelectImageActivity::onCancelClick);
        builder.show();
    }


    /**
     * Rebuilds the slot lists from the template's "elements" array. Each element's "size" array
     * gives width and height as floats cut to int, so [720.5, 1280.0] gives 720 x 1280. It then
     * starts the folder scan if permission is held and attaches a fresh strip adapter. A second
     * call, after a late grant, resets the slots but leaves changedIndices and currentIndex as
     * they were.
     */
    private void loadElements() {
        try {
            imagePaths.clear();
            selectedImages.clear();
            JSONArray elements = new JSONObject(template).getJSONArray("elements");
            elementCount = elements.length();
            for (int i = 0; i < elementCount; i++) {
                JSONObject elementData = elements.getJSONObject(i);
                JSONArray size = elementData.getJSONArray("size");
                SelectImageModel imageModel = new SelectImageModel();
                imageModel.setWidth((int) Float.parseFloat(size.get(0).toString()));
                imageModel.setHeight((int) Float.parseFloat(size.get(1).toString()));
                // With "fromDownloading" the slot's path starts empty. Otherwise it is
                // filepath/code/image, e.g. filepath "/x", code "abc", image "a.png" give
                // "/x/abc/a.png".
                imageModel.setPath(getIntent().hasExtra("fromDownloading") ? "" : getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/" + elementData.getString("image"));
                imagePaths.add(getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/" + elementData.getString("image"));
                selectedImages.add(imageModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setupAdapters hides this after the scan, so without permission it stays visible.
        loadingAnimation.setVisibility(View.VISIBLE);
        // The MediaStore scan runs off the main thread, and only with permission. The gallery
        // adapters are built only when it posts back.
        if (new PermissionHelper(this, permissionLauncher).hasPermission()) {
            new Thread(this::loadImageFolders).start();
        }

        // The adapter receives currentIndex as it stands now. Later moves reach it through
        // notifyDataSetChanged() in onActivityResult.
        replaceAdapter = new ReplaceImageAdapter(getApplicationContext(), selectedImages, currentIndex);
        replaceRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        replaceRecyclerView.setAdapter(replaceAdapter);
    }

    /**
     * Returns every image path in the external MediaStore collection, newest DATE_TAKEN first, for
     * the "All" entry. Only the DATA column is read, although three columns are projected.
     */
    private ArrayList<String> queryAllImagePaths(Activity activity) {
        ArrayList<String> allImages = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            allImages.add(cursor.getString(columnIndex));
        }
        cursor.close();
        return allImages;
    }

    /**
     * Runs on the worker thread started by loadElements. Rows come newest first and are merged by
     * BUCKET_DISPLAY_NAME, so each folder keeps newest-first order and folders appear in the order
     * of their newest image. Example: rows A/1, B/2, A/3 give [A:1,3] and [B:2], and then "All"
     * [1,2,3] is inserted in front.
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
                // If a stored folder name is null, the NullPointerException is swallowed and that
                // folder counts as no match, so each row with a null bucket name starts a new
                // entry.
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
                // Copies the folder's current list, adds the new path and sets the copy back, so
                // each matching row costs a copy of that folder's list.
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
        // Inserted after grouping so it sits at index 0, ahead of every grouped folder.
        folderList.add(0, new ModelImages("All", queryAllImagePaths(this)));
        // Views may only be touched on the main thread, so adapter setup is posted there from the
        // worker.
        new Handler(getMainLooper()).post(this::setupAdapters);
        return folderList;
    }

    /**
     * Hides the loader and builds a 3-column image grid and a vertical album list over the same
     * folderList. The album adapter also gets the grid adapter, the drawer and the folder-name
     * label. The grid adapter also gets selectedImages and is stored in the static imageAdapter.
     */
    private void setupAdapters() {
        loadingAnimation.setVisibility(View.GONE);
        imageAdapter = new GalleryAdapter(this, folderList, selectedImages);
        imagesRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imagesRecyclerView.setAdapter(imageAdapter);
        albumAdapter = new AlbumListAdapter(getApplicationContext(), folderList, imageAdapter, drawerLayout, selectedFolderName);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        albumRecyclerView.setAdapter(albumAdapter);
    }

    /**
     * Each of these three checks compares the URI authority with a system document provider, and
     * getFilePathFromUri uses them to choose how a document ID maps to a path.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Queries only the DATA column and returns the first row's value. It returns null when the
     * query gives no cursor or no rows, and the cursor is closed in every case.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Turns a URI into a file-system path. An external-storage ID such as "primary:DCIM/a.jpg"
     * gives the external storage root plus "/DCIM/a.jpg", while other volumes fall through to
     * null. A download ID must be numeric for Long.valueOf and is looked up under public
     * downloads. A media ID such as "image:42" queries the matching collection with _id=42. A
     * plain content URI queries DATA directly, a file URI returns its path, and anything else
     * gives null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue()), null, null);
            } else if (isMediaDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Only successful crops are handled, and cancelled crops or other request codes change
     * nothing. Cropping the same slot twice counts once. Example with 3 slots: crops at 0, 1 and 2
     * make changedIndices [0,1,2] and show Done, and currentIndex stays at 2, so a further crop
     * replaces slot 2 again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle Crop result
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Update the image path for the current index
            selectedImages.get(currentIndex).setPath(getFilePathFromUri(this, UCrop.getOutput(data)));
            // Update the modified images list
            if (!changedIndices.contains(currentIndex)) {
                changedIndices.add(currentIndex);
            }
            // Enable the Done button if all images have been modified
            if (changedIndices.size() == selectedImages.size()) {
                doneText.setVisibility(View.VISIBLE);
            }
            // Move to the next index if within range
            if (currentIndex < elementCount - 1) {
                currentIndex++;
            }
            // Refresh the adapter
            replaceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }


}
