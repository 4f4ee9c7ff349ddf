/*
 * Lets the user rate an order as good, neutral or bad, write a comment, and post both. The order
 * number and type come from the "bianhao" and "type" intent extras. The radio group listener keeps
 * assessmentType matched to the checked button. The submit button checks the text length before
 * orderaddcomment sends everything on a background thread. A status of "1" closes the screen with
 * a toast; any other status shows the server's msg.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PingJiaDetailActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	Button pingjia;
	EditText edittext;
	RadioGroup radiogroup;
	RadioButton haoping;
	RadioButton zhongping;
	RadioButton chaping;
	/**
	 * Code sent as AssessmentType: "0", "1" or "2" for haoping, zhongping or chaping. It starts at
	 * "0", so a submission without touching the radios sends "0".
	 */
	String assessmentType = "0";
	String bianhao;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_detail);
		Intent intent = getIntent();
		bianhao = intent.getStringExtra("bianhao");
		type = intent.getStringExtra("type");
		initview();
	}

	private void initview() {
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		haoping = (RadioButton) findViewById(R.id.haoping);
		zhongping = (RadioButton) findViewById(R.id.zhongping);
		chaping = (RadioButton) findViewById(R.id.chaping);

		pingjia = (Button) findViewById(R.id.pingjia);
		// edittext is assigned further down in initview, which returns before any click can be
		// delivered, so the listener always sees it set.
		pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Rejects empty text or text shorter than 5 characters after trimming; for
				// example, "  abc  " trims to 3 characters and only shows the toast. Only this
				// minimum is checked here.
				if (edittext.getText().toString().equals("")
						|| edittext.getText().toString().trim().length() < 5) {
					Toast.makeText(PingJiaDetailActivity.this, "请输入评论内容5到200字", Toast.LENGTH_SHORT)
							.show();
				} else {
					orderaddcomment();
				}

			}
		});

		edittext = (EditText) findViewById(R.id.edittext);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(this);
	}

	private void orderaddcomment() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Only a 5000 ms connect timeout is set on this client; no socket timeout is
					// configured.
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(
							httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(
							KakaUrl.BASE_URL + "order_addcomment"
									+ "&sign="
									+ new KakaMobileInfoUtil(
											PingJiaDetailActivity.this)
											.getSign("order_addcomment"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token", KaKaApplication
							.getInstance().getPerferceMap().get("token")));
					parameters.add(new BasicNameValuePair("o", bianhao));
					parameters.add(new BasicNameValuePair("type", type));
					parameters.add(new BasicNameValuePair("AssessmentType",
							assessmentType));
					// The comment is sent exactly as typed, without trimming.
					parameters.add(new BasicNameValuePair("Content", edittext
							.getText().toString()));
					HttpEntity requestEntity = new UrlEncodedFormEntity(
							parameters, "utf-8");
					httpPost.setEntity(requestEntity);
					Log.i("isme",
							"requestline-"
									+ httpPost.getRequestLine().toString()
									+ "-head-"
									+ httpPost.getAllHeaders().toString()
									+ "-params-"
									+ httpPost.getParams().toString() + "-uri-"
									+ httpPost.getURI().toString() + "-method-"
									+ httpPost.getMethod().toString());
					HttpResponse httpResponse = httpClient.execute(httpPost);
					Log.i("httpResponse>>>>>>>>", httpResponse.toString());
					Log.i("isme",
							"code=" + httpResponse.getStatusLine().getStatusCode());
					// The body is parsed on the worker thread, and status is compared as the
					// string "1".
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String str = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("ismestr", str);
						JSONObject jObject = new JSONObject(str);
						String status = jObject.getString("status");
						if ("1".equals(status)) {
							Log.i("isme", "car added");
							finish();
							// Toasts must be shown from the UI thread, so they are posted through
							// runOnUiThread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(PingJiaDetailActivity.this, "评价成功！",
											Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							final String msg = jObject.getString("msg");
							Log.i("isme", "car add failure" + msg);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(PingJiaDetailActivity.this, msg, Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					} else {
						// Non-200 responses and exceptions are only logged; the user gets no
						// feedback, and the screen stays open.
						Log.i("isme", "request error");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button's id to its code; ids of other buttons leave the current value
		// unchanged.
		switch (checkedId) {

		case R.id.haoping:
			assessmentType = "0";
			Log.e("flag》》》》》", assessmentType);
			break;
		case R.id.zhongping:
			assessmentType = "1";
			Log.e("flag》》》》》", assessmentType);
			break;
		case R.id.chaping:
			assessmentType = "2";
			Log.e("flag》》》》》", assessmentType);
			break;
		}

	}
}
