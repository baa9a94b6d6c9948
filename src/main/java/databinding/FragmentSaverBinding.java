package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorvotor.lyricalvideo.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of layout fragment_saver (the status saver tab's Status and Saved pages), written
 * by hand (the build generates no bindings).
 */
public final class FragmentSaverBinding {
    private final View rootView;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    private FragmentSaverBinding(View rootView) {
        this.rootView = rootView;
        this.tabLayout = rootView.findViewById(R.id.tabLayout);
        this.viewPager = rootView.findViewById(R.id.viewPager);
    }

    public static FragmentSaverBinding inflate(LayoutInflater inflater) {
        return new FragmentSaverBinding(inflater.inflate(R.layout.fragment_saver, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
