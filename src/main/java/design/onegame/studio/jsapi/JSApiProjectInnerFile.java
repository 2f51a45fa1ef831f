/*
 * Gives the script side four calls that list, read, write or delete entries inside a project zip
 * archive. handle matches the call name, checks and normalizes the parameters on the caller's
 * thread, then posts the zip work to one shared background thread and returns true at once; the
 * result arrives later through callbackHandler. Tasks posted through that one looper run one after
 * another in post order, so an edit and a later read of the same archive never overlap. Each task
 * opens its own ZipFile and closes it in finally.
 */
package design.onegame.studio.jsapi;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import design.onegame.studio.utils.IOUtil;
import design.onegame.studio.utils.ProjectFileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSApiProjectInnerFile implements AppClientCallHandler.ClientCall {
    /**
     * One named worker thread, shared by every instance of this class, onto which all archive
     * reads and writes are queued.
     */
    final static private HandlerThread EditInnerFileThread = new HandlerThread("EditProjectInnerFile");
    static {
        // This must run before the Handler below is built: getLooper returns null for a thread
        // that was never started, and static initializers run in textual order.
        EditInnerFileThread.start();
    }
    /**
     * Posting here instead of running inline keeps zip I/O off the caller's thread.
     */
    final static private Handler ProjectInnerFileHandler = new Handler(EditInnerFileThread.getLooper());

    @Override
    public boolean handle(String call, JSONObject params, XMContainerFragment fragment, ClientCallResultHandler callbackHandler) {
        if ("plugListProjectInnerFiles".equals(call)) {
            String filePath = params.optString("projectFilePath");
            if(TextUtils.isEmpty(filePath)){
                callbackHandler.onClientCallFailed("miss 'filePath'");
                return true;
            }
            // Paths already ending in ".zip" are used unchanged, and any other value goes through
            // normalizeProjectFilePath first. The same rule is repeated in each call below.
            if (!filePath.endsWith(".zip")) {
                filePath = ProjectFileUtil.normalizeProjectFilePath(filePath);
            }
            // filePath may be reassigned above, so the lambda cannot capture it; building the File
            // here gives the task an effectively final value to use.
            File file = new File(filePath);
            ProjectInnerFileHandler.post(() -> {
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(file);
                    ArrayList<HashMap<String, Object>> result = new ArrayList<>();
                    // Each header yields one map, directory entries included, in the order
                    // getFileHeaders returns them. An archive with no entries gives an empty list,
                    // not a failure.
                    zipFile.getFileHeaders().forEach(fileHeader -> {
                        HashMap<String, Object> item = new HashMap<>();
                        item.put("filePath", fileHeader.getFileName());
                        item.put("size", fileHeader.getUncompressedSize());
                        item.put("compressedSize", fileHeader.getCompressedSize());
                        item.put("isDirectory", fileHeader.isDirectory());
                        item.put("modifyTime", fileHeader.getLastModifiedTime());
                        result.add(item);
                    });
                    callbackHandler.onClientCallDone(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackHandler.onClientCallFailed("error: "+e.getMessage());
                } finally {
                    // zipFile is still null when the constructor itself threw, so there is nothing
                    // to close.
                    if(zipFile!=null){
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return true;
        }
        if ("plugReadProjectInnerFile".equals(call)) {
            String filePath = params.optString("projectFilePath");
            String innerFilePath = params.optString("innerFilePath");
            if(TextUtils.isEmpty(filePath)){
                callbackHandler.onClientCallFailed("miss 'filePath'");
                return true;
            }
            if(TextUtils.isEmpty(innerFilePath)){
                callbackHandler.onClientCallFailed("miss 'innerFilePath'");
                return true;
            }
            if (!filePath.endsWith(".zip")) {
                filePath = ProjectFileUtil.normalizeProjectFilePath(filePath);
            }
            File file = new File(filePath);
            innerFilePath = ProjectFileUtil.normalizeInnerFilePath(innerFilePath);
            // innerFilePath was reassigned on the line above, so the lambda needs this effectively
            // final copy.
            String finalInnerFilePath = innerFilePath;
            ProjectInnerFileHandler.post(() -> {
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(file);
                    FileHeader fileHeader = zipFile.getFileHeader(finalInnerFilePath);
                    // An absent entry counts as a successful call with a null result, not as a
                    // failure. The return still runs the finally block that closes the archive.
                    if(fileHeader==null){
                        callbackHandler.onClientCallDone(null);
                        return;
                    }
                    InputStream inputStream = zipFile.getInputStream(fileHeader);
                    // The whole entry is read into one String, so the cost grows with the entry's
                    // uncompressed size.
                    String result = IOUtil.readInputStream(inputStream);
                    callbackHandler.onClientCallDone(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackHandler.onClientCallFailed("error: "+e.getMessage());
                } finally {
                    if(zipFile!=null){
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return true;
        }
        if ("plugEditProjectInnerFile".equals(call)) {
            String filePath = params.optString("projectFilePath");
            String innerFilePath = params.optString("innerFilePath");
            // The null fallback lets a missing "content" key stay null, which selects the delete
            // branch below instead of writing an empty entry.
            String content = params.optString("content", null);
            boolean contentIsBase64Encode = params.optBoolean("contentIsBase64Encode");
            if(TextUtils.isEmpty(filePath)){
                callbackHandler.onClientCallFailed("miss 'filePath'");
                return true;
            }
            if(TextUtils.isEmpty(innerFilePath)){
                callbackHandler.onClientCallFailed("miss 'innerFilePath'");
                return true;
            }
            if (!filePath.endsWith(".zip")) {
                filePath = ProjectFileUtil.normalizeProjectFilePath(filePath);
            }
            File file = new File(filePath);
            innerFilePath = ProjectFileUtil.normalizeInnerFilePath(innerFilePath);
            String finalInnerFilePath = innerFilePath;
            ProjectInnerFileHandler.post(() -> {
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(file);
                    if(content==null){
                        zipFile.removeFile(finalInnerFilePath);
                    }else {
                        ZipParameters parameters = new ZipParameters();
                        parameters.setFileNameInZip(finalInnerFilePath);
                        parameters.setCompressionLevel(CompressionLevel.FAST);
                        // Decoding happens inside the task, so malformed base64 throws
                        // IllegalArgumentException into the catch below and is reported through
                        // the callback. For example, content "aGk=" with the flag set gives the
                        // two bytes of "hi"; with the flag unset, the string's own bytes in the
                        // platform default charset are stored.
                        byte[] contentData = contentIsBase64Encode ? Base64.getDecoder().decode(content) : content.getBytes();
                        InputStream inputStream = new ByteArrayInputStream(contentData);
                        zipFile.addStream(inputStream, parameters);
                    }
                    // The write branch and the delete branch both report success with a null
                    // result.
                    callbackHandler.onClientCallDone(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackHandler.onClientCallFailed("error: "+e.getMessage());
                } finally {
                    if(zipFile!=null){
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return true;
        }
        if ("plugDeleteProjectInnerFiles".equals(call)) {
            String filePath = params.optString("projectFilePath");
            JSONArray innerFilePaths = params.optJSONArray("innerFilePaths");
            if(TextUtils.isEmpty(filePath)){
                callbackHandler.onClientCallFailed("miss 'filePath'");
                return true;
            }
            if(innerFilePaths==null){
                callbackHandler.onClientCallFailed("miss 'innerFilePaths'");
                return true;
            }else if(innerFilePaths.length()==0){
                // An empty list succeeds at once, without posting a task or opening the archive.
                callbackHandler.onClientCallDone(null);
                return true;
            }
            if (!filePath.endsWith(".zip")) {
                filePath = ProjectFileUtil.normalizeProjectFilePath(filePath);
            }
            File file = new File(filePath);
            // Names are normalized into a set before posting, so two spellings that normalize to
            // the same entry name cause one removal. The task only reads this set.
            HashSet<String> fileNames = new HashSet<>();
            for (int i = 0; i < innerFilePaths.length(); i++) {
                fileNames.add(ProjectFileUtil.normalizeInnerFilePath(innerFilePaths.optString(i)));
            }
            ProjectInnerFileHandler.post(() -> {
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(file);
                    zipFile.removeFiles(new ArrayList<>(fileNames));
                    callbackHandler.onClientCallDone(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackHandler.onClientCallFailed("error: "+e.getMessage());
                } finally {
                    if(zipFile!=null){
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return true;
        }
        // Returning false means this handler does not own the call, so the caller can try another
        // ClientCall.
        return false;
    }
}
