/*
 * Shows the images of the folder chosen by the static SelectImageActivity.selectedFolderIndex and
 * returns a tapped image to the caller. Item count, thumbnails and the click result all re-read
 * that index from the list each time. Changing the index and calling notifyDataSetChanged, as
 * AlbumListAdapter does, therefore switches the grid to another folder. A tap sets RESULT_OK with
 * a file Uri and finishes the hosting activity.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.SelectImageActivity;
import com.dorvotor.lyricalvideo.model.ModelImages;

import java.util.ArrayList;

public class GalleryAdapter2 extends RecyclerView.Adapter<GalleryAdapter2.GalleryViewHolder> {

    Context context;
    ArrayList items;

    public GalleryAdapter2(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.gallery_item, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        bindImage(holder, position);
    }

    @Override
    public int getItemCount() {
        // The count is the size of the selected folder's path list, so selectedFolderIndex must be
        // a valid index into items whenever RecyclerView asks.
        return ((ModelImages) items.get(SelectImageActivity.selectedFolderIndex))
                .getAlImagepath().size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_item_iv);
        }
    }

    public void bindImage(GalleryViewHolder holder, int position) {
        Glide.with(context)
                .load("file://" + ((ModelImages) items.get(SelectImageActivity.selectedFolderIndex))
                        .getAlImagepath().get(position))
                .into(holder.image);

        holder.itemView.setOnClickListener(v -> pickImage(position, v));
    }

    /**
     * context must be an Activity for these casts. setResult comes before finish so the Uri
     * reaches whoever started this activity for a result.
     */
    private void pickImage(int position, View v) {
        ((Activity) context).setResult(
                Activity.RESULT_OK,
                new Intent().setData(
                        Uri.parse("file://" + ((ModelImages) items.get(SelectImageActivity.selectedFolderIndex))
                                .getAlImagepath().get(position))
                )
        );
        ((Activity) context).finish();
    }
}
