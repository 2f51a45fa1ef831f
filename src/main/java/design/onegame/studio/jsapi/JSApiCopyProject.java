/*
 * Copies one project file byte for byte on a background thread. Both paths are normalized, missing
 * destination folders are created and the source's modification time is kept. Success or the error
 * message is reported from the worker thread after handle has already returned true.
 */
package design.onegame.studio.jsapi;

import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.IOUtil;
import design.onegame.studio.utils.ProjectFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class JSApiCopyProject implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String action,
                          JSONObject params,
                          XMContainerFragment fragment,
                          ClientCallResultHandler resultHandler) {

        if("plugCopyProject".equals(action)) {
            String srcFilePath = params.optString("srcFilePath");
            String destFilePath = params.optString("destFilePath");
            if(TextUtils.isEmpty(srcFilePath)){
                resultHandler.onClientCallFailed("miss 'srcFilePath'");
                return true;
            }
            if(TextUtils.isEmpty(destFilePath)){
                resultHandler.onClientCallFailed("miss 'destFilePath'");
                return true;
            }

            // Both paths go through the same normalization, so callers may pass either short names
            // or full paths.
            srcFilePath = ProjectFileUtil.normalizeProjectFilePath(srcFilePath);
            destFilePath = ProjectFileUtil.normalizeProjectFilePath(destFilePath);
            final File srcFile = new File(srcFilePath);
            final File destFile = new File(destFilePath);

            // Work runs off the calling thread; the caller learns the outcome only through
            // resultHandler.
            new Thread("CopyProject"){
                @Override
                public void run() {
                    FileInputStream input = null;
                    FileOutputStream output = null;
                    try {
                        // Opening the source first means a missing source fails before any
                        // destination folder or file is created.
                        input = new FileInputStream(srcFile);
                        // If the normalized path has no parent, getParentFile returns null and the
                        // resulting exception is reported as a failure by the catch below.
                        destFile.getParentFile().mkdirs();
                        // FileOutputStream truncates any existing destination, so an existing file
                        // is replaced without a check, unlike the clone action.
                        output = new FileOutputStream(destFile);
                        IOUtil.copyStream(input, output);
                        // Writing the copy set its timestamp to the current time, so the source
                        // time is applied afterwards; the boolean result of setLastModified is not
                        // checked.
                        destFile.setLastModified(srcFile.lastModified()); // keep lastModify
                        resultHandler.onClientCallDone(null);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures are prefixed with "Error: ", e.g. a missing source gives
                        // "Error: " followed by the FileNotFoundException message.
                        resultHandler.onClientCallFailed("Error: " + e.getMessage());
                    }finally {
                        // Each stream is closed in its own try, so an error closing the input does
                        // not stop the output from being closed.
                        if(input != null) {
                            try {
                                input.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if(output != null) {
                            try {
                                output.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }.start();

            return true;
        }

        return false;
    }

}
