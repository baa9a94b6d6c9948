/*
 * Hosts quote fragments in frame_container, switched through the bottom navigation bar, and offers
 * a floating button that opens QuoteCreateActivity after AdManager's ad step. QuotesFragment is
 * shown at creation. Each selection builds a new fragment instance that replaces the current one.
 */
package com.dorvotor.lyricalvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.fragment.QuotesFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ads.AdManager;

import app.evnevia.SavedQuotesFragment;

public class QuotesActivity extends AppCompatActivity {
    BottomNavigationView bottomNav;
    private FloatingActionButton fab;
    private AdManager adHelper;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void openCreateQuote() {
        startActivity(new Intent(this, QuoteCreateActivity.class));

    }

    private void onFabClicked(View view) {
        // QuoteCreateActivity is started only from the callback passed to showAdThen.
        adHelper.showAdThen(this::openCreateQuote);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        findViewById(R.id.back).setOnClickListener(view -> {
            onBackClicked(view);
        });
        adHelper = new AdManager(QuotesActivity.this);
        fab = findViewById(R.id.fab);
        bottomNav = findViewById(R.id.bottomNavigationView);
        fab.setOnClickListener(view -> {
            onFabClicked(view);
        });

        showFragment(new QuotesFragment());

        bottomNav.setOnNavigationItemSelectedListener(item -> onNavItemSelected(item));

    }

    /**
     * navQuotes shows SavedQuotesFragment and navVideo shows QuotesFragment. Any other id also
     * shows QuotesFragment but returns false, so that item is not marked selected.
     */
    private boolean onNavItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.navQuotes) {
            Toast.makeText(QuotesActivity.this, "DFragment", Toast.LENGTH_SHORT).show();
            showFragment(new SavedQuotesFragment());
            return true;
        } else if (itemId == R.id.navVideo) {
            showFragment(new QuotesFragment());
            Toast.makeText(QuotesActivity.this, "QuotesFragment", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            showFragment(new QuotesFragment());
            return false;
        }


    }

    private void showFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so pressing back leaves the activity
        // rather than returning to the previous fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
    }
}
