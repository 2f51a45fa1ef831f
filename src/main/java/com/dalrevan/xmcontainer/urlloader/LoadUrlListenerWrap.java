/*
 * Combines several LoadUrlListeners into one and calls them in the order they were added.
 * LoadUrlListenerGlobal extends this class as the shared instance.
 */
package com.dalrevan.xmcontainer.urlloader;

import com.dalrevan.xmcontainer.XMContainerFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A url is taken by the first listener that takes it; every listener sees each resource.
 */
public class LoadUrlListenerWrap implements LoadUrlListener {
    private final List<LoadUrlListener> listeners = new CopyOnWriteArrayList<>();

    public void add(LoadUrlListener listener) {
        listeners.add(listener);
    }

    public void clear() {
        listeners.clear();
    }

    @Override
    public void onLoadResource(XMContainerFragment fragment, String url) {
        for (LoadUrlListener listener : listeners) listener.onLoadResource(fragment, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XMContainerFragment fragment, String url) {
        // Stops at the first listener that returns true, so later listeners never see that url.
        // With no listeners, or none taking the url, the result is false.
        for (LoadUrlListener listener : listeners) {
            if (listener.shouldOverrideUrlLoading(fragment, url)) return true;
        }
        return false;
    }
}
