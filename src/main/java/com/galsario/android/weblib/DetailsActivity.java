package com.galsario.android.weblib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsario.android.mylib.BaseActivity;

/**
 * Web page screen: shows extra "title" in the title bar and loads extra "url", keeping links
 * inside the page.
 */
public class DetailsActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        setupTitleBar(true, "", getIntent().getStringExtra("title"), "", "");

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
