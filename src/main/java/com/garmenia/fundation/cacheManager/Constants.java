/*
 * Holds the camera photo directory path under external storage, computed once when the class
 * loads.
 */
package com.garmenia.fundation.cacheManager;

import android.os.Environment;

public class Constants {
	public static final String ENVIROMENT_DIR_SAVE_CAMERO = Environment
			.getExternalStorageDirectory().getPath() + "/logistics/camera";
}
