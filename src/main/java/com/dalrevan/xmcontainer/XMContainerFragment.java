/*
 * Hosts a WebView in a fragment and mediates everything that reaches or leaves it. onCreateView
 * builds the WebView through XMContainerConfig, attaches the page and chrome clients plus a JS
 * bridge, reads the arguments to choose the cache mode and whether to load a URL or inline HTML,
 * and returns it wrapped in a WebViewWithBanner. Navigation goes through loadUrl, which asks the
 * per-fragment and then the global LoadUrlListener before the WebView loads anything. Page events
 * such as finish, title, progress and error go out through one WebPageListenerWrap that starts
 * with the global listener. A static LRU of recently resumed fragments detaches the WebView of
 * whichever fragment is evicted, onResume puts it back, and pause and resume are reported to the
 * page as global JS events.
 */
package com.dalrevan.xmcontainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrevan.xmcontainer.base.SimpleResultFragment;
import com.dalrevan.xmcontainer.pagelistener.SimpleWebPageListener;
import com.dalrevan.xmcontainer.pagelistener.WebPageListener;
import com.dalrevan.xmcontainer.pagelistener.WebPageListenerGlobal;
import com.dalrevan.xmcontainer.pagelistener.WebPageListenerWrap;
import com.dalrevan.xmcontainer.urlloader.JSBridge;
import com.dalrevan.xmcontainer.urlloader.LoadUrlListener;
import com.dalrevan.xmcontainer.urlloader.LoadUrlListenerGlobal;
import com.dalrevan.xmcontainer.urlloader.LoadUrlListenerWrap;
import com.dalrevan.xmcontainer.util.ToastUtil;
import com.dalrevan.xmcontainer.view.WebViewWithBanner;

import java.lang.ref.WeakReference;

public class XMContainerFragment extends SimpleResultFragment {
    /**
     * Returns null until onCreateView has run, and after a view re-creation it returns the new
     * WebView, not the destroyed one.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * args :
     *  extra_url  : String
     *  extra_showLoading : boolean, whether show loading before load url
     *  extra_cacheMode : int , cacheMode use for webView
     */
    public static final String Extra_Url = "extra_url";
    /**
     * When this is non-empty the page is loaded as inline HTML, Extra_Url becomes its base URL,
     * and progress reporting is switched off.
     */
    public static final String Extra_Html = "extra_html";
    public static final String Extra_ShowLoadingInitPage = "extra_showLoading";
    /**
     * Read with a default of -1, which is WebSettings.LOAD_DEFAULT, so leaving it out keeps the
     * WebView's normal caching.
     */
    public static final String Extra_CacheMode = "extra_cacheMode";

    //only the last 4 Fragment stay in memory
    private static LruCache<Long, WeakReference<XMContainerFragment>> showingMap = new LruCache<Long, WeakReference<XMContainerFragment>>(4){
        // LruCache calls this both when an entry is evicted (a fifth key is put) and when put
        // replaces an existing key; comparing with newValue keeps a re-put of the same fragment
        // from detaching its own WebView.
        @Override
        protected void entryRemoved(boolean evicted, Long key, WeakReference<XMContainerFragment> oldValue, WeakReference<XMContainerFragment> newValue) {
            if(oldValue == null) return;
            XMContainerFragment fragment = oldValue.get();
            XMContainerFragment newFragment = newValue == null ? null : newValue.get();
            if(fragment != null && fragment != newFragment){
                fragment.removeFromViewTree();
            }
        }
    };
    /**
     * Filled from getActivity in onCreate or directly by createMock, so getContext still has a
     * value when the fragment is not attached.
     */
    Context context;

    /**
     * Only the URL goes into the arguments, so the loading indicator stays off and the cache mode
     * falls back to -1.
     */
    public static XMContainerFragment createInstance(String url){
        XMContainerFragment frag = new XMContainerFragment();
        frag.setArguments(new Intent()
                .putExtra(XMContainerFragment.Extra_Url, url)
                .getExtras());
        return frag;
    }
    /**
     * The mock never gets a view, so webView stays null and loadUrl, loadHtml and fireGlobalEvent
     * return without doing anything; only getContext is usable.
     */
    public static XMContainerFragment createMock(Context context) {
        XMContainerFragment fragment = new XMContainerFragment();
        fragment.context = context;
        return fragment;
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();
        // super.getContext is null while detached, which is when the stored context is used
        // instead.
        return context == null ? this.context : context;
    }

    /**
     * Parent of the WebView remembered by removeFromViewTree, so restoreToViewTree knows where to
     * add it back.
     */
    private ViewGroup webViewContain;
    WebView webView;
    WebViewWithBanner webViewWithBanner;
    /**
     * Set only for the inline-HTML path; it suppresses showProgress in onProgressChanged.
     */
    boolean disableProgressBar = false;
    WebPageListenerWrap webPageListener = new WebPageListenerWrap(WebPageListenerGlobal.getInstance());
    public WebPageListener getPageListener() {
        return webPageListener;
    }
    /**
     * Clearing also drops listeners added with addPageListener and the one-shot loading listener;
     * the global listener is added back after the caller's one.
     */
    public void setPageListener(WebPageListener pageListener) {
        webPageListener.clear();
        if(pageListener != null) webPageListener.add(pageListener);
        webPageListener.add(WebPageListenerGlobal.getInstance()); //keep global listener
    }
    public void addPageListener(WebPageListener pageListener) {
        if(pageListener != null) webPageListener.add(pageListener);
    }

    /**
     * Holds only per-fragment listeners; the global LoadUrlListener is consulted separately in
     * loadUrl and onLoadResource.
     */
    LoadUrlListenerWrap loadUrlListeners = new LoadUrlListenerWrap();
    public void setLoadUrlListener(LoadUrlListener loadUrlListener) {
        loadUrlListeners.clear();
        if(loadUrlListener != null) loadUrlListeners.add(loadUrlListener);
    }
    public void addLoadUrlListener(LoadUrlListener loadUrlListener) {
        if(loadUrlListener != null) loadUrlListeners.add(loadUrlListener);
    }

    ProgressDialog loadingDialog;
    /**
     * Tracks the dialog state locally so that repeated showLoadingDialog calls only change the
     * message instead of calling show again.
     */
    private boolean loadingDialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A re-created view gets a new WebView, so the old one is destroyed here rather than left
        // alive until onDestroy.
        if(webView != null) {
            webView.destroy();
        }
        // The new web view gets its own container below, so the one saved for the old view is dropped.
        webViewContain = null;
        this.webView = XMContainerConfig.getWebViewCreator().createWebView(container.getContext());
        XMContainerConfig.configWebViewUserAgent(this.webView);

        webView.setWebViewClient(new AppWebViewClient());
        webView.setWebChromeClient(new AppChromeClient());
        webView.addJavascriptInterface(new JSBridge(this), "XMJSBridge");

        Bundle bundle = getArguments();
        if(bundle == null) bundle = new Bundle();

        // Must run before the load below, so the one-shot listener is already registered when the
        // first onPageLoadFinish arrives.
        if(bundle.getBoolean(Extra_ShowLoadingInitPage)){
            setShowLoadingBeforeLoadUrl();
        }

        int cacheMode = bundle.getInt(Extra_CacheMode, -1);
        webView.getSettings().setCacheMode(cacheMode);

        String url = bundle.getString(Extra_Url);
        String html = bundle.getString(Extra_Html);
        // Only the URL path goes through the LoadUrlListeners; inline HTML is handed straight to
        // the WebView.
        if(TextUtils.isEmpty(html)) {
            loadUrl(url);
        } else {
            disableProgressBar =true;
            loadHtml(url, html); //use url as baseUrl
        }

        // The wrapper is built with the activity context stored in onCreate, not the container's
        // context used for the WebView.
        webViewWithBanner = new WebViewWithBanner(context);
        webViewWithBanner.setWebView(webView);
        return webViewWithBanner;
    }

    /**
     * The banner methods are usable only after onCreateView, since webViewWithBanner is null
     * before that.
     */
    public void showBannerAD(View banner) {
        webViewWithBanner.showBanner(banner);
    }
    public void showBannerAD(View banner, ViewGroup.LayoutParams layoutParams) {
        webViewWithBanner.showBanner(banner, layoutParams);
    }
    public void hideBannerAD() {
        webViewWithBanner.hideBanner();
    }

    /**
     * Shows loading at once and adds a listener that removes itself on the first page finish. It
     * hides loading then, unless showLoading or hideLoading reached it first, in which case the
     * caller is left in control of the indicator.
     */
    protected void setShowLoadingBeforeLoadUrl() {
        webPageListener.showLoading(webView);

        webPageListener.add(new SimpleWebPageListener(){

            boolean userControlLoading = false;

            @Override
            public void onPageLoadFinish(WebView view, String url) {
                super.onPageLoadFinish(view, url);
                webPageListener.remove(this);
                if(!userControlLoading) webPageListener.hideLoading(view);
            }

            @Override
            public void showLoading(WebView view) {
                super.showLoading(view);
                userControlLoading = true;
            }

            @Override
            public void hideLoading(WebView view) {
                super.hideLoading(view);
                userControlLoading = true;
            }
        });
    }

    /**
     *
     * @param url when url null, will load about:blank
     */
    public void loadUrl(String url){
        // Does nothing until onCreateView has created the WebView.
        if(webView == null) return;
        if(TextUtils.isEmpty(url)) url = "about:blank";

        // Fragment listeners are asked before the global one; the first to return true claims the
        // URL and nothing is loaded.
        boolean handleUrl = false; //false to want load url, true not want
        handleUrl = loadUrlListeners.shouldOverrideUrlLoading(this, url);
        if(!handleUrl) handleUrl = LoadUrlListenerGlobal.getInstance().shouldOverrideUrlLoading(this, url);
        if(handleUrl) return;

        // Unclaimed URLs load only when they are schemeless, about:blank, http, https or file; for
        // example "tel:123" has scheme "tel" and is silently dropped.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if(TextUtils.isEmpty(scheme) || "about:blank".equals(url) || "http".equals(scheme)|| "https".equals(scheme)|| "file".equals(scheme)) {
            webView.loadUrl(url);
        }
    }
    /**
     *
     * @param baseUrl when baseUrl null, will load about:blank
     * @param data a html
     */
    public void loadHtml(String baseUrl, String data){
        // The listeners are skipped here, and baseUrl is also passed as the history URL.
        if(webView == null) return;
        if(TextUtils.isEmpty(baseUrl)) baseUrl = "about:blank";
        webView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", baseUrl);
    }

    private class AppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            Uri uri = Uri.parse(urlString);
            String scheme = uri.getScheme();
            if("http".equals(scheme)|| "https".equals(scheme)|| "file".equals(scheme)) {
                return false; //this part will load normally
            } else {
                loadUrl(urlString); //call loadUrl, will check loadUrlListeners first
                return true;//handle the part
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The title is refreshed before listeners hear of the finish, so showTitle for the
            // finished page comes first.
            super.onPageFinished(view, url);
            refreshTitle(view.getTitle());
            getPageListener().onPageLoadFinish(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Every sub-resource is reported to both the fragment listeners and the global one, in
            // that order.
            super.onLoadResource(view, url);
            loadUrlListeners.onLoadResource(XMContainerFragment.this, url);
            LoadUrlListenerGlobal.getInstance().onLoadResource(XMContainerFragment.this, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            switch (errorCode) {
                case ERROR_AUTHENTICATION:
                    description = view.getResources().getString(R.string.ERROR_AUTHENTICATION);// 身份验证错误
                    break;

                case ERROR_BAD_URL:
                    description = view.getResources().getString(R.string.ERROR_BAD_URL);// url格式不对
                    break;

                case ERROR_CONNECT:
                    description = view.getResources().getString(R.string.ERROR_CONNECT);// 连接失败
                    break;

                case ERROR_FAILED_SSL_HANDSHAKE:
                    break;

                case ERROR_FILE:
                    break;

                case ERROR_FILE_NOT_FOUND:
                    description = view.getResources().getString(R.string.ERROR_FILE_NOT_FOUND);// 404
                    break;

                case ERROR_HOST_LOOKUP:
                    description = view.getResources().getString(R.string.ERROR_HOST_LOOKUP);// 未知服务器
                    break;

                case ERROR_IO:
                    description = view.getResources().getString(R.string.ERROR_IO);// 读取错误
                    break;

                case ERROR_PROXY_AUTHENTICATION:
                    description = view.getResources().getString(R.string.ERROR_PROXY_AUTHENTICATION);// 代理身份验证错误
                    break;

                case ERROR_REDIRECT_LOOP:
                    break;

                case ERROR_TIMEOUT:
                    description = view.getResources().getString(R.string.ERROR_TIMEOUT);// 超时错误
                    break;

                case ERROR_UNKNOWN:
                    break;

                case ERROR_UNSUPPORTED_SCHEME:
                    // Returning here skips showFail entirely for unsupported schemes.
                    return;//不支持的scheme不显示错误
            }

            webPageListener.showFail(view, errorCode, description, failingUrl);
        }
    }

    private class AppChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            refreshTitle(title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if(url.startsWith("file:")) {
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message).setOnDismissListener(dialog -> result.confirm())
                        .setPositiveButton("确定", null)
                        .show();
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if(url.startsWith("file:")) {
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message).setCancelable(false)
                        .setNegativeButton("取消", (dialog, which) -> result.cancel())
                        .setPositiveButton("确定", (dialog, which) -> result.confirm())
                        .show();
                return true;
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress goes to listeners unless the inline-HTML path turned it off.
            if(!disableProgressBar) webPageListener.showProgress(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg, acceptType);
        }

        /**
         * The capture hint is ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                String capture) {
            openFileChooserImpl(uploadMsg, acceptType);
        }

        private void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String acceptType) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "image/*" : acceptType);
            Intent intentFinal = Intent.createChooser(intent, "请选择");
            startActivityForResult(intentFinal, new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        uploadMsg.onReceiveValue(intent.getData());
                    } else {
                        uploadMsg.onReceiveValue(null);
                    }
                }
            });
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            try {
                Intent intent = fileChooserParams.createIntent();
                boolean isModeMultiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                if (isModeMultiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        if (resultCode == Activity.RESULT_OK) {
                            // parseResult handles a single data URI; a multiple pick delivered
                            // only as ClipData gives null, so the URIs are copied from it, e.g.
                            // three items give a three-element array; if reading ClipData throws,
                            // the trace is printed and whatever results holds is passed on.
                            Uri[] results = FileChooserParams.parseResult(resultCode, intent);
                            if (isModeMultiple && results == null) {
                                try {
                                    int count = intent.getClipData().getItemCount();
                                    results = new Uri[count];
                                    for (int i = 0; i < count; i++) {
                                        results[i] = intent.getClipData().getItemAt(i).getUri();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            filePathCallback.onReceiveValue(results);
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                    }
                });
                return true;
            } catch (Exception e) {
                ToastUtil.showToast("Cannot Open File Chooser");
                return false;
            }
        }
    }

    private void refreshTitle(String title){
        if(TextUtils.isEmpty(title)) return;
        if(webView == null) return;

        boolean titleIsUrl = false;//暂时只判断htmlUrl
        try {
            Uri serverUri = Uri.parse(webView.getUrl());
            Uri jsTitleUri = Uri.parse(title.startsWith("http://")? title : "http://" + title);
            titleIsUrl = (serverUri.getLastPathSegment() != null && title.startsWith(serverUri.getLastPathSegment()))
                    || ( serverUri.getHost().equals(jsTitleUri.getHost())
                    && (jsTitleUri.getPath().equals(serverUri.getPath())) //或者js还原成相对路径的情况
            );
        } catch (Exception e) {}
        if(titleIsUrl) return;

        webPageListener.showTitle(webView, title);
    }

    /**
     * only update the message if it already show
     * @param msg dialog message
     */
    public void showLoadingDialog(String msg){
        // Created lazily with the stored context; an empty message falls back to the PleaseWait
        // string.
        if(loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
        }
        loadingDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.PleaseWait) : msg);
        if(!loadingDialogShowing) {
            loadingDialogShowing = true;
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog(){
        // hide rather than dismiss keeps the dialog for reuse; it is dismissed in onDestroy.
        loadingDialogShowing = false;
        if(loadingDialog != null) loadingDialog.hide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the page know it is no longer in front.
        fireGlobalEvent("CurrentPageDisappear");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is reattached before registering, in case an earlier eviction removed it.
        restoreToViewTree();
        {//记录可见的webView
            // Keyed by hashCode, and get also marks an existing entry as most recently used. Only
            // a missing or cleared entry is put again, so with four fragments registered, resuming
            // a fifth evicts the least recently resumed one and detaches its WebView.
            WeakReference<XMContainerFragment> weakReference = showingMap.get((long) hashCode());
            if(weakReference == null || weakReference.get() == null)
                showingMap.put((long) hashCode(), new WeakReference<>(this));
        }
        fireGlobalEvent("CurrentPageAppear");
    }

    /**
     * The parent is captured only on the first removal, and later calls reuse it, so
     * restoreToViewTree always returns the WebView to that same parent.
     */
    private void removeFromViewTree() {
        if(webView == null) return;
        if(webViewContain == null) webViewContain = (ViewGroup) webView.getParent();
        if(webViewContain != null && webViewContain.indexOfChild(webView) >=0)
            webViewContain.removeView(webView);
    }

    /**
     * Nothing is done if no parent was remembered or the WebView is already inside it; addView
     * appends it as the last child.
     */
    private void restoreToViewTree() {
        if(webView == null) return;
        if(webViewContain != null && webViewContain.indexOfChild(webView)<0)
            webViewContain.addView(webView);
    }

    @Override
    public void onDestroy() {
        // The WebView and dialog are released before the superclass handles destruction.
        if(webView!=null) webView.destroy();
        if(loadingDialog != null) loadingDialog.dismiss();
        super.onDestroy();
    }


    //***********************************************************************
    //JS interface

    public void fireGlobalEvent(String event){
        fireGlobalEvent(event, null);
    }
    /**
     * The script calls XMJSApi.onGlobalEventFired only if window.XMJSApi exists, and null args
     * becomes an empty string; e.g. event "CurrentPageAppear" with null args gives
     * "...onGlobalEventFired('CurrentPageAppear','');". Calls from other threads are posted to the
     * WebView so the script runs on the main thread.
     */
    public void fireGlobalEvent(String event, String args){
        if(webView == null) return;
        final String js = "javascript:window.XMJSApi && XMJSApi.onGlobalEventFired('"+escapeJsString(event)+"','"+(args == null? "" : escapeJsString(args))+"');";
        if(Looper.myLooper() == Looper.getMainLooper()){
            execJS(js);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    execJS(js);
                }
            });
        }
    }

    //escape a value so it stays inside a single-quoted JS string literal
    private static String escapeJsString(String value){
        // Backslashes are doubled first; done later, the backslash added before a quote would
        // itself be doubled and end the string early. For example, it's becomes it\'s.
        if(value == null) return null;
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * On KITKAT and above the "javascript:" prefix is stripped and evaluateJavascript is used,
     * discarding the result; below that the prefix is ensured and the script goes through loadUrl.
     */
    void execJS(String js){
        if (TextUtils.isEmpty(js)) return;
        if (webView == null) return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(js.startsWith("javascript:")){
                js = js.substring("javascript:".length());
            }
            webView.evaluateJavascript(js, null);
        } else {
            if(!js.startsWith("javascript:"))
                js = "javascript:" + js;
            webView.loadUrl(js);
        }
    }
}
