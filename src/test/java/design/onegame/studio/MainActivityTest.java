/*
 * Tests MainActivity as the app's main page. It covers the start page and the storage permission
 * request, and importing project files opened from other apps with an overwrite confirmation. It
 * also covers which activity handles each app scheme link, client calls that arrive by link or by
 * a new intent, the user agent, and images read from inside a project file.
 */
package design.onegame.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.util.BitmapManager;
import com.dalrevan.xmcontainer.util.BitmapManagerTest;
import com.dalrevan.xmcontainer.util.OpenFromOutsideAppBridge;

import design.onegame.studio.utils.IOUtil;
import design.onegame.studio.utils.ProjectFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheStartPageWithoutTitleBarAndAsksForStorage() {
        MainActivity main = start(new Intent());
        assertEquals("file:///android_asset/pages/index.html", shadowOf(main.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, main.getActionTitleBar().getVisibility());
        // The most recent permission request must include both storage permissions.
        List<String> asked = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
    }

    @Test
    public void importsANewProjectFileAfterOneConfirmation() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "demo.1game");
        // The content need not be a real archive, because the import copies the bytes under the
        // same name into DefaultProjectDir.
        IOUtil.writeFile("zip", source);
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(source)));

        // No file of that name exists yet, so one confirmation is enough.
        clickPositive();
        assertEquals("zip", IOUtil.readFile(new File(ProjectFileUtil.DefaultProjectDir, "demo.1game")));
        assertEquals("导入项目完成", ShadowToast.getTextOfLatestToast());
        // After the import, the page receives a CurrentPageAppear global event through evaluated
        // JavaScript.
        assertEquals("window.XMJSApi && XMJSApi.onGlobalEventFired('CurrentPageAppear','');",
                shadowOf(main.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void overwritesAnExistingProjectOnlyAfterTheSecondConfirmation() {
        File existing = new File(ProjectFileUtil.DefaultProjectDir, "old.1game");
        IOUtil.writeFile("old", existing);
        // A content uri whose last segment, old.1game, matches the file already in the projects
        // folder.
        Uri uri = Uri.parse("content://files.example/shared/old.1game");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("new".getBytes()));
        start(new Intent(Intent.ACTION_VIEW, uri));

        clickPositive();
        // The first confirmation only opens the overwrite dialog, and the existing file is still
        // untouched.
        assertEquals("文件已存在，是否覆盖？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("old", IOUtil.readFile(existing));
        clickPositive();
        assertEquals("new", IOUtil.readFile(existing));
    }

    @Test
    public void ignoresAFileThatIsNotAProject() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/readme.txt")));
        // A file that is not .1game opens no dialog at all.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    private static List<String> handlersOf(String link) {
        List<String> names = new ArrayList<>();
        // Only BROWSABLE VIEW handlers are listed, as a browser would resolve them.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    @Test
    public void appLinksReachTheAppSchemeHandler() {
        assertEquals(Arrays.asList(OpenFromOutsideAppBridge.class.getName()), handlersOf("onegame://goto/web?url=" + Uri.encode("http://pages.test/x")));
        // The two hosts resolve to different activities: goto/web reaches the bridge, and
        // clientcall reaches MainActivity.
        assertEquals(Arrays.asList(MainActivity.class.getName()), handlersOf("onegame://clientcall?action=linkProbe"));
        List<String> calls = new ArrayList<>();
        // The handler matches only linkProbe and records its "from" parameter. List.add returns
        // true, so a match also reports the call as handled.
        AppClientCallHandler.addClientCall((action, params, fragment, resultHandler) -> "linkProbe".equals(action) && calls.add(params.optString("from")));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("onegame://clientcall?action=linkProbe&params=" + Uri.encode("{\"from\":\"data\"}"))));
        MainActivity main = controller.setup().get();
        // The call ran during setup, with params decoded from the JSON in the link.
        assertEquals(Arrays.asList("data"), calls);

        // A link can also reach a running activity as extras on a new intent. The globalevent link
        // must end as a JavaScript event call.
        controller.newIntent(new Intent().putExtra("fromScheme", "1").putExtra("scheme", "onegame://fire/globalevent?event=FromScheme"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.XMJSApi && XMJSApi.onGlobalEventFired('FromScheme','');",
                shadowOf(main.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void theUserAgentNamesTheContainerAndTheAppVersion() {
        String agent = start(new Intent()).getWebView().getSettings().getUserAgentString();
        // The pattern fixes the suffix added to the agent; only the status bar height may vary.
        assertTrue(agent, agent.matches(".* StateBarHeight/[0-9.]+ AppChannel/null XMContainer/onegame 1game\\(studio/2\\.0\\.0\\)"));
    }

    @Test
    public void resourcesImagesLoadFromTheProjectFile() throws Exception {
        File project = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images.1game");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(project))) {
            // The url's id names the resources entry, so id=logo reads resources/logo. The entry
            // holds the data-URI text and not raw PNG bytes.
            zip.putNextEntry(new ZipEntry("resources/logo"));
            zip.write(BitmapManagerTest.PNG.getBytes());
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapManager.bindView(view, "resources://" + project.getPath() + "?id=logo");
        BitmapManagerTest.awaitMain(() -> view.getDrawable() instanceof BitmapDrawable);
    }
}
