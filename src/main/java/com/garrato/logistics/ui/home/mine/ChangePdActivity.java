/*
 * Lets a signed-in user change their password. isok() checks the three fields on the device, then
 * changepassw() posts the old and new password with the stored token on a background thread. When
 * the status is "1", the reply's new token, the phone number read in onCreate and the confirmed
 * new password are written back to the same preferences file on the main thread, and the screen
 * closes. Any other status only shows the server's msg. Non-200 replies and exceptions are only
 * logged, so the user sees nothing in those cases.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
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

public class ChangePdActivity extends Activity {
	private CommonTitleBar titleBar;
	EditText old_pass;// 当前密码
	EditText  new_pass;// 新密码
	EditText  new_pass2;// 再次密码
	Button btn_logout;// 提交修改
	/**
	 * Opened in onCreate. It is read once for phone_number and written again after a successful
	 * change, so it must be set before a change can complete.
	 */
	private SharedPreferences sp;
	/**
	 * phoneNumber is copied at start so it can be written back unchanged alongside the new
	 * password; psd carries the confirmed new password into the main-thread write.
	 */
	private String phoneNumber,psd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		sp = this.getSharedPreferences("kaka_sharedprefference",Context.MODE_PRIVATE);
		// Falls back to the empty string when no number was saved, and that value is what gets
		// written back on success.
		phoneNumber = sp.getString("phone_number", "");
		initView();
		
	}

	private void initView() {
		titleBar=(CommonTitleBar) findViewById(R.id.title_change_pw);
		new_pass=(EditText) findViewById(R.id.new_pass);
		old_pass=(EditText) findViewById(R.id.old_pass);
		new_pass2=(EditText) findViewById(R.id.new_pass2);
		btn_logout=(Button) findViewById(R.id.btn_logout);
		
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangePdActivity.this.finish();
			}
		});
		// The request is only sent when every check in isok() passes, and the field text is read
		// at click time.
		btn_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isok()) {
					changepassw(old_pass.getText().toString(), new_pass.getText().toString());
				}
			}
		});
	}
	
	/**
	 * Checks run in order and stop at the first failure, showing exactly one toast and returning
	 * false. For example, with a correct old password and new fields "abc12"/"abc12", the equality
	 * check passes but the six-character minimum fails. The old password is compared with the
	 * "passw" entry of the application's preference map, so that entry must already be present.
	 */
	private boolean isok() {
		if (old_pass.getText().toString().equals("")||old_pass.getText().toString()==null) {
			Toast.makeText(ChangePdActivity.this, "当前密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!KaKaApplication.getInstance().getPerferceMap().get("passw").equals(old_pass.getText()
				.toString())) {
			Toast.makeText(ChangePdActivity.this, "当前密码错误", Toast.LENGTH_SHORT).show();
		}else if (new_pass.getText().toString().equals("")||new_pass2.getText().toString().equals("")) {
			Toast.makeText(ChangePdActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!new_pass.getText().toString().equals(new_pass2.getText().toString())) {
			Toast.makeText(ChangePdActivity.this, "两次输入的新密码不同", Toast.LENGTH_SHORT).show();
		}else if (new_pass.getText().toString().length()<6) {
			Toast.makeText(ChangePdActivity.this, "新密码不能小于6位", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * 修改新密码
	 */
	private void changepassw(final String oldPassword,final String newPassword) {
		// The network call runs off the main thread, and every UI change afterwards is posted back
		// to the main looper.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpPost httpRequest;
					HttpClient httpClient = new DefaultHttpClient();
					// 请求超时
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
					// The action name goes in the URL query together with a sign computed for that
					// same action name.
					httpRequest = new HttpPost(KakaUrl.BASE_URL + "user_changepwd2&sign="+new KakaMobileInfoUtil(ChangePdActivity.this).getSign("user_changepwd2"));
					List<NameValuePair> Params = new ArrayList<NameValuePair>();
					Params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap()
							.get("token")));
					Params.add(new BasicNameValuePair("oldpassword", oldPassword));
					Params.add(new BasicNameValuePair("newpassword", newPassword));
					HttpEntity httpentity = new UrlEncodedFormEntity(Params, "utf-8");
					httpRequest.setEntity(httpentity);
					Log.i("isme", "requestline-" + httpRequest.getRequestLine().toString()
							+ "-head-"+httpRequest.getAllHeaders().toString()+"-params-"+httpRequest.getParams().toString()
							+"-uri-"+httpRequest.getURI().toString()+"-method-"+httpRequest.getMethod().toString());
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					Log.i("httpResponse>>>>>>>>", httpResponse.toString());
					Log.i("isme", "code=" + httpResponse.getStatusLine().getStatusCode() + "");
					// Only a 200 reply is parsed; its body must be a JSON object with a status
					// field.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String str = EntityUtils.toString(httpResponse.getEntity());
						JSONObject obj = new JSONObject(str);
						String status = obj.getString("status");
						
						if ("1".equals(status)) {
							Log.i("isme", "car added");
							// The server returns a fresh token on success, and it replaces the
							// stored one.
							final String token = obj.getString("token");
							psd = new_pass2.getText().toString();
							new Handler(Looper.getMainLooper()).post(new Runnable(){

								@Override
								public void run() {
									try {
										
										// commit() writes synchronously, so the values are saved
										// before the toast and finish().
										sp.edit().putString("phone_number", phoneNumber).putString("pass_word", psd).putString("token", token).commit();
										Toast.makeText(ChangePdActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
										ChangePdActivity.this.finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							});
						} else {
							// If msg is missing, getString throws JSONException, the outer catch
							// handles it, and no toast appears.
							String msg = obj.getString("msg");
							Log.i("isme", "car add failure"+msg);
							new Handler(Looper.getMainLooper()).post(new Runnable(){

								@Override
								public void run() {
									try {
										Toast.makeText(ChangePdActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						Log.i("isme", "request error");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		).start();
	}
}
