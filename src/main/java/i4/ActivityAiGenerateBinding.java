package i4;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvotor.lyricalvideo.R;

/**
 * View binding of activity_ai_generate: one field per view with an id.
 */
public final class ActivityAiGenerateBinding {
    private final LinearLayout rootView;
    public final LinearLayout loadingLayout;
    public final LinearLayout resultLayout;
    public final ImageView resultImage;
    public final Button saveButton;
    public final Button shareButton;

    private ActivityAiGenerateBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.loadingLayout = rootView.findViewById(R.id.loading_layout);
        this.resultLayout = rootView.findViewById(R.id.result_layout);
        this.resultImage = rootView.findViewById(R.id.result_image);
        this.saveButton = rootView.findViewById(R.id.save_button);
        this.shareButton = rootView.findViewById(R.id.share_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAiGenerateBinding inflate(LayoutInflater inflater) {
        return new ActivityAiGenerateBinding((LinearLayout) inflater.inflate(R.layout.activity_ai_generate, null, false));
    }
}
