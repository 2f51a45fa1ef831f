/*
 * Gives page script string key/value storage backed by one private SharedPreferences file, through
 * a get action and a set action. Both actions reject an empty key with a failure and always return
 * true once the action matches. Values survive across calls because every handler call shares the
 * one SharedPreferences instance opened in the constructor.
 */
package design.onegame.studio.jsapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import org.json.JSONObject;

public class JSApiAppStorage implements AppClientCallHandler.ClientCall {
    private static final String SharedPreferencesName = "JSAPIAppStorage";
    private final SharedPreferences sp;

    public JSApiAppStorage(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences(SharedPreferencesName,  Context.MODE_PRIVATE);
    }

    @Override
    public boolean handle(String action,
                          JSONObject params,
                          XMContainerFragment fragment,
                          ClientCallResultHandler resultHandler) {

        if("plugGetAppStorage".equals(action)) {
            // optString returns "" for a missing key, so the isEmpty check below rejects both an
            // absent key and an empty one.
            String key = params.optString("key");
            if(TextUtils.isEmpty(key)){
                resultHandler.onClientCallFailed("miss 'key'");
                return true;
            }
            // A key that was never set yields null as the result.
            resultHandler.onClientCallDone(sp.getString(key, null));
            return true;
        }
        else if("plugSetAppStorage".equals(action)) {
            String key = params.optString("key");
            if(TextUtils.isEmpty(key)){
                resultHandler.onClientCallFailed("miss 'key'");
                return true;
            }
            // A missing "value" is stored as the empty string, because optString defaults to "".
            String value = params.optString("value");
            // apply writes to disk asynchronously, so success is reported before the write
            // finishes; a later get in this process still sees the value.
            sp.edit().putString(key, value).apply();
            resultHandler.onClientCallDone(null);
            return true;
        }

        return false;
    }

}
