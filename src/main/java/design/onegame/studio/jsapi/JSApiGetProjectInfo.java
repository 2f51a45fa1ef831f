/*
 * Returns the project information JSON for a path that the caller supplies. The path is passed to
 * ProjectFileUtil.getProjectInfo without being normalized in this class, so callers must send
 * whatever form that method accepts.
 */
package design.onegame.studio.jsapi;

import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.ProjectFileUtil;

import org.json.JSONObject;

public class JSApiGetProjectInfo implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String action,
                          JSONObject params,
                          XMContainerFragment fragment,
                          ClientCallResultHandler resultHandler) {

        if("plugGetProjectInfo".equals(action)) {
            String filePath = params.optString("filePath");
            if(TextUtils.isEmpty(filePath)){
                resultHandler.onClientCallFailed("miss 'filePath'");
                return true;
            }

            JSONObject projectInfo = ProjectFileUtil.getProjectInfo(filePath);
            // Whatever getProjectInfo returns, including null, is sent as a success; no failure is
            // reported for a path it could not read.
            resultHandler.onClientCallDone(projectInfo);

            return true;
        }

        return false;
    }

}
