/*
 * Hosts a WebView and an optional banner in two containers taken from an inflated layout. Every
 * constructor runs init, which inflates the layout into this view and looks up both containers, so
 * the setters can rely on them being present. Each setter clears its container first, so at most
 * one web view and one banner are shown at a time. hideBanner simply empties the banner container.
 */
package com.dalrevan.xmcontainer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalrevan.xmcontainer.R;

/**
 * a simple webview with banner(hide or show)
 *
 * <pre>
 * {@code
 * WebViewWithBanner component = findViewById(R.id.xx);
 * component.setWebView(webView);
 * component.showBanner(banner);
 * component.hideBanner();
 * }
 * </pre>
 */
public class WebViewWithBanner extends RelativeLayout {
    private ViewGroup webViewContainer;
    private ViewGroup bannerContainer;

    public WebViewWithBanner(Context context) {
        super(context);
        init();
    }

    public WebViewWithBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewWithBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WebViewWithBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        View.inflate(getContext(), R.layout.layout_webview_with_banner, this);
        webViewContainer = findViewById(R.id.webview_content);
        bannerContainer = findViewById(R.id.banner_content);
    }

    public void setWebView(WebView webView){
        webViewContainer.removeAllViews();
        webViewContainer.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void showBanner(View banner){
        bannerContainer.removeAllViews();
        // Without explicit params the banner fills the width and takes only the height it needs.
        bannerContainer.addView(banner, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void showBanner(View banner, ViewGroup.LayoutParams layoutParams){
        bannerContainer.removeAllViews();
        bannerContainer.addView(banner, layoutParams);
    }

    public void hideBanner(){
        bannerContainer.removeAllViews();
    }
}
