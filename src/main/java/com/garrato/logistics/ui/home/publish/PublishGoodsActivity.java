/*
 * Collects a goods shipment form, sends it to the server, and on success either closes or offers
 * an SMS broadcast step. Five picker methods each start SelectActivity with a flag and their own
 * request code (100 to 500). onActivityResult sends each result back into a view or field, and
 * publish() reads those later. publish() validates on the main thread, posts the form from a
 * worker thread, and hands every outcome back to the main looper, where progressDialog is
 * dismissed. When my_util.isSuper passes, a successful publish opens dialogshow, whose SMS screen
 * returns through request code 600.
 */
package com.garrato.logistics.ui.home.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.ui.home.mine.messagesend.message_activity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.my_util;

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

public class PublishGoodsActivity extends Activity {

	private TextView tv_start_space;
	private TextView tv_end_space;
	private TextView tv_car_type_length;
	private TextView tv_car_type;
	private TextView tv_loading_time;
	private EditText et_good_name;
	private EditText et_weight;
	private EditText et_volume;
	private EditText et_expect_fare;
	private EditText et_desc;
	private EditText et_bzfs;
	private EditText et_num;
	/**
	 * Holds the part after '#' of the car type picker's content and is sent as CarType; it stays
	 * null until a type is picked, and is then sent as an empty string.
	 */
	private String carTypeParam;

	private CheckBox cb_is_receipt;

	private CommonTitleBar titleBar;

	private Dialog progressDialog;

	/**
	 * Raw origin string exactly as the picker returned it; publish sends this value, not the
	 * normalized text shown in tv_start_space.
	 */
	private String tempOregion;

	private String tempDestination;

	/**
	 * Type code from the loading-time picker, sent as LoadTimeType; it stays 0 if no time was ever
	 * picked.
	 */
	private int loadingTimeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_goods);
		// Created once and reused by every publish attempt; it is only ever shown and dismissed.
		progressDialog = new DialogUtil(this).createLoadingDialog("");
		find();
	}

	private void find() {

		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		// The title bar's left image closes the screen without publishing anything.
		titleBar.getmLeftImageView().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		tv_start_space = (TextView) findViewById(R.id.tv_start_space);
		tv_end_space = (TextView) findViewById(R.id.tv_end_space);
		tv_car_type_length = (TextView) findViewById(R.id.tv_car_type_length);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_loading_time = (TextView) findViewById(R.id.tv_loading_time);
		et_good_name = (EditText) findViewById(R.id.et_good_name);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_volume = (EditText) findViewById(R.id.et_volume);
		et_expect_fare = (EditText) findViewById(R.id.et_expect_fare);
		et_desc = (EditText) findViewById(R.id.et_desc);
		et_bzfs = (EditText) findViewById(R.id.et_bzfs);
		et_num = (EditText) findViewById(R.id.et_num);
		cb_is_receipt = (CheckBox) findViewById(R.id.cb_is_receipt);
	}

	/**
	 * 发货地
	 * 
	 * @param view
	 */
	public void start_space(View view) {
		Intent intent = new Intent(this, SelectActivity.class);
		intent.putExtra("flag", SelectActivity.FLAG_START_SPACE);
		// Request codes 100 to 500 tell onActivityResult which picker returned, so each must match
		// a case there.
		startActivityForResult(intent, 100);
	}

	/**
	 * 收货地
	 * 
	 * @param view
	 */
	public void end_space(View view) {
		Intent intent = new Intent(this, SelectActivity.class);
		intent.putExtra("flag", SelectActivity.FLAG_END_SPACE);
		startActivityForResult(intent, 200);
	}

	/**
	 * 装车时间
	 */
	public void loading_time(View view) {
		Intent intent = new Intent(this, SelectActivity.class);
		intent.putExtra("flag", SelectActivity.FLAG_LOADING_TIME);
		startActivityForResult(intent, 300);
	}

	/**
	 * 车辆长度
	 * 
	 * @param view
	 */
	public void car_type_length(View view) {
		Intent intent = new Intent(this, SelectActivity.class);
		intent.putExtra("flag", SelectActivity.FLAG_CAR_TYPE_LENGTH);
		startActivityForResult(intent, 400);
	}

	/**
	 * 车辆类型
	 * 
	 * @param view
	 */
	public void car_type(View view) {
		Intent intent = new Intent(this, SelectActivity.class);
		intent.putExtra("flag", SelectActivity.FLAG_CAR_TYPE);
		startActivityForResult(intent, 500);
	}

	/**
	 * 发布货物
	 * 
	 * @param view
	 */
	public void publish(View view) {
		// Values are copied into finals before the worker thread starts, because the Runnable and
		// the later success callback read them.
		final String start_space = tempOregion;
		final String end_space = tempDestination;
		final String loading_time = tv_loading_time.getText().toString().trim();
		final String car_type_length = tv_car_type_length.getText().toString()
				.trim();
		final String car_type = tv_car_type.getText().toString().trim();
		final String good_name = et_good_name.getText().toString().trim();
		final String weight = et_weight.getText().toString().trim();
		final String volume = et_volume.getText().toString().trim();
		final String expect_fare = et_expect_fare.getText().toString().trim();
		final String et_numtxt = et_num.getText().toString().trim();
		final String et_bzfstxt = et_bzfs.getText().toString().trim();
		final boolean is_receipt = cb_is_receipt.isChecked();
		final String desc = et_desc.getText().toString().trim();

		// Checks run in order (origin, destination, loading time, goods name), and only the first
		// failure is shown. A location must contain at least one dash: "A-B" splits into two parts
		// and passes, while "A" gives one part and is rejected.
		if ("出发地".equals(start_space) || TextUtils.isEmpty(start_space)) {
			Toast.makeText(this, "请填写出发地", Toast.LENGTH_SHORT).show();
		} else {

			String[] start = start_space.split("-");
			if (start.length < 2) {
				Toast.makeText(this, "出发地请选择到市一级", Toast.LENGTH_SHORT).show();
				return;
			}

			if ("目的地".equals(end_space) || TextUtils.isEmpty(end_space)) {
				Toast.makeText(this, "请填写目的地", Toast.LENGTH_SHORT).show();
			} else {
				String[] end = end_space.split("-");
				if (end.length < 2) {
					Toast.makeText(this, "目地地请选择到市一级", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Loading time is checked against the literal initial label, so it fails until
				// case 300 in onActivityResult has replaced the text.
				if (loading_time.equals("装货时间")) {
					Toast.makeText(this, "请填写装货时间", Toast.LENGTH_SHORT).show();
				} else if (good_name.equals("")) {
					Toast.makeText(this, "请填写货物名称", Toast.LENGTH_SHORT).show();
				} else {

					// Shown before the thread starts; every path through the thread, including the
					// catch, posts a dismiss.
					progressDialog.show();

					// The request runs off the UI thread, and all toasts and dialog calls are
					// posted back through a Handler on the main looper.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The action name goes into the query string twice: once as
								// action, and once hashed into sign by KakaMobileInfoUtil.getSign.
								HttpPost httpRequest = new HttpPost(
										KakaUrl.WEB_SITE
												+ "/service/customer.ashx?action="
												+ "publishgoods"
												+ "&sign="
												+ new KakaMobileInfoUtil(
														PublishGoodsActivity.this)
														.getSign("publishgoods"));
								HttpParams httpParameters = new BasicHttpParams();

								// The same 7000 ms limit applies to both connecting and reading; a
								// timeout throws and ends in the catch below.
								int timeout = 7000;
								// 设置连接超时和 Socket 超时
								HttpConnectionParams.setConnectionTimeout(
										httpParameters, timeout);
								HttpConnectionParams.setSoTimeout(
										httpParameters, timeout);

								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("token",
										KaKaApplication.getInstance()
												.getPerferceMap().get("token")));
								params.add(new BasicNameValuePair("Origin",
										start_space));
								params.add(new BasicNameValuePair("Destination",
										end_space));
								// LoadStartTime comes from the content description set in case
								// 300, not from the displayed text; it is empty if no time was
								// picked.
								params.add(new BasicNameValuePair(
										"LoadStartTime",
										tv_loading_time.getContentDescription() == null ? ""
												: tv_loading_time
														.getContentDescription()
														.toString()
										));
								params.add(new BasicNameValuePair(
										"LoadTimeType", loadingTimeType + ""));
								params.add(new BasicNameValuePair("GoodsName",
										good_name == null ? "" : good_name));
								params.add(new BasicNameValuePair("GoodsBulk",
										volume == null ? "" : volume));
								params.add(new BasicNameValuePair("Quantity",
										et_numtxt == null ? "" : et_numtxt));
								params.add(new BasicNameValuePair(
										"PackingType",
										et_bzfstxt == null ? "" : et_bzfstxt));

								params.add(new BasicNameValuePair(
										"GoodsWeight", weight == null ? ""
												: weight));
								params.add(new BasicNameValuePair("Direction",
										desc == null ? "" : desc));
								params.add(new BasicNameValuePair("Company", ""));

								// 接口中不限= -1,1.5米= 1.5
								Log.i("fufufufu", car_type_length);
								Log.i("fufufufu", car_type);
								// The match is against the exact no-limit label. Any other label,
								// including whatever the view shows before a length is picked, is
								// sent with only the unit character removed.
								String car_length;
								if ("不限".equals(car_type_length)) {
									car_length = "-1";
								} else {
									car_length = car_type_length.replace("米",
											"");
								}
								params.add(new BasicNameValuePair(
										"CarLength",
										car_length == null ? "" : car_length));
								String CarType = carTypeParam;

								params.add(new BasicNameValuePair(
										"CarType",
										CarType == null ? ""
												: CarType));
								// FarePayType 0, Type 1 and ShareCar 2 are fixed on every request
								// and do not depend on the form.
								params.add(new BasicNameValuePair(
										"FarePayType", "0"));
								params.add(new BasicNameValuePair("Type", "1"));
								params.add(new BasicNameValuePair("ShareCar",
										"2"));
								// The receipt checkbox is sent as "1" when checked and "0"
								// otherwise.
								params.add(new BasicNameValuePair("Receipt",
										is_receipt ? "1" : "0"));
								params.add(new BasicNameValuePair(
										"ExpectFare",
										expect_fare == null ? "" : expect_fare));

								httpRequest
										.setEntity(new UrlEncodedFormEntity(
												params, "UTF-8"));
								DefaultHttpClient httpClient = new DefaultHttpClient(
										httpParameters);
								// A status other than 200 gets the same failure toast as an
								// exception, and its body is never read.
								HttpResponse httpResponse = httpClient
										.execute(httpRequest);
								// 若状态码为 200 ok
								if (httpResponse.getStatusLine()
										.getStatusCode() == 200) {
									// 取出应答字符串
									String strResult = EntityUtils.toString(
											httpResponse.getEntity(), "UTF-8");
									// The reply must be JSON with int status, string msg and int
									// goodsinfoid. A missing key throws JSONException, which the
									// catch reports as a network failure. The goodsinfoid value
									// itself is discarded.
									JSONObject object = new JSONObject(strResult);
									final int status = object.getInt("status");
									final String msg = object.getString("msg");
									object.getInt("goodsinfoid");
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													progressDialog.dismiss();
													// Only status 1 counts as success. Any other status
													// shows the server's msg and leaves the form open,
													// so the user can retry.
													if (status == 1) {
														if (my_util
																.isSuper(PublishGoodsActivity.this)) {
															String[] city = start_space
																	.split("-");
															// validation has already required at least two
															// dash-separated parts, so city[1], the second
															// segment of the origin, is always present here.
															if (city.length >= 2) {
																dialogshow(
																		city[1],
																		start_space,
																		end_space,
																		good_name,
																		weight,
																		volume,
																		expect_fare);
															}
														} else {
															Toast.makeText(
																	PublishGoodsActivity.this,
																	"发布成功",
																	Toast.LENGTH_SHORT)
																	.show();
															finish();
														}
													} else {
														Toast.makeText(
																PublishGoodsActivity.this,
																msg,
																Toast.LENGTH_SHORT)
																.show();
													}
												};
											});
								} else {
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													progressDialog.dismiss();
													Toast.makeText(PublishGoodsActivity.this,
															"网络连接失败，请重试",
															Toast.LENGTH_SHORT).show();
												}
											});
								}
							} catch (Exception e) {
								new Handler(Looper.getMainLooper())
										.post(new Runnable() {
											@Override
											public void run() {
												progressDialog.dismiss();
												Toast.makeText(PublishGoodsActivity.this,
														"网络连接失败，请重试",
														Toast.LENGTH_SHORT).show();
											}
										});
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * 短信确认
	 */
	private void dialogshow(final String city , final String chufadi,
			final String mudidi, final String huopinming, final String zhong,
			final String tiji, final String yunfei) {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_message_send, null);
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new LinearLayout.LayoutParams(DialogUtil
				.getScreenWidth(this),
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();

		Button qunfaduanxin = (Button) view.findViewById(R.id.qunfaduanxin);
		qunfaduanxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The text is built from the non-empty values only, each followed by a comma
				// except the fare. For example, origin "A-B" with fare "300" gives
				// "出发地：A-B,期望价位：300元左右"; when the fare is empty, the text ends with a comma.
				StringBuffer str = new StringBuffer();
				if (!TextUtils.isEmpty(chufadi))
					str.append("出发地：").append(chufadi).append(",");
				if (!TextUtils.isEmpty(mudidi))
					str.append("目的地：").append(mudidi).append(",");
				if (!TextUtils.isEmpty(huopinming))
					str.append("货品：").append(huopinming).append(",");
				if (!TextUtils.isEmpty(zhong))
					str.append("重约：").append(zhong).append("吨").append(",");
				if (!TextUtils.isEmpty(tiji))
					str.append("体积约：").append(tiji).append("（m³）").append(",");
				if (!TextUtils.isEmpty(yunfei))
					str.append("期望价位：").append(yunfei).append("元左右");
				
				// Result code 600 comes back to onActivityResult, which finishes this screen only
				// if the SMS screen returned RESULT_OK.
				startActivityForResult(
						new Intent(PublishGoodsActivity.this,
								message_activity.class)
								.putExtra("str", str.toString())
								.putExtra("city", city), 600);
			}
		});

		Button fanhui = (Button) view.findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes both the dialog and the screen without setting a result.
				dialog.dismiss();
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pickers report success with result code 1 rather than RESULT_OK. Any other result is
		// ignored, so the previous selection and the field values stay as they were.
		switch (requestCode) {
		case 100:// 出发地反馈
			if (resultCode == 1) {
				tempOregion = data.getStringExtra("content");
				// Dashes become spaces, the ends are trimmed, and then spaces become dashes again.
				// This drops leading and trailing dashes, so "-A-B-" is shown as "A-B". The raw
				// value is still kept in tempOregion.
				tv_start_space.setText(tempOregion.replace("-", " ").trim()
						.replace(" ", "-"));
			}

			break;
		case 200:// 目的地反馈
			if (resultCode == 1) {
				tempDestination = data.getStringExtra("content");
				tv_end_space.setText(tempDestination.replace("-", " ").trim()
						.replace(" ", "-"));
			}
			break;
		case 300:// 装车时间反馈
			if (resultCode == 1) {
				// The picker returns three values: display text for the label, a type code, and
				// realDate, which publish later sends as LoadStartTime.
				tv_loading_time.setText(data.getStringExtra("display"));
				loadingTimeType = data.getIntExtra("type", 0);
				//设置contentdescription的内容，用以传输真实的装货时间
				tv_loading_time.setContentDescription(data.getStringExtra("realDate"));
			}
			break;

		case 400:// 车辆长度反馈
			if (resultCode == 1) {
				String templine = data.getStringExtra("content");
				Log.i("dvdsv", "........." + templine);
				tv_car_type_length.setText(templine);
			}

			break;

		case 500:// 车辆类型反馈
			if (resultCode == 1) {
				String templine = data.getStringExtra("content");
				// Content is expected to look like "label#param". For example, "X#3" shows "X" and
				// stores "3" in carTypeParam.
				carTypeParam = data.getStringExtra("content").split("#")[1];
				Log.i("dvdsv", "........." + templine);
				tv_car_type.setText(templine.split("#")[0]);
			}
			break;
		case 600:// 短信发送
			// The SMS step uses the standard RESULT_OK, unlike the pickers, and passes it on to
			// whichever screen started this one.
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		// The superclass is called for every request code, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
