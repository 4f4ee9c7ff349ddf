/*
 * Supplies device fields for the older request format: device id, the fixed os "android", the SDK
 * level, the model, the fixed version "1", Unix seconds, and a DES sign of "time,deviceId".
 */
package com.garrato.logistics.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

//手机信息工具类
public class OldMobileInfoUtil {
	Context context;

	public OldMobileInfoUtil(Context context) {
		this.context = context;
		// Creating a KakaMobileInfoUtil runs its shared-preference check.
		new KakaMobileInfoUtil(context);
	}
	
	public String getDeviceId()

	{

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();

	}
	
	public String getOs() {
		return "android";
	}
	
	public String getSdkversion() {
		return String.valueOf( Build.VERSION.SDK_INT);
	}
	
	public String getModel() {
		return Build.MODEL;
	}
	
	public String getVersion() {
		return "1";
	}

	public String getTime() {
		Long tsLong = System.currentTimeMillis() / 1000;
		return tsLong.toString();
	}

	public String getSign(String time, String deviceId) {
		// Stays "-1" if DES encryption throws.
		String sign = "-1";
		try {
			sign = DES.encryptDES(time + "," + deviceId,
					"DES_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

}
