/*
 * Returns an identifier for the device and keeps it in a static field after the first non-empty
 * result. It tries the telephony device ID first, trimmed. If that is empty or the call throws, it
 * uses the Android ID setting. Once a private ID file exists, or when the settings lookup throws,
 * it uses a random number stored in that file instead, returned with an "R_" prefix.
 */
package com.dalrevan.xmcontainer.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Random;

/**
 * 获取设备相关信息
 */
public class DeviceUtil {
	private static String loadedDeviceID;
	private static File randomDeviceIDFile;//存储生成的随机deviceid
	private static String getRandomDeviceIDOrAndroidID(Context context){
		if(randomDeviceIDFile == null)
			randomDeviceIDFile = new File(context.getFilesDir(), ".r_device_id_value");// /data/data/xxx/files/...
		// The settings value is returned as-is whenever the lookup does not throw; once the file
		// exists, this step is skipped and the stored value is always used.
		if(!randomDeviceIDFile.exists()){//尝试获取android_id
			try {
				return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}
		if(!randomDeviceIDFile.exists()){
			// Gives 0 to 2147483646, written as decimal text, so a stored 12345 is later returned
			// as "R_12345".
			long randomDeviceID = new Random().nextInt(Integer.MAX_VALUE);
			try {
				FileOutputStream fose = new FileOutputStream(randomDeviceIDFile);
				fose.write((randomDeviceID + "").getBytes());
				fose.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String oldID = null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(randomDeviceIDFile));
			oldID = br.readLine();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "R_"+oldID;
	}
	
	public static String getDeviceID(Context context) {
		// An empty or null result is not kept, so the next call computes the ID again.
		if(TextUtils.isEmpty(loadedDeviceID)) loadedDeviceID = getDeviceIDImpl(context);
		return loadedDeviceID;
	}
	private static String getDeviceIDImpl(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String str = telephonyManager.getDeviceId();
			if(str!=null) str = str.trim();
			if (TextUtils.isEmpty(str)) {
				//使用android_id作为获取不到系统DeviceId的补充
				return getRandomDeviceIDOrAndroidID(context);
			} else {
				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
			//使用android_id作为获取不到系统DeviceId的补充
			return getRandomDeviceIDOrAndroidID(context);
		}
	}
}
