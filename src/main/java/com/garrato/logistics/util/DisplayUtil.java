/*
 * Converts pixels to sp by dividing by scaledDensity and rounding half up: 31 px at 2.0 gives 15.5
 * + 0.5, so 16.
 */
package com.garrato.logistics.util;

import android.content.Context;

public class DisplayUtil {

	public static int px2sp(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
