/*
 * Handles plugVibrate by vibrating once for the requested number of milliseconds at the default
 * amplitude, then reports true.
 */
package design.onegame.studio.jsapi;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.dalrevan.xmcontainer.XMContainerFragment;
import com.dalrevan.xmcontainer.urlloader.clientcall.AppClientCallHandler;
import com.dalrevan.xmcontainer.urlloader.clientcall.ClientCallResultHandler;

import org.json.JSONObject;

public class JSApiVibrate implements AppClientCallHandler.ClientCall {
    final static long DEFAULT_DURATION = 15;
    @Override
    public boolean handle(String call, JSONObject params, XMContainerFragment fragment, ClientCallResultHandler callbackHandler) {
        if ("plugVibrate".equals(call)) {
            // optLong falls back to 15 ms when "duration" is missing or cannot be read as a
            // number.
            long duration = params.optLong("duration", DEFAULT_DURATION);
            Vibrator vibrator = (Vibrator) fragment.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // createOneShot throws IllegalArgumentException for a duration of zero or less.
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
            // true is reported as soon as vibrate returns.
            callbackHandler.onClientCallDone(true);
            return true;
        }
        return false;
    }
}
