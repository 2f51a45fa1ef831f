/*
 * Hosts one web page per activity: onCreate needs a URL in the launching intent's extras, builds a
 * FrameLayout container and places an XMContainerFragment in it, reusing one the fragment manager
 * already holds. Actions received through onReceiveAction whose URI is host "fire" and path
 * "/globalevent" are passed to that fragment as global events. Pause, resume and back presses are
 * relayed to the fragment's WebView, and activity results go to every registered listener.
 * PageStackController is told when each instance is created and destroyed.
 */
package com.dalrevan.xmcontainer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalrevan.xmcontainer.base.BroadcastHelpActivity;
import com.dalrevan.xmcontainer.base.SimpleResultFragment.ActivityResultListener;
import com.dalrevan.xmcontainer.pagelistener.ActionBarWebPageListener;
import com.dalrevan.xmcontainer.util.PageStackController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XMContainerActivity extends BroadcastHelpActivity {
    /**
     * Intent extra keys; the whole extras bundle becomes the arguments of a newly created
     * fragment.
     */
    public static final String Extra_Html = "extra_html";
    public static final String Extra_Title = "title";
    public static final String Extra_Url = "extra_url";
    public static final String Extra_ShowLoadingInitPage = "extra_showLoading";
    public static final String Cmd_FireGlobalEvent = "fire/globalevent";

    protected XMContainerFragment webViewFragment;
    /**
     * Copy-on-write, so a listener can add or remove itself while onActivityResult is iterating
     * without a ConcurrentModificationException.
     */
    private List<ActivityResultListener> resultListeners = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a URL the activity closes at once; returning here skips view setup and the
        // PageStackController registration.
        if(TextUtils.isEmpty(getIntent().getStringExtra(Extra_Url))){
            finish();
            return;
        }
        String title = getIntent().getStringExtra(Extra_Title);
        if(TextUtils.isEmpty(title)) title = "";
        setTitle(title);

        // replace() needs a container with an id, so the FrameLayout gets R.id.webViewContain
        // before it becomes the content view.
        FrameLayout contentView = new FrameLayout(this);//view need have id
        contentView.setId(R.id.webViewContain);
        setContentView(contentView);
        // After recreation the fragment manager may already hold a fragment for this container;
        // only a newly created one receives the intent extras as arguments.
        webViewFragment = (XMContainerFragment) getSupportFragmentManager().findFragmentById(R.id.webViewContain);
        if(webViewFragment == null){
            webViewFragment = new XMContainerFragment();
            webViewFragment.setArguments(getIntent().getExtras());
        }
        // Set on every create, including on a reused fragment, so the listener refers to this
        // activity instance.
        webViewFragment.setPageListener(new ActionBarWebPageListener(this, webViewFragment));
        // Runs the transaction synchronously, so the fragment is attached before onCreate returns,
        // and does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.webViewContain, webViewFragment).commitNowAllowingStateLoss();

        PageStackController.onPageCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageStackController.onPageDestroy(this);
    }

    /**
     * Call before onCreate: stores the url in the intent extras used to create the WebView fragment.
     */
    protected void setUrlBeforeOnCreate(String url){
        // Defaults to showing the loading page.
        setUrlBeforeOnCreate(url, true);
    }
    /**
     * Call before onCreate: stores the url and the loading flag in the intent extras used to create the WebView fragment.
     */
    protected void setUrlBeforeOnCreate(String url, boolean showLoadingPage){
        getIntent().putExtra(Extra_Url, url)
                .putExtra(Extra_ShowLoadingInitPage, showLoadingPage);
    }

    @Override
    protected void onReceiveAction(Context context, Intent intent) {
        Uri uri = intent.getData();
        if(uri == null) return;
        String host = uri.getHost();
        String path = uri.getPath();
        try {
            // Host and path are joined and compared ignoring case; the event and data query
            // parameters may be null and are passed on as they are.
            if (Cmd_FireGlobalEvent.equalsIgnoreCase(host + path)) {//need string of "fire/globalevent"
                String event = uri.getQueryParameter("event");
                String data = uri.getQueryParameter("data");
                if(webViewFragment != null) webViewFragment.fireGlobalEvent(event, data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public WebView getWebView() {
        if(webViewFragment == null) return null;
        return webViewFragment.getWebView();
    }

    @Override
    protected boolean onBackBtnOrLeftBtnClick() {
        // The base class gets the first chance; after that each press steps back once through the
        // WebView's history, and false is returned once no history is left.
        if(super.onBackBtnOrLeftBtnClick()) return true;
        WebView webView = webViewFragment.getWebView();
        if(webView != null && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView();
    }

    /**
     * Both helpers do nothing when getWebView returns null; pausing also asks the WebView to free
     * memory.
     */
    protected void pauseWebView(){
        WebView webView = this.getWebView();
        if(webView != null){
            webView.onPause();
            webView.freeMemory();
        }
    }
    protected void resumeWebView(){
        WebView webView = this.getWebView();
        if(webView != null) webView.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every listener receives every result, with no filtering by request code.
        for (ActivityResultListener listener : resultListeners){
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ActivityResultListener> getResultListeners() {
        return resultListeners;
    }

    public void addResultListener(ActivityResultListener listener) {
        resultListeners.add(listener);
    }

    public void removeResultListener(ActivityResultListener listener) {
        resultListeners.remove(listener);
    }
}
