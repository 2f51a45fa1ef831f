/*
 * Fans one stream of page callbacks out to many listeners. The wrap is itself a WebPageListener,
 * so a page can hold it as its single listener while add, remove and clear change who hears each
 * call. Each callback loops over the list and passes its arguments on unchanged. No callback
 * returns a value, so no listener can stop the others. An exception thrown by one listener leaves
 * the loop and skips the listeners after it.
 */
package com.dalrevan.xmcontainer.pagelistener;

import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes every call to each listener it holds, in the order they were added.
 */
public class WebPageListenerWrap implements WebPageListener {
    /**
     * A copy-on-write list lets a listener remove itself while a call is passed on.
     */
    private final List<WebPageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The listener given here comes first in order, so it hears each callback before any listener
     * added later.
     */
    public WebPageListenerWrap(WebPageListener listener) {
        add(listener);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per callback; remove drops
     * only its first occurrence.
     */
    public void add(WebPageListener listener) {
        listeners.add(listener);
    }

    public void remove(WebPageListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    @Override
    public void onPageLoadFinish(WebView view, String url) {
        for (WebPageListener listener : listeners) listener.onPageLoadFinish(view, url);
    }

    @Override
    public void showLoading(WebView view) {
        for (WebPageListener listener : listeners) listener.showLoading(view);
    }

    @Override
    public void hideLoading(WebView view) {
        for (WebPageListener listener : listeners) listener.hideLoading(view);
    }

    @Override
    public void showFail(WebView view, int errorCode, String description, String failingUrl) {
        for (WebPageListener listener : listeners) listener.showFail(view, errorCode, description, failingUrl);
    }

    @Override
    public void showProgress(WebView view, int progress) {
        for (WebPageListener listener : listeners) listener.showProgress(view, progress);
    }

    @Override
    public void showTitle(WebView view, String title) {
        for (WebPageListener listener : listeners) listener.showTitle(view, title);
    }
}
