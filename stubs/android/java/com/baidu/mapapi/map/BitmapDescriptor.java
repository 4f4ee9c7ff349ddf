// Stand-in for the map SDK's bitmap descriptor (view is the source view when made from one).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {

	public final Bitmap bitmap;
	public final View view;

	BitmapDescriptor(Bitmap bitmap, View view) {
		this.bitmap = bitmap;
		this.view = view;
	}
}
