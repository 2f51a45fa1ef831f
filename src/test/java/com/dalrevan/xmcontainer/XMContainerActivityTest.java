/*
 * Robolectric tests that build XMContainerActivity pages and drive them through their WebView
 * shadow by firing chrome and client callbacks, back presses, broadcasts and lifecycle steps. They
 * then check the title bar, progress bar, reload view, dialogs and the last JavaScript the page
 * evaluated. The static page(url) builder is reused by the other test classes, so its extras are
 * the baseline every page test starts from. The lifecycle test resets AppLifeHelper's static state
 * by reflection before calling init, because that state survives from one test to the next.
 */
package com.dalrevan.xmcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrevan.xmcontainer.base.BroadcastHelpActivity;
import com.dalrevan.xmcontainer.util.AppLifeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XMContainerActivityTest {

    /** A container page for url, as PageStackController starts one. */
    public static ActivityController<XMContainerActivity> page(String url) {
        // The title extra is "Start", which is what the title bar shows until the page reports a
        // title of its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMContainerActivity.class)
                .putExtra(XMContainerActivity.Extra_Url, url).putExtra(XMContainerActivity.Extra_Title, "Start");
        // Only the controller is built here; callers run setup() to take the activity through
        // create, start, resume and visible before they use it.
        return Robolectric.buildActivity(XMContainerActivity.class, intent);
    }

    private static String lastJs(XMContainerActivity page) {
        // Reads the script most recently passed to the WebView's evaluateJavascript, as recorded
        // by the Robolectric shadow; page events are checked through this string.
        return shadowOf(page.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void loadsTheUrlAndShowsItsTitleAndProgressInTheTitleBar() {
        // setup() runs the full start-up lifecycle, and that is what loads the extra URL into the
        // WebView.
        XMContainerActivity page = page("http://pages.test/a.html").setup().get();
        WebView webView = page.getWebView();
        assertEquals("http://pages.test/a.html", shadowOf(webView).getLastLoadedUrl());
        TextView title = page.getActionTitleBar().getTitleTxtView();
        assertEquals("Start", title.getText().toString());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // A title reported by the page replaces the "Start" extra in the same TextView.
        chrome.onReceivedTitle(webView, "Page A");
        assertEquals("Page A", title.getText().toString());

        ProgressBar progress = page.findViewById(R.id.progress_bar);
        chrome.onProgressChanged(webView, 60);
        // The bar moves towards the reported value by an animation, so the test steps that
        // animation to 1000 and then 2000 ms by hand; it only checks that progress has left 0, not
        // that it reached 60.
        progress.getAnimation().getTransformation(1000, new Transformation());
        progress.getAnimation().getTransformation(2000, new Transformation());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(progress.getProgress() > 0);
        // At 100 the bar is hidden, not just filled.
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aLoadErrorShowsTheReloadViewWhoseButtonLoadsThePageAgain() {
        XMContainerActivity page = page("http://pages.test/a.html").setup().get();
        WebView webView = page.getWebView();
        // The error is reported for b.html rather than the loaded a.html, and ERROR_HOST_LOOKUP
        // maps to its own string resource shown in the reload view's title.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net error", "http://pages.test/b.html");
        assertEquals(page.getString(R.string.ERROR_HOST_LOOKUP), ((TextView) page.findViewById(android.R.id.title)).getText().toString());

        // The reload loads the URL that failed (b.html), and the reload view is removed, so
        // btn_reload can no longer be found.
        page.findViewById(R.id.btn_reload).performClick();
        assertEquals("http://pages.test/b.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(page.findViewById(R.id.btn_reload));
    }

    @Test
    public void backGoesThroughTheWebHistoryFirst() {
        XMContainerActivity page = page("http://pages.test/a.html").setup().get();
        // While the WebView has history, back calls goBack exactly once and the page stays open.
        shadowOf(page.getWebView()).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(page.getWebView()).getGoBackInvocations());
        assertFalse(page.isFinishing());

        shadowOf(page.getWebView()).setCanGoBack(false);
        // The main looper clock is moved on by one second before the second press; with no web
        // history left, that press finishes the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageAlertAndTheLoadingDialogShow() {
        XMContainerActivity page = page("file:///android_asset/pages/index.html").setup().get();
        WebView webView = page.getWebView();
        JsResult result = new JsResult(r -> { });
        // onJsAlert returning true means the container handles the alert itself, showing the alert
        // text as the dialog message.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "file:///android_asset/pages/index.html", "Saved", result));
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        XMContainerFragment fragment = (XMContainerFragment) page.getSupportFragmentManager().findFragmentById(R.id.webViewContain);
        // With a null message the loading dialog falls back to the PleaseWait string;
        // hideLoadingDialog dismisses that same dialog.
        fragment.showLoadingDialog(null);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(page.getString(R.string.PleaseWait), shadowOf(loading).getMessage().toString());
        fragment.hideLoadingDialog();
        assertFalse(loading.isShowing());
    }

    @Test
    public void aGlobalEventReachesEveryOpenPage() {
        XMContainerActivity first = page("http://pages.test/a.html").setup().get();
        XMContainerActivity second = page("http://pages.test/b.html").setup().get();
        // The broadcast is sent once, through the first page only, yet both pages must evaluate
        // the same script.
        BroadcastHelpActivity.sendBroadcast(first, Uri.parse("onegame://fire/globalevent?event=Saved&data=it's"));
        // Delivery happens on the main looper, so nothing is evaluated until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The data "it's" arrives escaped as it\'s so that it stays inside the single-quoted
        // JavaScript string.
        assertEquals("window.XMJSApi && XMJSApi.onGlobalEventFired('Saved','it\\'s');", lastJs(first));
        assertEquals(lastJs(first), lastJs(second));
    }

    @Test
    public void pagesHearWhenTheAppLeavesAndReturns() throws Exception {
        // AppLifeHelper registers with the process's first Application; Robolectric makes one per test.
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the callbacks, zeroing the started count and marking the app as in the
        // background lets init register again with this test's Application and makes the next page
        // start count as the app entering the foreground.
        setStatic("lifecycleCallbacks", null);
        setStatic("inStartActivityCount", 0);
        setStatic("isAppInBackground", true);
        AppLifeHelper.init(app);
        List<Activity> heard = new ArrayList<>();
        // The listener is added and then removed at once; heard staying empty at the end shows
        // that removal stops delivery.
        AppLifeHelper.LifeListener removed = new AppLifeHelper.SimpleLifeListener() {
            public void onAppPause(Activity appPauseActivity) { heard.add(appPauseActivity); }
        };
        AppLifeHelper.addAppLifeListener(removed);
        AppLifeHelper.removeAppLifeListener(removed);

        ActivityController<XMContainerActivity> other = page("http://pages.test/b.html").setup();
        // Starting the first page brings the app to the foreground, and that page is told with a
        // NativeAppEnterForeground event.
        assertEquals("window.XMJSApi && XMJSApi.onGlobalEventFired('NativeAppEnterForeground','');", lastJs(other.get()));
        ActivityController<XMContainerActivity> controller = page("http://pages.test/a.html").setup();
        XMContainerActivity page = controller.get();
        String shown = lastJs(page);

        // With the second page still started, stopping the first must not send a background event
        // even after 300 ms.
        other.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(shown, lastJs(page));
        controller.pause().stop();
        // Once the last started page stops, no background event has fired after 299 ms, and it
        // fires when the clock reaches 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertFalse(lastJs(page).contains("NativeAppEnterBackground"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("window.XMJSApi && XMJSApi.onGlobalEventFired('NativeAppEnterBackground','');", lastJs(page));
        assertTrue(heard.isEmpty());

        // Restarting the stopped page brings the app back and fires NativeAppEnterForeground
        // again.
        controller.restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.XMJSApi && XMJSApi.onGlobalEventFired('NativeAppEnterForeground','');", lastJs(page));
    }

    private static void setStatic(String name, Object value) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the named static is renamed, which fails
        // the lifecycle test before it starts.
        Field field = AppLifeHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
