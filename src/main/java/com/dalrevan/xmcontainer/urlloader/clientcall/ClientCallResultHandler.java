package com.dalrevan.xmcontainer.urlloader.clientcall;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.dalrevan.xmcontainer.XMContainerFragment;

import org.json.JSONObject;

/**
 * Answers the page that made a client call, in its web view on the main thread, whatever thread
 * the answer comes from.
 */
public class ClientCallResultHandler {
    private final XMContainerFragment fragment;
    private final String callback;

    public ClientCallResultHandler(XMContainerFragment fragment, String callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * @param result null, String, Boolean, Number, JSONObject, JSONArray, or a Collection or Map of those
     */
    public void onClientCallDone(Object result) {
        Object json = JSONObject.wrap(result);
        String resultJs = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        execJS("window.XMJSApi && XMJSApi.onClientCallDone(" + JSONObject.quote(callback) + "," + resultJs + ");");
    }

    public void onClientCallFailed(String message) {
        execJS("window.XMJSApi && XMJSApi.onClientCallFailed(" + JSONObject.quote(callback) + "," + JSONObject.quote(message) + ");");
    }

    private void execJS(final String js) {
        Runnable run = () -> {
            WebView webView = fragment.getWebView();
            if (webView != null) webView.evaluateJavascript(js, null);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
