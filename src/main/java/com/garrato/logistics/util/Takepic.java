/*
 * Creates a JPEG file named after the current time in the camera directory and builds a capture
 * intent that writes the photo to it. Call getPhotoFile first and pass its result in.
 */
package com.garrato.logistics.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.garmenia.fundation.cacheManager.Constants;

import java.io.File;

public class Takepic {

	public File getPhotoFile() {
		File dir = new File(Constants.ENVIROMENT_DIR_SAVE_CAMERO);
		// mkdirs also returns false when the folder already exists, so its result is not checked.
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	public Intent getPicFromCapture(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}
}
