/*
 * Adds a horizontal ProgressBar as a child of the WebView and drives it from WebChromeClient
 * progress callbacks.
 */
package com.dalrotor.young.happinessdoctor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top; links open inside the view.
 */
public class ProgressWebView extends WebView {
    private ProgressBar mProgressBar;

    /**
     * The only constructor takes an AttributeSet, so this view is built from an XML layout or with
     * an explicit attribute set.
     */
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Absolute layout params: full width, 6 raw pixels high (not dp), pinned at x 0 and y 0.
        mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is visible for progress 0 to 99 and hidden at 100, so a page that
                // finishes loading leaves no bar.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
