/*
 * Lists image folders (ModelImages, each a folder name plus a list of image paths) in a drawer and
 * lets the user switch which folder a gallery adapter shows. The chosen folder is the static
 * SelectImageActivity.selectedFolderIndex, which GalleryAdapter2 also reads for its count and
 * images. onFolderClick writes that index, refreshes the header TextView, tells whichever gallery
 * adapter this instance holds to rebind, and closes the drawer. Each constructor sets one of the
 * two gallery fields and leaves the other null.
 */
package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.SelectImageActivity;
import com.dorvotor.lyricalvideo.model.ModelImages;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList items;
    DrawerLayout drawerLayout;
    TextView folderNameView;
    /**
     * Only one of these two is set, depending on the constructor used; onFolderClick null-checks
     * both before notifying.
     */
    GalleryAdapter imageAdapter;
    GalleryAdapter2 galleryAdapter;

    // === Constructor for GalleryAdapter ===
    public AlbumListAdapter(Context context, ArrayList items,
                            GalleryAdapter imageAdapter,
                            DrawerLayout drawerLayout,
                            TextView folderNameView) {
        this.context = context;
        this.items = items;
        this.imageAdapter = imageAdapter;
        this.drawerLayout = drawerLayout;
        this.folderNameView = folderNameView;
    }

    // === Constructor for GalleryAdapter2 ===
    public AlbumListAdapter(Context context, ArrayList items,
                            GalleryAdapter2 galleryAdapter,
                            DrawerLayout drawerLayout,
                            TextView folderNameView) {
        this.context = context;
        this.items = items;
        this.galleryAdapter = galleryAdapter;
        this.drawerLayout = drawerLayout;
        this.folderNameView = folderNameView;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AlbumViewHolder.
        bindFolder((AlbumViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // === ViewHolder ===
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView folderName, count;
        ImageView cover;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.album_name);
            count = itemView.findViewById(R.id.album_count);
            cover = itemView.findViewById(R.id.album_iv);
        }
    }

    // === Bind Folder Method ===
    public void bindFolder(AlbumViewHolder holder, int position) {
        // Every bind also rewrites the shared header with the selected folder, for example "Camera
        // (12)" for a folder of 12 images. An empty folder makes get(0) for the cover throw, and
        // an out-of-range selectedFolderIndex fails the header lookup. Either way the row stays
        // partly bound and the trace is printed.
        try {
            // Update folder name
            folderNameView.setText(
                    ((ModelImages) items.get(SelectImageActivity.selectedFolderIndex)).getStr_folder()
                            + " (" + ((ModelImages) items.get(SelectImageActivity.selectedFolderIndex)).getAlImagepath().size() + ")"
            );

            // Bind folder data
            holder.folderName.setText(((ModelImages) items.get(position)).getStr_folder());
            // Shows only the image count in parentheses, e.g. "(12)", next to the folder name set
            // above.
            holder.count.setText("(" + ((ModelImages) items.get(position)).getAlImagepath().size() + ")");

            // Load cover image
            Glide.with(context)
                    .load("file://" + ((ModelImages) items.get(position)).getAlImagepath().get(0))
                    .into(holder.cover);

            // Click listener
            holder.itemView.setOnClickListener(v -> onFolderClick(position, v));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static index is written first because the header text below, and the gallery adapters'
     * getItemCount and bind, all read it. Notifying before assigning would redraw the old folder.
     */
    private void onFolderClick(int position, View v) {
        SelectImageActivity.selectedFolderIndex = position;

        // Update folder name
        folderNameView.setText(
                ((ModelImages) items.get(SelectImageActivity.selectedFolderIndex)).getStr_folder()
                        + " (" + ((ModelImages) items.get(SelectImageActivity.selectedFolderIndex)).getAlImagepath().size() + ")"
        );

        // Notify adapter
        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
        if (galleryAdapter != null) galleryAdapter.notifyDataSetChanged();

        // Closes the drawer anchored at the start edge, the side this folder list is expected to
        // sit in.
        drawerLayout.closeDrawer(Gravity.START);
    }
}
