/*
 * Implements every WebPageListener method with an empty body. A subclass such as
 * ActionBarWebPageListener or WebPageListenerGlobal then overrides only the callbacks it needs and
 * gets no-ops for the rest.
 */
package com.dalrevan.xmcontainer.pagelistener;

import android.webkit.WebView;

/**
 * Does nothing; override only what you need.
 */
public class SimpleWebPageListener implements WebPageListener {
    @Override
    public void onPageLoadFinish(WebView view, String url) {
    }

    @Override
    public void showLoading(WebView view) {
    }

    @Override
    public void hideLoading(WebView view) {
    }

    @Override
    public void showFail(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void showProgress(WebView view, int progress) {
    }

    @Override
    public void showTitle(WebView view, String title) {
    }
}
