/*
 * Feeds SliderItem entries into an auto image slider, where each slide shows its image and a tap
 * routes on the slide's type string. The four category types each open their own activity, passing
 * the category name under "tag_search" and the id under "SELECTED_CAT". "externalLink" opens the
 * slide URL in a Custom Tab, any other non-null type does nothing, and a null type shows a toast.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.CatImageActivity;
import com.dorvotor.lyricalvideo.activity.CatTextActivity;
import com.dorvotor.lyricalvideo.activity.SearchActivity;
import com.dorvotor.lyricalvideo.model.SliderItem;
import com.dorvotor.lyricalvideo.videostatus.CatVideoListActivity;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {
    private List sliders;
    private Context context;

    public SliderAdapter(Context context, List sliders) {
        this.context = context;
        this.sliders = sliders;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null parent drops the root's layout_ attributes, leaving the slider
        // view to size the page.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_layout, null);
        return new SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
        bindSlide(viewHolder, position);
    }

    @Override
    public int getCount() {
        return sliders.size();
    }

    /**
     * root is the whole slide view; it serves as the Glide target owner and takes the click
     * listener.
     */
    class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        View root;
        ImageView image, gifContainer;
        TextView title;

        public SliderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_auto_image_slider);
            gifContainer = itemView.findViewById(R.id.iv_gif_container);
            title = itemView.findViewById(R.id.tv_auto_image_slider);
            root = itemView;
        }
    }

    public void bindSlide(SliderViewHolder holder, int position) {
        SliderItem slide = (SliderItem) sliders.get(position);
        // Glide.with(View) ties the load to the lifecycle of whatever hosts that view, so the
        // request is dropped when that host is destroyed.
        Glide.with(holder.root).load(slide.getSliderImage()).into(holder.image);
        // The listener captures the SliderItem object itself, not its position, so the tap uses
        // the slide that was bound.
        holder.root.setOnClickListener(v -> openSliderLink(slide, v));
    }

    private void openSliderLink(SliderItem slide, View v) {
        // Types are compared with exact, case-sensitive equals, so a type such as "Video_category"
        // matches no branch and the tap does nothing.
        if (slide.getSliderType() != null) {
            if (slide.getSliderType().equals("video_category")) {
                context.startActivity(new Intent(context, CatVideoListActivity.class)
                        .putExtra("tag_search", slide.getSliderCategory())
                        .putExtra("SELECTED_CAT", slide.getCategory_id()));
            } else if (slide.getSliderType().equals("animated_category")) {
                context.startActivity(new Intent(context, SearchActivity.class)
                        .putExtra("tag_search", slide.getSliderCategory())
                        .putExtra("SELECTED_CAT", slide.getCategory_id()));
            } else if (slide.getSliderType().equals("image_category")) {
                context.startActivity(new Intent(context, CatImageActivity.class)
                        .putExtra("tag_search", slide.getSliderCategory())
                        .putExtra("SELECTED_CAT", slide.getCategory_id()));
            } else if (slide.getSliderType().equals("quotes_category")) {
                context.startActivity(new Intent(context, CatTextActivity.class)
                        .putExtra("tag_search", slide.getSliderCategory())
                        .putExtra("SELECTED_CAT", slide.getCategory_id()));
            } else if (slide.getSliderType().equals("externalLink")) {
                // Built with default options; launchUrl opens the slide's URL in a Custom Tab over
                // the current context.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(context, Uri.parse(slide.getSliderUrl()));
            }
        } else {
            Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}
