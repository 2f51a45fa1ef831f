/*
 * Shows short toasts with the application from XMContainerConfig as context, so callers need no
 * Context of their own; one overload takes text, the other a resource id.
 */
package com.dalrevan.xmcontainer.util;

import android.widget.Toast;

import com.dalrevan.xmcontainer.XMContainerConfig;

/**
 * Short toasts through the app's context.
 */
public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(XMContainerConfig.getApp(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int msgRes) {
        Toast.makeText(XMContainerConfig.getApp(), msgRes, Toast.LENGTH_SHORT).show();
    }
}
