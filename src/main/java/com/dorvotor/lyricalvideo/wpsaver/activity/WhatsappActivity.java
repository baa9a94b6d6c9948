/*
 * Hosts two tabs, "Status" and "Saved", each a fragment shown in a ViewPager, along with a bottom
 * ad and a back button. onCreate must run initViews first, because setupTabs uses the found views.
 * setupTabs fills the adapter, links the TabLayout to the pager, and then sets icons on tabs 0 and
 * 1, which exist only after both fragments are added.
 */
package com.dorvotor.lyricalvideo.wpsaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvotor.lyricalvideo.R;
import com.google.android.material.tabs.TabLayout;

import app.ads.NativeAdLoader;
import saver.SavedFragment;
import saver.StatusFragment;

import java.util.ArrayList;
import java.util.List;

public class WhatsappActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;


    private void initViews() {
        backButton = findViewById(R.id.back);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);


    }

    @SuppressWarnings("deprecation")
    private void setupTabs() {
        this.setupAdapter(this.viewPager);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The icons go by index, so their order must match the addFragment order in setupAdapter.
        this.tabLayout.getTabAt(0).setIcon(R.drawable.ic_sd_status);
        this.tabLayout.getTabAt(1).setIcon(R.drawable.ic_sd_saved);


        backButton.setOnClickListener(view -> {
            onBackClick(view);
        });
    }


    private void onBackClick(View view) {
        onBackPressed();
    }


    private void setupAdapter(ViewPager viewPager) {
        // With this behavior, only the shown fragment reaches the resumed state; the other is held
        // at started.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new StatusFragment(), "Status");
        adapter.addFragment(new SavedFragment(), "Saved");

        viewPager.setAdapter(adapter);
        // A limit of 1 keeps one neighbour page, so with two tabs both fragments stay created.
        viewPager.setOffscreenPageLimit(1);


    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_whatsapp);

        initViews();

        new NativeAdLoader(this).loadBottomAd(this);

        setupTabs();

    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so index i of each
     * belongs to the same tab. getItem returns the stored instance rather than a new one.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        TabPagerAdapter(FragmentManager fm, int i) {
            super(fm, i);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
