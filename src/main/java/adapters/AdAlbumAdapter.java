/*
 * Shows saved video paths in a RecyclerView, where a null entry gets the ad layout and a non-null
 * String entry gets a thumbnail card with a delete icon. getItemViewType picks the layout from
 * whether the entry is null, onCreateViewHolder inflates it, and bindItem fills only album rows.
 * Tapping a row opens SaveVideoActivity with that path. Tapping the delete icon shows a
 * confirmation dialog whose Yes button runs deleteVideo. deleteVideo removes both the file and the
 * entry from the list reference shared with the caller, so the caller sees the same shortened
 * list.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.SaveVideoActivity;

import java.io.File;
import java.util.ArrayList;

public class AdAlbumAdapter extends RecyclerView.Adapter<AdAlbumAdapter.AdAlbumViewHolder> {
    /**
     * Entries are either null, which marks an ad slot, or a String file path; bindItem and the
     * click handlers cast non-null entries to String.
     */
    private final ArrayList items;
    private final Activity activity;

    // ================= Constructor =================
    public AdAlbumAdapter(Activity activity, ArrayList items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    // ================= ViewHolder =================
    public static class AdAlbumViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final ImageView deleteButton;

        public AdAlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.c_myImage);
            deleteButton = itemView.findViewById(R.id.delete);
        }


    }

    // ================= Adapter Methods =================
    @Override
    public int getItemViewType(int position) {
        // 0: Ad view, 1: Album item
        if (items.get(position) != null) {
            // Any non-null entry counts as an album row. A null entry falls through to 0 and is
            // shown with the ad layout.
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public AdAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0 or 1, but getItemViewType only ever produces
        // those two.
        View itemView = null;

        if (viewType == 0) {
            // Ad layout
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_view, parent, false);
        } else if (viewType == 1) {
            // Album item layout
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album, parent, false);
        }

        return new AdAlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdAlbumViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ================= Helper Methods for ViewHolder =================

    public void bindItem(AdAlbumViewHolder holder, int position) {
        // Reads the holder's view type instead of the list entry, so an ad holder (type 0) keeps
        // its inflated layout and its null entry is never cast or loaded.
        int type = holder.getItemViewType();

        if (type != 0) {
            // Unknown types leave the holder as inflated.
            if (type != 1) return;

            // Load thumbnail
            Glide.with(activity)
                    .load((String) items.get(position))
                    .placeholder(R.drawable.bg_card)
                    .into(holder.thumbnail);

            ((String) items.get(position)).endsWith(".mp4");

            // Click to open video
            holder.itemView.setOnClickListener(v -> openVideo(position, v));

            // Click to delete
            holder.deleteButton.setOnClickListener(v -> showDeleteDialog(holder, position, v));
        }
    }

    /**
     * Sends the stored path under the "finalVideo" extra. FLAG_ACTIVITY_CLEAR_TOP makes Android
     * close any activities above an existing SaveVideoActivity in the task instead of stacking
     * another copy.
     */
    private void openVideo(int position, View v) {
        Intent intent = new Intent(activity, SaveVideoActivity.class);
        intent.putExtra("finalVideo", (String) items.get(position));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The dialog is cancelable, so Back or an outside tap dismisses it without deleting. Only Yes
     * reaches deleteVideo, with the holder and position captured when the row was bound.
     */
    private void showDeleteDialog(AdAlbumViewHolder holder, int position, View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("Are You Sure?");
        alert.setIcon(R.drawable.logo);
        alert.setMessage("Do you want to delete this video?");
        alert.setCancelable(true);

        alert.setPositiveButton("Yes", (dialog, which) -> deleteVideo(holder, position, which))
                .setNegativeButton("No",
                        (dialog, which) -> dialog.dismiss()
                );

        alert.create().show();
    }

    /**
     * The slide-out animation starts first so the row visibly leaves. The list entry is then
     * removed at once, but the adapter notifications are posted to the main looper only after the
     * animation's duration. Any exception, such as a cast or index failure, is caught and only
     * printed.
     */
    private void deleteVideo(AdAlbumViewHolder holder, int position, int which) {
        try {
            if (items.size() > which) {
                // Animate out
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.right_to_left);
                // Overrides the resource's duration; the same 300 ms is read back through
                // getDuration() as the delay before notifying.
                anim.setDuration(300);
                holder.itemView.startAnimation(anim);

                // Delete file
                if (new File((String) items.get(position)).exists()) {
                    new File((String) items.get(position)).delete();
                }

                // Remove from list
                items.remove(position);

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // notifyDataSetChanged after notifyItemRemoved rebinds every remaining row, so
                    // each click lambda captures its shifted position. For example, after removing
                    // index 1, the item that was at 3 is rebound as 2.
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                }, anim.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
