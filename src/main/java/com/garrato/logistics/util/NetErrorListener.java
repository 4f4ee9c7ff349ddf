/*
 * A Volley error listener that dismisses an optional progress dialog, shows a request-failed toast
 * and logs the error's message, cause and stack trace.
 */
package com.garrato.logistics.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NetErrorListener implements Response.ErrorListener {

	private Dialog dialog;
	private Context context;

	public NetErrorListener(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	public NetErrorListener(Context context,Dialog dialog,boolean isMain) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The dialog may be null when no progress dialog was shown.
		if (dialog != null) dialog.dismiss();
		Toast.makeText(context, "请求失败",
				Toast.LENGTH_SHORT).show();
		Log.i("tag", "message" + error.getMessage());
		Log.i("tag", "cause" + error.getCause());
		Log.i("tag", "LocalizedMessage" + error.getLocalizedMessage());
		Log.i("tag", "StackTrace" + error.getStackTrace());
		Log.i("tag", "请求失败");
	}

}
