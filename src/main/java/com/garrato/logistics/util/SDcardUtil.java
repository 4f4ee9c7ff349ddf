/*
 * Reports whether external storage is mounted read-write. A read-only mount counts as absent.
 */
package com.garrato.logistics.util;

import android.os.Environment;

public class SDcardUtil {
	public static boolean existSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
