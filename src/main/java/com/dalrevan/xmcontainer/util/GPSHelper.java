/*
 * Keeps one shared helper holding the last known location and answers location requests from it.
 * init must run before the first getInstance, because building the helper reads the static context
 * to get the LocationManager. Construction seeds the location from the GPS provider's cached fix
 * and asks for one network update. Every WrapLocationListener stores each update it receives.
 * requestLocation answers at once from the stored value, or waits for one network update when
 * there is none.
 */
package com.dalrevan.xmcontainer.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 *	定位工具类，使用网络定位获取位置。
 */
public class GPSHelper {
	private static final int MINTIME = 2000;
	private static final int MININSTANCE = 2;
	private static Context mContext;
	private Location lastLocation = null; 
	
	private static GPSHelper instance;

	final private LocationListener locationListener = new WrapLocationListener();
	private LocationManager networkLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);

	private GPSHelper() {
		// Can be null when no GPS fix is cached; requestLocation then waits for a network update.
		lastLocation = networkLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		networkLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
	}

	static public void  init(Context context){
		mContext = context.getApplicationContext();
	}

	static public GPSHelper getInstance(){
		if(instance==null){
			instance = new GPSHelper();
		}
		return instance;
	}
	
	public interface LocationCallBack{
		public void onCurrentLocation(Location location);
	}
	
	/**
	 * get user location
	 * @param callBack gets the last known location, or the next network location update
	 */
	public void requestLocation(final LocationCallBack callBack){
		if(lastLocation!=null){
			// Once any location is stored, callers get that value however old it is, and no new
			// update is requested.
			if(callBack!=null) callBack.onCurrentLocation(lastLocation);
		}else{
			WrapLocationListener singleUpdateListener = new WrapLocationListener(){

				boolean called = false;
				@Override
				public void onLocationChanged(Location location) {
					super.onLocationChanged(location);
					// Reports to the callback only once, while super still stores every update in
					// lastLocation.
					if(called) return;
					called = true;
					if(callBack!=null) callBack.onCurrentLocation(location);
				}
			};
			networkLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, singleUpdateListener, Looper.getMainLooper());
		}
	}
	
	private void updateLocation(Location location) {
		lastLocation = location;
	}
	
	class WrapLocationListener implements LocationListener{

		@Override
		public void onLocationChanged(Location location) {
			updateLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
	}
}
