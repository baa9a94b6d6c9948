/*
 * Shows quote cards, with null list entries turned into native-ad rows of view type 0. Backgrounds
 * come from a Retrofit call started in the constructor that replaces bgList on success, and fonts
 * from the assets fonts folder. Each card binds its text, a background picked by position, and
 * five controls: tapping the text cycles backgrounds through one index shared by all cards, the
 * font button sets a random asset font, copy puts the text on the clipboard, and share or save
 * first go through AdManager.showAdThen and then capture the card into a bitmap file.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.NativeAdLoader;
import app.common.AppUtils;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.ModelQuotesBg;
import com.dorvotor.lyricalvideo.model.QuotesModel;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint({"SetTextI18n"})
public class QuotesAdapter extends RecyclerView.Adapter {
    // One cursor for all cards, so taps on different cards continue the same cycle rather than
    // each card starting from its own first background.
    private int bgIndex = 0;
    String[] bgs;
    String[] fonts;
    List fontList;
    public Activity activity;
    private ArrayList quotes;
    private AdManager adManager;

    // Starts empty and is replaced, not filled, when the background request succeeds; until then
    // cards keep the placeholder image.
    List bgList = new ArrayList();


    public QuotesAdapter(Activity context, ArrayList list) {
        this.quotes = list;
        this.activity = context;
        try {
            // Asset listing gives bare file names; randomFont prefixes them with "fonts/" when
            // loading.
            this.bgs = context.getAssets().list("bgs");
            this.fonts = context.getAssets().list("fonts");
            this.fontList = new ArrayList(Arrays.asList(this.fonts));
            // The background request sits inside the try, so an IOException while listing assets
            // skips it and leaves fontList null. The ad manager is created either way.
            loadBackgrounds();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.adManager = new AdManager(this.activity);
    }

    // The view must be laid out with a nonzero size, since the bitmap takes its width and height.
    // The background, or white, is painted first and view.draw then paints the view on top, giving
    // an ARGB_8888 image of the card.
    public static Bitmap captureView(View view) {
        Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            // Opaque white becomes the fill when the view has no background.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return viewBitmap;
    }

    private void saveToCache(QuotesHolder holder) {
        Bitmap bitmap = captureView(holder.textContainer);
        // The bitmap goes into an images folder under the cache directory, and the file returned
        // by saveBitmapToFile is passed straight to shareMedia.
        File savepath = new File(activity.getCacheDir(), "images");
        AppUtils.shareMedia(activity, AppUtils.saveBitmapToFile(activity, bitmap, savepath),true);
    }

    private void onPlaceholderClick(QuotesHolder holder, View view) {
        // The capture and share run only from inside the ad manager's callback.
        this.adManager.showAdThen(() -> saveToCache(holder));
    }

    private void nextBackground(QuotesHolder holder, View view) {
        try {
            // Glide skips both caches here, so every tap fetches the background again from its
            // path. Example: with three backgrounds and bgIndex 2, item 2 loads and bgIndex wraps
            // to 0.
            if (!bgList.isEmpty()) {
                // Load the next background image from the bgList
                String bgPath = ((ModelQuotesBg) bgList.get(this.bgIndex)).getBgpath();
                // Load the background image into bgImage
                com.bumptech.glide.Glide.with(this.activity).load(bgPath)
                        .placeholder(R.drawable.ic_quote)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.bgImage);
                // Update the index to move to the next image
                this.bgIndex = (this.bgIndex + 1) % this.bgList.size();
            }
        } catch (Exception e) {
            // Failures are only logged; the card keeps whatever image it showed.
            e.printStackTrace();
        }
    }

    private void randomFont(QuotesHolder holder, View view) {
        try {
            // Picks a file name uniformly from fontList. If asset listing failed, fontList is
            // null, and an empty fonts folder makes nextInt(0) throw; both land in the catch and
            // leave the font unchanged.
            Typeface typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/" + fontList.get(new Random().nextInt(this.fontList.size())));
            holder.quoteText.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyQuote(int position, View view) {
        // Uses the position captured at bind time.
        copyText(((QuotesModel) this.quotes.get(position)).getTextStatus());
    }

    private void saveToGallery(QuotesHolder holder) {
        // Unlike the share path, this writes the capture to the video output directory and does
        // not share it.
        AppUtils.saveBitmapToFile(this.activity, captureView(holder.textContainer), new File(AppUtils.getVideoOutputDir(this.activity)));
    }

    private void onSaveClick(QuotesHolder holder, View view) {
        this.adManager.showAdThen(() -> saveToGallery(holder));
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied", text));
        Toast.makeText(this.activity, "Copied", Toast.LENGTH_SHORT).show();
    }

    public void loadBackgrounds() {
        Call<List<ModelQuotesBg>> response = APIClient.getInterface().getAllBgQuotes();
        response.enqueue(new Callback<List<ModelQuotesBg>>() {
            @Override
            public void onResponse(Call<List<ModelQuotesBg>> call, Response<List<ModelQuotesBg>> response) {
                // A failed call or empty body leaves the previous bgList in place. No notify
                // follows the replacement, so backgrounds appear only on cards bound afterwards.
                if (response.isSuccessful() && response.body() != null) {
                    bgList = new ArrayList<>(response.body());

                    Log.d("get_Response", "onResponse: "+response.body());

                }

            }

            @Override
            public void onFailure(Call<List<ModelQuotesBg>> call, Throwable t) {

            }
        });
   }

    public void bindItem(QuotesHolder holder, int position) {
        // The holder is kept out of the recycle pool, so each bound row keeps its own listeners
        // and Glide target instead of being reused for another position.
        holder.setIsRecyclable(false);
        int viewType = holder.getItemViewType();
        if (viewType == 0) {
            // A new ad loader is created on every bind of an ad row.
            new NativeAdLoader(activity).loadFrameAd(activity,holder.adPlaceholder,holder.shimmerLayout);
        } else if (viewType == 1) {
            holder.quoteText.setText(((QuotesModel) quotes.get(position)).getTextStatus());
            // Set before the load, which can set a cached background at once.
            holder.bgImage.setImageResource(R.drawable.ic_quote);
            if (!bgList.isEmpty()) {
                // Example: with 5 backgrounds, position 7 uses background 2; the same position
                // always gets the same background while bgList is unchanged.
                int bgSize = bgList.size();
                // Ensure the position is within the range of available images
                String imagePath = ((ModelQuotesBg) bgList.get(position % bgSize)).getBgpath(); // Modulo to wrap around if needed

                // Load the background image using Glide
                com.bumptech.glide.Glide.with(this.activity)
                        .load(imagePath)
                        .placeholder(R.drawable.ic_quote)
                        .into(holder.bgImage);
            }

            holder.shareButton.setOnClickListener(view -> onPlaceholderClick(holder, view));
            holder.textContainer.setOnClickListener(view -> nextBackground(holder, view));
            holder.fontButton.setOnClickListener(view -> randomFont(holder, view));
            holder.copyButton.setOnClickListener(view -> copyQuote(position, view));
            holder.saveButton.setOnClickListener(view -> onSaveClick(holder, view));
        }
    }

    @NonNull
    @Override
    public QuotesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quotes, parent, false);
        }
        return new QuotesHolder(view);
    }

    // Shared by both layouts; ids missing from the inflated layout leave their fields null, so
    // bindItem touches only the fields for the row's type.
    class QuotesHolder extends RecyclerView.ViewHolder {
        RelativeLayout bgLayout;
        LinearLayout copyButton;
        LinearLayout fontButton;
        ImageView bgImage;
        ShimmerFrameLayout shimmerLayout;
        LinearLayout saveButton;
        LinearLayout shareButton;
        TextView quoteText;
        RelativeLayout textContainer;
        private FrameLayout adPlaceholder;

        QuotesHolder(View view) {
            super(view);
            this.textContainer = (RelativeLayout) view.findViewById(R.id.rl_text);
            this.bgLayout = (RelativeLayout) view.findViewById(R.id.ll_text_bg);
            this.copyButton = (LinearLayout) view.findViewById(R.id.ll_text_copy);
            this.shareButton = (LinearLayout) view.findViewById(R.id.ll_text_share);
            this.saveButton = (LinearLayout) view.findViewById(R.id.ll_save_quote);
            this.fontButton = (LinearLayout) view.findViewById(R.id.llFontStyle);
            this.quoteText = (TextView) view.findViewById(R.id.tv_quote);
            this.bgImage = (ImageView) view.findViewById(R.id.bgImageView);
            this.shimmerLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmer);
            this.adPlaceholder= (FrameLayout) itemView.findViewById(R.id.fl_adplaceholder);

        }
    }

    // Replaces the list reference and rebinds every row.
    public void setQuotes(ArrayList arrayList) {
        this.quotes = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.quotes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries mark ad rows; list indexes match adapter positions directly.
        if (this.quotes.get(position) == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((QuotesHolder) holder, position);
    }
}
