/*
 * Profile screen. On create it binds views, then fetches the signed-in user's details on a
 * background thread and fills in the avatar, nickname and mobile on the main thread. The request
 * is a form POST carrying the stored token, with a sign computed for the user_allinfo action
 * appended to the URL. The first JSON object of the response array supplies HeaderPortrait,
 * NickName and Mobile. Apart from closing, the screen only links on to the route list.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.ui.home.mine.myzyxl.zyxl_list;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonInfoActivity extends Activity {
	private ImageView header_iv;
	private TextView et_name, et_phone;

	/**
	 * Delegates to DialogUtil and returns the display width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return DialogUtil.getScreenWidth(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		initView();
		// Runs after initView so the view fields are already assigned when the posted update
		// writes to them.
		getInfo();
	}

	private void initView() {
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonInfoActivity.this.finish();
			}
		});
		header_iv = (ImageView) findViewById(R.id.header_iv);
		et_name = (TextView) findViewById(R.id.et_name);
		et_phone = (TextView) findViewById(R.id.et_phone);
		findViewById(R.id.zyxl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonInfoActivity.this, zyxl_list.class));
			}
		});
		// The commit button only closes the screen; the shown name and phone are not sent anywhere
		// from here.
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonInfoActivity.this.finish();
			}
		});
	}

	private void getInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A new client for each call. Only the connect timeout of 5000 ms is set, and
					// the socket timeout keeps the client default.
					HttpClient client = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
					// The action name appears both in the query string and as getSign's argument,
					// so both must change together.
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "user_allinfo&sign="
							+ new KakaMobileInfoUtil(PersonInfoActivity.this).getSign("user_allinfo"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					// The token is read from the application's stored preferences at request time,
					// so it reflects the latest login.
					parameters.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance().getPerferceMap().get("token")));
					httpPost.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
					HttpResponse response = client.execute(httpPost);
					// Only HTTP 200 is parsed; any other status is logged and the fields keep
					// their layout text.
					if (response.getStatusLine().getStatusCode() == 200) {
						String strjson = EntityUtils.toString(response.getEntity());
						Log.i("ismestr", strjson);
						// The body must be a JSON array. Only its first object is used, and a
						// missing key throws JSONException into the catch below.
						JSONObject jsonobj = new JSONArray(strjson).getJSONObject(0);
						// The stored portrait value is prefixed with WEB_SITE to form the URL that
						// the image loader fetches.
						final String HeaderPortrait = KakaUrl.WEB_SITE + jsonobj.getString("HeaderPortrait");
						final String NickName = jsonobj.getString("NickName");
						final String Mobile = jsonobj.getString("Mobile");
						// Views may only be touched on the main thread, so the results are posted
						// to a Handler on the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								KaKaApplication.imageloader.displayImage(HeaderPortrait, header_iv, KaKaApplication.options, null);
								et_name.setText(NickName);
								et_phone.setText(Mobile);
							}
						});
					} else {
						Log.i("isme", "request error");
					}
				} catch (Exception e) {
					// Network, encoding and JSON errors all end here and are only printed; the
					// screen stays as laid out.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
