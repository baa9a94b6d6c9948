/*
 * Feeds a video feed from a raw list in which VideoStatus entries become player pages and null
 * entries become native ad pages. Each player page shows the counts and liked state from its
 * VideoStatus. Taps on like, download, share and wpDownload all go to one Listener, which tells
 * the controls apart by the clicked View. Item ids come from getItemId.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdLoader;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.VideoStatus;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

/**
 * Pages of the full-screen video feed. A VideoStatus entry is a player page (type 0) whose
 * PlayerView the activity binds when the page is shown; a null entry is a native ad page (type 1).
 * Ids are the video ids, so a redraw after a count change keeps each page's views.
 */
public class VideoAdapter extends RecyclerView.Adapter {
    Activity activity;
    /**
     * Replaced wholesale by setItems. Entries must be a VideoStatus or null.
     */
    List items;
    Listener listener;

    public interface Listener {
        void onClick(int position, VideoStatus videoStatus, View view);
    }

    public static class AdHolder extends RecyclerView.ViewHolder {
        final FrameLayout adContainer;
        final ShimmerFrameLayout shimmerLayout;

        public AdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_adplaceholder);
            shimmerLayout = itemView.findViewById(R.id.shimmer);
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        final View like, download, share, wpDownload;
        final ImageView likeButton;
        final TextView likes, downloads, shares;

        public VideoHolder(View itemView) {
            super(itemView);
            like = itemView.findViewById(R.id.like);
            likeButton = itemView.findViewById(R.id.like_button);
            download = itemView.findViewById(R.id.download);
            share = itemView.findViewById(R.id.share);
            wpDownload = itemView.findViewById(R.id.wpDownload);
            likes = itemView.findViewById(R.id.tv_likes);
            downloads = itemView.findViewById(R.id.tv_downloads);
            shares = itemView.findViewById(R.id.tv_shares);
        }
    }

    public VideoAdapter(Activity activity, List items, Listener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // ad pages have no video id: they take a negative id from their position
        if (items.get(position) == null) {
            // Position 0 gives -1 and position 4 gives -5, so each ad slot has its own negative
            // id, and that id changes when the slot moves.
            return -1 - position;
        }
        return ((VideoStatus) items.get(position)).getVideo_id();
    }

    @Override
    public int getItemViewType(int position) {
        // Here null maps to 1 and a video to 0, the reverse of TemplateAdapter's numbering.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new AdHolder(LayoutInflater.from(activity).inflate(R.layout.item_video_feed_ad, parent, false));
        }
        return new VideoHolder(LayoutInflater.from(activity).inflate(R.layout.item_video_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class. onCreateViewHolder creates an AdHolder only for type 1,
        // so this matches the view type. Each bind starts a new ad load.
        if (holder instanceof AdHolder) {
            new NativeAdLoader(activity).loadFrameAd(activity, ((AdHolder) holder).adContainer, ((AdHolder) holder).shimmerLayout);
            return;
        }
        VideoHolder videoHolder = (VideoHolder) holder;
        VideoStatus videoStatus = (VideoStatus) items.get(position);
        videoHolder.likes.setText(String.valueOf(videoStatus.getLikes()));
        videoHolder.downloads.setText(String.valueOf(videoStatus.getDownloads()));
        videoHolder.shares.setText(String.valueOf(videoStatus.getShares()));
        // The icon shows isLiked as it was at bind time. It is set only here, so after the like
        // changes the page must be rebound for the icon to follow.
        videoHolder.likeButton.setImageResource(videoStatus.isLiked() ? R.drawable.ic_like_fill : R.drawable.ic_like_border);
        // One listener serves all five controls, and the receiver tells them apart by the View
        // argument. The position is read at tap time and can be RecyclerView.NO_POSITION (-1)
        // while the page is being removed.
        View.OnClickListener onClick = view -> listener.onClick(holder.getAdapterPosition(), videoStatus, view);
        videoHolder.like.setOnClickListener(onClick);
        videoHolder.likeButton.setOnClickListener(onClick);
        videoHolder.download.setOnClickListener(onClick);
        videoHolder.share.setOnClickListener(onClick);
        videoHolder.wpDownload.setOnClickListener(onClick);
    }
}
