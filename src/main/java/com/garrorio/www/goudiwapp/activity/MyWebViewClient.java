/*
 * Forwards each onPageFinished to an optional listener through its click() method, after the
 * default WebViewClient handling has run.
 */
package com.garrorio.www.goudiwapp.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells its listener when a page has finished loading, so the caller can inject script into it.
 */
public class MyWebViewClient extends WebViewClient {

    private webViewListenter listenter;

    public interface webViewListenter {
        void click();
    }

    public void setWebViewListenter(webViewListenter listenter) {
        this.listenter = listenter;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // With no listener set, finished page loads are not reported.
        if (listenter != null) {
            listenter.click();
        }
    }
}
