/*
 * Reports when the whole app goes to the background and when it comes back, by counting started
 * Activities through lifecycle callbacks that init registers on the Application. A start raises
 * the count, cancels any pending stop check and fires onAppResume if the app was marked
 * background. A stop lowers the count and posts a check 300 ms later on the main looper, which
 * fires onAppPause only if no Activity is started by then. The static listener list is shared
 * app-wide, and nothing is reported until init has been called.
 */
package com.dalrevan.xmcontainer.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Tells listeners when the app enters background (all Activities stopped) and when it comes back,
 * so work like auto play players or network requests can be paused and resumed.
 */
public class AppLifeHelper {

	public interface LifeListener {
		public void onAppPause(Activity appPauseActivity);
		public void onAppResume(Activity appResumeActivity);
	}
	public static class SimpleLifeListener implements LifeListener {
		public void onAppPause(Activity appPauseActivity){}
		public void onAppResume(Activity appResumeActivity){}
	}

	/**
	 * Starts true, so the first Activity start after init is reported through onAppResume; only
	 * the delayed stop check sets it back to true.
	 */
	private static boolean isAppInBackground = true;
	private static Object lifecycleCallbacks;
	private static ArrayList<LifeListener> lifeListeners = new ArrayList<>();
	public static void addAppLifeListener(LifeListener lifeListener){
		lifeListeners.add(lifeListener);
	}
	/**
	 * A listener tied to a screen or player is removed when that ends, so it is not held forever.
	 */
	public static void removeAppLifeListener(LifeListener lifeListener){
		lifeListeners.remove(lifeListener);
	}
	/**
	 * Forwards each event to every registered listener, in the order they were added.
	 */
	private static LifeListener listenerFire = new LifeListener(){
		@Override
		public void onAppPause(Activity appPauseActivity) {
			for(LifeListener lifeListener: lifeListeners){
				lifeListener.onAppPause(appPauseActivity);
			}
		}

		@Override
		public void onAppResume(Activity appResumeActivity) {
			for(LifeListener lifeListener: lifeListeners){
				lifeListener.onAppResume(appResumeActivity);
			}
		}
	};

	/**
	 * Counts Activities between onStart and onStop across the app; pause is judged from its value
	 * when the delayed message runs, not when onStop is called.
	 */
	private static int inStartActivityCount = 0;
	private static int Message_ActivityStop = 1;
	private static Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Message_ActivityStop){
				Activity activity = (Activity) msg.obj;
				if(inStartActivityCount<=0){//else is now has next component use this Activity
					listenerFire.onAppPause(activity);
					isAppInBackground = true;
				}
			}
		}
	};
	
	public static void init(Context context){
		// Only the first call registers callbacks; later calls find lifecycleCallbacks set and do
		// nothing. Nothing is registered if the application context is not an Application.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& lifecycleCallbacks == null){
			lifecycleCallbacks = new SimpleActivityLifecycleCallbacks(){

				@Override
				public void onActivityStarted(Activity activity) {
					inStartActivityCount++;
					// Cancels a pending stop check, so a stop followed by any start within 300 ms
					// fires neither pause nor resume.
					handler.removeMessages(Message_ActivityStop);
					if(isAppInBackground){
						isAppInBackground = false;
						listenerFire.onAppResume(activity);
					}
				}

				@Override
				public void onActivityStopped(Activity activity) {
					inStartActivityCount--;
					// The 300 ms delay gives a following Activity time to start; the stopped
					// Activity is carried in the message and passed to onAppPause.
					handler.sendMessageDelayed(handler.obtainMessage(Message_ActivityStop, activity), 300);
				}
			};

				Context applicationContext = context.getApplicationContext();
				if(applicationContext instanceof Application){
					((Application)applicationContext).registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) lifecycleCallbacks);
				}
		}
	}
	
	
	public static class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}
		@Override
		public void onActivityStarted(Activity activity) {
		}
		@Override
		public void onActivityResumed(Activity activity) {
		}
		@Override
		public void onActivityPaused(Activity activity) {
		}
		@Override
		public void onActivityStopped(Activity activity) {
		}
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
