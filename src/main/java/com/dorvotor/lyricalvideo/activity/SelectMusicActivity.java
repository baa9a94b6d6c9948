/*
 * Shows a two-tab screen for choosing music. onCreate inflates the layout, binds the tab strip,
 * pager and back button, then fills a pager adapter with two MusicFragment pages and links the tab
 * strip to the pager, so the tab labels come from the adapter's titles. bindViews must run before
 * setupTabs, because setupTabs reads the fields that bindViews sets. The back button only forwards
 * to the normal back handling.
 */
package com.dorvotor.lyricalvideo.activity;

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

import java.util.ArrayList;
import java.util.List;

import app.evnevia.MusicFragment;

public class SelectMusicActivity extends AppCompatActivity {
    private ImageView backButton;

   private TabLayout tabLayout;


    private ViewPager viewPager;





    private void bindViews() {
        this.tabLayout = findViewById(R.id.tabLayout);
        this.viewPager = findViewById(R.id.viewPager);
        this.backButton = findViewById(R.id.back);
    }

    private void setupTabs() {
        setupPager(this.viewPager);
        // The adapter must already be set on the pager, because setupWithViewPager builds the tabs
        // from the adapter's count and page titles.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_select);
        bindViews();
        setupTabs();
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupPager(ViewPager viewPager) {
       // With this behavior only the visible page's fragment is resumed; the other page is held at
       // a lower lifecycle state.
       MusicPagerAdapter musicPagerAdapter = new MusicPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        musicPagerAdapter.addFragment(MusicFragment.newInstance(true), "For You");
        musicPagerAdapter.addFragment(MusicFragment.newInstance(false), "Device");
        viewPager.setAdapter(musicPagerAdapter);
        // The limit equals the page count, two here, so once both pages are created neither is
        // destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(musicPagerAdapter.getCount());
    }


    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so the same
     * index gives a page and its label in getItem and getPageTitle.
     */
    static class MusicPagerAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }

        MusicPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
