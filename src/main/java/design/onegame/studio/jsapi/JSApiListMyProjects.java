/*
 * Lists the projects in the default projects folder as a JSON array of project information
 * objects, built synchronously on the calling thread.
 */
package design.onegame.studio.jsapi;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.ProjectFileUtil;

import java.io.File;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSApiListMyProjects implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String action,
                          JSONObject params,
                          XMContainerFragment fragment,
                          ClientCallResultHandler resultHandler) {

        if("plugListMyProjects".equals(action)){

            // Only names ending in ".1game" are matched, case-sensitively; listFiles returns null
            // when the folder is missing or cannot be read.
            File[] files = new File(ProjectFileUtil.DefaultProjectDir).listFiles((dir, name) -> name.endsWith(".1game"));
            // A null listing is treated as empty, so the caller receives [] instead of a failure.
            if(files == null) files = new File[0];

            JSONArray result = new JSONArray();
            // Files for which getProjectInfo returns null are left out of the result. The order
            // follows listFiles, which is not sorted.
            Stream.of(files)
                .map(file -> ProjectFileUtil.getProjectInfo(file))
                .forEach(info -> { if(info != null) result.put(info); });
            resultHandler.onClientCallDone(result);

            return true;

        }

        return false;
    }

}
