/*
 * Returns the default projects folder path held in ProjectFileUtil.DefaultProjectDir.
 */
package design.onegame.studio.jsapi;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.ProjectFileUtil;

import org.json.JSONObject;

public class JSApiGetProjectsDefaultDirPath implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String action,
                          JSONObject params,
                          XMContainerFragment fragment,
                          ClientCallResultHandler resultHandler) {

        if("plugGetProjectsDefaultDirPath".equals(action)) {

            // No parameters are read, so the same value comes back on every call.
            resultHandler.onClientCallDone(ProjectFileUtil.DefaultProjectDir);

            return true;
        }

        return false;

    }

}
