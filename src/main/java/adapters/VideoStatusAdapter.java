/*
 * Shows video thumbnails in a list where a null entry marks a native-ad row. Unlike the other
 * adapters here, view type 1 is the ad and 0 is the video, and onCreateViewHolder and
 * getItemViewType must agree on this. onBindViewHolder tells the rows apart by holder class and
 * forwards taps to the listener set through setListener, passing the position and its VideoStatus.
 */
package adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdLoader;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.VideoStatus;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

public class VideoStatusAdapter extends RecyclerView.Adapter {
    Activity activity;
    List items;
    /**
     * Must be set with setListener before any video row is tapped; onItemClick calls it without a
     * null check.
     */
    public OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, VideoStatus videoStatus, View view);
    }

    public static class AdHolder extends RecyclerView.ViewHolder {
        public final FrameLayout adContainer;
        ShimmerFrameLayout shimmerLayout;

        public AdHolder(View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.fl_adplaceholder);
            shimmerLayout = this.itemView.findViewById(R.id.shimmer);
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbBackground;
        private final ImageView thumbImage;

        public VideoHolder(View itemView) {
            super(itemView);
            this.thumbImage = itemView.findViewById(R.id.iv_image);
            this.thumbBackground = itemView.findViewById(R.id.iv_image_bg);
        }
    }

    public VideoStatusAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    private void onItemClick(int position, View view) {
        this.clickListener.onItemClick(position, (VideoStatus) this.items.get(position), view);
    }

    public void setListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null means ad (type 1); any VideoStatus is type 0.
        if (this.items.get(position) == null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoHolder) {
            VideoHolder viewholder = (VideoHolder) holder;
            VideoStatus model = (VideoStatus) this.items.get(position);
            Log.d("mydata", "onBindViewHolder:34445 "+model.getThumbImage());
            com.bumptech.glide.Glide.with(this.activity).load(model.getThumbImage()).into(viewholder.thumbImage);
            // The listener keeps the bind-time position, which is what onItemClick reports.
            viewholder.itemView.setOnClickListener(view -> onItemClick(position,view));
            return;
        }
        if (holder instanceof AdHolder) {
            // Each bind of an ad row creates a new loader and requests an ad into the container,
            // passing the shimmer layout along.
            new NativeAdLoader(activity).loadFrameAd(activity, ((AdHolder) holder).adContainer, ((AdHolder) holder).shimmerLayout);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1, from a null entry, gets the ad layout; everything else gets the video card.
        if (viewType == 1) {
            return new AdHolder(LayoutInflater.from(this.activity).inflate(R.layout.ad_view, parent, false));
        }
        return new VideoHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_video_list, parent, false));
    }
}
