/*
 * Downloads a remote project file to a normalized local path on a background thread. Both
 * parameters are checked on the calling thread, and an existing destination is refused unless the
 * caller allows overwriting. The result reaches the caller later, from the worker thread, either
 * as the written path or as the exception message.
 */
package design.onegame.studio.jsapi;

import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.DownloadUtil;
import design.onegame.studio.utils.ProjectFileUtil;

import java.io.File;

import org.json.JSONObject;

public class JSApiCloneProject implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String action,
                          JSONObject params,
                          XMContainerFragment fragment,
                          ClientCallResultHandler resultHandler) {

        if("plugCloneProject".equals(action)) {
            final String cloneUrl = params.optString("cloneUrl");
            final String destFilePath = params.optString("destFilePath");
            if(TextUtils.isEmpty(cloneUrl)){
                resultHandler.onClientCallFailed("miss 'cloneUrl'");
                return true;
            }
            if(TextUtils.isEmpty(destFilePath)){
                resultHandler.onClientCallFailed("miss 'destFilePath'");
                return true;
            }
            // The flag is read from the key "override" and defaults to false when absent.
            boolean overwrite = params.optBoolean("override", false);

            // Only the destination is normalized; cloneUrl is passed to the downloader unchanged.
            String normalizedDestPath = ProjectFileUtil.normalizeProjectFilePath(destFilePath);
            final File destFile = new File(normalizedDestPath);
            if (destFile.exists() && !overwrite) {
                resultHandler.onClientCallFailed("目标路径项目已存在（" + normalizedDestPath + "）");
                return true;
            }

            // handle returns true right after starting this thread, so resultHandler is called
            // from a non-UI thread after handle has returned.
            new Thread("CloneProject"){
                @Override
                public void run() {
                    try {
                        DownloadUtil.downloadFile(cloneUrl, destFile);
                        // Reports the normalized path that was written, which can differ from the
                        // destFilePath the caller sent.
                        resultHandler.onClientCallDone(destFile.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The exception message is sent as is and may be null.
                        resultHandler.onClientCallFailed(e.getMessage());
                    }

                }
            }.start();

            return true;
        }

        return false;
    }

}
