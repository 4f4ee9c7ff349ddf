/*
 * Builds a loading dialog from a layout with an animated image and a message, and reads the screen
 * width.
 */
package com.garrato.logistics.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrato.logistics.R;

public class DialogUtil {
	private Context context;

	public DialogUtil(Context context) {
		this.context = context;
	}

	public Dialog createLoadingDialog(String msg) {
		// Inflated with no parent, so the root's layout attributes are dropped and the dialog
		// window sizes the view.
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		ImageView img = (ImageView) v.findViewById(R.id.loading_dialog_img);
		img.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.loading_dialog_animation));
		((TextView) v.findViewById(R.id.loading_dialog_text)).setText(msg);
		// The style sets the dialog window's look. The dialog is returned unshown, so the caller
		// must call show().
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(v);
		return dialog;
	}

	public static int getScreenWidth(Context context) {
		// Pixel width from the current display metrics, so it follows the orientation at the time
		// of the call.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
