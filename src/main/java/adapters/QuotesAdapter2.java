/*
 * Shows saved quote images from a list of file paths, each with a share and a delete button. Share
 * passes AppUtils.shareMedia as a callback to an AdManager created with the adapter. Delete asks
 * for confirmation, then deletes the file. It drops the path from the shared list only when the
 * file was deleted or was never there, and refreshes the rows 100 ms later on the main thread.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;

import app.ads.AdManager;
import app.common.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class QuotesAdapter2 extends RecyclerView.Adapter<QuotesAdapter2.QuotesViewHolder> {

    Activity activity;
    ArrayList paths;
    /**
     * Built once in the constructor, so every share button in this list goes through the same
     * AdManager instance.
     */
    private AdManager adManager;

    public QuotesAdapter2(Activity activity, ArrayList paths) {
        this.activity = activity;
        this.paths = paths;
        this.adManager = new AdManager(activity);
    }

    @Override
    public QuotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(com.dorvotor.lyricalvideo.R.layout.item_quotes_list, parent, false);
        return new QuotesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuotesViewHolder holder, int position) {
        bindQuote(holder, position);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class QuotesViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private LinearLayout shareButton, deleteButton;

        public QuotesViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            shareButton = itemView.findViewById(com.dorvotor.lyricalvideo.R.id.shareQ);
            deleteButton = itemView.findViewById(com.dorvotor.lyricalvideo.R.id.deleteQ);
        }
    }

    public void bindQuote(QuotesViewHolder holder, int position) {

        Glide.with(activity)
                .load((String) paths.get(position))
                .into(holder.image);

        // SHARE CLICK
        holder.shareButton.setOnClickListener(v -> {
            // The share runs inside the callback given to showAdThen, so whether and when it
            // happens is decided by AdManager. The path is read from the list at tap time by
            // position.
            adManager.showAdThen(() -> {
                AppUtils.shareMedia(activity, (String) paths.get(position), true);
            });
        });

        // DELETE CLICK
        holder.deleteButton.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Delete this Quote")
                    .setMessage("Are you sure? You won't be able to recover it, later.")
                    .setIcon(com.dorvotor.lyricalvideo.R.drawable.logo)

                    .setPositiveButton("Yes", (dialog, which) -> {

                        // Delete actual file
                        if (new File((String) paths.get(position)).exists()) {
                            // A path whose file no longer exists skips this block and goes
                            // straight to removing the list entry.
                            if (new File((String) paths.get(position)).delete()) {
                                Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "Not Deleted", Toast.LENGTH_SHORT).show();
                                // the file is still there, so its entry stays
                                return;
                            }
                        }

                        // Remove from list
                        paths.remove(position);

                        // Refresh the list after a short delay
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            // notifyDataSetChanged after notifyItemRemoved rebinds every remaining
                            // row, so each click lambda captures its shifted position. For
                            // example, after removing index 1, the quote that was at 3 is rebound
                            // as 2.
                            notifyItemRemoved(position);
                            notifyDataSetChanged(); // refresh
                        }, 100);
                    })

                    .setNegativeButton("No", null)
                    .create()
                    .show();
        });
    }
}
