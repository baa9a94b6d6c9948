/*
 * Hosts two tabs, Status and Saved, in a ViewPager tied to a TabLayout. onCreateView inflates the
 * layout through view binding. onViewCreated then calls setupTabs, which builds the pager adapter,
 * links the tab strip to the pager and sets each tab's icon.
 */
package com.dorvotor.lyricalvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvotor.lyricalvideo.R;

import databinding.FragmentSaverBinding;

import java.util.ArrayList;
import java.util.List;

import saver.SavedFragment;
import saver.StatusFragment;

public class SaverFragment extends Fragment {
    FragmentSaverBinding binding;
    public SaverFragment() {

    }
    /**
     * Keeps fragments and titles in two parallel lists, where the same index pairs a page with its
     * tab title. addFragment appends to both lists, so they always stay the same length.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();
        @Override
        public Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        /**
         * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed. The other
         * pages are held at STARTED.
         */
        TabPagerAdapter(FragmentManager manager, int behavior) {
            super(manager, behavior);
        }
    }
    /**
     * The icons are set after setupWithViewPager, because the tabs are created from the adapter's
     * pages. Exactly two pages are added, so tabs 0 and 1 exist.
     */
    private void setupTabs() {
        setupViewPager(binding.viewPager);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.getTabAt(0).setIcon(R.drawable.ic_sd_status);
        binding.tabLayout.getTabAt(1).setIcon(R.drawable.ic_sd_saved);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes the pages belong to this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new StatusFragment(), "Status");
        adapter.addFragment(new SavedFragment(), "Saved");
        viewPager.setAdapter(adapter);
        // A limit of 1 keeps the neighbouring page alive. With only two pages, both stay in
        // memory.
        viewPager.setOffscreenPageLimit(1);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding=FragmentSaverBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binding from onCreateView must exist before setupTabs uses its views.
        super.onViewCreated(view, savedInstanceState);
       setupTabs();
    }
}
