/*
 * Writes base64-decoded bytes to a file on the calling thread, but only where the normalized path
 * lies under ProjectFileUtil.DefaultProjectDir. It checks both parameters, decodes the content,
 * checks the path, creates missing parent directories, and then writes through IOUtil. Every
 * outcome ends with one callback and a return of true.
 */
package design.onegame.studio.jsapi;

import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.IOUtil;
import design.onegame.studio.utils.ProjectFileUtil;

import java.io.File;
import java.util.Base64;

import org.json.JSONObject;

public class JSApiWriteFile implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String call, JSONObject params, XMContainerFragment fragment, ClientCallResultHandler callbackHandler) {
        if ("plugWriteFile".equals(call)) {
            String filePath = params.optString("filePath");
            String contentBase64 = params.optString("contentBase64");
            if(TextUtils.isEmpty(filePath)){
                callbackHandler.onClientCallFailed("miss 'filePath'");
                return true;
            }
            // Empty content is rejected, so this call cannot create a zero-byte file.
            if(TextUtils.isEmpty(contentBase64)){
                callbackHandler.onClientCallFailed("miss 'contentBase64'");
                return true;
            }
            // Malformed base64 throws IllegalArgumentException here, before the path check, and
            // nothing in this method catches it.
            byte[] fileBytes = Base64.getDecoder().decode(contentBase64);
            File file = new File(filePath);
            // normalize removes "." and ".." segments before the check, and Path.startsWith
            // compares whole name elements. With a base of /data/p, /data/p/a.zip passes, while
            // /data/pp/a.zip and /data/p/../x both fail.
            if(!file.toPath().normalize().startsWith(ProjectFileUtil.DefaultProjectDir)){
                callbackHandler.onClientCallFailed("filePath not in " + ProjectFileUtil.DefaultProjectDir);
                return true;
            }
            try {
                // The result of mkdirs is not checked. A directory that cannot be made shows up as
                // a failed write below.
                file.getParentFile().mkdirs();
            }catch (Exception e){
                e.printStackTrace();
            }
            if(!IOUtil.writeToFile(file, fileBytes, false)){
                callbackHandler.onClientCallFailed("write failed");
                return true;
            }
            callbackHandler.onClientCallDone(null);
            return true;
        }
        return false;
    }
}
