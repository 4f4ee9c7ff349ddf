/*
 * Shows the details of one goods listing and lets the user leave a message for its owner, make a
 * quote on it, or call or text the owner. onCreate reads the saved token and the listing ID from
 * the launching intent, binds the views, and then initData fetches the listing with a Volley GET.
 * The views are filled only once the first entry of the response's list has been parsed. The
 * parsed listing is kept in item, which the message, quote and contact handlers all read. Until it
 * arrives, message sends are skipped and the quote and contact buttons have no listeners.
 */
package com.garrato.logistics.ui.home.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.GoodDetail;
import com.garrato.logistics.ui.home.mine.PersonInfoActivity;
import com.garrato.logistics.ui.home.offer.OfferActivity;
import com.garrato.logistics.ui.login.LoginActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.my_util;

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

/**
 * 
 * @description 货源详情
 *
 */
public class GoodDetailActivity extends Activity {
	/**
	 * Contact choice dialog; it is set when the contact button opens it, cleared after an option
	 * is handled, and closed in onDestroy.
	 */
	private AlertDialog dia;
	/**
	 * Listing parsed from the detail response; it stays null if the request fails or the list is
	 * empty.
	 */
	private GoodDetail item;
	private Dialog progressDialog;
	private ViewHolder holder;
	/**
	 * Login token read once in onCreate; an empty value makes the protected buttons send the user
	 * to login and close this screen.
	 */
	String token;
	private int screenWidth;
	private SharedPreferences sp;
	private int screenHeight;
	private String GoodsInfoID;
	private LinearLayout liuyan;
	private EditText neirong;
	private Button fasong;
	/**
	 * Message text handed from the click handlers to the background post; it is set just before
	 * addMessageLiuYan is called and read on the worker thread.
	 */
	private String liuyangContent;
	private CommonTitleBar titleBar;
	boolean flag = true;
	private Button btn_lxhz;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_good_detail);
		// 获得sharepreference
		sp = getSharedPreferences("kaka_sharedprefference",
				Context.MODE_PRIVATE);
		sp.getString("phone_number", "");
		sp.getString("pass_word", "");
		token = sp.getString("token", "");
		// The launching intent must carry GoodsInfoID, otherwise trim throws a
		// NullPointerException here; the trimmed ID is used in both the detail and the quote
		// requests.
		GoodsInfoID = getIntent().getStringExtra("GoodsInfoID").trim();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);// 手机宽度，单位px
		// Width and height in pixels are kept only to size the contact dialog.
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;
		// find must run after setContentView because the ViewHolder constructor looks up views in
		// this layout, and before initData, whose response fills those views.
		find();
		initData();
	}

	private TextView tvExpectMoney;

	private void find() {
		tvExpectMoney = (TextView)findViewById(R.id.tv_except_money);
		holder = new ViewHolder();
		liuyan = (LinearLayout) findViewById(R.id.liuyan);

		neirong = (EditText) findViewById(R.id.neirong);

		btn_lxhz = (Button) findViewById(R.id.btn_lxhz);
		fasong = (Button) findViewById(R.id.fasong);

		fasong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lower bound counts the trimmed text but the upper bound counts the raw text,
				// so two letters padded with spaces are rejected (trimmed length 2), while the raw
				// text, spaces included, is what gets sent.
				if (neirong.getText().toString().trim().length() < 5
						|| neirong.getText().toString().length() > 200) {
					Toast.makeText(GoodDetailActivity.this, "请输入留言内容5到200字", Toast.LENGTH_SHORT)
							.show();
				} else if (item != null) {
					liuyangContent = neirong.getText().toString();
					addMessageLiuYan(item.getCustomerID());
				}
			}
		});
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title icon needs a login; with a token it opens a message dialog instead of
		// using the inline box.
		titleBar.getmRightImageView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (token == null || token.equals("")) {
					Toast.makeText(GoodDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(GoodDetailActivity.this,
							LoginActivity.class));
					finish();
				} else {
					liuyan();
				}

			}

			private void liuyan() {
				View view = LayoutInflater.from(GoodDetailActivity.this)
						.inflate(R.layout.dialog_liuyan, null);
				// The dialog spans the full screen width reported by PersonInfoActivity and can be
				// dismissed with back or by touching outside it.
				Dialog dialog = new Dialog(GoodDetailActivity.this,
						R.style.loading_dialog);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(view, new LinearLayout.LayoutParams(
						PersonInfoActivity
								.getScreenWidth(GoodDetailActivity.this),
						LinearLayout.LayoutParams.MATCH_PARENT));
				dialog.show();
				EditText neirong = (EditText) view
						.findViewById(R.id.et_neirong);
				Button btnfasong = (Button) view.findViewById(R.id.btn_fasong);
				btnfasong.setOnClickListener(new LiuyanListener(dialog, neirong));
			}
		});
	}

	/**
	 * Handles the send button of the title-bar message dialog, using the same 5 to 200 character
	 * rule as the inline box.
	 */
	class LiuyanListener implements OnClickListener {

		Dialog dialog;
		EditText etneirong;

		public LiuyanListener(Dialog dialog, EditText neirong) {
			this.dialog = dialog;
			this.etneirong = neirong;
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btn_fasong:
				String str = etneirong.getText().toString();
				if (etneirong.getText().toString().trim().length() < 5
						|| etneirong.getText().toString().length() > 200) {
					Toast.makeText(GoodDetailActivity.this, "请输入留言内容5到200字",
							Toast.LENGTH_SHORT).show();
				} else if (item != null) {
					liuyangContent = str;
					Log.i("isme", liuyangContent);
					addMessageLiuYan(item.getCustomerID());
				}
				break;

			default:
				break;
			}
			// Runs for every click, so the dialog closes even when the text was rejected and only
			// the toast remains.
			dialog.dismiss();
		}

	}

	/**
	 * Posts a message for the given customer on a new thread because the blocking HttpClient call
	 * cannot run on the main thread. The token is taken from the application's preference map
	 * rather than the token field, ParentID is always 0, and the content is whatever
	 * liuyangContent holds when the form is built.
	 */
	private void addMessageLiuYan(final String ToCustomerID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					// Only the connection wait is limited, to 5000 ms; no timeout is set here for
					// reading the response.
					HttpConnectionParams.setConnectionTimeout(
							client.getParams(), 5000);
					String url = KakaUrl.WEB_SITE + "/service/customer.ashx"
							+ "?action=message_add&sign="
							+ new KakaMobileInfoUtil(GoodDetailActivity.this)
									.getSign("message_add");
					HttpPost post = new HttpPost(url);
					final List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					params.add(new BasicNameValuePair("ToCustomerID",ToCustomerID));
					params.add(new BasicNameValuePair("ParentID", "0"));
					params.add(new BasicNameValuePair("Content",
							liuyangContent));
					HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
					post.setEntity(entity);
					Log.i("isme",
							"requestline-" + post.getRequestLine().toString()
									+ "-head-"
									+ post.getAllHeaders().toString()
									+ "-params-" + post.getParams().toString()
									+ "-uri-" + post.getURI().toString()
									+ "-method-"
									+ post.getMethod().toString());
					HttpResponse response = client.execute(post);
					Log.i("httpResponse>>>>>>>>", response.toString());
					Log.i("isme","code="+response.getStatusLine().getStatusCode());
					// Only HTTP 200 is parsed; other codes are just logged, and the user sees
					// nothing.
					if (response.getStatusLine().getStatusCode() == 200) {
						String str = EntityUtils.toString(response.getEntity());
						Log.i("ismestr", str);
						JSONObject obj = new JSONObject(str);
						String status = obj.getString("status");
						// A status of "1" means success; the UI work is posted to the main looper
						// because views and toasts must be touched on the UI thread.
						if ("1".equals(status)) {
							Log.i("isme", "car added");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								
								@Override
								public void run() {
									// This clears and hides the inline box even when the message
									// came from the title-bar dialog.
									neirong.setText("");
									liuyan.setVisibility(View.GONE);
									Toast.makeText(GoodDetailActivity.this, "留言成功", Toast.LENGTH_SHORT).show();
								}
							});
							
						} else {
							// On any other status the server's msg text is shown; a missing msg
							// throws and ends in the catch below.
							final String msg = obj.getString("msg");
							Log.i("isme", "car add failure" + msg);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(GoodDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							});
							
						}
					} else {
						Log.i("isme", "request error");
					}
				} catch (Exception e) {
					// Network and JSON failures are only printed, so the user gets no feedback.
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	/**
	 * 从网络上获取货源信息
	 */
	private void initData() {
		// The loading dialog shown here is dismissed in both the success and the error listener.
		DialogUtil dialogUtil = new DialogUtil(this);
		progressDialog = dialogUtil.createLoadingDialog("");
		progressDialog.show();
		// 发送volley请求
		String url = KakaUrl.WEB_SITE + "/service/customer.ashx" + "?action=public_goodsdetail&id="
				+ GoodsInfoID + "&sign="
				+ new KakaMobileInfoUtil(this).getSign("public_goodsdetail");
		Log.i("tag", "URL = " + url);
		RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.i("naizi", "jiba  " + arg0);
						progressDialog.dismiss();
						// Only the first element of list is used; it is re-read as a string and
						// bound to GoodDetail.
						JSONArray jsonArray = JSON.parseObject(arg0).getJSONArray("list");
						if (jsonArray != null && jsonArray.size() > 0) {

							String father = jsonArray.getString(0);
							item = JSON.parseObject(father,
									GoodDetail.class);
						}
						// When item is still null, the views keep their layout text and the
						// buttons get no listeners.
						if (item != null) {
							// The route is the origin province, city and district, then a dash,
							// then the destination's three parts, with no separators inside either
							// side.
							holder.tv_space.setText(new StringBuilder()
							.append(item.getOriginProvince())
							.append(item.getOriginCity())
							.append(item.getOriginDistrict()).append(" - ")
							.append(item.getDestinationProvince())
							.append(item.getDestinationCity())
							.append(item.getDestinationDistrict()).toString());

							// Slashes in the load time become dashes, so a/b/c shows as a-b-c.
							holder.tv_loading_time.setText(item
									.getLoadStarTime1().replace("/", "-").trim());
							// For example, name Steel, weight 10 and volume 20 give Steel, a
							// space, 10 with the ton character, a space, then 20m³.
							holder.tv_good_info.setText(new StringBuilder()
							.append(item.getGoodsName().trim()).append(" ")
							.append(item.getGoodsWeight())
							.append("吨 ").append(item.getGoodsBulk())
							.append("m³").toString());
							String car = String.format("车长:%s   车辆类型:%s", item.getCarLengthDes().trim(),item.getCarTypeDes().trim());
		                	holder.tv_car_info.setText(car);
							
		                	tvExpectMoney.setText(String.format("期望运费: %s 元", item.getExpectFare()));
							holder.tv_buchong.setText(item.getDirection().trim());
							// The quote button opens OfferActivity with the same listing ID once
							// the user is logged in.
							holder.btn_baojia.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (token == null || token.equals("")) {
										Toast.makeText(GoodDetailActivity.this,
												"请登录", 0).show();
										startActivity(new Intent(
												GoodDetailActivity.this,
												LoginActivity.class));
										finish();
									} else {
										Intent intent=new Intent(GoodDetailActivity.this,OfferActivity.class);
										intent.putExtra("GoodsInfoID", GoodsInfoID);
										startActivity(intent);
									}
								}
							});
							btn_lxhz.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (token == null || token.equals("")) {
										Toast.makeText(GoodDetailActivity.this,
												"请登录", 0).show();
										startActivity(new Intent(
												GoodDetailActivity.this,
												LoginActivity.class));
										finish();
									} else {
										// The contact button does nothing when the listing has no
										// mobile number; otherwise it offers call and text
										// options.
										if (!TextUtils.isEmpty(item.getMobile())) {
											ArrayList<String> li = new ArrayList<String>();
											li.add("打电话");
											li.add("发短信");
											dia = my_util
													.getdialog(screenWidth,
															screenHeight,
															dia,
															GoodDetailActivity.this,
															null,
															li,
															new OnItemClickListener() {

																@Override
																public void onItemClick(
																		AdapterView<?> parent,
																		View view,
																		int position,
																		long id) {
																	if (item != null&&!TextUtils.isEmpty(item.getMobile())) {
																		// Position 0 places the call directly through
																		// ACTION_CALL, which needs the call permission.
																		// Position 1 opens the SMS app with an empty body,
																		// but only for a number that PhoneNumberUtils
																		// accepts as global.
																		switch (position) {
																		case 0:
																			Intent in1 = new Intent(
																					Intent.ACTION_CALL);
																			in1.setData(Uri.parse("tel:"+ item.getMobile()));
																			startActivity(in1);
																			break;
																		case 1:
																			 if (PhoneNumberUtils.isGlobalPhoneNumber(item.getMobile())) {  
																				 Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+ item.getMobile()));  
																				 it.putExtra("sms_body", ""); 
																				 startActivity(it);
																			 }
																			break;
																		default:
																			break;
																		}
																		// The dialog is closed and dropped after either
																		// option, so the next tap builds a new one.
																		dia.dismiss();
																		dia.cancel();
																		dia = null;
																	}
																}
															}, null);
										}
									}
								}
							});
						}

					}
				}, new Response.ErrorListener() {

					// A failed request only removes the loading dialog, and the screen keeps its
					// empty layout.
					@Override
					public void onErrorResponse(VolleyError arg0) {
						progressDialog.dismiss();
					}
				});
		queue.add(request);
	}

	/**
	 * Holds the detail views; its constructor calls the activity's findViewById, so it must be
	 * built after setContentView.
	 */
	class ViewHolder {

		public TextView tv_space;
		public TextView tv_loading_time;
		public TextView tv_good_info;
		public TextView tv_car_info;
		public TextView btn_baojia;
		public TextView tv_buchong;

		public ViewHolder() {
			tv_space = (TextView) findViewById(R.id.tv_space);
			tv_loading_time = (TextView) findViewById(R.id.tv_loading_time);
			tv_good_info = (TextView) findViewById(R.id.tv_good_info);
			tv_car_info = (TextView) findViewById(R.id.tv_car_info);
			tv_buchong = (TextView) findViewById(R.id.tv_buchong);
			btn_baojia = (TextView) findViewById(R.id.btn_baojia);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing a still-open contact dialog here keeps it from outliving the activity's window.
		if (dia != null && dia.isShowing()) {
			dia.dismiss();
			dia.cancel();
			dia = null;
		}
	}
}
