/*
 * Opens a private SharedPreferences file by name. Each getInstance call creates a new wrapper
 * instead of reusing one.
 */
package com.garrato.logistics.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	private SharedPreferences sp;

	private PreferenceUtils(Context context, String spName) {
		sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public static PreferenceUtils getInstance(Context context, String spName) {
		return new PreferenceUtils(context, spName);
	}
}
