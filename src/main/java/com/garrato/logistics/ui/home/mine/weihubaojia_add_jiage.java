/*
 * Lets the user enter or change a price and remark for one car item and posts them to the server.
 * onCreate takes the item and goods id from the intent, setview binds the title bar and pre-fills
 * the fields, and the right title action runs getData after checking the price is present. getData
 * posts on a background thread and handles the reply on the main thread; a status of 1 returns
 * RESULT_OK, which the calling list uses to reload.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.CarManageItem;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆维护报价
 * */
public class weihubaojia_add_jiage extends Activity {

	private CommonTitleBar titleBar;
	private EditText jg, bz;

	private Dialog progressDialog;
	/**
	 * Item received as "data"; supplies CarID, DriverID and QutID for the request and the values
	 * used to pre-fill the fields.
	 */
	private CarManageItem data;
	/**
	 * Taken from the "id" extra; the list's "-1" passes through here because it is not empty.
	 */
	private String goodsID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weihubaojia_add_jiage_layout);
		data = (CarManageItem) getIntent().getSerializableExtra("data");
		goodsID = getIntent().getStringExtra("id");
		// Without both extras the activity closes at once, and setview and the dialog are never
		// set up.
		if(data == null || TextUtils.isEmpty(goodsID)){
			finish();
		}else{
			setview();
			progressDialog = new DialogUtil(this).createLoadingDialog("");
		}
	}

	private void setview() {
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleBar.getmRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the price is required; the remark may be left empty.
				if(TextUtils.isEmpty(jg.getText())){
					Toast.makeText(weihubaojia_add_jiage.this, "请填写价格", Toast.LENGTH_SHORT).show();
				}else{
					getData();
				}
			}
		});

		jg = (EditText) findViewById(R.id.jg);
		// Fields are filled from fare and remark first, then price and priceRemark override when
		// non-empty; with fare "100" and price "120" the price field shows "120".
		jg.setText(TextUtils.isEmpty(data.getFare()) ? "" : data.getFare());
		bz = (EditText) findViewById(R.id.bz);
		bz.setText(TextUtils.isEmpty(data.getRemark())?"":data.getRemark());
		if(!TextUtils.isEmpty(data.getPrice())){
			jg.setText(data.getPrice());
		}
		if(!TextUtils.isEmpty(data.getPriceRemark())){
			bz.setText(data.getPriceRemark());
		}
	}

	private void getData() {
		// The dialog is shown before the thread starts and is dismissed on every reply path in the
		// posted runnables.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The action and sign go in the query string; everything else goes in the form
					// body.
					HttpPost httpRequest = new HttpPost(
							KakaUrl.WEB_SITE + "/service/customer.ashx?"
									+ "action=goodsprice_add&sign="
									+ new KakaMobileInfoUtil(weihubaojia_add_jiage.this)
											.getSign("goodsprice_add"));
					HttpParams httpParams = new BasicHttpParams();
					int connect_timeout = 10000;// 单位为毫秒,既10秒
					int socket_timeout = 10000;
					// 设置请求超时连接
					HttpConnectionParams.setConnectionTimeout(httpParams,
							connect_timeout);
					// 设置请求超时响应
					HttpConnectionParams.setSoTimeout(httpParams,
							socket_timeout);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();// 添加数据用
					nameValuePairs.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));
					nameValuePairs
							.add(new BasicNameValuePair("CarID", data.getCarID()));
					nameValuePairs.add(new BasicNameValuePair("DriverID", data
							.getDriverID()));
					// QutID is turned into text by concatenation with an empty string.
					nameValuePairs.add(new BasicNameValuePair("QutID", ""
							+ data.getQutID()));
					nameValuePairs.add(new BasicNameValuePair("GoodsID", goodsID));
					// The text fields are read on the background thread, and the price is sent
					// trimmed.
					nameValuePairs.add(new BasicNameValuePair("ExpectFare", jg
							.getText().toString().trim()));
					// Remark is left out entirely when the field is empty; text of only spaces
					// passes this check and is sent as an empty string after trimming.
					if (!TextUtils.isEmpty(bz.getText())) {
						nameValuePairs.add(new BasicNameValuePair("Remark", bz
								.getText().toString().trim()));
					}
					// 用于请求服务器
					httpRequest.setEntity(new UrlEncodedFormEntity(
							nameValuePairs, HTTP.UTF_8));
					HttpClient httpClient = new DefaultHttpClient(httpParams);// 请求服务器用的类
					// 发送请求
					HttpResponse httpResponse = httpClient
							.execute(httpRequest);
					// 得到应答的字符串，这也是一个JSON格式保存的数据
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 如果状态码为200,则正确返回
						String result = EntityUtils.toString(
								httpResponse.getEntity(), HTTP.UTF_8);
						// 必须在UI线程里 这写 否则 会出 异常
						Handler mainHandler = new Handler(Looper
								.getMainLooper());
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// The reply must carry "msg" and "status"; msg is shown
									// whatever the status, and a missing key throws JSONException,
									// which is printed while the dialog is still dismissed.
									JSONObject js = new JSONObject(result);
									String msg = js.getString("msg");
									Toast.makeText(weihubaojia_add_jiage.this,
											"" + msg, Toast.LENGTH_SHORT).show();
									// Status 1 sets RESULT_OK and finishes, so the list fragment
									// reloads from page 1.
									if(js.getInt("status") == 1){
										setResult(RESULT_OK);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					} else {
						Handler mainHandler = new Handler(Looper
								.getMainLooper());
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					}
				} catch (Exception e) {
					// Network and encoding failures end here and get the same dismissal on the
					// main thread.
					e.printStackTrace();
					// 当前在子线程，不是UI线程 所以要用下面的方法在UI线程里显示
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}

}
