/*
 * Wraps a folder listing as StatusFile entries and shows them as a grid of thumbnails. The
 * constructor converts every File once, up front. Binding then loads each entry's content Uri with
 * Glide and marks videos with a play icon. A tap sends the whole converted list, the tapped
 * position and statusMode to FullViewActivity, so that screen can page through every file.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.wpsaver.activity.FullViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.StatusFile;

/**
 * The grid of the saver's tabs. A tap opens FullViewActivity on the whole list at that place,
 * with statusMode as its "isStatus" extra.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusHolder> {
    private final Activity activity;
    /**
     * Filled only in the constructor, so later changes to the caller's file list are not seen
     * here.
     */
    private final ArrayList<StatusFile> items = new ArrayList<>();
    private final int statusMode;

    /**
     * Each file gets a content Uri of the app's FileProvider (to read and to share) and its
     * document path: the absolute path with every "/" encoded as "%2F".
     */
    public StatusAdapter(Activity activity, List<File> files, int statusMode) {
        this.activity = activity;
        this.statusMode = statusMode;
        for (File file : files) {
            // FileProvider throws IllegalArgumentException for a file outside the paths configured
            // for this authority, which aborts the whole constructor.
            Uri uri = FileProvider.getUriForFile(activity, "com.dorvotor.lyricalvideo.provider", file);
            items.add(new StatusFile(uri, file.getAbsolutePath(), Uri.encode(file.getAbsolutePath())));
        }
    }

    static class StatusHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView play;

        StatusHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
            play = itemView.findViewById(R.id.ivPlay);
        }
    }

    @Override
    public StatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusHolder(LayoutInflater.from(activity).inflate(R.layout.item_status, parent, false));
    }

    @Override
    public void onBindViewHolder(StatusHolder holder, int position) {
        StatusFile item = items.get(position);
        Glide.with(activity).load(item.getUri()).into(holder.thumb);
        holder.play.setVisibility(item.getFilePath().endsWith(".mp4") ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens, not when the row was bound. The list goes as
        // a parcelable extra, so StatusFile must be Parcelable.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, FullViewActivity.class)
                .putParcelableArrayListExtra("ImageDataFile", items)
                .putExtra("Position", holder.getAdapterPosition())
                .putExtra("isStatus", statusMode)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
