package design.onegame.studio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dalrevan.xmcontainer.urlloader.JSBridge;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;

/**
 * Calls the app from MainActivity's start page through XMJSBridge, as the page does, and reads
 * the JavaScript that the web view was given back.
 */
public class PageCalls {
    public final MainActivity activity;
    public final WebView webView;
    private final JSBridge bridge;
    private int nextId;

    public PageCalls() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.getWebView();
        bridge = (JSBridge) shadowOf(webView).getJavascriptInterface("XMJSBridge");
    }

    /** Hands a url to the bridge and runs what it posts to the main thread. */
    public String send(String url) {
        bridge.callApp(url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Makes a client call and waits for its answer, which some calls give from other threads. */
    public String call(String action, JSONObject params) throws InterruptedException {
        String id = "cb" + (++nextId);
        bridge.callApp("onegame://clientcall?action=" + action + "&params=" + Uri.encode(params.toString()) + "&callback=" + id);
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains("(\"" + id + "\",")) return js;
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + action);
    }

    /** The result of a call that must succeed, parsed from its JSON. */
    public Object done(String action, JSONObject params) throws Exception {
        String js = call(action, params);
        assertTrue(js, js.contains("XMJSApi.onClientCallDone("));
        return new JSONTokener(js.substring(js.indexOf(',') + 1, js.lastIndexOf(");"))).nextValue();
    }

    /** The message of a call that must fail. */
    public String failed(String action, JSONObject params) throws Exception {
        String js = call(action, params);
        assertTrue(js, js.contains("XMJSApi.onClientCallFailed("));
        return (String) new JSONTokener(js.substring(js.indexOf(',') + 1, js.lastIndexOf(");"))).nextValue();
    }
}
