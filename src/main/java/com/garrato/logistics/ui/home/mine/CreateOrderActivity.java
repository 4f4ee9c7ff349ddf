/*
 * Builds an order from a goods entry and a quotation passed in by the launching intent, plus a
 * receiver. On start, a background request fetches the first page of up to ten receivers, and on
 * the main thread the first one marked default is preselected. The user can instead pick a
 * receiver through RecevierListActivity, and that result replaces the preselection. Submitting
 * posts the token, goods, quotation and receiver IDs; on status 1 the activity sets result 1 and
 * closes, otherwise it shows the server's message. The loading dialog is shown only during
 * submission and is dismissed on every outcome.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.RecevierItem;
import com.garrato.logistics.ui.home.receiver.RecevierListActivity;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderActivity extends Activity {
	private TextView tv_contact;
	/**
	 * Both values come from the launching intent, are forwarded to the receiver picker and are
	 * sent unchanged with the order.
	 */
	private String goodsInfoID,quotationID;
	private Dialog progressDialog;
	/**
	 * Set either by the default lookup or by the picker's result; btn_order refuses to submit
	 * while it is null.
	 */
	private RecevierItem receiverItem;
	private String receiverID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		// The lookup's result is posted to the main looper, so it cannot run before onCreate
		// returns and tv_contact is assigned.
		getDefaultContact();
		// Both extras must be present, because getStringExtra returns null for a missing key and
		// trim() would then throw.
		goodsInfoID = getIntent().getStringExtra("GoodsInfoID").trim();
		quotationID = getIntent().getStringExtra("QuotationID").trim();
		progressDialog = new DialogUtil(this).createLoadingDialog("");
		tv_contact=(TextView) findViewById(R.id.tv_contact);
	}

	public void tv_contact(View v){
        //选择收件人
		Intent it = new Intent(this, RecevierListActivity.class);
		it.putExtra("GoodsInfoID", goodsInfoID);
		it.putExtra("QuotationID", quotationID);
		// Request code 123 is the one matched in onActivityResult.
		startActivityForResult(it,123);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 123:
			// Only result code 10 carries a picked receiver, under the "object" extra; any other
			// result keeps the current choice.
			if (resultCode==10) {
				receiverItem=(RecevierItem) data.getSerializableExtra("object");
				receiverID = receiverItem.getReceiverID();
				tv_contact.setText(new StringBuilder(String.valueOf(receiverItem.getReceiverName())).append("  ").append(receiverItem.getMobile()).toString());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void btn_order(View v){
		if (receiverItem == null) {
			Toast.makeText(this, "请选择收货人", Toast.LENGTH_SHORT).show();
			return;
		}
		// Re-read from the current item so the ID sent always matches the receiver shown in
		// tv_contact.
		receiverID = receiverItem.getReceiverID();
		submitOrder();
	}
	
	private void submitOrder(){
		// Shown before the thread starts; the success, error-status and exception paths each post
		// a dismiss back to the main thread.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String url = KakaUrl.BASE_URL + "order_add&sign="+new KakaMobileInfoUtil(CreateOrderActivity.this).getSign("order_add");
					HttpPost httpRequest = new HttpPost(url);
					
					//请求超时
					HttpParams httpParams = new BasicHttpParams();
					// Connect and socket timeouts are both 7000 ms, applied through the params
					// handed to the client constructor.
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
			        int timeoutSocket = 7000;
					HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			        
					List<NameValuePair> Params = new ArrayList<NameValuePair>();
					Params.add(new BasicNameValuePair(
							"token",
							KaKaApplication.getInstance().getPerferceMap().get("token")));
					// 添加请求参数
					Params.add(new BasicNameValuePair("GoodsInfoID", goodsInfoID));
					Params.add(new BasicNameValuePair("QuotationID", quotationID));
					Params.add(new BasicNameValuePair("ReceiverID", receiverID));
					HttpEntity httpentity = new UrlEncodedFormEntity(Params, "UTF-8");
					//添加为请求的消息实体
					httpRequest.setEntity(httpentity);
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
						Log.i("order", result);
						// The body is parsed on the main thread after posting, and status must be
						// readable as an int.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject jObject = new JSONObject(result);
									int status =  jObject.getInt("status");
									String msg = jObject.getString("msg");
									progressDialog.dismiss();
									if (status == 1) {
										Toast.makeText(CreateOrderActivity.this, "已生成订单", Toast.LENGTH_SHORT).show();
										// Result code 1 tells the calling screen that an order was
										// created.
										CreateOrderActivity.this.setResult(1);
										CreateOrderActivity.this.finish();
									}else {
										Toast.makeText(CreateOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// A malformed body only dismisses the dialog, with no message
									// to the user.
									e.printStackTrace();
									progressDialog.dismiss();
								}
							}
						});
					} else {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}

			}

		}).start();
	}
	
	private void getDefaultContact(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { 
					// Only page 1 with page size 10 is requested, so a default receiver outside
					// the first ten entries is never found.
					final String url = KakaUrl.BASE_URL + "receiver_list_page&page_index=1&page_size=10&sign="+new KakaMobileInfoUtil(CreateOrderActivity.this).getSign("receiver_list_page");
					HttpPost httpRequest = new HttpPost(url);
					
					//请求超时
					HttpParams httpParams = new BasicHttpParams();
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
			        int timeoutSocket = 7000;
					HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			        
					List<NameValuePair> Params = new ArrayList<NameValuePair>();
					Params.add(new BasicNameValuePair(
							"token",
							KaKaApplication.getInstance().getPerferceMap().get("token")));
					HttpEntity httpentity = new UrlEncodedFormEntity(Params, "UTF-8");
					//添加为请求的消息实体
					httpRequest.setEntity(httpentity);
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
						Log.i("guitou", result);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								try {
									JSONArray jsonArray = JSON.parseObject(result).getJSONArray("list");
									// A missing or empty list leaves no receiver selected, and the
									// user must use the picker.
									if (jsonArray==null||jsonArray.size()<=0) {
										return;
									}
									// 取第一个默认收件人
									for (int i = 0; i < jsonArray.size(); i++) {
										String s = jsonArray.getString(i);
										RecevierItem item = JSON.parseObject(s, RecevierItem.class);
										// An entry counts as default when IsDefault is "1" or
										// "true" in any letter case, or IsDefaultDes is "是", and
										// the first match wins. For example, entries flagged "0",
										// "1", "TRUE" select the second.
										if ("1".equals(item.getIsDefault())||"true".equalsIgnoreCase(item.getIsDefault())||"是".equals(item.getIsDefaultDes())) {
											receiverItem = item;
											// The name is trimmed here, unlike in
											// onActivityResult, and is followed by two spaces and
											// the mobile number.
											tv_contact.setText(new StringBuilder(receiverItem.getReceiverName().trim()).append("  ").append(receiverItem.getMobile()).toString());
											Log.i("isme", receiverItem.getReceiverName());
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						// A failed lookup, whether a non-200 reply or an exception, changes
						// nothing on screen.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				} catch (Exception e) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}

			}

		}).start();
	}
	
}
