/*
 * Forwards the page callbacks of one web page to the ActionBarActivity that hosts it, so loading,
 * failure, progress and title show in that activity. onPageLoadFinish is not overridden and stays
 * the empty body inherited from SimpleWebPageListener.
 */
package com.dalrevan.xmcontainer.pagelistener;

import android.webkit.WebView;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.base.actionbar.ActionBarActivity;

/**
 * Shows a page's title, progress, loading overlay and load errors in the activity's action bar.
 */
public class ActionBarWebPageListener extends SimpleWebPageListener {
    private final ActionBarActivity activity;
    private final XMContainerFragment fragment;

    public ActionBarWebPageListener(ActionBarActivity activity, XMContainerFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void showLoading(WebView view) {
        activity.addContentLoadingView();
    }

    @Override
    public void hideLoading(WebView view) {
        activity.removeContentLoadingView();
    }

    @Override
    public void showFail(WebView view, int errorCode, String description, final String failingUrl) {
        // The retry click reloads failingUrl in the fragment given to the constructor, so a tap on
        // the fail view loads again the page that failed.
        activity.addContentLoadingFailView(description, v -> fragment.loadUrl(failingUrl));
    }

    @Override
    public void showProgress(WebView view, int progress) {
        activity.setTitleProgressSmooth(progress);
    }

    @Override
    public void showTitle(WebView view, String title) {
        activity.setTitle(title);
    }
}
