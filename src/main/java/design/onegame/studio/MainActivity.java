/*
 * Hosts the web app shell, which starts at a bundled index page, and routes incoming intents
 * either to the app-scheme handler or to a project-file import. onCreate and onNewIntent both pass
 * their intent to parseIntent, so links that arrive while the activity is running are handled the
 * same way as the launch intent. An import asks for confirmation, asks again before overwriting a
 * file of the same name, then copies the content into the default project directory and fires a
 * global event on the web view fragment.
 */
package design.onegame.studio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.dalrevan.xmcontainer.XMContainerActivity;
import com.dalrevan.xmcontainer.urlloader.appscheme.AppSchemeHandler;
import com.dalrevan.xmcontainer.util.DeviceUtil;
import com.dalrevan.xmcontainer.util.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import design.onegame.studio.utils.IOUtil;
import design.onegame.studio.utils.ProjectFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends XMContainerActivity {

    @Override
    protected String[] getAdditionRequiredPermissions() {
        // These storage permissions are added to the base activity's required list.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUrlBeforeOnCreate("file:///android_asset/pages/index.html", true);
        super.onCreate(savedInstanceState);
        getActionTitleBar().hide();
        parseIntent(getIntent());
        initCrashReport();
    }

    private void initCrashReport() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplicationContext());
        userStrategy.setDeviceID(DeviceUtil.getDeviceID(this));
        userStrategy.setDeviceModel(Build.MODEL);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, userStrategy);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        Uri data = intent.getData();
        // An extra fromScheme of "1" replaces the intent's data URI with the URI string in the
        // scheme extra.
        if("1".equals(intent.getStringExtra("fromScheme"))) {
            data = Uri.parse(intent.getStringExtra("scheme"));
        }
        if(data != null){
            // The onegame scheme matches the one set in MyApp; content and file URIs are treated
            // as possible project files.
            if("onegame".equals(data.getScheme())){
                AppSchemeHandler.handleAppScheme(webViewFragment, data.toString());
            }else if("content".equals(data.getScheme()) || "file".equals(data.getScheme())) {
                checkImportProjectFromIntent(data);
            }
        }
    }

    private void checkImportProjectFromIntent(final Uri contentUri) {
        // Only the last path segment is used as the name: a URI ending in /docs/demo.1game gives
        // demo.1game and a target of DefaultProjectDir/demo.1game.
        final File file = new File(contentUri.getLastPathSegment());
        final String fileName = file.getName();
        // Files without the .1game suffix are ignored without any message.
        if(!fileName.endsWith(".1game")) return;
        File projectFile = new File(ProjectFileUtil.DefaultProjectDir, fileName);
        // The copy runs inside the button click callback. On failure the exception message is
        // shown in a toast, and the finally block closes whichever streams were opened, ignoring
        // any close errors.
        Runnable copyProjectFileFunc = () -> {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try{
                inputStream = getContentResolver().openInputStream(contentUri);
                outputStream = new FileOutputStream(projectFile);
                IOUtil.copyStream(inputStream, outputStream);
                outputStream.close();
                ToastUtil.showToast("导入项目完成");
                // The global event is fired only after the copy has finished without an exception.
                webViewFragment.fireGlobalEvent("CurrentPageAppear");
            }catch(Exception e){
                e.printStackTrace();
                ToastUtil.showToast("导入项目发生异常：" + e.getMessage());
            }finally {
                if(inputStream != null) try{
                    inputStream.close();
                }catch(Exception ignored){}
                if(outputStream != null) try{
                    outputStream.close();
                }catch(Exception ignored){}
            }
        };
        new AlertDialog.Builder(this)
                .setTitle("导入项目")
                .setMessage("将从外部路径导入项目文件：" + fileName)
                .setNegativeButton("取消", null)
                .setPositiveButton("继续", (dialog, which) -> {
                    // A project with the same name triggers a second dialog and is replaced only
                    // if the user confirms the overwrite.
                    if(projectFile.exists()){
                        new AlertDialog.Builder(this)
                                .setTitle("文件已存在，是否覆盖？")
                                .setMessage(fileName)
                                .setNegativeButton("取消", null)
                                .setPositiveButton("覆盖", (dialog1, which1) -> copyProjectFileFunc.run())
                                .show();
                    }else{
                        copyProjectFileFunc.run();
                    }
                }).show();

    }
}
