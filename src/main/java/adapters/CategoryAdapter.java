/*
 * Shows CategoryImg entries as rows with a title and a Glide-loaded image, picking one of two row
 * layouts from the hosting activity's class name. Taps are forwarded to an OnCategoryClickListener
 * set after construction. The adapter's own list goes with each tap, so the receiver can look the
 * category up by position.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.CategoryImg;

import java.util.ArrayList;

/**
 * Category rows of the home, video status and quotes tabs and of the search screen. A tap hands
 * the position and the whole list to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Activity activity;
    ArrayList<CategoryImg> categories;
    /**
     * Null until setOnCategoryClickListener is called; a row tapped before then throws a
     * NullPointerException in the click handler.
     */
    OnCategoryClickListener listener;

    public CategoryAdapter(Activity activity, ArrayList<CategoryImg> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, ArrayList<CategoryImg> categories);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final ImageView image;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cat_title);
            image = itemView.findViewById(R.id.cat_img);
        }
    }

    /**
     * The layout is chosen by a substring test on the simple class name, so any activity whose
     * name contains "SearchView" gets the one-per-row layout.
     */
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The search screen lists categories one per row; the tabs show them as a strip.
        int layout = activity.getClass().getSimpleName().contains("SearchView")
                ? R.layout.item_category_search
                : R.layout.item_category;
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryImg category = categories.get(position);
        holder.title.setText(category.getCategory());
        // The placeholder drawable shows until Glide finishes loading the category image.
        Glide.with(activity)
                .load(category.getImage_url())
                .placeholder(R.drawable.category_placholder)
                .into(holder.image);
        // Passes the position captured at bind time, together with the whole list rather than the
        // single item.
        holder.itemView.setOnClickListener(v -> listener.onCategoryClick(position, categories));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
