package com.dalrevan.xmcontainer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands where the system status bar is and tells its height.
 */
public class KitKatStatusBarPlaceholder extends View {
    public KitKatStatusBarPlaceholder(Context context) {
        super(context);
    }

    public KitKatStatusBarPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the system status bar height in pixels, 0 when the system gives none
     */
    public int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }
}
