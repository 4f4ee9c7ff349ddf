/*
 * A form screen collects a name, contact, phone and address and submits them to a server. The
 * "flag" intent extra sets the title and the endpoint: "cusdriver_add" uses that action, and any
 * other value uses "receiver_add". Both request methods run on a new background thread and build
 * the same form body through initParams. The loading dialog is shown before a request and
 * dismissed on every exit path. A status of "1" sets result code 1001 and finishes the screen.
 */
package com.garrato.logistics.ui.home.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.InputCheckUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class AddShouHuoActivity extends Activity {

	Dialog dialog;
	/**
	 * Set once in onCreate from the intent; it is compared against "cusdriver_add" both for the
	 * title and for the choice of request method on submit.
	 */
	String flag;
	CommonTitleBar titleBar;
	private EditText etName, etContact, etPhone, etAddr;
	private Button btn_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shouhuoren);
		// Created once and shared by both request threads, which dismiss it on success, failure,
		// non-200 responses and exceptions.
		dialog = new DialogUtil(AddShouHuoActivity.this)
				.createLoadingDialog("");
		flag = getIntent().getStringExtra("flag");

		titleBar = (CommonTitleBar) this.findViewById(R.id.title_change_pw);
		// The left title image closes the screen without calling setResult.
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (flag.equals("cusdriver_add")) {
			titleBar.getmCenterTextView().setText("添加司机");
		} else
			titleBar.getmCenterTextView().setText("添加收货人");
		etName = (EditText) findViewById(R.id.et_name);
		etContact = (EditText) findViewById(R.id.et_contact);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etAddr = (EditText) findViewById(R.id.et_addr);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is checked first and then the phone through InputCheckUtil; contact and
				// address are not checked, so they may be sent as empty strings.
				if (etName.getText().toString().isEmpty()) {
					Toast.makeText(AddShouHuoActivity.this, "请完善姓名",
							Toast.LENGTH_SHORT).show();
				} else if (!InputCheckUtil.isPhoneNumberValid(etPhone.getText()
						.toString())) {
					Toast.makeText(AddShouHuoActivity.this, "请输入合法手机号码",
							Toast.LENGTH_SHORT).show();
				} else {

					// Both branches show the loading dialog before starting the thread, so the
					// thread's dismiss calls always have a shown dialog to close.
					if (flag.equals("cusdriver_add")) {
						dialog.show();
						httpRequestaddsiji();
					} else {
						dialog.show();
						httpRequest();
					}

				}
			}

		});

	}

	/**
	 * This method posts to the "receiver_add" action on a worker thread and shows the server's
	 * "msg" as a toast on success and on failure.
	 */
	private void httpRequest() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// 创建httpPost
					HttpClient httpClient = new DefaultHttpClient();
					// Sets a 5000 ms limit for opening the connection.
					HttpConnectionParams.setConnectionTimeout(
							httpClient.getParams(), 5000);

					// The action name appears twice: once as the URL suffix and once as the input
					// to getSign, so both must change together.
					HttpPost httpPost = new HttpPost(
							KakaUrl.BASE_URL + "receiver_add&sign="
									+ (new KakaMobileInfoUtil(
											AddShouHuoActivity.this))
											.getSign("receiver_add"));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params = initParams(params);
					final HttpEntity itemParam = new UrlEncodedFormEntity(
							params, "utf-8");
					httpPost.setEntity(itemParam);

					Log.i("isme",
							"requestline-"
									+ httpPost.getRequestLine().toString()
									+ "-head-"
									+ httpPost.getAllHeaders().toString()
									+ "-params-"
									+ httpPost.getParams().toString() + "-uri-"
									+ httpPost.getURI().toString()
									+ "-method-"
									+ httpPost.getMethod().toString());
					final HttpResponse httpResponse = httpClient
							.execute(httpPost);
					Log.i("httpResponse>>>>>>>>", httpResponse.toString());
					Log.i("isme",
							"code="
									+ httpResponse.getStatusLine()
											.getStatusCode());

					// Only HTTP 200 bodies are parsed; any other code logs and dismisses the
					// dialog without telling the user.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {

						String result = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("ismestr", result);
						final JSONObject obj = new JSONObject(result);

						// Status is compared as the string "1". A missing "status" or "msg" key
						// throws JSONException, which falls into the outer catch.
						String status = obj.getString("status");

						if ("1".equals(status)) {
							Log.i("isme", "car added");
							dialog.dismiss();

							// The toast is posted to the main looper because this code runs on the
							// worker thread; obj is final so the inner Runnable can read it.
							new Handler(getMainLooper()).post(new Runnable() {

								@Override
								public void run() {
									try {
										Toast.makeText(
												AddShouHuoActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {

										e.printStackTrace();
									}
								}
							});

							// Result code 1001 is what the calling activity receives when an entry
							// was added.
							setResult(1001);
							finish();
						} else {
							dialog.dismiss();
							new Handler(getMainLooper()).post(new Runnable() {

								@Override
								public void run() {
									try {
										String msg = obj.getString("msg");
										Log.i("isme", "car add failure"
												+ msg);
										Toast.makeText(
												AddShouHuoActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

						}
					} else {
						dialog.dismiss();
						Log.i("isme", "request error");
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}

			}

		});

		thread.start();
	}

	/**
	 * The method appends five pairs in a fixed order: token, DriverName, Mobile, Contact, Address.
	 * The token comes from the application's preference map under "token". Both endpoints receive
	 * these same keys, and the text fields are read on the calling worker thread.
	 */
	private List<NameValuePair> initParams(List<NameValuePair> params) {
		NameValuePair Token = new BasicNameValuePair("token",
				KaKaApplication.getInstance().getPerferceMap()
						.get("token"));
		params.add(Token);
		NameValuePair DriverName = new BasicNameValuePair("DriverName", etName
				.getText().toString());
		params.add(DriverName);
		NameValuePair Mobile = new BasicNameValuePair("Mobile", etPhone
				.getText().toString());
		params.add(Mobile);
		NameValuePair Contact = new BasicNameValuePair("Contact", etContact
				.getText().toString());
		params.add(Contact);
		NameValuePair Address = new BasicNameValuePair("Address", etAddr
				.getText().toString());
		params.add(Address);

		return params;
	}

	/**
	 * This works like httpRequest but posts to the "cusdriver_add" action, and it shows no toast
	 * on either outcome; results are only logged.
	 */
	private void httpRequestaddsiji() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// 创建httpPost
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(
							httpClient.getParams(), 5000);

					HttpPost httpPost = new HttpPost(
							KakaUrl.BASE_URL + "cusdriver_add&sign="
									+ (new KakaMobileInfoUtil(
											AddShouHuoActivity.this))
											.getSign("cusdriver_add"));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params = initParams(params);
					HttpEntity itemParam = new UrlEncodedFormEntity(params,
							"utf-8");
					httpPost.setEntity(itemParam);

					Log.i("isme",
							"requestline-"
									+ httpPost.getRequestLine().toString()
									+ "-head-"
									+ httpPost.getAllHeaders().toString()
									+ "-params-"
									+ httpPost.getParams().toString() + "-uri-"
									+ httpPost.getURI().toString()
									+ "-method-"
									+ httpPost.getMethod().toString());
					HttpResponse httpResponse = httpClient.execute(httpPost);

					Log.i("httpResponse>>>>>>>>", httpResponse.toString());
					Log.i("isme",
							"code="
									+ httpResponse.getStatusLine()
											.getStatusCode());
					// As in httpRequest, a non-200 response only logs and dismisses the dialog.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {

						String result = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("ismestr", result);
						JSONObject obj = new JSONObject(result);

						String status = obj.getString("status");

						if ("1".equals(status)) {
							Log.i("isme", "car added");
							dialog.dismiss();
							// Success is reported to the caller with the same 1001 code as the
							// other endpoint, so the caller cannot tell the two apart by code.
							setResult(1001);
							finish();
						} else {
							// The server's failure message is written only to the log, and the
							// screen stays open for another attempt.
							String msg = obj.getString("msg");
							Log.i("isme", "car add failure" + msg);
							dialog.dismiss();
						}
					} else {
						Log.i("isme", "request error");
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}

			}

		});

		thread.start();
	}

}
