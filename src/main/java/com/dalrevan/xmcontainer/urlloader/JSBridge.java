package com.dalrevan.xmcontainer.urlloader;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.appscheme.AppSchemeHandler;

/**
 * Added to each page as XMJSBridge: a page calls XMJSBridge.callApp('onegame://do/sth').
 */
public class JSBridge {
    private final XMContainerFragment fragment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JSBridge(XMContainerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called on the page's JavaScript thread; the url is handled on the main thread.
     */
    @JavascriptInterface
    public void callApp(final String url) {
        mainHandler.post(() -> AppSchemeHandler.handleAppScheme(fragment, url));
    }
}
