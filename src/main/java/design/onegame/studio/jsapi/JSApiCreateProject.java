/*
 * Creates a new project file as a zip archive on the calling thread and can fill it with text
 * entries taken from "innerFileContents", a JSON object that maps inner paths to file contents. A
 * path that already ends in ".zip" is used as given; any other path is normalized first. The
 * archive is closed in every case, and the caller gets the final path or an "error: " message.
 */
package design.onegame.studio.jsapi;

import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.ProjectFileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;

import org.json.JSONObject;

public class JSApiCreateProject implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String action,
                          JSONObject params,
                          XMContainerFragment fragment,
                          ClientCallResultHandler resultHandler) {

        if("plugCreateProject".equals(action)) {
            String path = params.optString("filePath");
            if(TextUtils.isEmpty(path)){
                resultHandler.onClientCallFailed("miss 'filePath'");
                return true;
            }

            // For example "demo.zip" is kept as given, while "demo" goes through
            // normalizeProjectFilePath.
            if (!path.endsWith(".zip")) {
                path = ProjectFileUtil.normalizeProjectFilePath(path);
            }
            ZipFile zipFile = null;
            try {
                File destFile = new File(path);
                // Creates any missing parent folders so the archive can be written.
                destFile.getParentFile().mkdirs();
                zipFile = new ZipFile(destFile);

                JSONObject innerFileContents = params.optJSONObject("innerFileContents");
                if(innerFileContents != null){
                    // zipFile is assigned twice (null, then the archive), so it is not effectively
                    // final and the lambda needs this copy.
                    ZipFile finalZipFile = zipFile; // lambda need final
                    // Each key becomes one entry; the key is normalized into an inner path and its
                    // value is read with optString, so non-string values are stored as their
                    // string form.
                    innerFileContents.keys().forEachRemaining(key -> {
                        String fileContent = innerFileContents.optString(key);
                        String normalizedPath = ProjectFileUtil.normalizeInnerFilePath(key);
                        try {
                            ZipParameters parameters = new ZipParameters();
                            parameters.setFileNameInZip(normalizedPath);
                            parameters.setCompressionLevel(CompressionLevel.FAST);
                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android; every entry uses FAST compression.
                            finalZipFile.addStream(new ByteArrayInputStream(fileContent.getBytes()), parameters);
                        } catch (IOException e) {
                            // The lambda cannot throw a checked exception, so the IOException is
                            // wrapped and then caught by the outer catch of Exception, which
                            // reports it as a failure.
                            throw new UncheckedIOException(e);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                resultHandler.onClientCallFailed("error: " + e.getMessage());
                return true;
            } finally {
                // Closing runs on both the success path and the failure path.
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Returns the path actually used, which is normalized unless the caller's path ended
            // in ".zip".
            resultHandler.onClientCallDone(path);
            return true;
        }

        return false;
    }

}
