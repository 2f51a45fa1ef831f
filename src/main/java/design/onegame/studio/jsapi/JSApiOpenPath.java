/*
 * Hands a local file to another app through a FileProvider content URI. When "mode" is "send" it
 * builds an ACTION_SEND share intent; any other mode, or no mode, builds an ACTION_VIEW intent.
 * The MIME type is guessed from the file extension, and success is reported as soon as the
 * activity has been started.
 */
package design.onegame.studio.jsapi;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import java.io.File;

import org.json.JSONObject;

public class JSApiOpenPath implements AppClientCallHandler.ClientCall {

    @Override
    public boolean handle(String action,
                          JSONObject params,
                          XMContainerFragment fragment,
                          ClientCallResultHandler resultHandler) {

        if("plugOpenPath".equals(action)) {
            String filePath = params.optString("filePath");
            String mode = params.optString("mode");
            if(TextUtils.isEmpty(filePath)){
                resultHandler.onClientCallFailed("miss 'filePath'");
                return true;
            }
            // The authority is the package name plus ".provider". getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths; that
            // exception is not caught here.
            Uri fileUri = FileProvider.getUriForFile(fragment.getContext(),
                fragment.getContext().getApplicationContext().getPackageName() + ".provider",
                new File(filePath));

            // For "/a/b.png" the suffix is "png". With no dot, i is -1 and the whole path becomes
            // the suffix. An unknown extension makes getMimeTypeFromExtension return null, so the
            // intent carries a null type.
            int i = filePath.lastIndexOf('.');
            String suf = filePath.substring(i + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suf);

            Intent intent;
            if("send".equals(mode)){
                intent = new Intent(Intent.ACTION_SEND);
                // The receiving app gets the file as a stream extra rather than as the intent
                // data.
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.setType(mimeType);
            }else{
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, mimeType);
                // This flag lets the viewer read the content URI without holding storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // If no app matches the intent, startActivity throws ActivityNotFoundException before
            // the done callback below is reached.
            fragment.startActivity(intent);
            // Done only means the other app was launched; nothing is reported about what it does
            // with the file.
            resultHandler.onClientCallDone(null);

            return true;
        }

        return false;
    }

}
