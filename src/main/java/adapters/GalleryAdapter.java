/*
 * Lists image file paths from one ModelImages group and hands a tapped image to UCrop. Both the
 * list and the crop ratio are read from static indexes on SelectImageActivity at the moment of
 * each call, so the activity must set them before binding or tapping. The tapped slot's width and
 * height are reduced by their greatest common divisor into ratioWidth and ratioHeight, which
 * startCrop passes to UCrop.
 */
package adapters;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.SelectImageActivity;
import com.dorvotor.lyricalvideo.model.ModelImages;
import com.dorvotor.lyricalvideo.model.SelectImageModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the images of the folder at SelectImageActivity.selectedFolderIndex. A tap crops the image
 * to the aspect ratio of the slot at currentIndex.
 */
public class GalleryAdapter extends RecyclerView.Adapter {
    Activity activity;
    int ratioHeight = 0;
    int ratioWidth = 0;
    ArrayList imageGroups;
    ArrayList imageModels;

    public GalleryAdapter(Activity activity, ArrayList imageGroups, ArrayList imageModels) {
        this.activity = activity;
        this.imageGroups = imageGroups;
        this.imageModels = imageModels;
    }

    /**
     * Example: a slot of 1080 by 1920 gives gcd 120 and a 9:16 crop. The position comes from
     * bindItem's lambda, so it is the one current at bind time.
     */
    private void onCropClick(int position, View view) {
        Log.d("HrightWidth_W", "" + ((SelectImageModel) this.imageModels.get(SelectImageActivity.currentIndex)).getWidth());
        Log.d("HrightWidth_H", "" + ((SelectImageModel) this.imageModels.get(SelectImageActivity.currentIndex)).getHeight());
        setRatioFromSize(((SelectImageModel) this.imageModels.get(SelectImageActivity.currentIndex)).getWidth(), ((SelectImageModel) this.imageModels.get(SelectImageActivity.currentIndex)).getHeight());
        startCrop(Uri.parse("file://" + ((ModelImages) this.imageGroups.get(SelectImageActivity.selectedFolderIndex)).getAlImagepath().get(position)), this.ratioWidth, this.ratioHeight);
    }

    private void startCrop(Uri uri, int x, int y) {
        if (uri != null) {
            // The crop result is written to the app cache under the source file's name, so
            // cropping the same file again overwrites that copy; start(activity) delivers the
            // result to that activity.
            UCrop.of(uri, Uri.fromFile(new File(this.activity.getCacheDir(), new File(uri.getPath()).getName()))).withAspectRatio(x, y).start(this.activity);
        }
    }

    /**
     * Euclid's algorithm: gcd(1080, 1920) steps through gcd(1920, 1080), gcd(1080, 840), gcd(840,
     * 240), gcd(240, 120) and ends at 120. Expects positive sides, as gcd(0, 0) returns 0.
     */
    int gcd(int a, int b) {
        if (b == 0) {
            return a;
        }
        return gcd(b, a % b);
    }

    public void bindItem(GalleryHolder holder, int position) {
        com.bumptech.glide.Glide.with(this.activity).load("file://" + ((ModelImages) this.imageGroups.get(SelectImageActivity.selectedFolderIndex)).getAlImagepath().get(position)).into(holder.image);
        holder.itemView.setOnClickListener(view -> onCropClick(position, view));
    }

    @NonNull
    @Override
    public GalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryHolder(LayoutInflater.from(this.activity).inflate(R.layout.gallery_item, parent, false));
    }

    void setRatioFromSize(int width, int height) {
        int g = gcd(width, height);
        storeRatio(width / g, height / g);
    }

    void storeRatio(int x, int y) {
        this.ratioWidth = x;
        this.ratioHeight = y;
    }

    @Override
    public int getItemCount() {
        // Counts the folder at the current selectedFolderIndex each time it is called.
        return ((ModelImages) this.imageGroups.get(SelectImageActivity.selectedFolderIndex)).getAlImagepath().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((GalleryHolder) holder, position);
    }

    public class GalleryHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public GalleryHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.gallery_item_iv);
        }
    }
}
