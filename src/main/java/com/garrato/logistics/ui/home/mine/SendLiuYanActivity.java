/*
 * Lets the user write a message to another customer and posts it to the server's message_add
 * action. The submit button checks the text, then addMessageLiuYan sends the POST on a new
 * background thread. Every outcome comes back as a Toast posted to the main looper, and only a
 * status of "1" closes the screen.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SendLiuYanActivity extends Activity {
	/**
	 * Both IDs come straight from the launching Intent's extras and are sent unchanged as the
	 * ToCustomerID and ParentID form fields; getStringExtra gives null when an extra was not
	 * supplied.
	 */
	String ToCustomerID, ParentID;
	Button pingjia;
	EditText edittext;
	String flag="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_liuyan);
		Intent intent = getIntent();
		ToCustomerID = intent.getStringExtra("ToCustomerID");
		ParentID = intent.getStringExtra("ParentID");
		// Must run after setContentView, since initview looks up its views in the inflated
		// send_liuyan layout.
		initview();
	}

	private void initview() {
		CommonTitleBar titleBar1 = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar1.getmLeftImageView().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		pingjia = (Button) findViewById(R.id.pingjia);
		pingjia.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The text is trimmed before its length is checked, so "   abcd  " (trimmed length
				// 4) is refused with a Toast and nothing is sent, while "abcde" goes through.
				if (edittext.getText().toString().equals("") || edittext.getText().toString().trim().length()< 5) {
					Toast.makeText(SendLiuYanActivity.this, "请输入留言5到200字", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				addMessageLiuYan(ToCustomerID, ParentID);
			}
		});

		edittext = (EditText)findViewById(R.id.edittext);
	}

	/**
	 * Builds and sends the form on a new thread so the blocking network call stays off the UI
	 * thread; it keeps no state of its own and reports back only through Toasts and finish().
	 */
	private void addMessageLiuYan(final String toid,final String parentid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Only the connection timeout is set, to 5000 ms; no timeout for waiting on
					// the response is set here.
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(
							httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(
							KakaUrl.BASE_URL + "message_add&sign="
									+ new KakaMobileInfoUtil(
											SendLiuYanActivity.this)
											.getSign("message_add"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));
					parameters
					.add(new BasicNameValuePair("ToCustomerID", toid));
					parameters
					.add(new BasicNameValuePair("ParentID", parentid));
					// The content is read from the EditText at send time and sent untrimmed, so
					// spaces around text that passed the length check are kept.
					parameters
							.add(new BasicNameValuePair("Content", edittext.getText()
									.toString()));

					HttpEntity requestEntity = new UrlEncodedFormEntity(
							parameters, "utf-8");

					httpPost.setEntity(requestEntity);
					Log.i("isme", "requestline-"
							+ httpPost.getRequestLine().toString() + "-head-"
							+ httpPost.getAllHeaders().toString() + "-params-"
							+ httpPost.getParams().toString() + "-uri-"
							+ httpPost.getURI().toString() + "-method-"
							+ httpPost.getMethod().toString());

					HttpResponse httpResponse = httpClient.execute(httpPost);
					Log.i("httpResponse>>>>>>>>", httpResponse.toString());

					Log.i("isme", "code="
							+ httpResponse.getStatusLine().getStatusCode());

					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String str = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("ismestr", str);
						
						// Status and msg are read with getString, which throws JSONException if a
						// key is missing; that lands in the outer catch and shows the generic
						// network-failure Toast.
						final JSONObject obj = new JSONObject(str);
						String status = obj.getString("status");
						if ("1".equals(status)) {
							Log.i("isme", "car added");
							// Toasts have to be shown from the main thread, so the worker posts
							// them through a Handler bound to the main looper.
							Handler handler = new Handler(
									Looper.getMainLooper());
							handler.post(new Runnable() {

								public void run() {
									try {
										Toast.makeText(SendLiuYanActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							// Only a status of "1" finishes the activity; any other status leaves
							// the text in place so the user can edit it and send again.
							finish();
						} else {
							String msg = obj.getString("msg");
							Log.i("isme", "car add failure"+msg);
							Handler handler = new Handler(
									Looper.getMainLooper());
							handler.post(new Runnable() {

								public void run() {
									try {
										Toast.makeText(SendLiuYanActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						Log.i("isme", "request error");
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								Toast.makeText(SendLiuYanActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (Exception e) {
					// Any failure, from connecting to parsing the body, ends here and shows the
					// same network-failure Toast.
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(SendLiuYanActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

		}).start();
	}

}
