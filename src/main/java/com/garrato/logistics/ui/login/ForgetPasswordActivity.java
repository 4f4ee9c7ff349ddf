/*
 * Lets a user reset a password by phone. The code button validates the number, starts a 60-second
 * countdown and asks GetVerifycodeUtil to send a code. The submit button validates the number and
 * the new password, then changepassw posts them with the code on its own thread and sends toasts
 * back to the main looper. A status of "1" shows the server's message and closes the screen, while
 * any other status shows the message and stays. Two text watchers update the indicator icons
 * beside the phone and password fields as the user types.
 */
package com.garrato.logistics.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.GetVerifycodeUtil;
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

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends Activity implements
		View.OnClickListener {
	private ImageView ivGoBack;
	private ImageView ivPhonePointer, ivPsdPointer;
	private EditText etPhone, etPsd, etVerifycode;
	private Button btnGetVerifyCode, btnSubmit;
	private List<NameValuePair> params;
	/**
	 * Created in onClick just before changepassw starts, so changepassw relies on it already
	 * existing; each submit builds a new one.
	 */
	private Dialog progressDialog;
	/**
	 * Holds the trimmed verification-code text as of the last countdown tick; the request itself
	 * reads the code field directly.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_passw);
		findViewById();
	}

	private void findViewById() {
		ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
		ivGoBack.setOnClickListener(this);

		etPhone = (EditText) findViewById(R.id.et_phone);
		etPhone.addTextChangedListener(phoneWatcher);

		etPsd = (EditText) findViewById(R.id.et_psd);
		etPsd.addTextChangedListener(psdWatcher);

		etVerifycode = (EditText) findViewById(R.id.et_verifycode);

		btnGetVerifyCode = (Button) findViewById(R.id.tv_get_verifycode);
		btnGetVerifyCode.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		ivPhonePointer = (ImageView) findViewById(R.id.iv_phone_pointer);
		ivPsdPointer = (ImageView) findViewById(R.id.iv_psd_pointer);

	}

	/**
	 * 修改密码
	 */
	private void changepassw() {
		// The form fields are read on the worker thread while the request is built, so the values
		// sent are those present at that moment.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					// Only the connect timeout is set here, at 5000 ms.
					HttpConnectionParams.setConnectionTimeout(
							httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(
							KakaUrl.BASE_URL + "user_changepwd&sign="
									+ new KakaMobileInfoUtil(
											ForgetPasswordActivity.this)
											.getSign("user_changepwd"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));
					// The phone number is sent as typed, untrimmed, although the check in onClick
					// tested the trimmed text.
					parameters.add(new BasicNameValuePair("username", etPhone
							.getText().toString()));
					parameters.add(new BasicNameValuePair("password", etPsd
							.getText().toString()));
					parameters.add(new BasicNameValuePair("code", etVerifycode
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
					Log.i("isme", "code="
							+ httpResponse.getStatusLine().getStatusCode());
					// Any status other than 200 only dismisses the dialog and logs; the user sees
					// no message.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {

						String str = EntityUtils.toString(httpResponse
								.getEntity());
						final JSONObject obj = new JSONObject(str);
						String status = obj.getString("status");
						// org.json getString turns a numeric status into text, so both 1 and "1"
						// count as success.
						if ("1".equals(status)) {
							Log.i("isme", "car added");
							// getString throws JSONException when "token" is absent, so a success
							// reply without it falls to the outer catch and shows the
							// connection-failure toast.
							obj.getString("token");
							// 提示用户
							Handler mHandler = new Handler(
									Looper.getMainLooper());
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									progressDialog.dismiss();
									try {
										Toast.makeText(
												ForgetPasswordActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_SHORT).show();
										// The screen closes only after a successful change;
										// failures leave the form filled in for another try.
										finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} else {
							// Read before posting, so a reply without "msg" throws here and ends
							// in the outer catch.
							final String msg = obj.getString("msg");
							Log.i("isme", "car add failure" + msg);
							Handler mHandler = new Handler(
									Looper.getMainLooper());
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									progressDialog.dismiss();
									try {
										Toast.makeText(
												ForgetPasswordActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						progressDialog.dismiss();
						Log.i("isme", "request error");
					}
				} catch (Exception e) {
					// Network errors, timeouts and malformed JSON all end here and are reported to
					// the user as a connection failure.
					progressDialog.dismiss();
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ForgetPasswordActivity.this,
									"网络连接失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go_back:
			finish();
			break;
		case R.id.tv_get_verifycode:
			// The countdown starts before the request is sent, and the code field is cleared so an
			// old code is not submitted with the new one.
			if (InputCheckUtil.isPhoneNumberValid(etPhone.getText().toString()
					.trim())) {
				etVerifycode.setText("");
				timer.start();
				new GetVerifycodeUtil(this).getVerifycode(etPhone.getText()
						.toString().trim());
			} else {
				Toast.makeText(this, "请输入合法的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_submit:

			// Only phone and password are checked; the verification code is sent as typed, even
			// when empty.
			if (InputCheckUtil.isPhoneNumberValid(etPhone.getText().toString()
					.trim())
					&& InputCheckUtil.isPsdValid(etPsd.getText().toString()
							.trim())) {
				progressDialog = new DialogUtil(this).createLoadingDialog("");
				progressDialog.show();
				changepassw();
			} else {
				Toast.makeText(this, "用户名或密码不合法,密码必须为6到20位",
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 手机号码输入框的文本
	 */
	TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Blank input hides the indicator; otherwise the yes or no image is chosen, and the
			// view stays hidden in every branch.
			if (s.toString().trim().equals("")) {
				ivPhonePointer.setVisibility(View.GONE);
			} else {
				if (InputCheckUtil.isPhoneNumberValid(s.toString().trim())) {
					ivPhonePointer.setImageResource(R.drawable.yes);
					ivPhonePointer.setVisibility(View.GONE);
				} else {
					ivPhonePointer.setImageResource(R.drawable.no);
					ivPhonePointer.setVisibility(View.GONE);
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 密码输入框的文本
	 */
	TextWatcher psdWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// A non-blank password shows the indicator, with yes when isPsdValid accepts the
			// trimmed text and no otherwise.
			if (s.toString().trim().equals("")) {
				ivPsdPointer.setVisibility(View.GONE);
			} else {
				if (InputCheckUtil.isPsdValid(s.toString().trim())) {
					ivPsdPointer.setImageResource(R.drawable.yes);
					ivPsdPointer.setVisibility(View.VISIBLE);
				} else {
					ivPsdPointer.setImageResource(R.drawable.no);
					ivPsdPointer.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Counts 60 seconds in 1-second ticks. secondsLeft is decremented before display, so the first
	 * tick shows 59.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		int secondsLeft = 60;

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled again on every tick, which blocks another code request while the countdown
			// runs; onFinish re-enables it.
			btnGetVerifyCode.setClickable(false);
			secondsLeft--;
			btnGetVerifyCode.setText(String.valueOf(secondsLeft));
			btnGetVerifyCode.setGravity(Gravity.CENTER);
			code = etVerifycode.getText().toString().trim();
		}

		@Override
		public void onFinish() {
			btnGetVerifyCode.setText("重新获取");
			btnGetVerifyCode.setClickable(true);
			// Reset to 60 so the next countdown again starts its display at 59.
			secondsLeft = 60;
		}
	};

}
