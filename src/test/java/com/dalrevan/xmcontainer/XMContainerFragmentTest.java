/*
 * Robolectric tests for the XMContainerFragment inside each page: file choosing through both the
 * old openFileChooser call and onShowFileChooser, downloads confirmed by dialog and passed to
 * DownloadManager, rebuilding the fragment view after the page's WebView lost its parent, and
 * showing and hiding a banner view. Each test builds its page with XMContainerActivityTest.page
 * and fetches the fragment from R.id.webViewContain.
 */
package com.dalrevan.xmcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XMContainerFragmentTest {

    private static XMContainerFragment fragment(XMContainerActivity page) {
        return (XMContainerFragment) page.getSupportFragmentManager().findFragmentById(R.id.webViewContain);
    }

    @Test
    public void thePickedFileReachesThePage() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/form.html").setup().get();
        WebView webView = page.getWebView();
        List<Uri> picked = new ArrayList<>();
        ValueCallback<Uri> callback = picked::add;
        shadowOf(webView).getWebChromeClient().openFileChooser(callback, "", "");

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        Uri photo = Uri.parse("content://media/external/images/1");
        // A RESULT_OK reply carrying a data URI must reach the callback exactly once, with that
        // URI unchanged.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(List.of(photo), picked);
    }

    @Test
    public void aCancelledChooserGivesNull() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/form.html").setup().get();
        WebView webView = page.getWebView();
        List<Uri[]> picked = new ArrayList<>();
        // This stub's createIntent gives a GET_CONTENT intent, and that intent is started directly
        // rather than wrapped in ACTION_CHOOSER as on the old path.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, picked::add, params);

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // A cancelled result with no data must still call the callback, once, with null.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(1, picked.size());
        assertNull(picked.get(0));
    }

    @Test
    public void aDownloadIsConfirmedThenHandedToTheDownloadManager() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/a.html").setup().get();
        // The download runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(page.getWebView()).getDownloadListener().onDownloadStart("http://pages.test/game.zip", "UA",
                "attachment; filename=game.zip", "application/zip", 2048);
        // Starting a download only opens a confirmation dialog titled download_pending; nothing
        // reaches DownloadManager until its positive button is clicked.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.download_pending), shadowOf(confirm).getTitle().toString());

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmation, exactly one request is enqueued and the system downloads view is
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void aPageDroppedFromTheCacheShowsItsNewWebViewWhenItsViewIsRebuilt() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/a.html").setup().get();
        // After four more pages are opened, the first page's WebView is left with no parent.
        for (int i = 0; i < 4; i++) XMContainerActivityTest.page("http://pages.test/b.html").setup();
        assertNull(page.getWebView().getParent());

        // Detaching and attaching with commitNow rebuilds the fragment's view synchronously, and
        // the rebuilt view must hold the page's current WebView.
        page.getSupportFragmentManager().beginTransaction().detach(fragment(page)).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(fragment(page)).commitNow();
        assertNotNull(page.getWebView().getParent());
    }

    @Test
    public void aBannerShowsUnderThePageAndHides() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/a.html").setup().get();
        View banner = new View(page);
        // showBannerAD places the given view directly in banner_content, and hideBannerAD leaves
        // that container with no children.
        fragment(page).showBannerAD(banner);
        ViewGroup bannerContent = page.findViewById(R.id.banner_content);
        assertSame(bannerContent, banner.getParent());
        fragment(page).hideBannerAD();
        assertEquals(0, bannerContent.getChildCount());
    }
}
