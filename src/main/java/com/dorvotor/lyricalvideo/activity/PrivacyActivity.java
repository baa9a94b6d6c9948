/*
 * Shows either the terms and conditions or the privacy policy as HTML in a WebView, using the text
 * that fetchAppInfo stored in AdConfig.
 */
package com.dorvotor.lyricalvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.lyricalvideo.R;

import config.AdConfig;

public class PrivacyActivity extends AppCompatActivity {

    private ImageView backButton;
    private WebView webView;
    private TextView titleView;

    private void bindViews() {
        backButton=findViewById(R.id.back);
        webView=findViewById(R.id.webview);
        titleView=findViewById(R.id.toolarTitle);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        bindViews();
        AdConfig prefs=new AdConfig(this);

        // Only the presence of the tc extra is checked, whatever its value. The toolbar title
        // changes only in this branch, so the policy view keeps the layout's title.
        if (getIntent().hasExtra("tc")) {
           titleView.setText("Term & Conditions");
            webView.loadData(prefs.getString("TERM_CONDITION"),"text/html",null);
        } else {

            webView.loadData(prefs.getString("PRIVACY_POLICY"),"text/html",null);
        }

        backButton.setOnClickListener(this::onBackClicked);
    }
}
