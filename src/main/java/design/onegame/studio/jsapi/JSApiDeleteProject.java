/*
 * Deletes one project file, using the same path rule as project creation: a path ending in ".zip"
 * is used as given and any other path is normalized. The call runs synchronously and reports
 * either success with no value or a single failure message.
 */
package design.onegame.studio.jsapi;

import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.ProjectFileUtil;

import java.io.File;

import org.json.JSONObject;

public class JSApiDeleteProject implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String action,
                          JSONObject params,
                          XMContainerFragment fragment,
                          ClientCallResultHandler resultHandler) {

        if("plugDeleteProject".equals(action)) {
            String filePath = params.optString("filePath");
            if(TextUtils.isEmpty(filePath)){
                resultHandler.onClientCallFailed("miss 'filePath'");
                return true;
            }

            if (!filePath.endsWith(".zip")) {
                filePath = ProjectFileUtil.normalizeProjectFilePath(filePath);
            }
            File file = new File(filePath);
            // File.delete does not throw; it returns false for a missing file, a non-empty folder
            // or a denied deletion, and all of these are reported as "delete failed".
            if(!file.delete()){
                resultHandler.onClientCallFailed("delete failed");
                return true;
            }

            resultHandler.onClientCallDone(null);
            return true;
        }

        return false;
    }

}
