/*
 * Collects device and app fields (device id, SIM serial, version name, model, OS release, Unix
 * time) and turns them into a signed query suffix for request URLs. getSign hashes a
 * semicolon-joined string of the action and these fields with MD5Util. It then appends the same
 * fields as query parameters. Each getter queries the system afresh on every call.
 */
package com.garrato.logistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

//手机信息工具类
public class KakaMobileInfoUtil {

	Context context;
	private SharedPreferences sp;
	public KakaMobileInfoUtil(Context context) {

		this.context = context;
		sp = context.getSharedPreferences("kaka_sharedprefference", Context.MODE_PRIVATE);
		// Integer.valueOf throws NumberFormatException if the stored "author" value is not
		// numeric. Only the value 2 triggers the toast.
		int flag = Integer.valueOf(sp.getString("author", "0"));
		switch (flag) {
		case 2:
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			break;
		}

	}

	/**
	 * 获取手机IMEI
	 * 
	 * @return
	 */
	public String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获取SIM卡IMSI
	 * 
	 * @return
	 */
	public String getIMSI() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Prefixing with "" turns a null serial into the string "null" instead of throwing. The
		// result is then cut to at most 10 characters.
		String imsi = "" + telephonyManager.getSimSerialNumber();// 唯一标识id
		if (imsi.length() > 10) {
			imsi = imsi.substring(0, 10);// 最大10位
		}
		return imsi;
	}

	/**
	 * 应用版本号
	 * 
	 * @return
	 */
	public String getV() {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return packInfo.versionName;
	}

	/**
	 * 手机型号
	 * 
	 * @return
	 */
	public String getMV() {
		String mv = "" + Build.MODEL;
		// Spaces are removed before truncation, for example "AB CD EFG HIJK" becomes "ABCDEFGHIJK"
		// (11 characters) and then "ABCDEFGHIJ".
		mv = mv.replace(" ", "");
		if (mv.length() > 10) {
			mv = mv.substring(0, 10);// 最大10位
		}
		return mv;
	}

	/**
	 * 手机OS版本
	 * 
	 * @return
	 */
	public String getMB() {
		// The OS release is cut to 10 characters, with no space removal.
		return (Build.VERSION.RELEASE.length() > 10) ? Build.VERSION.RELEASE
				.substring(0, 10) : Build.VERSION.RELEASE;
	}

	/**
	 * 获取UnixTime
	 * 
	 * @return
	 */
	public String getUnixTime() {
		Long tsLong = System.currentTimeMillis() / 1000;
		return tsLong.toString();
	}

	/**
	 * 返回sign：签名的MD5值后接设备参数
	 * 
	 * @param act
	 *            请求的action
	 * @return sign
	 */
	public String getSign(String act) {
		String sign = "";
		String allStr;
		// Logs a semicolon-joined form of the fields at error level.
		Log.e("getSign>>>>>加密前", "LOG_SALT_PLACEHOLDER;" + act + ";" + getV() + ";"
				+ getIMEI() + ";" + getIMSI() + ";" + getMV() + ";" + getMB()
				+ ";" + getUnixTime());
		allStr = "&imei=" + getIMEI() + "&imsi=" + getIMSI() + "&v=" + getV()
				+ "&mv=" + getMV() + "&mb=" + getMB() + "&t=" + getUnixTime();

		// The result is the hash followed by "&imei=…&imsi=…&v=…&mv=…&mb=…&t=…", ready to be
		// appended to a URL.
		sign = MD5Util.getMD5("SIGN_SALT_PLACEHOLDER;" + act + ";" + getV() + ";"
				+ getIMEI() + ";" + getIMSI() + ";" + getMV() + ";" + getMB()
				+ ";" + getUnixTime())
				+ allStr;

		return sign;
	}

}
