// Stand-in for the gesture image view library: a plain ImageView (no pinch zoom).
package com.polites.android;

import android.content.Context;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
	}
}
