/*
 * Shows SelectImageModel images in a row and marks the one whose position equals the static
 * SelectImageActivity.currentIndex with a corner icon; every other row shows a plus icon. Tapping
 * a row writes its position into that static field and rebinds all rows, so the mark moves to the
 * tapped image. bindImage and selectItem read and write only currentIndex; the constructor's
 * selectedIndex is stored but not consulted by them. If currentIndex matches no row, every row
 * shows the plus icon.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.SelectImageActivity;
import com.dorvotor.lyricalvideo.model.SelectImageModel;

import java.util.ArrayList;

public class ReplaceImageAdapter extends RecyclerView.Adapter<ReplaceImageAdapter.ReplaceImageViewHolder> {
    Context context;
    int selectedIndex;
    ArrayList items;

    public ReplaceImageAdapter(Context context, ArrayList items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public ReplaceImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.replace_image_item, parent, false);
        return new ReplaceImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReplaceImageViewHolder holder, int position) {
        bindImage(holder, position);
    }

    @Override
    public int getItemCount() { return items.size(); }

    public class ReplaceImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image, cornerIcon, plusIcon;
        public ReplaceImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.selected_images_iv);
            this.cornerIcon = itemView.findViewById(R.id.selected_iv_corner);
            this.plusIcon = itemView.findViewById(R.id.plus);
        }
    }

    public void bindImage(ReplaceImageViewHolder holder, int position) {
        // For example, with currentIndex 2, row 2 shows the corner icon with the plus gone, and
        // rows 0, 1 and 3 show the reverse. GONE removes the hidden icon from layout entirely.
        if (SelectImageActivity.currentIndex == position){
            holder.cornerIcon.setVisibility(View.VISIBLE);
            holder.plusIcon.setVisibility(View.GONE);
        }else {
            holder.cornerIcon.setVisibility(View.GONE);
            holder.plusIcon.setVisibility(View.VISIBLE);
        }

        // The model's path is handed to Glide as given, with no file scheme prefix added.
        Glide.with(context).load(((SelectImageModel)items.get(position)).getPath()).into(holder.image);

        holder.itemView.setOnClickListener(v -> selectItem(position, v));
    }

    private void selectItem(int position, View v) {
        SelectImageActivity.currentIndex = position;
        // A full refresh is needed because both the newly marked row and the previously marked
        // one, whose position is no longer known here, must redraw.
        notifyDataSetChanged();
    }
}
