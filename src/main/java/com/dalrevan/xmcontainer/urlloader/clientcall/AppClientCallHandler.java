/*
 * Splits a clientcall uri into an action name, a JSON params object and a ClientCallResultHandler
 * bound to the callback id. These are offered to the ClientCalls in the static list, which all
 * pages share, in the order they were added. When no ClientCall takes the call, or parsing or a
 * ClientCall throws, the page gets an onClientCallFailed answer.
 */
package com.dalrevan.xmcontainer.urlloader.clientcall;

import android.net.Uri;
import android.text.TextUtils;

import com.dalrevan.xmcontainer.R;
import com.dalrevan.xmcontainer.XMContainerFragment;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles onegame://clientcall?action=ACTION&amp;params=JSON&amp;callback=ID: the call is offered to
 * the registered ClientCalls in order until one takes it.
 */
public class AppClientCallHandler {

    public interface ClientCall {
        /**
         * @return true when this ClientCall takes the action; it then answers through resultHandler
         */
        boolean handle(String action, JSONObject params, XMContainerFragment fragment, ClientCallResultHandler resultHandler);
    }

    private static final List<ClientCall> clientCalls = new CopyOnWriteArrayList<>();

    public static void addClientCall(ClientCall clientCall) {
        clientCalls.add(clientCall);
    }

    public static void handleClientCall(XMContainerFragment fragment, Uri uri) {
        // action is null when the uri has no action parameter, and is passed to the ClientCalls as
        // it is.
        String action = uri.getQueryParameter("action");
        String params = uri.getQueryParameter("params");
        // The handler is built before the try so the catch can still answer the page; a missing
        // callback parameter gives null.
        ClientCallResultHandler resultHandler = new ClientCallResultHandler(fragment, uri.getQueryParameter("callback"));
        try {
            // A missing or empty params value becomes an empty object. Text that is not a JSON
            // object, such as params=abc, throws, and the catch reports that exception's text.
            JSONObject paramsJson = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            for (ClientCall clientCall : clientCalls) {
                if (clientCall.handle(action, paramsJson, fragment, resultHandler)) return;
            }
            resultHandler.onClientCallFailed(fragment.getContext().getString(R.string.NoApiFound));
        } catch (Exception e) {
            e.printStackTrace();
            resultHandler.onClientCallFailed(e.toString());
        }
    }
}
