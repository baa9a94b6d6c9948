package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvotor.lyricalvideo.R;

/**
 * View binding of layout fragment_home (the home tab's template grid), written by hand (the build
 * generates no bindings).
 */
public final class FragmentHomeBinding {
    private final View rootView;
    public final RecyclerView templateList;
    public final RecyclerView categoryList;
    public final SwipeRefreshLayout swipeRefresh;
    public final View loadingView;
    public final View scrollTopButton;

    private FragmentHomeBinding(View rootView) {
        this.rootView = rootView;
        this.templateList = rootView.findViewById(R.id.templateList);
        this.categoryList = rootView.findViewById(R.id.categoryList);
        this.swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        this.loadingView = rootView.findViewById(R.id.loadingView);
        this.scrollTopButton = rootView.findViewById(R.id.scrollTopButton);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return new FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
