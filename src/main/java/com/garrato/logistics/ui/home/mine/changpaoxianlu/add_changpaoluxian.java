/*
 * Lets the user create a regular route for the car whose id arrives in the "id" intent extra. The
 * origin and destination are picked in SelectActivity, the fare and tax flag are typed in, and the
 * form is posted on a background thread. That thread never touches the screen; it passes the
 * response body or a failure to the Handler built in onCreate, which runs on the main thread,
 * closes the loading dialog and shows the outcome. On a server status of 1 the activity returns
 * RESULT_OK to its caller and closes.
 */
package com.garrato.logistics.ui.home.mine.changpaoxianlu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class add_changpaoluxian extends Activity implements View.OnClickListener {
	private Handler hand;
	private Dialog progressDialog;
	/**
	 * Car id taken from the launching intent; when it is empty, onCreate finishes before any
	 * layout or listener is set up.
	 */
	private String CarID;
	private TextView tv_start_space, tv_end_space;
	private ImageButton swapButton;
	private EditText fareEditText;
	private CheckBox hasTaxCheckBox;
	private String tempOregion;// 出发地临时地址
	private String tempDestination;// 目的地临时地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CarID=getIntent().getStringExtra("id");
		if(TextUtils.isEmpty(CarID)){
			finish();
		}else{
			setContentView(R.layout.add_changpaoluxian_layout);
			// Message 1 carries the raw response text of a 200 reply; message 2 covers a non-200
			// status or any exception while building, sending or reading the request.
			hand = new Handler() {
				public void handleMessage(Message msg) {
					// The dialog is discarded after each reply, so the next submit must create a
					// fresh one.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog.cancel();
						progressDialog = null;
					}
					switch (msg.what) {
					case 1:
						try {
							JSONObject jso = new JSONObject(msg.obj.toString());
							Toast.makeText(add_changpaoluxian.this, jso.getString("msg"), Toast.LENGTH_SHORT).show();
							// Only status 1 closes the screen; any other status just shows the
							// server's msg text and leaves the form open for another try.
							if (jso.getInt("status") == 1) {
								setResult(Activity.RESULT_OK);
								add_changpaoluxian.this.finish();
							}
						} catch (Exception e) {
							Toast.makeText(add_changpaoluxian.this, "返回数据异常", Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:
						Toast.makeText(add_changpaoluxian.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				};
			};
			setview();
		}
	}

	private void setview() {
		tv_start_space = (TextView) findViewById(R.id.tv_start_space);
		tv_start_space.setOnClickListener(this);
		tv_end_space = (TextView) findViewById(R.id.tv_end_space);
		tv_end_space.setOnClickListener(this);
		CommonTitleBar ctb = (CommonTitleBar) this.findViewById(R.id.title);
		ctb.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				add_changpaoluxian.this.finish();
			}
		});
		// The right-hand title text acts as the submit button.
		ctb.getmRightTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_xls();
			}
		});
		swapButton = (ImageButton) findViewById(R.id.jh);
		swapButton.setOnClickListener(this);
		fareEditText = (EditText) findViewById(R.id.jg);
		hasTaxCheckBox = (CheckBox) findViewById(R.id.hs);
	}
	protected void add_xls() {
		// Checks run in the order origin, destination, fare; the first failing one shows its
		// prompt and returns before any dialog or thread is created.
		if(TextUtils.isEmpty(tv_start_space.getText())||"出发地".equals(tv_start_space.getText())){
			Toast.makeText(add_changpaoluxian.this, "请选择线路出发地", Toast.LENGTH_SHORT).show();
			return;
		}else if(TextUtils.isEmpty(tv_end_space.getText())||"目的地".equals(tv_end_space.getText())){
			Toast.makeText(add_changpaoluxian.this, "请选择线路目的地", Toast.LENGTH_SHORT).show();
			return;
		}else if(TextUtils.isEmpty(fareEditText.getText())||"请输入运费".equals(fareEditText.getText())){
			Toast.makeText(add_changpaoluxian.this, "请输入价格", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown before the thread starts, so it already exists when the Handler
		// receives the reply.
		progressDialog = new DialogUtil(this).createLoadingDialog("");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The action name is both appended to the base URL and passed to getSign to
					// build the sign query parameter.
					String url=KakaUrl.BASE_URL + "user_regularline_edit&sign="+new KakaMobileInfoUtil(add_changpaoluxian.this).getSign("user_regularline_edit");
					HttpPost httpRequest = new HttpPost(url);
					HttpParams httpParameters = new BasicHttpParams();
					// Connect and read timeouts are both 7000 ms; hitting either throws into the
					// catch below, which reports message 2.
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 7000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					// ID is fixed at "0" here, while the edit screen posts the existing route's ID
					// to the same endpoint.
					params.add(new BasicNameValuePair("ID","0"));
					params.add(new BasicNameValuePair("CarID", CarID));
					// Origin and destination are posted as the trimmed, dash-joined text currently
					// shown in the two views.
					params.add(new BasicNameValuePair("Origin", tv_start_space.getText().toString().trim()));
					params.add(new BasicNameValuePair("Destination", tv_end_space.getText().toString().trim()));
					params.add(new BasicNameValuePair("Fare", fareEditText.getText().toString().trim()));
					// The tax flag is sent as "1" when checked, otherwise "0".
					params.add(new BasicNameValuePair("HasTax", hasTaxCheckBox.isChecked() ? "1" : "0"));
					httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
						hand.obtainMessage(1, strResult).sendToTarget();
					} else {
						hand.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					hand.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request codes 100 and 200 tell onActivityResult which field to fill; the flag extra is 1
		// for the origin and 2 for the destination.
		case R.id.tv_start_space:// 乘跑线路出发地
			Intent intent1 = new Intent(this, SelectActivity.class);
			intent1.putExtra("flag", 1);
			startActivityForResult(intent1, 100);
			break;
		case R.id.tv_end_space:// 乘跑线路目的地
			Intent intent = new Intent(this, SelectActivity.class);
			intent.putExtra("flag", 2);
			startActivityForResult(intent, 200);
			break;
		case R.id.jh://交换始发地目的地
			// Swaps the two texts through a temporary; both come out trimmed, and placeholder
			// texts are swapped along with real values.
			String zj=tv_start_space.getText().toString().trim();
			tv_start_space.setText(tv_end_space.getText().toString().trim());
			tv_end_space.setText(zj);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 100:
			// Only result code 1 fills the field; any other code, including a cancel, leaves the
			// current text unchanged.
			if (resultCode == 1)
			{
				tempOregion = data.getStringExtra("content");
				// Dashes become spaces, the ends are trimmed, then spaces become dashes again,
				// which strips stray outer separators: "A-B-" becomes "A B " then "A B" then
				// "A-B". Any space inside a name also turns into a dash.
				tv_start_space.setText(tempOregion.replace("-", " ").trim().replace(" ", "-"));
			}
			break;
		case 200:
			if (resultCode == 1)
			{
				tempDestination = data.getStringExtra("content");
				tv_end_space.setText(tempDestination.replace("-", " ").trim().replace(" ", "-"));
			}
			break;
		}
	}
}
