package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.view.AdvanceDrawerLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * View binding of layout activity_main, written by hand (the build generates no bindings).
 */
public final class ActivityMainBinding {
    private final AdvanceDrawerLayout rootView;
    public final TextView titleText;
    public final BottomNavigationView bottomNavigation;
    public final View homeButton;

    private ActivityMainBinding(AdvanceDrawerLayout rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(R.id.titleText);
        this.bottomNavigation = rootView.findViewById(R.id.bottomNavigation);
        this.homeButton = rootView.findViewById(R.id.homeButton);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding((AdvanceDrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public AdvanceDrawerLayout getRoot() {
        return rootView;
    }
}
