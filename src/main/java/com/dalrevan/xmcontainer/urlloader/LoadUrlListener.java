package com.dalrevan.xmcontainer.urlloader;

import com.dalrevan.xmcontainer.XMContainerFragment;

public interface LoadUrlListener {
    void onLoadResource(XMContainerFragment fragment, String url);

    /**
     * @return true when the listener takes the url, so the page does not load it
     */
    boolean shouldOverrideUrlLoading(XMContainerFragment fragment, String url);
}
