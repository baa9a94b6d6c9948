/*
 * Shows saved favorites from a list where a null entry marks a native-ad row and every other entry
 * is a FavoriteItem cast at use. getItemViewType maps null to 0 and items to 1; onCreateViewHolder
 * picks the layout by that type and bindItem fills it. A single tap on a thumbnail copies the item
 * into a TemplateModel, stores it in AppUtils.currentTemplate and opens TemplatePreviewActivity
 * with the same fields as extras. The delete button removes the row from the list and from the
 * Room table together, then forces a full rebind after the fade.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdLoader;
import app.common.AppUtils;

import com.dorvotor.lyricalvideo.activity.TemplatePreviewActivity;
import com.dorvotor.lyricalvideo.favorite.FavoriteDatabase;
import com.dorvotor.lyricalvideo.model.TemplateModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.dorvotor.lyricalvideo.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import entity.FavoriteItem;

import pl.droidsonroids.gif.GifImageView;

public class FavoriteAdapter extends RecyclerView.Adapter {
   /**
    * Same list object the caller passed in, so removals made here also change the caller's list.
    */
   List items;
   Activity activity;

   private final FavoriteDatabase database;

    public FavoriteAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
        // Opens the Room database named by the app_name string. allowMainThreadQueries lets the
        // delete in deleteWithAnimation run on the UI thread, and fallbackToDestructiveMigration
        // drops and recreates tables when the stored schema version has no migration path. Each
        // adapter instance builds its own database object.
        database = androidx.room.Room.databaseBuilder(activity, FavoriteDatabase.class, activity.getString(R.string.app_name)).allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }


    // Delete item with animation
    private void deleteWithAnimation(final int position, FavoriteHolder holder, View itemView) {
        // A row already removed (a second tap during its fade) has no position left.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Get the item to be deleted
        final FavoriteItem item = (FavoriteItem) items.get(position);

        // Define the animation (fade out)
        Animation animation = AnimationUtils.loadAnimation(activity, com.dorvotor.lyricalvideo.R.anim.fade_out);
        // The fade length is fixed to 300 ms here, and the same value later sets the refresh delay
        // through getDuration.
        animation.setDuration(300);
        holder.itemView.startAnimation(animation);

        // The list, the database and the adapter's positions change at once. Only the full
        // refresh waits for the fade to finish.
        items.remove(position);
        // The DAO deletes the item read before items.remove; reading it after the removal would
        // fetch the next row's entry instead.
        database.getFavoriteDao().delete(item);
        notifyItemRemoved(position);

        // Refresh the list once the animation completes
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            refreshAfterRemoval(position);
        }, animation.getDuration());
    }

    // Notify the adapter about the deleted item
    private void refreshAfterRemoval(int position) {
        // A full refresh rebinds every row once the fade is over.
        notifyDataSetChanged();  // Notify the adapter to refresh the view
    }

    /**
     * Called from onBindViewHolder. The model is fetched before the switch and is null for ad
     * rows, which case 0 never reads. Ad rows get a fresh NativeAdLoader on every bind.
     */
    public void bindItem(FavoriteHolder holder, int position) {
        // Get the data model based on position
        FavoriteItem model = (FavoriteItem) items.get(position);

        switch (holder.getItemViewType()) {
            case 0:
                // Load native ad
                new NativeAdLoader(activity).loadFrameAd(activity,holder.adPlaceholder,holder.shimmerLayout);
                break;
            case 1:
                holder.titleView.setText(model.getTitle());
                // Selection is what starts a marquee scroll if the layout's title view is set up
                // for one.
                holder.titleView.setSelected(true);
                // Load the image using Picasso
                Picasso.get()
                        .load(model.getThumbLink())
                        .placeholder(com.dorvotor.lyricalvideo.R.drawable.bg_card)
                        .into(holder.thumbView);

                // Set the favorite button icon
                holder.favouriteButton.setImageResource(com.dorvotor.lyricalvideo.R.drawable.ic_delete);

                // Set touch listener for thumbnail view
                holder.thumbView.setOnTouchListener(new View.OnTouchListener() {
                    // One detector per bind. onSingleTapUp fires first on every tap and plays the
                    // anim_test animation; onSingleTapConfirmed fires only after the double-tap
                    // timeout passes without a second tap, so the preview opens slightly after the
                    // animation and a double tap opens nothing.
                    private GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            // On single tap, open TemplatePreviewActivity
                            String videoTitle = model.getTitle();
                            String videoUrl = model.getVideoLink();
                            String zipLink = model.getZipLink();

                            String code = model.getCode();
                            String numberOfImages = model.getResImageNum();
                            String template = model.getTemplateJson();

                            // The preview receives the item twice: as this TemplateModel in the
                            // static AppUtils.currentTemplate and as the intent extras below, and
                            // both copies carry the same values.
                            TemplateModel templateModel = new TemplateModel();
                            //=====================set model value===================
                            templateModel.setId(""+model.getId());
                            templateModel.setThumb_link(model.getThumbLink());
                            templateModel.setVideo_link(model.getVideoLink());
                            templateModel.setZip_link(model.getZipLink());

                            templateModel.setCategory(model.getCategory());
                            templateModel.setTitle(model.getTitle());
                            templateModel.setViews(model.getViews());

                            templateModel.setPremium(model.getPremium());
                            templateModel.setCreated(model.getCreated());
                            templateModel.setUser_name(model.getUserName());
                            templateModel.setCode(model.getCode());

                            templateModel.setResImageNum(model.getResImageNum());
                            templateModel.setTemplate_json(model.getTemplateJson());


                            AppUtils.currentTemplate = templateModel;


                            // The extra keys are the contract with TemplatePreviewActivity; views
                            // and created go as Strings by concatenation, while id keeps its own
                            // type.
                            Intent intent = new Intent(activity, TemplatePreviewActivity.class)
                                    .putExtra("videoTitle", videoTitle)
                                    .putExtra("video_link", videoUrl)
                                    .putExtra("code", code)
                                    .putExtra("id", model.getId())
                                    .putExtra("userName", model.getUserName())
                                    .putExtra("views", ""+model.getViews())
                                    .putExtra("creates", ""+model.getCreated())
                                    .putExtra("numbers_of_images", numberOfImages)
                                    .putExtra("template", template)
                                    .putExtra("zip_link", zipLink);


                            // This starts your activity
                            activity.startActivity(intent);
                            return true;
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            super.onSingleTapUp(e);

                            // Handle single tap event
                            Animation animation = AnimationUtils.loadAnimation(activity, com.dorvotor.lyricalvideo.R.anim.anim_test);
                            animation.setDuration(300);
                            holder.itemView.startAnimation(animation);

                            return true;
                        }
                    });

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every event goes to the detector and onTouch returns true, so the
                        // thumbnail consumes the whole gesture and no click listener or parent
                        // handling sees it.
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });

                // Set click listener for the favorite/delete button; the row's position is read at
                // the tap, since an earlier delete may have moved it
                holder.favouriteButton.setOnClickListener(view ->
                        deleteWithAnimation(holder.getBindingAdapterPosition(), holder, view));
                break;
        }
    }

    @NonNull
    @Override
    public FavoriteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 0, from a null entry, gets the ad layout; any other type gets the favorite card.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(com.dorvotor.lyricalvideo.R.layout.ad_view, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(com.dorvotor.lyricalvideo.R.layout.item_video, parent, false);
        }
        return new FavoriteHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType (int position) {
        // A null entry is the ad marker; list indexes and adapter positions are the same, since no
        // header or offset is added.
        if (items.get(position) == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds FavoriteHolder.
        bindItem((FavoriteAdapter.FavoriteHolder) holder, position);
    }

    /**
     * Used for both layouts. Each findViewById runs against whichever layout was inflated, and an
     * id absent from it leaves that field null, so bindItem reads ad fields only for type 0 and
     * card fields only for type 1.
     */
    public class FavoriteHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbView;
        ImageView favouriteButton;
        private final TextView titleView;
        GifImageView premiumView;
        private FrameLayout adPlaceholder;

        ShimmerFrameLayout shimmerLayout;

        public FavoriteHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbView = (ImageView) itemView.findViewById(com.dorvotor.lyricalvideo.R.id.thumb_view);
            favouriteButton = (ImageView) itemView.findViewById(com.dorvotor.lyricalvideo.R.id.favourite);
            this.titleView = (TextView) itemView.findViewById(com.dorvotor.lyricalvideo.R.id.video_title);
            this.premiumView = (GifImageView) this.itemView.findViewById(com.dorvotor.lyricalvideo.R.id.ivPremium);

            this.adPlaceholder= (FrameLayout) this.itemView.findViewById(com.dorvotor.lyricalvideo.R.id.fl_adplaceholder);
            shimmerLayout = (ShimmerFrameLayout) this.itemView.findViewById(com.dorvotor.lyricalvideo.R.id.shimmer);


        }
    }
}
