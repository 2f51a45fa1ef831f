/*
 * Renames a project file directly on the calling thread. Both paths always go through
 * normalizeProjectFilePath, with no ".zip" exception as in the inner-file calls. Three checks run
 * in turn: the source must exist, the destination must not, and renameTo must return true. Each
 * failed check reports its own message and still returns true, because the call was handled.
 */
package design.onegame.studio.jsapi;

import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.ProjectFileUtil;

import java.io.File;

import org.json.JSONObject;

public class JSApiRenameProject implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String call, JSONObject params, XMContainerFragment fragment, ClientCallResultHandler callbackHandler) {
        if ("plugRenameProject".equals(call)) {
            String srcFilePath = params.optString("srcFilePath");
            String destFilePath = params.optString("destFilePath");
            if(TextUtils.isEmpty(srcFilePath)){
                callbackHandler.onClientCallFailed("miss 'srcFilePath'");
                return true;
            }
            if(TextUtils.isEmpty(destFilePath)){
                callbackHandler.onClientCallFailed("miss 'destFilePath'");
                return true;
            }
            srcFilePath = ProjectFileUtil.normalizeProjectFilePath(srcFilePath);
            destFilePath = ProjectFileUtil.normalizeProjectFilePath(destFilePath);
            File srcFile = new File(srcFilePath);
            File destFile = new File(destFilePath);
            if(!srcFile.exists()){
                callbackHandler.onClientCallFailed("srcFilePath not exists");
                return true;
            }
            // File.renameTo treats an existing target differently across platforms, so an existing
            // destination is rejected before any rename is tried.
            if(destFile.exists()){
                callbackHandler.onClientCallFailed("destFilePath already exists");
                return true;
            }
            // renameTo signals failure by returning false instead of throwing, so its result
            // decides between failure and success.
            if(!srcFile.renameTo(destFile)){
                callbackHandler.onClientCallFailed("rename failed");
                return true;
            }
            callbackHandler.onClientCallDone(null);
            return true;
        }
        return false;
    }
}
