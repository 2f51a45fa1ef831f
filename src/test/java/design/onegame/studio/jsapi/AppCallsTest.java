/*
 * Drives client calls through PageCalls as the start page would. It covers app storage get and
 * set, writing base64 content inside the projects folder, and opening or sending a file through
 * the FileProvider. It also covers vibration and how the web view client treats wallet app links.
 * Each test builds its own MainActivity through PageCalls.
 */
package design.onegame.studio.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Base64;
import android.webkit.WebView;

import design.onegame.studio.PageCalls;
import design.onegame.studio.utils.IOUtil;
import design.onegame.studio.utils.ProjectFileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppCallsTest {

    @Test
    public void storesAndReadsAppStorageAndNeedsAKey() throws Exception {
        PageCalls page = new PageCalls();
        // Setting a value answers with JSON null; reading it back answers with the stored string.
        assertEquals(JSONObject.NULL, page.done("plugSetAppStorage", new JSONObject().put("key", "theme").put("value", "dark")));
        assertEquals("dark", page.done("plugGetAppStorage", new JSONObject().put("key", "theme")));
        // A missing key fails with this exact message.
        assertEquals("miss 'key'", page.failed("plugGetAppStorage", new JSONObject()));
    }

    @Test
    public void writesBase64ContentToAPathInTheProjectsFolder() throws Exception {
        PageCalls page = new PageCalls();
        String content = Base64.encodeToString("written".getBytes(), Base64.NO_WRAP);
        File file = new File(ProjectFileUtil.DefaultProjectDir, "out/written.txt");
        page.done("plugWriteFile", new JSONObject().put("filePath", file.getPath()).put("contentBase64", content));
        assertEquals("written", IOUtil.readFile(file));

        File outside = new File(RuntimeEnvironment.getApplication().getCacheDir(), "written.txt");
        // A path outside DefaultProjectDir must fail and leave no file behind.
        page.failed("plugWriteFile", new JSONObject().put("filePath", outside.getPath()).put("contentBase64", content));
        assertFalse(outside.exists());
        // A path whose parent is an existing file must fail too.
        page.failed("plugWriteFile", new JSONObject().put("filePath", new File(file, "under-a-file.txt").getPath()).put("contentBase64", content));
    }

    @Test
    public void opensAndSendsAFileThroughTheFileProvider() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        IOUtil.writeFile("notes", file);
        PageCalls page = new PageCalls();

        page.done("plugOpenPath", new JSONObject().put("filePath", file.getPath()));
        Intent view = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file becomes a content uri under the provider's external root. Its type comes from
        // the .txt extension, and the intent grants read access to the uri.
        assertEquals("content://design.onegame.studio.provider/external/notes.txt", view.getData().toString());
        assertEquals("text/plain", view.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Mode send gives ACTION_SEND, with the same uri placed in EXTRA_STREAM.
        page.done("plugOpenPath", new JSONObject().put("filePath", file.getPath()).put("mode", "send"));
        Intent send = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void vibrates() throws Exception {
        // The call answers true, and the shadow vibrator records the 40 ms duration.
        assertEquals(true, new PageCalls().done("plugVibrate", new JSONObject().put("duration", 40)));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void alipayLinksGoToTheWalletOrOfferToInstallIt() {
        PageCalls page = new PageCalls();
        WebView webView = page.webView;
        String link = "alipays://platformapi/startapp?appId=20000067";
        // Returning true keeps the web view from loading the link; it is started as a VIEW intent
        // instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        Intent wallet = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals(Uri.parse(link), wallet.getData());

        // checkActivities(true) makes startActivity throw when nothing resolves the intent. The
        // app must catch that and show a failure dialog instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals("唤起支付宝失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
