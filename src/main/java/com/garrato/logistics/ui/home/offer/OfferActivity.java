/*
 * Lets the user submit a price quote for one goods item by choosing a driver and a car and
 * entering an expected fare. On start, getDefaultDriver pre-fills the driver from the first server
 * entry marked as default. The user can still pick another driver or a car through picker screens,
 * and their results arrive in onActivityResult. The chosen driver and car are kept in
 * `tempDriverItem` and `tempCarID` and read by btn_baojia when it posts the quote. Every network
 * call runs on a plain thread and posts UI work back to the main looper.
 */
package com.garrato.logistics.ui.home.offer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.DriverItem;
import com.garrato.logistics.ui.home.driver.DriverListActivity;
import com.garrato.logistics.ui.home.mine.AddorEditCarActivity;
import com.garrato.logistics.ui.home.mine.CarManageActivity;
import com.garrato.logistics.ui.home.receiver.AddShouHuoActivity;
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
import org.json.JSONObject;

public class OfferActivity extends Activity {

	private CommonTitleBar titleBar;
	private TextView tv_driver, tv_car;
	private EditText et_expect_fare;
	/**
	 * Taken from the launching Intent, and sent as GoodsInfoID with the quote.
	 */
	private String goodsInfoID;
	/**
	 * Set only when the car picker returns, at the same moment tv_car gets its text.
	 */
	private String tempCarID;
	/**
	 * Set either by getDefaultDriver or by the driver picker, together with tv_driver's text.
	 */
	private DriverItem tempDriverItem;
	private Button btn_plus_driver,btn_plus_car;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer);

		// Shown while the quote request runs. Every outcome path of btn_baojia dismisses it.
		progressDialog = new DialogUtil(this).createLoadingDialog("");

		// The launching Intent must carry "GoodsInfoID", because trim is called on it directly.
		goodsInfoID = getIntent().getStringExtra("GoodsInfoID").trim();

		// Starting this before find() still works. Its UI update is posted to the main looper, so
		// it cannot run until onCreate returns, and by then find() has assigned tv_driver.
		getDefaultDriver();

		find();
	}

	private void find() {

		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OfferActivity.this.finish();
			}
		});

		tv_driver = (TextView) findViewById(R.id.tv_driver);
		tv_car = (TextView) findViewById(R.id.tv_car);
		et_expect_fare = (EditText) findViewById(R.id.et_expect_fare);
		btn_plus_driver = (Button) findViewById(R.id.btn_plus_driver);
		// These open the add screens without asking for a result, so a newly added driver or car
		// still has to be chosen through the pickers.
		btn_plus_driver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OfferActivity.this,
						AddShouHuoActivity.class);
				intent.putExtra("flag", "cusdriver_add");
				startActivity(intent);
			}
		});
		btn_plus_car = (Button) findViewById(R.id.btn_plus_car);
		btn_plus_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OfferActivity.this,
						AddorEditCarActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Opens the driver list with type "baojia" and expects the choice back under request code
	 * 1001.
	 */
	public void tv_driver(View view) {
		Intent intent = new Intent(this, DriverListActivity.class).putExtra(
				"type", "baojia");
		startActivityForResult(intent, 1001);

	}

	/**
	 * The "isGetCar" flag asks the car screen to return a choice under request code 1002.
	 */
	public void tv_car(View view) {
		Intent intent = new Intent(this, CarManageActivity.class);
		intent.putExtra("isGetCar", true);
		startActivityForResult(intent, 1002);
	}

	public void btn_baojia(View view) {
		final String driverStr = tv_driver.getText().toString().trim();
		final String carStr = tv_car.getText().toString().trim();
		final String expect_fare_Str = et_expect_fare.getText().toString()
				.trim();
		// Only the displayed texts are checked. A driver or car counts as chosen when its TextView
		// is non-blank, and both TextViews are filled in the same step that sets the matching temp
		// field.
		if (!driverStr.equals("") && !carStr.equals("")
				&& !expect_fare_Str.equals("")) {

			progressDialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						String actionString = "invitequota_add2";
						HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL
								+ actionString
								+ "&sign="
								+ new KakaMobileInfoUtil(OfferActivity.this)
										.getSign(actionString));

						HttpParams httpParams = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(httpParams,
								7000);
						HttpConnectionParams.setSoTimeout(httpParams,
								7000);

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						KaKaApplication app = KaKaApplication.getInstance();
						params.add(new BasicNameValuePair("token",
								app.getPerferceMap().get("token")));
						params.add(new BasicNameValuePair("GoodsInfoID",
								goodsInfoID));
						params.add(new BasicNameValuePair("CarID", tempCarID));
						params.add(new BasicNameValuePair("DriverID",
								tempDriverItem.getDriverID()));
						params.add(new BasicNameValuePair("ExpectFare",
								expect_fare_Str));

						Log.i("cb", goodsInfoID + " " + tempCarID + " "
								+ tempDriverItem.getDriverID() + " "
								+ expect_fare_Str);
						httpRequest.setEntity(new UrlEncodedFormEntity(params,
								HTTP.UTF_8));
						HttpClient httpClient = new DefaultHttpClient(
								httpParams);

						HttpResponse httpResponse = httpClient
								.execute(httpRequest);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String strResult = EntityUtils.toString(
									httpResponse.getEntity(), HTTP.UTF_8);
							Log.i("baojia", strResult);
							JSONObject jsonObject = new JSONObject(strResult);

							// "status" and "msg" are read here on the worker thread, so a missing
							// key is caught below and reported as a network failure.
							final int status = jsonObject.getInt("status");
							final String msg = jsonObject.getString("msg");
							// Dialogs, toasts and finish must run on the UI thread. Status 1
							// closes the screen, and any other status shows the server's own msg.
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										@Override
										public void run() {
											progressDialog.dismiss();
											if (status == 1) {
												Toast.makeText(OfferActivity.this,
														"成功报价",
														Toast.LENGTH_SHORT)
														.show();
												finish();
											} else {
												Toast.makeText(OfferActivity.this,
														msg, Toast.LENGTH_SHORT)
														.show();
											}
										}

									});

						} else {
							// A non-200 response gets the same message as an exception.
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										@Override
										public void run() {
											progressDialog.dismiss();
											Toast.makeText(OfferActivity.this,
													"网络连接失败，请重试",
													Toast.LENGTH_SHORT).show();
										}
									});
						}
					} catch (Exception e) {
						e.printStackTrace();
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(OfferActivity.this,
												"网络连接失败，请重试",
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				}
			}).start();

		} else {
			Toast.makeText(this,
					"请填写完整信息", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		switch (requestCode) {
		case 1001:
			// The pickers report success with result code 1, not RESULT_OK, so any other code
			// leaves the current choice unchanged.
			if (resultCode == 1) {
				tempDriverItem = (DriverItem) data
						.getSerializableExtra("DriverItem");
				tv_driver.setText(tempDriverItem.getDriverName().trim() + "  "
						+ tempDriverItem.getMobile());
			}
			break;
		case 1002:
			if (resultCode == 1) {
				// The car ID is stored trimmed, but the plate text is shown as returned.
				tempCarID = data.getStringExtra("carID").trim();
				tv_car.setText(data.getStringExtra("paiZhao"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getDefaultDriver() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String actionString = "driver_list_page";
					// Here the paging values go in the URL query, while only the token goes in the
					// form body. Only the first 10 drivers are searched for a default.
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL
							+ actionString + "&page_index=1&page_size=10"
							+ "&sign="
							+ new KakaMobileInfoUtil(OfferActivity.this)
									.getSign(actionString));

					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams,
							7000);
					HttpConnectionParams.setSoTimeout(httpParams,
							7000);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					KaKaApplication app = KaKaApplication.getInstance();
					params.add(new BasicNameValuePair("token",
							app.getPerferceMap().get("token")));

					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));

					DefaultHttpClient httpClient = new DefaultHttpClient(
							httpParams);

					HttpResponse httpResponse = httpClient
							.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						final String strResult = EntityUtils.toString(
								httpResponse.getEntity(), HTTP.UTF_8);
						Log.i("yinjing", strResult);

						// Parsing happens inside the main-thread runnable, so a malformed body
						// throws on the UI thread instead of in the catch block below.
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									@Override
									public void run() {

										com.alibaba.fastjson.JSONObject object = JSON
												.parseObject(strResult);
										JSONArray listArray = object
												.getJSONArray("list");
										if (listArray != null
												&& listArray.size() > 0) {
											for (int i = 0; i < listArray
													.size(); i++) {
												String driverItemStr = listArray
														.getString(i);
												DriverItem item = JSON
														.parseObject(
																driverItemStr,
																DriverItem.class);
												// A driver counts as default when IsDefault is "1"
												// or "true" in any case, or when IsDefaultDes is
												// "是". The first match wins, and the loop stops.
												if ("1".equals(item
														.getIsDefault())
														|| "true"
																.equalsIgnoreCase(item
																		.getIsDefault())
														|| "是".equals(item
																.getIsDefaultDes())) {
													tempDriverItem = item;
													tv_driver.setText(item
															.getDriverName()
															.trim()
															+ "  "
															+ item.getMobile());
													break;
												}
											}
										}
									}

								});
					}
				} catch (Exception e) {
					// A failed lookup is only logged, which leaves the driver unset until the user
					// picks one.
					e.printStackTrace();
				}
			}
		}).start();

	}

}
