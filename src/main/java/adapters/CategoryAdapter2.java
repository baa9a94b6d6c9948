/*
 * Shows categories, each a CategoryImg title and image URL, as tappable tiles. It records the
 * tapped position in selectedPosition and hands it, with the list, to a listener. The row layout
 * depends on the hosting context's class name: a context whose simple name contains "SearchView"
 * gets the search layout, and any other gets the default one.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.CategoryImg;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {

    Context context;
    List categories;
    /**
     * Starts at 0 and changes only on a tap. This class never reads it to draw rows, so it is
     * there for callers to read.
     */
    public int selectedPosition = 0;
    OnCategorySelectedListener listener;

    // -------- Constructor --------
    public CategoryAdapter2(Context context, List categories) {
        this.context = context;
        this.categories = categories;
    }

    // -------- Listener --------
    public interface OnCategorySelectedListener {
        void onCategorySelected(int position, List categories);
    }

    public void setListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    // -------- ViewHolder --------
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cat_title);
            image = itemView.findViewById(R.id.cat_img);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For example, a context class named SearchViewActivity contains "SearchView" and gets
        // item_category_search. The match is case-sensitive.
        int layout = context.getClass().getSimpleName().contains("SearchView")
                ? R.layout.item_category_search
                : R.layout.item_category;

        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    public void bindCategory(CategoryViewHolder holder, int position) {

        CategoryImg img = (CategoryImg) categories.get(position);

        holder.title.setText(img.getCategory());

        // The placeholder shows while the URL loads and stays if the load does not complete.
        RequestBuilder<Drawable> glide = Glide
                .with(context)
                .load(img.getImage_url())
                .placeholder(R.drawable.category_placholder);

        glide.into(holder.image);

        // setListener has to be called before the first tap, because the listener is invoked here
        // without a null check.
        holder.itemView.setOnClickListener(v -> {

            selectedPosition = position;

            listener.onCategorySelected(position, categories);
        });
    }
}
