package com.dalrevan.xmcontainer.urlloader.appscheme;

import android.net.Uri;

import com.dalrevan.xmcontainer.XMContainerConfig;
import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.base.BroadcastHelpActivity;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;

/**
 * Handles urls of XMContainerConfig.getScheme(): clientcall goes to AppClientCallHandler, any
 * other command goes to the open pages as a broadcast.
 */
public class AppSchemeHandler {
    private static final String ClientCallHost = "clientcall";

    public static void handleAppScheme(XMContainerFragment fragment, String url) {
        if (url == null) return;
        Uri uri = Uri.parse(url);
        if (!XMContainerConfig.getScheme().equals(uri.getScheme())) return;
        if (ClientCallHost.equals(uri.getHost())) {
            AppClientCallHandler.handleClientCall(fragment, uri);
        } else {
            BroadcastHelpActivity.sendBroadcast(fragment.getContext(), uri);
        }
    }
}
