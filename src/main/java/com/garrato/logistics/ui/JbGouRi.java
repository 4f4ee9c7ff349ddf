/*
 * Starts a screen that shows nothing and only sends one background HTTP POST for the
 * "carmanage_list" action. The POST carries the token from the application's preference map. A 200
 * response body is written to the log, and any other outcome is dropped. The result is never
 * stored or shown, so the fetch can only be seen in the log.
 */
package com.garrato.logistics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class JbGouRi extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getData runs on every onCreate, so each time the activity is recreated another request
		// is sent.
		getData();
	}

	private void getData() {
		
		// The request runs on its own thread because Android does not allow network calls on the
		// main thread.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// getSign is passed the same action name that the URL names, and the sign is
					// appended as a query parameter.
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "carmanage_list&type=-1&page_index=-1&page_size=-1&sign="+new KakaMobileInfoUtil(JbGouRi.this).getSign("carmanage_list"));

					// 设置超时
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is
					// established.
					int timeoutConnection = 7000;
					// Both timeouts are 7000 ms, and going past either one throws an exception
					// that the catch below handles.
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for data.
					int timeoutSocket = 7000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

					List<NameValuePair> params = new ArrayList<NameValuePair>(); 
					
					// The token is read from the application's in-memory preference map, not
					// directly from SharedPreferences.
					params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); 
					
					DefaultHttpClient httpclient = new DefaultHttpClient(
							httpParameters);
					// execute blocks this worker thread until the response arrives or a timeout is
					// reached.
					HttpResponse response = httpclient.execute(httpRequest);

					// 判断是否请求成功
					if (response.getStatusLine().getStatusCode() == 200) {
						// The body is read only on status 200; any other status is ignored without
						// a log.
						String strResult = EntityUtils.toString(response
								.getEntity(), HTTP.UTF_8);

						Log.i("tag", strResult);
					}

				} catch (Exception e) {
					// Timeouts, I/O errors and all other exceptions are only printed, and nothing
					// is retried.
					e.printStackTrace();
				}
				
			}
		});
		t.start();
	}

}
