/*
 * Shows a Baidu map with the device's own location and lets the user load vehicle markers from a
 * server, either around the current fix, for their own company, or for one mobile number.
 * onActivityCreated builds the views and the location client, and onResume starts locating until a
 * fix with a city name arrives. Each lookup posts a form to the locate_list endpoint on a worker
 * thread, then hands the JSON body back to the main thread. There it is parsed, addmake redraws
 * the markers and set_button_bg updates the two buttons. Tapping a marker opens an info window
 * built from the record stored on that marker.
 */
package com.garrato.logistics.ui.home.loc.myfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.mymodel.loc_data;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.my_util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Handles clicks on the fj and bs buttons itself; both are registered in setview.
 */
public class loc_map extends Fragment implements View.OnClickListener {

	MapView mapview;
	BaiduMap baidumap;
	Button fj, bs;

	/**
	 * Latest fix from the location listener. It is null until the first callback, and both getdata
	 * overloads refuse to query until it is set.
	 */
	private BDLocation loc;

	/**
	 * Static, so every instance shares one client; each setclient call replaces it.
	 */
	private static LocationClient client;
	/**
	 * Empty until a fix reports a city. While it stays empty, onResume restarts locating.
	 */
	private String cityname;

	/**
	 * Loading dialog shown before each request and dismissed in every result path posted back to
	 * the main thread.
	 */
	private Dialog progressDialog;
	EditText tel_select;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.loc_map_layout, null);
	}

	/**
	 * Runs after onCreateView, so getView() is non-null for setview. setclient only configures the
	 * client; onResume starts it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setview();
		setclient();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapview != null) {
			mapview.onResume();
		}
		// Once a city has been found, locating is not restarted, so loc keeps the last fix.
		if (TextUtils.isEmpty(cityname)) {
			startClient();
		}

	}

	/**
	 * Replaces all map overlays with one marker per record, so an empty list just clears the map.
	 * Each marker carries its record in a Bundle under "bean", which the marker-click listener in
	 * setview reads back.
	 */
	private void addmake(List<loc_data> lis) {
		if (baidumap != null) {
			baidumap.clear();
		}
		// One descriptor is built per call and shared by every marker.
		BitmapDescriptor bitmap_blue = BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon2);
		for (loc_data bean : lis) {
			LatLng point = new LatLng(bean.getLatitude(), bean.getLongitude());
			MarkerOptions option = new MarkerOptions().position(point).icon(
					bitmap_blue).perspective(true);
			Overlay ovl = baidumap.addOverlay(option);

			Bundle bu = new Bundle();
			bu.putSerializable("bean", bean);

			ovl.setExtraInfo(bu);

		}

		// The camera centres on the last record at zoom 12. With three records, that is index 2.
		if (lis.size() > 0) {

			baidumap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(lis.get(lis.size() - 1).getLatitude(), lis
							.get(lis.size() - 1).getLongitude()), 12));
		}

	}

	/**
	 * Argument 0 sends server type 1 with the device coordinates; 1 sends server type 3 with no
	 * coordinates; any other value sends only the token. Even type 1 needs a fix first. The
	 * request runs on a new thread, and every outcome posts back to the main looper.
	 */
	private void getdata(int type) {
		// type为1时获取附近的车，
		// type为3时获取我所属公司的车
		if (loc == null) {
			Toast.makeText(getActivity(), "正在定位中……", Toast.LENGTH_LONG).show();
		} else {

			progressDialog.show();

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						// The sign query parameter is computed for the action name "locate_list"
						// and appended to the URL.
						HttpPost httpRequest = new HttpPost(
								KakaUrl.BASE_URL + "locate_list&sign="
										+ new KakaMobileInfoUtil(
												getActivity())
												.getSign("locate_list"));
						// Both connect and socket read time out after 7000 ms. A timeout throws
						// into the outer catch.
						HttpParams httpParams = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(httpParams,
								7000);
						HttpConnectionParams.setSoTimeout(httpParams, 7000);

						List<NameValuePair> list = new ArrayList<NameValuePair>();

						list.add(new BasicNameValuePair("token",
								KaKaApplication.getInstance()
										.getPerferceMap().get("token")));

						// Type 0 sends the coordinates of loc as read on this worker thread, plus
						// a limit of 5000.
						if (type == 0) {

							list.add(new BasicNameValuePair("latitude", ""
									+ loc.getLatitude()));
							list.add(new BasicNameValuePair("longitude", ""
									+ loc.getLongitude()));
							list.add(new BasicNameValuePair("limit", "5000"));

							list.add(new BasicNameValuePair("type", "1"));
						} else if (type == 1) {

							list.add(new BasicNameValuePair("type", "3"));
						}

						httpRequest.setEntity(new UrlEncodedFormEntity(list,
								HTTP.UTF_8));
						DefaultHttpClient httpClient = new DefaultHttpClient(
								httpParams);
						HttpResponse httpResponse = httpClient
								.execute(httpRequest);

						// Any status other than 200 produces the generic network-failure toast,
						// and the map is left untouched.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							final String s = EntityUtils.toString(
									httpResponse.getEntity(), HTTP.UTF_8);

							// Toasts, map overlays and button backgrounds must change on the main
							// thread. The early return skips the UI work once the fragment is
							// detached.
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (getActivity() == null) return;
											try {
											JSONObject json = JSON
													.parseObject(s);

											// A "msg" key means a server message: it is shown as
											// is, and the markers and button backgrounds stay as
											// they were.
											if (json.containsKey("msg")) {
												String msg = json
														.getString("msg");

												Toast.makeText(getActivity(),
														msg, Toast.LENGTH_LONG)
														.show();
											} else {
												// getInteger yields an Integer, so a missing "count"
												// unboxes to a NullPointerException. The outer catch
												// turns that into the error toast.
												int count = json
														.getInteger("count");

												String listJson = json
														.getString("list");

												// With a count of zero the old markers stay on the
												// map; only a toast tells the user nothing was
												// found.
												if (count > 0) {

													try {
														Gson gson = new Gson();
														List<loc_data> list = gson
																.fromJson(
																		listJson,
																		new TypeToken<List<loc_data>>() {
																		}.getType());

														if (list != null) {

															addmake(list);
														}
													} catch (Exception e) {
														Toast.makeText(
																getActivity(),
																"获取信息异常",
																Toast.LENGTH_LONG)
																.show();
													}

												} else {
													if (type == 0) {
														Toast.makeText(
																getActivity(),
																"您附近无车辆信息",
																Toast.LENGTH_LONG)
																.show();
													} else {
														Toast.makeText(
																getActivity(),
																"您所属公司暂无车辆位置信息",
																Toast.LENGTH_LONG)
																.show();
													}
												}

												// Reached for any count, including zero, so the
												// buttons reflect the last query that returned data
												// or an empty result.
												set_button_bg(type);
											}
											} catch (Exception e) {
												Toast.makeText(getActivity(),
														"获取信息异常",
														Toast.LENGTH_LONG).show();
											}

											// Runs after both the message and list paths, so the
											// dialog closes even if parsing threw.
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}

										}
									});
						} else {
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (getActivity() == null) return;
											Toast.makeText(getActivity(),
													"网络连接失败，请重试",
													Toast.LENGTH_LONG).show();
											if (progressDialog.isShowing()) {

												progressDialog.dismiss();
											}

										}
									});
						}
					} catch (Exception e) {
						// Covers request-building, connection and timeout failures. The toast is
						// posted because this code runs on the worker thread.
						e.printStackTrace();
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									public void run() {
										if (getActivity() == null) return;
										Toast.makeText(getActivity(),
												"网络连接失败，请重试",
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

	}

	/**
	 * Looks up one mobile number with server type 2. Like getdata(int), it waits for a fix
	 * although no coordinates are sent.
	 */
	private void getdata(String tel) {
		if (loc == null) {
			Toast.makeText(getActivity(), "正在定位中……", Toast.LENGTH_LONG).show();
		} else {

			progressDialog.show();

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						HttpPost httpRequest = new HttpPost(
								KakaUrl.BASE_URL + "locate_list&sign="
										+ new KakaMobileInfoUtil(
												getActivity())
												.getSign("locate_list"));
						HttpParams httpParams = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(httpParams,
								7000);
						HttpConnectionParams.setSoTimeout(httpParams, 7000);

						List<NameValuePair> list = new ArrayList<NameValuePair>();

						list.add(new BasicNameValuePair("token",
								KaKaApplication.getInstance()
										.getPerferceMap().get("token")));

						list.add(new BasicNameValuePair("type", "2"));
						list.add(new BasicNameValuePair("mobile", tel));
						httpRequest.setEntity(new UrlEncodedFormEntity(list,
								HTTP.UTF_8));
						DefaultHttpClient httpClient = new DefaultHttpClient(
								httpParams);
						HttpResponse httpResponse = httpClient
								.execute(httpRequest);

						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							final String s = EntityUtils.toString(
									httpResponse.getEntity(), HTTP.UTF_8);

							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (getActivity() == null) return;
											try {
											JSONObject json = JSON
													.parseObject(s);

											if (json.containsKey("msg")) {
												String msg = json
														.getString("msg");

												Toast.makeText(getActivity(),
														msg, Toast.LENGTH_LONG)
														.show();
											} else {
												int count = json
														.getInteger("count");

												String listJson = json
														.getString("list");

												if (count > 0) {

													try {
														Gson gson = new Gson();
														List<loc_data> list = gson
																.fromJson(
																		listJson,
																		new TypeToken<List<loc_data>>() {
																		}.getType());

														if (list != null) {

															addmake(list);
														}
													} catch (Exception e) {
														Toast.makeText(
																getActivity(),
																"获取信息异常",
																Toast.LENGTH_LONG)
																.show();
													}

												} else {

													Toast.makeText(
															getActivity(),
															"查找不到该用户位置信息",
															Toast.LENGTH_LONG)
															.show();

												}

												// Type 2 sets both buttons to the unpressed
												// background, since this result belongs to neither.
												set_button_bg(2);
											}
											} catch (Exception e) {
												Toast.makeText(getActivity(),
														"获取信息异常",
														Toast.LENGTH_LONG).show();
											}

											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}

										}
									});
						} else {
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (getActivity() == null) return;
											Toast.makeText(getActivity(),
													"网络连接失败，请重试",
													Toast.LENGTH_LONG).show();
											if (progressDialog.isShowing()) {

												progressDialog.dismiss();
											}

										}
									});
						}
					} catch (Exception e) {
						e.printStackTrace();
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									public void run() {
										if (getActivity() == null) return;
										Toast.makeText(getActivity(),
												"网络连接失败，请重试",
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

	}

	/**
	 * Must run after the view exists. The dialog is created first because getdata shows it.
	 */
	private void setview() {
		progressDialog = new DialogUtil(getActivity()).createLoadingDialog("");
		mapview = (MapView) getView().findViewById(R.id.baidumaps);
		tel_select = (EditText) getView().findViewById(R.id.tel_select);
		// Losing focus clears the field. That fires afterTextChanged with length 0, which sends no
		// request.
		tel_select.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					tel_select.setText("");

				}
			}
		});

		tel_select.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Fires whenever the text length is exactly 11. Typing the 11th digit queries; a 12th
			// does not; deleting back to 11 queries again.
			public void afterTextChanged(Editable s) {

				// 输入满11位手机号时查询该用户位置
				if (tel_select.getText().toString().length() == 11) {

					getdata(tel_select.getText().toString());

				}
			}
		});

		// FOLLOWING mode keeps the map centred on each location passed to setMyLocationData.
		baidumap = mapview.getMap();
		baidumap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
		baidumap.setMyLocationEnabled(true);

		fj = (Button) getView().findViewById(R.id.fj);
		fj.setOnClickListener(this);

		bs = (Button) getView().findViewById(R.id.bs);
		bs.setOnClickListener(this);

		baidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Markers without extra info are ignored. Returning true consumes every marker
				// click.
				if (marker.getExtraInfo() != null) {

					final loc_data bean = (loc_data) marker.getExtraInfo()
							.getSerializable("bean");

					if (bean != null) {

						// The info window content is a Button rendered to a bitmap. Null fields
						// print as "null" through string concatenation, while the address line is
						// omitted when it is empty.
						Button bu = new Button(getActivity());

						StringBuffer sb = new StringBuffer();

						sb.append("车牌号:").append("" + bean.getCarFullNumber())
								.append("\t");
						sb.append("司机:").append("" + bean.getDriverName())
								.append("\n");
						sb.append("手机号:").append("" + bean.getDriverMobile())
								.append("\n");
						if (!TextUtils.isEmpty(bean.getAddress())) {
							sb.append("地址:").append("" + bean.getAddress())
									.append("\n");
						}
						sb.append("公司名称:").append("" + bean.getCompanyName())
								.append("\n");

						bu.setText(sb.toString());

						bu.setBackgroundResource(R.drawable.popup);
						// The window sits at the marker position with a y offset of minus 20 dp
						// converted to pixels. Clicking it hides it again.
						baidumap.showInfoWindow(new InfoWindow(
								BitmapDescriptorFactory.fromView(bu), marker
										.getPosition(), -my_util.dip2px(
										getActivity(), 20),
								new InfoWindow.OnInfoWindowClickListener() {

									@Override
									public void onInfoWindowClick() {
										baidumap.hideInfoWindow();
									}
								}));

					}

				}

				return true;
			}

		});
	}

	/**
	 * fj queries by current position and bs by company, through getdata(0) and getdata(1).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fj:
			// 附近

			getdata(0);
			break;
		case R.id.bs:
			// 本司
			getdata(1);

			break;
		default:
			break;
		}

	}

	/**
	 * Uses two backgrounds: type 0 marks fj pressed, 1 marks bs pressed, 2 marks neither. Other
	 * values change nothing.
	 */
	private void set_button_bg(int type) {

		if (type == 0) {
			fj.setBackgroundResource(R.drawable.loc_but_pressed);
			bs.setBackgroundResource(R.drawable.loc_but_select);

		} else if (type == 1) {
			fj.setBackgroundResource(R.drawable.loc_but_select);
			bs.setBackgroundResource(R.drawable.loc_but_pressed);

		} else if (type == 2) {

			fj.setBackgroundResource(R.drawable.loc_but_select);
			bs.setBackgroundResource(R.drawable.loc_but_select);

		}
	}

	/**
	 * Creates and configures the client but does not start it. Coordinates use bd09ll, the scan
	 * interval is 3000 ms, and address details are requested so getCity can return a value.
	 */
	private void setclient() {
		client = new LocationClient(getActivity().getApplicationContext());

		LocationClientOption opt = new LocationClientOption();

		opt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		opt.setCoorType("bd09ll");
		opt.setScanSpan(3000);
		opt.setIsNeedAddress(true);
		opt.setNeedDeviceDirect(true);
		opt.setOpenGps(true);
		client.setLocOption(opt);
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				if (location != null) {

					// Stored before the post, so worker threads started by getdata may read it
					// while newer fixes keep replacing it.
					loc = location;

					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {

								MyLocationData locData = new MyLocationData.Builder()
										.latitude(loc.getLatitude())
										.longitude(loc.getLongitude())
										.speed(loc.getSpeed())
										.direction(loc.getDirection())
										.accuracy(loc.getRadius())
										.satellitesNum(
												loc.getSatelliteNumber())
										.build();
								baidumap.setMyLocationData(locData);
								// Locating stops only after a fix with a non-empty city. Until
								// then, updates keep arriving every 3000 ms.
								cityname = loc.getCity();
								// 已获取到城市后停止定位
								if (!TextUtils.isEmpty(cityname)) {
									stopClient();
								}

							} catch (Exception e) {
							}

						}
					});

				}

			}

		});

	}

	/**
	 * Forwards destruction to the map view. The location client is already stopped in onPause.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapview != null) {
			mapview.onDestroy();
		}
	}

	/**
	 * Stops locating whenever the fragment pauses. onResume restarts it only if no city has been
	 * found yet.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopClient();
		if (mapview != null) {
			mapview.onPause();
		}

	}

	/**
	 * The null check covers calls before setclient, and the isStarted check prevents a second
	 * start.
	 */
	private void startClient() {
		if (client != null && !client.isStarted()) {
			client.start();
		}
	}

	/**
	 * Stops only a running client, so it is harmless when called from both onPause and the
	 * location callback.
	 */
	private void stopClient() {
		if (client != null && client.isStarted()) {
			client.stop();
		}
	}

}
