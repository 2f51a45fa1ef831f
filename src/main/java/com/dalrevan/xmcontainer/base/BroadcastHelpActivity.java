/*
 * Lets activities close themselves or react to app-local broadcasts whose URI scheme comes from
 * XMContainerConfig. onCreate registers a receiver with LocalBroadcastManager and onDestroy
 * unregisters it. Each received intent goes to handleBroadcast, which finishes this activity when
 * the host is the close host and the extra names this exact class. The intent is then handed to
 * the subclass's onReceiveAction. The static senders build intents with the same action string the
 * filter listens for.
 */
package com.dalrevan.xmcontainer.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrevan.xmcontainer.XMContainerConfig;

import java.util.HashSet;

/**
 * Activity 帮可以接受发送Broadcast以提供声明式的接受Broadcast
 * 可响应的方法有：
 * 1.关闭activity(传入当前activity的class以确定是否是自己的activity)
 */
public abstract class BroadcastHelpActivity extends RequestPermissionActivity {
    private static final String CloseActivityHost = "close";
    /**
     * Both senders and the filter use this string; it is the class's fully qualified name, so
     * every instance listens on the same action.
     */
    public static final String Action = BroadcastHelpActivity.class.getName();

    private static final String ActionExtra_CloseActivity = "closeActivity";

    private BroadcastReceiver receiver;

    public static void sendBroadcast(Context context, Uri data) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Action, data));
    }

    public static void sendCloseActivityBroadcast(Context context, Class<? extends Activity> activityClass) {
        // Builds "<scheme>://close"; the scheme must match the filter's data scheme or no receiver
        // is matched.
        Uri data = Uri.parse(XMContainerConfig.getScheme() + "://" + CloseActivityHost);
        // The Class object travels as a Serializable extra; each receiver compares it with its own
        // runtime class.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Action, data).putExtra(ActionExtra_CloseActivity, activityClass));
    }

    private void initBroadcastReceive() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(intent, context);
            }
        };
        // A registration failure is only printed, and the activity continues without receiving
        // these broadcasts.
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, initIntentFilter());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private IntentFilter initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();

        HashSet<String> actionSet = new HashSet<>();
        actionSet.add(Action);
        for (String action : actionSet) {
            intentFilter.addAction(action);
        }
        // Because the filter has a data scheme, intents without a data Uri of this scheme are not
        // delivered, so sendBroadcast callers must pass such a Uri.
        intentFilter.addDataScheme(XMContainerConfig.getScheme());

        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBroadcastReceive();
    }

    private void handleBroadcast(Intent intent, Context context) {
        if(intent.getData() != null){
            String host = intent.getData().getHost();
            if(CloseActivityHost.equals(host)){
                Class activityClass = (Class) intent.getSerializableExtra(ActionExtra_CloseActivity);
                // Exact class equality: subclasses or superclasses of the named class do not
                // finish.
                if(getClass().equals(activityClass)){
                    finish();
                }
            }
        }

        // Runs for every delivered intent, including close broadcasts and those naming another
        // class.
        onReceiveAction(context, intent);
    }

    protected abstract void onReceiveAction(Context context, Intent intent);
}
