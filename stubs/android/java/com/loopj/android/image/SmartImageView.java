// Stand-in for the smart image view library: an ImageView that loads a URL off the main thread.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;

public class SmartImageView extends ImageView {

	private String url;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Downloads again on every call with no image cache, unlike the library, which caches loaded
	 * images.
	 */
	public void setImageUrl(final String url) {
		this.url = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					conn.disconnect();
					post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(SmartImageView.this.url)) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
