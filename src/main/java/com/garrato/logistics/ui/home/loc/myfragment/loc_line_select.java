/*
 * Shows a vehicle's recent track on a Baidu map, looked up by a driver's phone number or a plate
 * number, and lets the user share a snapshot of the map. After the activity is created, setview
 * binds the views, the loading dialog and the marker-click handler. Tapping the time control
 * validates the input and opens a time-window picker (getdialog). The choice goes to getdata,
 * which posts the request on a background thread and hands the parsed points to addlx_Mark on the
 * main thread. State shared across these steps lives in the fields lis, baidumap, progressDialog
 * and dia, so setview must run before any click or fetch.
 */
package com.garrato.logistics.ui.home.loc.myfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.mymodel.loc_line_bean;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.my_util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/**
 * 车辆定位，轨迹查询逻辑
 *
 */
public class loc_line_select extends Fragment implements View.OnClickListener {
	private MapView baidumaps;
	private BaiduMap baidumap;
	private Dialog progressDialog;
	/**
	 * Track points from the most recent successful response; each one replaces the list, and
	 * addlx_Mark reads it.
	 */
	private List<loc_line_bean> lis;
	private EditText numbers;
	private LinearLayout fx, times;
	/**
	 * Screen width and height in pixels, captured in onCreateView and passed to my_util.getdialog
	 * to size the picker.
	 */
	protected int W, H;
	/**
	 * The current time-picker dialog; it is handed to my_util.getdialog and set to null after a
	 * choice is made.
	 */
	private AlertDialog dia;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics); // 得到屏幕大小
		W = mDisplayMetrics.widthPixels;
		H = mDisplayMetrics.heightPixels;
		return inflater.inflate(R.layout.loc_zhuizong, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setview runs here because it needs getView(), which is only available once onCreateView
		// has returned the inflated layout.
		setview();
	}

	/**
	 * 根据选择的时间，获取对应的行车数据
	 * 
	 * @param time
	 */
	private void getdata(final int time, final String num) {
		// progressDialog is created in setview, so getdata must not be called before setview has
		// run.
		progressDialog.show();
		// The network call runs off the main thread, and every outcome is posted back to the main
		// looper before any toast or map change.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The sign is computed from the same action name that appears in the URL.
					HttpPost httpRequest = new HttpPost(
							KakaUrl.BASE_URL + "locatetrack_list&sign="
									+ new KakaMobileInfoUtil(getActivity()).getSign("locatetrack_list"));
					HttpParams httpParams = new BasicHttpParams();
					// Both the connect timeout and the socket read timeout are 7000 ms.
					HttpConnectionParams.setConnectionTimeout(httpParams,
							7000);
					HttpConnectionParams.setSoTimeout(httpParams, 7000);// 设置请求超时7秒
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));
					// TrackTime is the window length in hours, for example 48 for the two-day
					// choice.
					list.add(new BasicNameValuePair("TrackTime", "" + time));
					list.add(new BasicNameValuePair("CustomerInfo", num));
					httpRequest
							.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient(
							httpParams);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// Any status other than 200 takes the else branch and shows the same failure
					// toast as an exception.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {// 连接成功
						final String s = EntityUtils.toString(httpResponse
								.getEntity(), "UTF-8");
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// The fragment may be detached by the time the response arrives,
								// and getActivity() then returns null.
								if (getActivity() == null) return;
								try {
								JSONObject object = JSON.parseObject(s);
								// A response with a "msg" key is treated as a server message and
								// is only shown as a toast; nothing is drawn.
								if (object.containsKey("msg")) {
									String msg = object.getString("msg");
									Toast.makeText(getActivity(), msg,
											Toast.LENGTH_LONG).show();
								} else {
									// If "count" is missing, unboxing the null Integer throws, and
									// the outer catch shows the error toast.
									int count = object.getInteger("count");
									String listJson = object.getString("list");
									if (count > 0) {
										try {
											// A list that parses to null leaves the map unchanged.
											lis = new Gson()
													.fromJson(
															listJson,
															new TypeToken<List<loc_line_bean>>() {
															}.getType());
											if (lis != null) {
												addlx_Mark();
											}

										} catch (Exception e) {
											Toast.makeText(getActivity(),
													"获取信息异常",
													Toast.LENGTH_LONG).show();
										}
									} else {
										String timeText = "";
										// Windows up to 12 are reported in hours; longer ones are
										// converted to days, for example 72 becomes 3 days.
										if (time <= 12) {
											timeText = timeText + time + "小时";
										} else {
											timeText = timeText + time / 24 + "天";
										}
										Toast.makeText(getActivity(),
												"找不到用户" + timeText + "内定位信息",
												Toast.LENGTH_LONG).show();
									}
								}
								} catch (Exception e) {
									Toast.makeText(getActivity(), "获取信息异常",
											Toast.LENGTH_LONG).show();
								}
								// The loading dialog is dismissed after every parse outcome,
								// including the ones that fail.
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					} else {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) return;
								Toast.makeText(getActivity(), "网络连接失败，请重试",
										Toast.LENGTH_LONG).show();
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null) return;
							Toast.makeText(getActivity(), "网络连接失败，请重试",
									Toast.LENGTH_LONG).show();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView must receive the fragment's lifecycle calls. The null check covers calls
		// made before setview has assigned it.
		if (baidumaps != null) {
			baidumaps.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (baidumaps != null) {
			baidumaps.onDestroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (baidumaps != null) {
			baidumaps.onPause();
		}
	}

	private void setview() {
		times = (LinearLayout) getView().findViewById(R.id.times);
		times.setOnClickListener(this);
		// This is the loading dialog that getdata shows and that each posted result handler
		// dismisses.
		progressDialog = new DialogUtil(getActivity()).createLoadingDialog("");
		fx = (LinearLayout) getView().findViewById(R.id.fx);
		fx.setOnClickListener(this);
		numbers = (EditText) getView().findViewById(R.id.numbers);
		baidumaps = (MapView) getView().findViewById(R.id.baidumaps);
		baidumap = baidumaps.getMap();

		// 对marker的点击监听
		baidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Only markers that carry a "key" string open a popup; addlx_Mark sets that string
				// on its start and end markers.
				if (marker.getExtraInfo() != null
						&& marker.getExtraInfo().getString("key") != null) {
					Button bu = new Button(getActivity());
					bu.setText(marker.getExtraInfo().getString("key"));
					bu.setBackgroundResource(R.drawable.popup);
					float scale = getActivity().getResources()
							.getDisplayMetrics().density;
					// Converts 20 dp to pixels, for example 60 px at density 3. The negative
					// offset places the popup above the marker.
					int offset = (int) (20 * scale + 0.5f);
					baidumap
							.showInfoWindow(new InfoWindow(BitmapDescriptorFactory
									.fromView(bu), marker.getPosition(), -offset,
									new InfoWindow.OnInfoWindowClickListener() {
										@Override
										public void onInfoWindowClick() {
											// Tapping the popup closes it.
											baidumap.hideInfoWindow();
										}
									}));
				}
				// Returning true consumes every marker click, even one that had no key and so
				// showed nothing.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.times:
			if (TextUtils.isEmpty(numbers.getText())) {
				Toast.makeText(getActivity(), "请先输入查询信息", Toast.LENGTH_SHORT).show();
			} else {
				// The trimmed length chooses the check: 11 characters are validated as a phone
				// number, 7 as a plate, and any other length is rejected.
				if (numbers.getText().toString().trim().length() == 11) {
					if (checksnumber()) {
						getdialog();
					} else {
						Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (numbers.getText().toString().trim().length() == 7) {
						if (checksplate()) {
							getdialog();
						} else {
							Toast.makeText(getActivity(), "请输入正确的车牌号", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(getActivity(), "请输入正确的车牌或司机电话号码", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			break;
		case R.id.fx:
			// The snapshot is written to external storage, so it is only attempted when that
			// storage is mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 设备SDCARD存在且可用
				// The snapshot arrives asynchronously, and the bitmap can be null.
				baidumap.snapshot(new BaiduMap.SnapshotReadyCallback() {
					@Override
					public void onSnapshotReady(Bitmap bitmap) {
						if (bitmap != null) {
							File dir = new File(Environment
									.getExternalStorageDirectory(), "logistics");
							if (!dir.exists())
								dir.mkdirs();
							// The file name is fixed, so each share overwrites the previous image.
							File imageFile = new File(dir, "路线.jpg");
							try {
								// JPEG quality is 80. A false return from compress shows the
								// save-error toast instead of opening the share chooser.
								if (bitmap.compress(Bitmap.CompressFormat.JPEG,
										80, new FileOutputStream(imageFile))) {
									// The file URI is sent with ACTION_SEND through a chooser, so
									// the user picks the target app.
									Uri imageUri = Uri.fromFile(imageFile);
									Intent sendIntent = new Intent();
									sendIntent.setAction(Intent.ACTION_SEND);
									sendIntent.putExtra(Intent.EXTRA_STREAM,
											imageUri);
									sendIntent.setType("image/*");
									startActivity(Intent.createChooser(
											sendIntent, "分享给好友"));
								} else {
									Toast.makeText(getActivity(), "保存地图出错",
											Toast.LENGTH_SHORT).show();
								}
							} catch (FileNotFoundException e) {
								Toast.makeText(getActivity(), "分享失败",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "正在为您截图，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				Toast.makeText(this.getActivity(), "设备SD卡状态异常，请检查手机内存卡是否可用！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	// 车牌校验方法
	private boolean checksplate() {
		// One character in the CJK range U+4E00–U+9FA5 followed by exactly six letters or digits,
		// which is 7 characters and matches the length check in onClick.
		String str = "^[\\u4E00-\\u9FA5][\\da-zA-Z]{6}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(numbers.getText().toString().trim());
		return m.matches();
	}

	// 手机号正则验证
	private boolean checksnumber() {
		// Exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more digits.
		String str = "^1[3-9]\\d{9}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(numbers.getText().toString().trim());
		return m.matches();
	}

	/*
	 * 获取对应的数据选择框
	 */
	private void getdialog() {
		// The order of these labels matters, because onItemClick turns the row position into hours
		// arithmetically.
		ArrayList<String> li = new ArrayList<String>();
		li.add("6小时");
		li.add("12小时");
		li.add("1天");
		li.add("2天");
		li.add("3天");
		li.add("4天");
		li.add("5天");
		li.add("6天");
		li.add("7天");
		dia = my_util.getdialog(W, H, dia,
				getActivity(), "选择查询时间", li, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows 0 and 1 give 6 and 12 hours. From row 2 on, the value is (position
						// - 1) * 24, so row 2 gives 24 (1 day) and row 8 gives 168 (7 days).
						int hours = 0;
						if (position < 2) {
							hours = (position * 6) + 6;
						} else {
							hours = (position - 1) * 24;
						}
						// The input is read again at selection time, so edits made while the
						// picker is open are what gets sent.
						getdata(hours, numbers.getText().toString().trim());
						dia.dismiss();
						dia.cancel();
						dia = null;
					}
				}, null);

	}

	/**
	 * 添加路线到地图上
	 * 
	 */
	private void addlx_Mark() {
		if (baidumap != null) {
			// Clearing first removes the previous track and markers, so only the latest result is
			// shown.
			baidumap.clear();
		}
		BitmapDescriptor bitmap2 = BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon2);
		BitmapDescriptor bitmap3 = BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon3);
		// An empty list leaves the map cleared and draws nothing.
		if (lis.size() != 0) {
			if (lis.size() != 1) {
				// With two or more points, the whole track is drawn as a dotted red polyline in
				// list order, and only the last point gets a marker.
				PolylineOptions options = new PolylineOptions();
				options.color(Color.RED);
				options.dottedLine(true);// 划虚线
				List<LatLng> data = new ArrayList<LatLng>();
				LatLng la;
				for (loc_line_bean bean : lis) {
					la = new LatLng(bean.getLatitude(), bean.getLongitude());
					data.add(la);
				}
				options.points(data);
				baidumap.addOverlay(options);// 添加路线
				// The list holds at least two points here, so this condition always holds and the
				// camera centers on the last point at zoom 15.
				if (data.size() > 0) {
					baidumap.setMapStatus(MapStatusUpdateFactory
							.newLatLngZoom(data.get(data.size() - 1), 15f));
				}
				// mark
				MarkerOptions option2 = new MarkerOptions()
						.position(data.get(data.size() - 1)).perspective(true)
						.icon(bitmap2);
				Overlay ovl2 = baidumap.addOverlay(option2);
				Bundle bu2 = new Bundle();
				// The "key" string stored here is the text the marker-click popup displays.
				bu2.putString("key", "终点");
				ovl2.setExtraInfo(bu2);
			} else {// 只有一个起点
				// With exactly one point, it gets the other icon and the label in the else branch,
				// and the camera centers on it at zoom 15.
				LatLng one = new LatLng(lis.get(0).getLatitude(), lis.get(0)
						.getLongitude());
				MarkerOptions option = new MarkerOptions().position(one)
						.perspective(true).icon(bitmap3);
				Overlay ovl = baidumap.addOverlay(option);
				Bundle bu = new Bundle();
				bu.putString("key", "起点");
				ovl.setExtraInfo(bu);
				baidumap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(one,
						15f));
			}
		}
	}
}
