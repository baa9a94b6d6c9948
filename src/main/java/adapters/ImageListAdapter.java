/*
 * Shows the edit slots of a video template from three parallel lists: image paths, plus widths and
 * heights held as numeric Strings at the same index. A tap reduces that slot's size to its
 * smallest ratio, writes the ratio and the slot index into static fields of VideoEditorActivity,
 * and opens SelectImageOneByOne for a result with request code 1005.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.SelectImageOneByOne;
import com.dorvotor.lyricalvideo.activity.VideoEditorActivity;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {
    Context context;
    int requestCode = 1005;
    ArrayList imagePaths;
    ArrayList widths;
    ArrayList heights;
    LottieAnimationView animationView;

    public ImageListAdapter(Context context, ArrayList images, ArrayList width, ArrayList height, LottieAnimationView animationView) {
        this.context = context;
        this.imagePaths = images;
        this.widths = width;
        this.heights = height;
        this.animationView = animationView;
    }

    private void onImageClick(int position, View view) {
        // Integer.parseInt throws on a non-numeric entry. Example: "720" and "1280" reduce by gcd
        // 80 to 9:16.
        setRatioFromSize(Integer.parseInt((String) this.widths.get(position)), Integer.parseInt((String) this.heights.get(position)));
        VideoEditorActivity.editingIndex = position;

        // The context must be an Activity, since the launch casts it to one.
        Intent i = new Intent(this.context, SelectImageOneByOne.class);
        ((Activity) this.context).startActivityForResult(i, this.requestCode);
    }

    public void bindItem(ImageHolder holder, int position) {
        com.bumptech.glide.Glide.with(this.context).load((String) this.imagePaths.get(position)).into(holder.imageView);
        // The listener keeps the position it was bound with.
        holder.itemView.setOnClickListener(view -> onImageClick(position, view));
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(this.context).inflate(R.layout.image_list_item, parent, false));
    }

    void setRatioFromSize(int width, int height) {
        int g = gcd(width, height);
        storeRatio(width / g, height / g);
    }

    /**
     * Writes statics rather than adapter fields, so VideoEditorActivity holds the ratio of the
     * last tapped slot.
     */
    void storeRatio(int ratioX, int ratioY) {
        VideoEditorActivity.aspectRatioX = ratioX;
        VideoEditorActivity.aspectRatioY = ratioY;
    }

    @Override
    public int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageHolder) holder, position);
    }

    /**
     * Euclid's algorithm; expects positive sides, as gcd(0, 0) returns 0 and setRatioFromSize
     * divides by the result.
     */
    int gcd(int a, int b) {
        if (b == 0) {
            return a;
        }
        return gcd(b, a % b);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.images);
        }
    }
}
