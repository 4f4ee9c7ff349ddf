/*
 * Shows the logistics detail of one order, whose ID comes from the "OrderInfoID" intent extra, and
 * lets the user leave a message for the other party. onCreate binds the views, starts a background
 * POST that marks the order as read, shows a loading dialog, then calls loadOrderDetail on a
 * worker thread. On success that request posts back to the main thread, where it fires
 * dingdanzhuangtai, parses the reply into orderDetail and fills the views through setValue. Each
 * network call runs on its own new thread and hands any UI work back through a Handler on the main
 * looper. The loading dialog is dismissed on every completion path.
 */
package com.garrato.logistics.ui.home.detail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.OrderDetail;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 货源订单物流查询
 */
public class OrderDetailActivity extends Activity {
	private CommonTitleBar titleBar;
	/**
	 * Created in onCreate after setContentView, because the holder's field initializers look up
	 * views when it is constructed.
	 */
	private ViewHolder holder;
	private Dialog progressDialog;
	/**
	 * Sent as "id" in the query string of the detail request and in the form body of both
	 * order_process requests.
	 */
	private String orderInfoID;
	/**
	 * Stays null until a detail response parses into exactly one object; it is written and read
	 * only on the main thread.
	 */
	private OrderDetail orderDetail;

	private EditText neirong;
	private Button fasong;
	private LinearLayout liuyan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Must follow setContentView, or every view reference in the holder would be null.
		holder = new ViewHolder();
		find();
		progressDialog = new DialogUtil(this).createLoadingDialog("");
		orderInfoID = getIntent().getStringExtra("OrderInfoID");
		Log.e("orderInfoID》》》》》》》》》》", orderInfoID);
		// Runs independently of the detail load; its outcome is only logged and never touches the
		// dialog or the views.
		addMessagestatus();
		// Shown before the load starts; whichever branch of loadOrderDetail finishes dismisses it.
		progressDialog.show();
		loadOrderDetail();
	}

	private void find() {
		liuyan = (LinearLayout) findViewById(R.id.liuyan);
		neirong = (EditText) findViewById(R.id.neirong);
		fasong = (Button) findViewById(R.id.fasong);
		fasong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are ignored until the detail has loaded, because the recipient ID is
				// taken from orderDetail.
				if (orderDetail == null) {
					return;
				}
				// The raw text length must be from 5 to 200 inclusive, and whitespace counts. For
				// example, 4 characters shows the toast and 5 characters sends.
				if(neirong.getText().toString().length()>=5&&neirong.getText().toString().length()<=200){
					// Customer type "0" or "2" sends the message to the goods-side customer ID;
					// any other value sends it to the car-side ID.
					if(orderDetail.getCustomerType().equals("0")||orderDetail.getCustomerType().equals("2")){
						addMessageLiuYan(orderDetail.getCustomerIDGoods());
					}else{
						addMessageLiuYan(orderDetail.getCustomerIDCar());
					}
				}else{
					Toast.makeText(OrderDetailActivity.this, "请输入留言内容5到200字", Toast.LENGTH_SHORT).show();
				}
			}
		});
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleBar.getmRightImageView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A true flag means the message panel is hidden, so each tap flips both
						// the panel's visibility and the flag.
						if(flag){
							liuyan.setVisibility(View.VISIBLE);
							flag=false;
						}else{
							liuyan.setVisibility(View.GONE);
							flag=true;
						}
						
					}
				});
	}

	/**
	 * Starts true, so the first tap on the right title icon opens the message panel.
	 */
	boolean flag=true;
	private void loadOrderDetail() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					// The order id and an action-specific sign go in the query string, while the
					// token goes in the form body.
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "order_detail&id=" + orderInfoID + "&sign="+new KakaMobileInfoUtil(OrderDetailActivity.this).getSign("order_detail"));
					HttpParams httpParams = new BasicHttpParams();
					// Connect and read timeouts are 7 seconds each; a timeout throws into the
					// catch block, which dismisses the dialog.
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParams,timeoutConnection);
					int timeoutSocket = 7000;
					HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Add your data
					params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					// Execute HTTP Post Request
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse response = httpClient.execute(httpRequest);
					final int status = response.getStatusLine().getStatusCode();
					// Only HTTP 200 counts as success; any other status just dismisses the dialog
					// and leaves the views empty.
					if (status == 200) {
						final String s = EntityUtils.toString(response.getEntity(),"UTF-8");
						Log.i("mineOffer", s);

						// View updates must run on the UI thread, so the parsing and filling are
						// posted to the main looper.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Fired on every 200 response before parsing, so it runs even when
								// the body turns out to be unusable.
								dingdanzhuangtai();
								JSONArray listArray = null;
								// A body that is not a JSON array leaves listArray null, so
								// nothing is filled but the dialog is still dismissed.
								try {
									listArray = JSON.parseArray(s);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Exactly one element is required; an empty or multi-element array
								// leaves orderDetail null, and the send button stays inert.
								if (listArray != null && listArray.size() == 1) {
									String jsonStr = listArray.getString(0);
									orderDetail = JSON.parseObject(jsonStr,OrderDetail.class);
									setValue();
								}
								// Guarded because several completion paths, including those in
								// dingdanzhuangtai, may try to dismiss the same dialog.
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});

					} else {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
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
	/**
	 * Posts an order_process request for this order and only logs the reply. It is called from the
	 * main thread after the detail arrives, by which time the loading dialog has normally been
	 * dismissed already.
	 */
	private void dingdanzhuangtai(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					// Unlike loadOrderDetail, this request puts the token in the query string and
					// sends the id in the form body.
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "order_process" 
							+ "&sign="+new KakaMobileInfoUtil(OrderDetailActivity.this).getSign("order_process")
							+"&token="+KaKaApplication.getInstance().getPerferceMap().get("token"));
					HttpParams httpParams = new BasicHttpParams();
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParams,timeoutConnection);
					int timeoutSocket = 7000;
					HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Add your data
					params.add(new BasicNameValuePair("id", orderInfoID));
					httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					// Execute HTTP Post Request
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse response = httpClient.execute(httpRequest);
					final int status = response.getStatusLine().getStatusCode();
					if (status == 200) {
						final String s = EntityUtils.toString(response.getEntity(),"UTF-8");
						Log.i("liujie", s);
					} else {
						// This runs after the detail callback has usually dismissed the dialog, so
						// the isShowing guard makes this dismissal a no-op.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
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
	/**
	 * The status picks how many time rows become visible: "0" or "11" shows 1, "1" or "12" shows
	 * 2, "2", "13" or "14" shows 3, and "3" shows 4. Any other value changes none of them. Rows
	 * are only ever made visible here, never hidden.
	 */
	private void setValue() {
		String status = orderDetail.getStatus();
		if ("0".equals(status) || "11".equals(status)) {
			holder.time_layout_1.setVisibility(View.VISIBLE);
		} else if ("1".equals(status) || "12".equals(status)) {
			holder.time_layout_1.setVisibility(View.VISIBLE);
			holder.time_layout_2.setVisibility(View.VISIBLE);
		} else if ("2".equals(status) || "13".equals(status)
				|| "14".equals(status)) {
			holder.time_layout_1.setVisibility(View.VISIBLE);
			holder.time_layout_2.setVisibility(View.VISIBLE);
			holder.time_layout_3.setVisibility(View.VISIBLE);
			// For example, status "13" shows three rows and replaces the third row's label with
			// the failure text.
			if ("13".equals(status) || "14".equals(status)) {
				holder.tv_3.setText("交易失败");
			}
		} else if ("3".equals(status)) {
			holder.time_layout_1.setVisibility(View.VISIBLE);
			holder.time_layout_2.setVisibility(View.VISIBLE);
			holder.time_layout_3.setVisibility(View.VISIBLE);
			holder.time_layout_4.setVisibility(View.VISIBLE);

		}

		// The text reads origin province, city and district, then " - ", then the destination
		// parts. Only the origin province is trimmed.
		holder.tv_space.setText(orderDetail.getOriginProvince().trim()
				+ orderDetail.getOriginCity() + orderDetail.getOriginDistrict()
				+ " - " + orderDetail.getDestinationProvince()
				+ orderDetail.getDestinationCity()
				+ orderDetail.getDestinationDistrict());

		holder.tv_gooder_info.setText(orderDetail.getGoodsCusName().trim()
				+ "  " + orderDetail.getGoodsMobile().trim());
		holder.tv_recevier_info.setText(orderDetail.getReceiverName().trim()
				+ "  " + orderDetail.getReceiverMobile().trim());
		holder.tv_get_good_info.setText(orderDetail.getOriginContact().trim()
				+ "  " + orderDetail.getOriginContactMobile().trim());
		
//		货重吨/体积方
		holder.tv_weight_volume.setText(orderDetail.getGoodsWeight().trim()
				+ "吨  " + orderDetail.getGoodsBulk().trim() + "m³");
		// 补充事项
		holder.tv_buchong.setText(orderDetail.getDirection().trim());
//		车主信息
		holder.tv_carman_info.setText(orderDetail.getCarCusName().trim()
				+ "  " + orderDetail.getCarMobile().trim());
//		司机信息
		holder.tv_driver_info.setText(orderDetail.getDriverName().trim() + "  "
				+ orderDetail.getDriverMobile().trim());
		holder.tv_car_num
				.setText(orderDetail.getCarFullNumber().trim());
//		车辆类型长度	
		holder.tv_car_type_length.setText(orderDetail.getCarTypeDes() + "  "
				+ orderDetail.getCarLengthDes().trim());
		// 实际载重
		holder.tv_real_weight.setText(orderDetail.getGoodsWeight() + "吨");
		// 载货空间
		holder.tv_load_space.setText(orderDetail.getGoodsBulk().trim());
	}

	/**
	 * An inner class, so its field initializers call the enclosing activity's findViewById when
	 * the holder is constructed.
	 */
	class ViewHolder {
		LinearLayout time_layout_1 = (LinearLayout) findViewById(R.id.time_layout_1);
		LinearLayout time_layout_2 = (LinearLayout) findViewById(R.id.time_layout_2);
		LinearLayout time_layout_3 = (LinearLayout) findViewById(R.id.time_layout_3);
		LinearLayout time_layout_4 = (LinearLayout) findViewById(R.id.time_layout_4);

//		状态
		TextView tv_3 = (TextView) findViewById(R.id.tv_3);
		
//		地址
		TextView tv_space = (TextView) findViewById(R.id.tv_space);
		
//		货源信息
		TextView tv_gooder_info = (TextView) findViewById(R.id.tv_gooder_info);
		// 收货人信息
		TextView tv_recevier_info = (TextView) findViewById(R.id.tv_recevier_info);
		
		// 取货联系人
		TextView tv_get_good_info = (TextView) findViewById(R.id.tv_get_good_info);
		// 货物重量/体积
		TextView tv_weight_volume = (TextView) findViewById(R.id.tv_weight_volume);
		// 补充事项
		TextView tv_buchong = (TextView) findViewById(R.id.tv_buchong);
		// 车主信息
		TextView tv_carman_info = (TextView) findViewById(R.id.tv_carman_info);
		// 司机信息
		TextView tv_driver_info = (TextView) findViewById(R.id.tv_driver_info);
		// 车牌号
		TextView tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		// 车型车长
		TextView tv_car_type_length = (TextView) findViewById(R.id.tv_car_type_length);
		// 载重
		TextView tv_real_weight = (TextView) findViewById(R.id.tv_real_weight);
		// 载货空间
		TextView tv_load_space = (TextView) findViewById(R.id.tv_load_space);

	}
	
	/**
	 * 添加留言
	 */
	private void addMessageLiuYan(final String toid) {
		// Posts message_add with the token, the recipient ID, ParentID "0" and the typed text.
		// When the reply's status is "1", it clears the input, hides the panel and toasts success;
		// any other status toasts the server's msg. A non-200 response or an exception is only
		// logged, so the user sees nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					// Only a 5-second connect timeout is set here; no read timeout is configured.
					HttpConnectionParams.setConnectionTimeout(
							httpClient.getParams(),
							5000);
					// 创建post的链接并赋值
					HttpPost httpPost = new HttpPost(KakaUrl.WEB_SITE + "/service/customer.ashx"
							+ "?action=message_add"
							+ "&sign="
							+ new KakaMobileInfoUtil(OrderDetailActivity.this)
									.getSign("message_add"));// 接口；
					// 创建一个参数集合
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance().getPerferceMap()
									.get("token")));
					parameters.add(new BasicNameValuePair("ToCustomerID",toid));
					parameters.add(new BasicNameValuePair("ParentID", "0"));// 父cid
					// The text is read from the EditText on this worker thread, at the moment of
					// sending.
					parameters.add(new BasicNameValuePair("Content", neirong.getText()
							.toString()));
					// 将参数集合设置给HttpEntity头
					HttpEntity requestEntity = new UrlEncodedFormEntity(
							parameters, "utf-8");
					// 将参数头设置给httpPost
					httpPost.setEntity(requestEntity);
					// 输出日志，来追踪信息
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
					Log.i("httpResponse>>>>>>>>",httpResponse.toString());
					Log.i("isme",
							"code=" + httpResponse.getStatusLine().getStatusCode());
					if (httpResponse
							.getStatusLine()
							.getStatusCode() == 200) {
						// Decoded without an explicit charset, whereas the detail request forces
						// UTF-8.
						String str = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("ismestr", str);
						// The reply must be a JSON object with a "status" key; a missing key
						// throws JSONException, which is caught below and only printed.
						JSONObject obj = new JSONObject(str);
						String status = obj.getString("status");
						if ("1".equals(status)) {
							Log.i("isme", "car added");
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									neirong.setText("");
									liuyan.setVisibility(View.GONE);
									Toast.makeText(OrderDetailActivity.this, "留言成功", Toast.LENGTH_SHORT).show();
								}
							});

						} else {
							// Copied into a final local so the posted Runnable can show it on the
							// main thread.
							final String msg = obj.getString("msg");
							Log.i("isme", "car add failure" + msg);
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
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
		}).start();
	}
	/**
	 * 标记已阅读 
	 */
	private void addMessagestatus() {
		// Posts action=order_process with the token and the order id in the form body, and only
		// logs the response. It shows no UI feedback and is not tied to the loading dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(
							httpClient.getParams(),
							5000);
					// 创建post的链接并赋值
					HttpPost httpPost = new HttpPost(KakaUrl.WEB_SITE + "/service/customer.ashx"
							+ "?action=order_process"
							+ "&sign="
							+ new KakaMobileInfoUtil(OrderDetailActivity.this)
									.getSign("order_process"));// 接口；
					// 创建一个参数集合
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance().getPerferceMap()
									.get("token")));
					parameters.add(new BasicNameValuePair("id",orderInfoID));
					
					// 将参数集合设置给HttpEntity头
					HttpEntity requestEntity = new UrlEncodedFormEntity(
							parameters, "utf-8");
					// 将参数头设置给httpPost
					httpPost.setEntity(requestEntity);
					// 输出日志，来追踪信息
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
					Log.i("httpResponse>>>>>>>>",httpResponse.toString());
					Log.i("isme",
							"code=" + httpResponse.getStatusLine().getStatusCode());
					if (httpResponse
							.getStatusLine()
							.getStatusCode() == 200) {
						String str = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("ismestr", str);
					} else {
						Log.i("isme", "request error");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
