/*
 * Renders a mixed list in which null entries become native ad cells and TemplateModel entries
 * become template cards. getItemViewType decides the type from the entry, and onCreateViewHolder
 * inflates the matching layout into one shared holder class. onBindViewHolder either starts an ad
 * load or fills the card and wires its two buttons. Opening a template goes through the static
 * AppUtils.currentTemplate, and favouriting writes a FavoriteItem through a Room database this
 * adapter opens itself.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import app.ads.NativeAdLoader;
import app.common.AppUtils;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.TemplatePreviewActivity;
import com.dorvotor.lyricalvideo.favorite.FavoriteDatabase;
import com.dorvotor.lyricalvideo.model.TemplateModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import entity.FavoriteItem;

/**
 * Template grid of the home tab and the search screen. A null entry is an ad slot (view type 0)
 * and any other entry is a TemplateModel (view type 1). A tap opens the template's preview; the
 * heart stores the template in the favourites database.
 */
public class TemplateAdapter extends RecyclerView.Adapter {
    /**
     * Raw list held by reference. Entries must be null or a TemplateModel; anything else fails the
     * cast in onBindViewHolder.
     */
    ArrayList items;
    Activity activity;

    /**
     * allowMainThreadQueries lets the insert in addFavorite run on the UI thread.
     * fallbackToDestructiveMigration makes Room drop and recreate the tables when the schema
     * version changes without a migration.
     */
    private final FavoriteDatabase database;

    public TemplateAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        // Same database name as FavouriteActivity and FavoriteAdapter.
        database = Room.databaseBuilder(activity, FavoriteDatabase.class, activity.getString(R.string.app_name)).allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }

    /**
     * Swaps in the new list and rebinds every visible cell with no diffing, which also starts a
     * new ad load in each visible ad cell.
     */
    public void updateList(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void openPreview(TemplateModel model) {
        // TemplatePreviewActivity reads the template from AppUtils.currentTemplate.
        AppUtils.currentTemplate = model;
        activity.startActivity(new Intent(activity, TemplatePreviewActivity.class));
    }

    private void addFavorite(TemplateModel model) {
        FavoriteItem item = new FavoriteItem();
        // The template id is a string; a non-numeric id throws NumberFormatException here, before
        // anything is inserted.
        item.setId(Integer.parseInt(model.getId()));
        item.setCode(model.getCode());
        item.setGroup(model.getGroup());
        item.setTitle(model.getTitle());
        item.setResImageNum(model.getResImageNum());
        item.setThumbLink(model.getThumb_link());
        item.setVideoLink(model.getVideo_link());
        item.setZipLink(model.getZip_link());
        item.setTemplateJson(model.getTemplate_json());
        item.setCategory(model.getCategory());
        item.setUserName(model.getUser_name());
        item.setCreated(model.getCreated());
        item.setViews(model.getViews());
        item.setPremium(model.isPremium());
        database.getFavoriteDao().insert(item);
        // The toast comes after the insert, which has already returned on this thread.
        Toast.makeText(activity, R.string.added_to_favourites, Toast.LENGTH_SHORT).show();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TemplateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false));
        }
        return new TemplateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TemplateHolder holder = (TemplateHolder) viewHolder;
        // Every bind of an ad cell creates a new NativeAdLoader, so a recycled or rebound ad cell
        // loads a fresh ad. Returning early keeps the code away from the card views, which are
        // null in ad_view.
        if (holder.getItemViewType() == 0) {
            new NativeAdLoader(activity).loadFrameAd(activity, holder.adPlaceholder, holder.shimmerLayout);
            return;
        }
        TemplateModel model = (TemplateModel) items.get(position);
        holder.titleView.setText(model.getTitle());
        holder.titleView.setSelected(true);
        Picasso.get()
                .load(model.getThumb_link())
                .placeholder(R.drawable.bg_card)
                .into(holder.thumbView);
        holder.premiumView.setVisibility(model.isPremium() ? View.VISIBLE : View.GONE);
        // Reset on each bind because holders are recycled. The icon is the same whether or not the
        // template is already a favourite.
        holder.favouriteButton.setImageResource(R.drawable.ic_favourite);
        // Both listeners capture the model bound here rather than the position, so a tap acts on
        // the template this cell is showing.
        holder.thumbView.setOnClickListener(v -> openPreview(model));
        holder.favouriteButton.setOnClickListener(v -> addFavorite(model));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks an ad slot.
        if (items.get(position) == null) {
            return 0;
        }
        return 1;
    }

    /**
     * One holder for both layouts; views missing from the inflated layout stay null.
     */
    static class TemplateHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        ImageView favouriteButton;
        TextView titleView;
        View premiumView;
        FrameLayout adPlaceholder;
        ShimmerFrameLayout shimmerLayout;

        TemplateHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb_view);
            favouriteButton = itemView.findViewById(R.id.favourite);
            titleView = itemView.findViewById(R.id.video_title);
            premiumView = itemView.findViewById(R.id.ivPremium);
            adPlaceholder = itemView.findViewById(R.id.fl_adplaceholder);
            shimmerLayout = itemView.findViewById(R.id.shimmer);
        }
    }
}
