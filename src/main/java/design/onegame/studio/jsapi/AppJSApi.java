/*
 * Makes the project, storage, file and vibration handlers callable from page script by adding one
 * instance of each to AppClientCallHandler. It also installs a global URL listener that passes
 * Alipay links to the system instead of loading them in the page. None of these handlers is
 * available until init has run. The Context passed to init is given only to JSApiAppStorage, which
 * uses it to open its preferences file.
 */
package design.onegame.studio.jsapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.LoadUrlListener;
import com.dalrevan.xmcontainer.urlloader.LoadUrlListenerGlobal;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;

public class AppJSApi {

    /**
     * Each addClientCall adds one handler; the handlers shown in this package each compare the
     * action string and return false for actions that are not theirs.
     */
    public static void init(Context context){
        // project management
        AppClientCallHandler.addClientCall(new JSApiGetProjectsDefaultDirPath());
        AppClientCallHandler.addClientCall(new JSApiCreateProject());
        AppClientCallHandler.addClientCall(new JSApiCloneProject());
        AppClientCallHandler.addClientCall(new JSApiCopyProject());
        AppClientCallHandler.addClientCall(new JSApiRenameProject());
        AppClientCallHandler.addClientCall(new JSApiListMyProjects());
        AppClientCallHandler.addClientCall(new JSApiGetProjectInfo());
        AppClientCallHandler.addClientCall(new JSApiDeleteProject());

        // app storage
        AppClientCallHandler.addClientCall(new JSApiAppStorage(context));

        // file operation
        AppClientCallHandler.addClientCall(new JSApiProjectInnerFile());
        AppClientCallHandler.addClientCall(new JSApiWriteFile());
        AppClientCallHandler.addClientCall(new JSApiOpenPath());

        // other
        AppClientCallHandler.addClientCall(new JSApiVibrate());


        /**
         * 进行支付宝操作的全局 UrlLoadListener
         */
        LoadUrlListenerGlobal.addGlobal(new LoadUrlListener() {
            @Override
            public void onLoadResource(XMContainerFragment fragment, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(final XMContainerFragment fragment, String url) {
                if(url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // If no installed app can handle the scheme, startActivity throws, and the
                        // catch shows a dialog instead.
                        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The positive button opens the Alipay download page in whatever app
                        // handles https links; the negative button only dismisses the dialog.
                        new AlertDialog.Builder(fragment.getContext())
                            .setTitle("唤起支付宝失败")
                            .setMessage("未检测到支付宝客户端")
                            .setPositiveButton("安装", (di, i) -> {
                                Uri uri = Uri.parse("https://d.alipay.com");
                                fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    }
                    // Returning true stops the web view from trying to load the scheme itself,
                    // even when the launch failed.
                    return true;
                }

                // Returning false leaves all other URLs to normal loading.
                return false;
            }
        });
    }

}
