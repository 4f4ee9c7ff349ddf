/*
 * Downloads an image over HTTP on a new background thread and shows it in an ImageView by posting
 * back to the main thread. Each call opens its own connection and decodes the whole stream into
 * one Bitmap.
 */
package com.garmenia.fundation.synimage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
	/**
	 * Bound to the main looper so the bitmap is set on the UI thread, the only thread allowed to
	 * touch views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView,
			boolean flag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					// decodeStream returns null when the bytes are not a decodable image, and the
					// view is then left as it was.
					if (bitmap == null) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Any network or decode failure only prints a trace, and the view keeps its
					// current image.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
