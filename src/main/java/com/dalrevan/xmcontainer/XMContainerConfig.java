/*
 * Holds process-wide static settings for the web container: the URL scheme for bridge commands,
 * extra user-agent text, a distribution channel, the root activity class, the Application and the
 * factory that builds each WebView. init stores the Application and root class, initializes the
 * helper utilities and registers a lifecycle listener that broadcasts background and foreground
 * global events. configWebViewUserAgent joins the status bar height, channel, scheme and appended
 * text into a WebView's user agent. All state lives in static fields with no synchronization.
 */
package com.dalrevan.xmcontainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalrevan.xmcontainer.util.AppLifeHelper;
import com.dalrevan.xmcontainer.util.BitmapManager;
import com.dalrevan.xmcontainer.util.DownloadHandler;
import com.dalrevan.xmcontainer.util.FormatUtil;
import com.dalrevan.xmcontainer.util.GPSHelper;
import com.dalrevan.xmcontainer.util.PageStackController;
import com.dalrevan.xmcontainer.util.ToastUtil;
import com.dalrevan.xmcontainer.view.KitKatStatusBarPlaceholder;

import java.io.File;

public class XMContainerConfig {
    /**
     * Read each time an event URI or user agent is built, so changing it after init affects later
     * broadcasts and user agents.
     */
    private static String scheme = "xmcontainer";

    /**
     * Get js bridge Action protocol string.
     * eg: if it return 'xmcontainer', you should call js bridge like this 'xmcontainer://do/sth'. and listen broadcast with same filter in your broadcast receiver to handle this Cmd.
     */
    public static String getScheme() {
        return scheme;
    }

    /**
     * Set js bridge Action protocol string. Default is "xmcontainer"
     */
    public static void setScheme(String scheme) {
        XMContainerConfig.scheme = scheme;
    }

    /**
     * Empty by default, in which case the user agent ends with a trailing space after the
     * XMContainer token.
     */
    private static String userAgentAppend = "";

    /**
     * Set a string which will append to WebView's userAgent
     */
    public static void setUserAgentAppend(String userAgentAppend) {
        XMContainerConfig.userAgentAppend = userAgentAppend;
    }

    private static WebViewCreator webViewCreator = new WebViewCreator() {
        @Override
        public WebView createWebView(Context context) {
            WebView webView = new WebView(context);
            // A download request shows a confirmation dialog with the formatted size, content
            // disposition and URL; the OK handler casts the context to Activity, so it must be
            // one.
            webView.setDownloadListener( (url, userAgent, contentDisposition, mimetype, contentLength) -> new AlertDialog.Builder(context)
                    .setTitle(R.string.download_pending)
                    .setMessage(FormatUtil.formatFileLength(contentLength) + "\n" + contentDisposition + "\n" + url)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                        // Download failures are caught and shown as a toast with the exception
                        // message rather than escaping the click handler.
                        try {
                            DownloadHandler.onDownloadStartNoStream((Activity) context, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(e.getMessage());
                        }
                    })
                    .show());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // File URLs may be loaded, but with both file-URL access flags off their scripts
            // cannot read other files or cross-origin content.
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setSupportZoom(false);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // The app cache is kept in an AppCache folder inside the app's cache directory.
            webSettings.setAppCachePath(new File(context.getCacheDir(), "AppCache").getPath());

            CookieSyncManager.createInstance(webView.getContext());
            // CookieManager is a process-wide singleton, so cookies are accepted for every
            // WebView, not only this one.
            CookieManager.getInstance().setAcceptCookie(true);
            return webView;
        }
    };

    public static WebViewCreator getWebViewCreator() {
        return webViewCreator;
    }

    /**
     * Provide a WebViewCreator to create WebView. There default behaviors can be override.
     * Default : will new WebView. enable JavaScript, file access, DomStorage, database and app cache; disable MultipleWindows and Zoom.
     */
    public static void setWebViewCreator(WebViewCreator webViewCreator) {
        // Stored without a null check.
        XMContainerConfig.webViewCreator = webViewCreator;
    }

    /**
     * Null until init sets it.
     */
    static Class<? extends Activity> sRootActivityClass;

    public static Class<? extends Activity> getRootActivityClass() {
        return sRootActivityClass;
    }

    private static Application app;

    public static Application getApp(){
        return app;
    }

    public static void init(Application app, Class<? extends Activity> rootActClass) {
        XMContainerConfig.app = app;
        sRootActivityClass = rootActClass;
        BitmapManager.init(app);
        GPSHelper.init(app);
        PageStackController.init(app);
        AppLifeHelper.init(app);
        AppLifeHelper.addAppLifeListener(new AppLifeHelper.LifeListener() {
            @Override
            public void onAppPause(Activity curShowAct) {
                XMContainerActivity.sendBroadcast(app, Uri.parse(scheme+"://fire/globalevent?event=NativeAppEnterBackground"));
            }

            @Override
            public void onAppResume(Activity activity) {
                XMContainerActivity.sendBroadcast(activity, Uri.parse(scheme+"://fire/globalevent?event=NativeAppEnterForeground"));
            }
        });
    }

    private static String Channel = null;

    public static String getChannel() {
        return Channel;
    }

    public static void setChannel(String Channel) {
        // Removes only one leading underscore: "_store" becomes "store", "__store" becomes
        // "_store"; null is kept and appears as AppChannel/null in the user agent.
        if(Channel != null && Channel.startsWith("_")) Channel = Channel.substring(1);
        XMContainerConfig.Channel = Channel;
    }

    /**
     * config userAgent for WebView ,such as StateBar Height etc.
     */
    static void configWebViewUserAgent(WebView webView){
        WebSettings settings = webView.getSettings();
        // The WebView must have been created with an Activity context, or this cast throws
        // ClassCastException.
        Activity context = (Activity) webView.getContext();
        KitKatStatusBarPlaceholder statusBarPlaceholder = context.findViewById(R.id.statusBarPlaceholder);
        // Converts the placeholder's pixel height to dp, e.g. 72 px at density 3.0 gives 24.0;
        // with no placeholder view the value is 0 and is written as StateBarHeight/0.0.
        float stateBarDPHei = statusBarPlaceholder != null ? statusBarPlaceholder.getStatusBarHeight() / context.getResources().getDisplayMetrics().density : 0;
        // Appends to the current user agent, so calling this twice on one WebView repeats the
        // tokens.
        settings.setUserAgentString(settings.getUserAgentString() + " StateBarHeight/"+ stateBarDPHei + " AppChannel/"+ getChannel() +" XMContainer/" + XMContainerConfig.getScheme() +" " + XMContainerConfig.userAgentAppend);
    }

    /**
     * create WebView in XMContainerFragment.
     */
    public interface WebViewCreator{
        /**
         * The default implementation needs an Activity context for its download dialog to start
         * downloads.
         */
        WebView createWebView(Context context);
    }

}
