/*
 * Edits an existing route by reusing the add-route layout, pre-filled from the zyxlbean passed as
 * the data extra. The user can re-pick origin or destination through SelectActivity, or swap them,
 * before submitting. Submission posts the same action and fields as add_xl, but with the route's
 * MainLineID, from a worker thread. The outcome reaches a main-thread Handler as message 1 (body)
 * or 2 (failure). The text views are the only store of the values sent, and on status 1 the
 * activity finishes with RESULT_OK.
 */
package com.garrato.logistics.ui.home.mine.myzyxl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.zyxlbean;
import com.garrato.logistics.ui.home.publish.SelectActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class edit_xl extends Activity implements View.OnClickListener {
	private ImageButton jh;
	private TextView tv_start_space;
	private TextView tv_end_space;
	private String tempOregion;
	private String tempDestination;
	private Handler hand;
	private Dialog progressDialog;
	/**
	 * The route being edited. It is read once in onCreate, then used to fill the views and to
	 * supply the ID in edit_xls.
	 */
	private zyxlbean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_xl_layout);
		// Without a data extra there is nothing to edit, so the activity finishes. The handler and
		// listeners are then never set up, so no submit or pick action can start.
		bean = (zyxlbean) this.getIntent().getSerializableExtra("data");
		if (bean == null) {
			this.finish();
		} else {

			hand = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The dialog is created in edit_xls right before the worker starts, so it is
					// expected to exist when a message arrives. It is dismissed first, whatever
					// the outcome.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog.cancel();
						progressDialog = null;
					}
					switch (msg.what) {
					case 1:
						try {
							// Message 1 holds the response body, which must parse as JSON with msg
							// and status. A parse or missing-key error lands in the catch and
							// keeps the screen open.
							JSONObject jso = new JSONObject(msg.obj.toString());
							Toast.makeText(edit_xl.this,
									jso.getString("msg"), Toast.LENGTH_SHORT).show();
							// Only status 1 is success: the caller receives RESULT_OK and this
							// screen closes. Other statuses only show the server's msg.
							if (jso.getInt("status") == 1) {
								edit_xl.this.setResult(RESULT_OK);
								edit_xl.this.finish();
							}
						} catch (Exception e) {
							Toast.makeText(edit_xl.this, "返回数据异常", Toast.LENGTH_SHORT).show();
						}
						break;
					// Sent for a non-200 status or for any exception in the request thread.
					case 2:
						Toast.makeText(edit_xl.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};
			setview();
		}
	}

	private void setview() {
		tv_start_space = (TextView) findViewById(R.id.tv_start_space);
		// Joins the three parts with dashes, so parts A, B and C show as "A-B-C". This is the same
		// form onActivityResult produces, so the text can be posted unchanged.
		tv_start_space.setText(bean.getOriginProvince() + "-"
				+ bean.getOriginCity() + "-" + bean.getOriginDistrict());
		tv_start_space.setOnClickListener(this);
		tv_end_space = (TextView) findViewById(R.id.tv_end_space);
		tv_end_space.setText(bean.getDestinationProvince() + "-"
				+ bean.getDestinationCity() + "-"
				+ bean.getDestinationDistrict());
		tv_end_space.setOnClickListener(this);
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title);
		// The layout is shared with add_xl, so only the label of the right title text changes
		// here; it still acts as the submit button.
		titleBar.getmRightTextView().setText("修改");
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_xl.this.finish();
			}
		});
		titleBar.getmRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_xls();
			}
		});
		jh = (ImageButton) findViewById(R.id.jh);
		jh.setOnClickListener(this);

	}

	/**
	 * Same checks as add_xl: an empty view, or one still showing the literal label 出发地 or 目的地,
	 * blocks the request with a toast.
	 */
	protected void edit_xls() {
		if (TextUtils.isEmpty(tv_start_space.getText())
				|| "出发地".equals(tv_start_space.getText())) {
			Toast.makeText(this, "请选择线路出发地", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_end_space.getText())
				|| "目的地".equals(tv_end_space.getText())) {
			Toast.makeText(this, "请选择线路目的地", Toast.LENGTH_SHORT).show();
		} else {
			// Blocking loading dialog, removed by the handler when message 1 or 2 arrives.
			progressDialog = new DialogUtil(this).createLoadingDialog("");
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Same action as add_xl; the action name in the URL and the one passed to
						// getSign must match.
						HttpPost httpRequest = new HttpPost(
								KakaUrl.BASE_URL
										+ "user_mainline_edit&sign="
										+ new KakaMobileInfoUtil(edit_xl.this)
												.getSign("user_mainline_edit"));
						// 开始配置httpParams对象，设置超时时间
						HttpParams httpParams = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection
						// is established.
						int timeoutConnection = 7000;
						// Both connect and read timeouts are 7000 ms, so a stalled request ends in
						// an exception and message 2.
						HttpConnectionParams.setConnectionTimeout(httpParams,
								timeoutConnection);

						// Set the default socket timeout (SO_TIMEOUT)
						// in milliseconds which is the timeout for waiting for
						// data.
						int timeoutSocket = 7000;
						HttpConnectionParams.setSoTimeout(httpParams,
								timeoutSocket);

						List<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("token",
								KaKaApplication.getInstance()
										.getPerferceMap().get("token")));
						// The route's MainLineID, turned into a string, is the only field that
						// differs from add_xl, which sends 0.
						list.add(new BasicNameValuePair("ID", ""
								+ bean.getMainLineID()));
						list.add(new BasicNameValuePair("Origin", tv_start_space
								.getText().toString().trim()));
						list.add(new BasicNameValuePair("Destination",
								tv_end_space.getText().toString().trim()));
						httpRequest.setEntity(new UrlEncodedFormEntity(list,
								"UTF-8"));
						DefaultHttpClient httpClient = new DefaultHttpClient(
								httpParams);
						HttpResponse response = httpClient
								.execute(httpRequest);
						// Only HTTP 200 passes the body on; any other status becomes message 2.
						if (response.getStatusLine().getStatusCode() == 200) {
							String res = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							hand.obtainMessage(1, res)
									.sendToTarget();
						} else {
							hand.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						hand.sendEmptyMessage(2);
					}
				}
			}).start();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选出发地
		case R.id.tv_start_space:
			Intent intent1 = new Intent(this, SelectActivity.class);
			intent1.putExtra("flag", 1);
			startActivityForResult(intent1, 100);
			break;
		// 选目的地
		case R.id.tv_end_space:
			Intent intent = new Intent(this, SelectActivity.class);
			intent.putExtra("flag", 2);
			startActivityForResult(intent, 200);
			break;
		// 交换
		case R.id.jh:
			// Swap origin and destination through a temporary string, trimming both values.
			String zj = tv_start_space.getText().toString().trim();
			tv_start_space.setText(tv_end_space.getText().toString().trim());
			tv_end_space.setText(zj);
			break;
		}
	}

	/**
	 * Request codes 100 and 200 are the ones onClick uses for origin and destination.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Only result code 1 updates the view; cancel (0) or RESULT_OK (-1) leave the
			// pre-filled text as it is.
			if (resultCode == 1) {
				tempOregion = data.getStringExtra("content");
				// Dash-to-space, trim, space-to-dash strips dashes at the ends, so "-A-B-C-" shows
				// as "A-B-C". Interior spaces also become dashes.
				tv_start_space.setText(tempOregion.replace("-", " ").trim()
						.replace(" ", "-"));
			}
			break;
		case 200:
			if (resultCode == 1) {
				tempDestination = data.getStringExtra("content");
				tv_end_space.setText(tempDestination.replace("-", " ").trim()
						.replace(" ", "-"));
			}
			break;
		}
	}
}
