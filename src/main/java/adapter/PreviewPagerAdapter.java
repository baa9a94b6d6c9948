/*
 * Turns a list of StatusFile entries into ViewPager pages. instantiateItem inflates a page, loads
 * the item's Uri into it with Glide, adds the page to the container and returns the page itself as
 * its key. That is why isViewFromObject compares by identity and destroyItem removes the key
 * directly. Video pages also get a play control, and its click starts the player through the
 * FullViewActivity.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.wpsaver.activity.FullViewActivity;
import com.dorvotor.lyricalvideo.wpsaver.activity.VideoPlayerActivity;

import java.util.ArrayList;

import model.StatusFile;

/**
 * FullViewActivity's pages: one per status file, the picture itself or a video's first frame with a
 * play button that opens VideoPlayerActivity on the video's Uri.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<StatusFile> items;
    private final FullViewActivity fullViewActivity;

    public PreviewPagerAdapter(Activity activity, ArrayList<StatusFile> items, FullViewActivity fullViewActivity) {
        this.activity = activity;
        // The caller's list is held, not copied, so removing an entry there and calling
        // notifyDataSetChanged shrinks the pager.
        this.items = items;
        this.fullViewActivity = fullViewActivity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_preview, container, false);
        StatusFile item = items.get(position);
        Glide.with(activity).load(item.getUri()).into((ImageView) page.findViewById(R.id.ivPreview));
        // Only paths ending in lower-case ".mp4" count as video; anything else is shown as a still
        // picture.
        if (item.getFilePath().endsWith(".mp4")) {
            page.findViewById(R.id.llPlay).setVisibility(View.VISIBLE);
            page.findViewById(R.id.ivPlay).setOnClickListener(v -> fullViewActivity.startActivity(
                    new Intent(activity, VideoPlayerActivity.class).putExtra("PathVideo", item.getUri().toString())));
        }
        // The page must be in the container before it is returned, and the returned page is the
        // key handed back to destroyItem.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is built again after notifyDataSetChanged, so a deleted file's page goes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
