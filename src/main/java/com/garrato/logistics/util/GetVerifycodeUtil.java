/*
 * Requests an SMS verification code. getVerifycode builds the form parameters on the calling
 * thread and then starts a background thread. That thread POSTs them to the user_smscode action,
 * parses the JSON status and posts a toast to the main thread. The params field is shared between
 * the two threads and is replaced on every call.
 */
package com.garrato.logistics.util;

import com.garrato.logistics.global.KakaUrl;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifycodeUtil {
	private Context context;
	private NameValuePair signP;
	private List<NameValuePair> params;

	public GetVerifycodeUtil(Context context) {
		// The context is kept for the telephony service, the toasts and the main looper. Creating
		// a KakaMobileInfoUtil runs its preference check.
		this.context = context;
		new KakaMobileInfoUtil(context);
	}

	public void getVerifycode(String phone) {
		// 组装请求参数后在后台线程请求发送验证码
		params = new ArrayList<NameValuePair>();
		NameValuePair mobileTypeP = new BasicNameValuePair("phone", phone);

		NameValuePair typeP = new BasicNameValuePair("type", "1");
		NameValuePair phoneP = new BasicNameValuePair("mobile", phone);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		NameValuePair deviceP = new BasicNameValuePair("device", deviceId);
		// Unix time in whole seconds, for example 1700000000123 ms becomes "1700000000".
		Long tsLong = System.currentTimeMillis() / 1000;
		String ts = tsLong.toString();
		NameValuePair tsP = new BasicNameValuePair("time", ts);
		try {
			// The sign is the DES encryption of "seconds,deviceId". If encryption throws, the
			// exception is only printed.
			String sign = DES.encryptDES(ts + "," + deviceId,
					"DES_KEY_PLACEHOLDER");
			signP = new BasicNameValuePair("sign", sign);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Only type=1 and mobile=phone go into the form body.
		params.add(typeP);
		params.add(phoneP);

		// Network I/O runs on a separate thread because Android forbids it on the main thread.
		new Thread(runnable).start();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			HttpPost httpRequest = new HttpPost(
					KakaUrl.BASE_URL + "user_smscode&sign="+new KakaMobileInfoUtil(context).getSign("user_smscode"));
			try {
				HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
				httpRequest.setEntity(httpentity);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// Only HTTP 200 bodies are parsed. Any exception, including a JSONException thrown
				// by PaserResult, is caught and printed.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String returnResult = EntityUtils.toString(httpResponse
							.getEntity());
					PaserResult(returnResult);
				} else {
					Log.i("tag", "失败");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void PaserResult(String returnResult) throws JSONException {
			JSONObject json = new JSONObject(returnResult);
			// getString throws if "status" is missing. Status "1" means success, "0" means
			// failure, and any other value is only logged.
			String requestResult = json.getString("status");
			Log.i("tag", returnResult);
			if ("1".equals(requestResult)) {
				// 提示
				Handler mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "验证码发送成功，收到后请填入", Toast.LENGTH_SHORT)
								.show();
					}
				});

			} else if ("0".equals(requestResult)) {
				// 提示
				Handler mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "发送失败， 请重试", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				Log.i("tag", "返回码非0非1");
			}

		}
	};

}
