package com.dalrevan.xmcontainer.pagelistener;

import android.webkit.WebView;

/**
 * What a page shows while it loads: its title, progress, loading overlay and load errors.
 */
public interface WebPageListener {
    void onPageLoadFinish(WebView view, String url);

    void showLoading(WebView view);

    void hideLoading(WebView view);

    void showFail(WebView view, int errorCode, String description, String failingUrl);

    void showProgress(WebView view, int progress);

    void showTitle(WebView view, String title);
}
