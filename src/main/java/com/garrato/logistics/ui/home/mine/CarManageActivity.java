/*
 * Lists the user's vehicles in a pull-to-refresh list, fetched 20 at a time from the server on a
 * background thread and filtered by an optional search string. Each fetch posts its parsed rows
 * back to the main thread, which appends them to carList. carList is the same instance the adapter
 * displays. A sequence counter drops replies from fetches that a newer one has superseded. Pulling
 * down, editing the search text or getting a CAR_ADDED result clears the list and reloads from
 * page 1; pulling up fetches the next page. Tapping a row either returns the car's ID and plate to
 * the caller (pick mode) or opens editcar for editing.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.CarManageItem;
import com.garrato.logistics.ui.home.mine.cardetail.editcar;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class CarManageActivity extends Activity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final int FLAG_CAR_MANAGE = 5;

	/**
	 * Request code for both adding a car and editing one from the list; onActivityResult reloads
	 * only on the CAR_ADDED result.
	 */
	public static final int FLAG_NEW_CAR = 7;

	private PullToRefreshListView lvCarManage;

	/**
	 * Passed to CarAdapter in onCreate, so clearing or adding here changes what the list shows
	 * once notifyDataSetChanged is called.
	 */
	private List<CarManageItem> carList;

	private CarAdapter adapter;

	private CommonTitleBar titleBar;

	/**
	 * The fetch currently in flight; getData interrupts it when it is still alive before starting
	 * a new one.
	 */
	private Thread thr;

	private boolean isGetCar;//判断是否是点击候选车辆进入

	/**
	 * One-based page index sent as page_index. It is reset to 1 whenever the list is cleared and
	 * incremented by a pull-up.
	 */
	private int page = 1;

	/**
	 * For example, typing two characters quickly starts fetches with mine = 1 and mine = 2. If the
	 * first reply arrives after load became 2, it is discarded on the main thread.
	 */
	private int load;//每次加载的序号，旧的返回不再加入列表

	private EditText search;

	/**
	 * Trimmed search text, read on the worker thread when the request is built; it is sent only
	 * when non-empty.
	 */
	private String searchsr;

	private ImageView ivBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_manage);
		isGetCar=getIntent().getBooleanExtra("isGetCar", false);
		carList = new ArrayList<CarManageItem>();
		adapter = new CarAdapter(carList);
		// Must run before getData, which uses lvCarManage.
		initializeView();
		getData();
	}

	private void initializeView() {
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		ivBack=titleBar.getmLeftImageView();
		titleBar.getmRightImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarManageActivity.this,
						AddorEditCarActivity.class);
				startActivityForResult(intent, FLAG_NEW_CAR);
			}
		});
        ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarManageActivity.this.finish();
			}
		});

		lvCarManage = (PullToRefreshListView) findViewById(R.id.lv_car_manmge);
		lvCarManage.setOnItemClickListener(this);
		// BOTH enables the pull-down gesture (onPullDownToRefresh) and the pull-up gesture
		// (onPullUpToRefresh).
		lvCarManage.setMode(PullToRefreshBase.Mode.BOTH);
		lvCarManage.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 刚开始刷新时提示语

		lvCarManage.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));// 最后一次更新时间

		lvCarManage.getLoadingLayoutProxy().setReleaseLabel("松开刷新");// 一松开刷新的提示语

		lvCarManage.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时界面显示的提示语

		// The no-argument proxy above labels both header and footer; these (false, true) calls
		// override only the footer's labels with load-more wording.
		lvCarManage.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");

		lvCarManage.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在载入");

		lvCarManage.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");

		lvCarManage.setAdapter(adapter);
		lvCarManage.setOnRefreshListener(this);
		search = (EditText) findViewById(R.id.search);
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Clearing the text on focus loss fires afterTextChanged, which reloads the
				// unfiltered list.
				if (!hasFocus)
					search.setText("");
			}
		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit restarts from page 1 with the new filter; replies to earlier
				// keystrokes are dropped by the load check.
				searchsr = search.getText().toString().trim();

				carList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getData();
			}
		});
	}

	private void getData() {
		// Shows the loading indicator for fetches not started by a pull gesture, so the
		// onRefreshComplete calls in the callbacks always have a refresh to end.
		if (!lvCarManage.isRefreshing())
			lvCarManage.setRefreshing(true);

		// Interrupting may not stop a request already blocked in HttpClient, so the load counter
		// below is what keeps its reply out of the list.
		if (thr != null && thr.isAlive()) {
			thr.interrupt();
			thr = null;
		}
		// Sequence number captured for this fetch and compared with load when the reply reaches
		// the main thread.
		final int mine = ++load;
		thr = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// page and searchsr are read when the thread runs, not when getData is called.
					// The sign is derived from the action name.
					HttpPost httpRequest = new HttpPost(KakaUrl.WEB_SITE + "/"
							+ "service/customer.ashx?action=" + "carmanage_list"
							+ "&type=-1&page_index=" + page
							+ "&page_size=20&sign="
							+ new KakaMobileInfoUtil(CarManageActivity.this)
									.getSign("carmanage_list"));

					// A 7000 ms connect or read timeout raises an exception that lands in the
					// outer catch, which only ends the refresh indicator.
					HttpParams httpParams = new BasicHttpParams();
					// 设置连接超时

					int timeoutConnection = 7000;

					HttpConnectionParams.setConnectionTimeout(httpParams,

					timeoutConnection);

					// 设置Socket超时

					int timeoutSocket = 7000;

					HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

					List<NameValuePair> list = new ArrayList<NameValuePair>();

					list.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));

					if (!TextUtils.isEmpty(searchsr))
						list.add(new BasicNameValuePair("search", searchsr));

					httpRequest.setEntity(new UrlEncodedFormEntity(list,
							"UTF-8"));
					DefaultHttpClient client = new DefaultHttpClient(httpParams);
					// 取得HttpResponse

					HttpResponse httpResponse = client.execute(httpRequest);
					// Only HTTP 200 replies are parsed; any other status just ends the refresh
					// indicator.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {

						final String responseText = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");

						// The list and adapter are touched only on the main thread, where the
						// ListView reads them.
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								if (mine != load)
									return;
								try {
									com.alibaba.fastjson.JSONObject json = JSON.parseObject(responseText);
									// A missing or empty "list" adds nothing, but the adapter is
									// still notified and the refresh still ends.
									JSONArray jarr = json.getJSONArray("list");
									if (jarr != null && jarr.size() > 0) {
										for (int i = 0; i < jarr.size(); i++) {
											String jsonstring = jarr.getString(i);
											CarManageItem item = JSON
													.parseObject(jsonstring,
															CarManageItem.class);
											// Skips rows that compare equal to one already shown
											// (by CarManageItem.equals), for example when a later
											// page repeats a row.
											if (!carList.contains(item))
												carList.add(item);
										}

									} 
								} catch (Exception e) {
									// Parse failures are only logged; rows added before the
									// failure stay. The notify and refresh completion below run in
									// either case.
									e.printStackTrace();
								}
								adapter.notifyDataSetChanged();
								if (lvCarManage.isRefreshing())
									lvCarManage.onRefreshComplete();
							}
						});

					} else {

						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								
								if (lvCarManage.isRefreshing())
									lvCarManage.onRefreshComplete();
							}
						});
					}
				} catch (Exception e) {
					// Network, timeout and encoding failures end the refresh indicator on the main
					// thread so the list does not stay in the loading state.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							if (lvCarManage.isRefreshing())
								lvCarManage.onRefreshComplete();
						}
					});
					e.printStackTrace();
				}

			}
		});
		thr.start();
	}

	/**
	 * 添加新车辆
	 * 
	 * @param view
	 */
	public void addNewCar(View view) {
		Intent intent = new Intent(this, AddorEditCarActivity.class);
		startActivityForResult(intent, FLAG_NEW_CAR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FLAG_NEW_CAR:
			// Any other result code, including a plain back press, leaves the list as it is.
			if (resultCode == AddorEditCarActivity.CAR_ADDED) {
				carList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getData();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// PullToRefreshListView puts its loading header at the top of the inner ListView, so
		// clicked positions are shifted by one: tapping the first car gives position 1 and reads
		// index 0.
		final CarManageItem carManageItem = (CarManageItem) adapter.getItem(position - 1);
		if (isGetCar) {
			Intent intent = new Intent();
			// Returns the trimmed ID and a plate made of area, type and number concatenated with
			// no separator, using result code 1.
			intent.putExtra("carID", carManageItem.getCarID().trim());
			intent.putExtra(
					"paiZhao",
					carManageItem.getCarNumberArea().trim()
							+ carManageItem.getCarNumberType().trim()
							+ carManageItem.getCarNumber().trim());
			setResult(1, intent);
			finish();
		}else{
			// Editing uses the same request code as adding, so a CAR_ADDED result from editcar
			// also reloads the list.
			startActivityForResult(new Intent(this, editcar.class).putExtra("data", carManageItem), FLAG_NEW_CAR);
		}
	}

	class CarAdapter extends BaseAdapter {
		List<CarManageItem> carList = new ArrayList<CarManageItem>();

		private ViewHolder viewHolder;

		public CarAdapter(List<CarManageItem> carList) {

			this.carList = carList;
		}

		/**
		 * A null argument becomes an empty list. The method does not notify, so the caller must
		 * call notifyDataSetChanged afterwards.
		 */
		public void change(List<CarManageItem> carList) {

			if (carList == null)
				this.carList = new ArrayList<CarManageItem>();
			else
				this.carList = carList;

		}

		@Override
		public int getCount() {
			return carList.size();
		}

		@Override
		public Object getItem(int position) {
			return carList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated and their views looked up only when no recycled view is offered;
			// the holder is stored in the view's tag for reuse.
			if (convertView == null) {

				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.item_car_manage_list_2, null);
				viewHolder = new ViewHolder();
				viewHolder.mobile = (TextView) convertView
						.findViewById(R.id.mobile);
				viewHolder.sj = (TextView) convertView
						.findViewById(R.id.sj);
				viewHolder.cp = (TextView) convertView
						.findViewById(R.id.cp);
				viewHolder.cx = (TextView) convertView
						.findViewById(R.id.cx);
				viewHolder.cc = (TextView) convertView
						.findViewById(R.id.cc);
				viewHolder.zz = (TextView) convertView
						.findViewById(R.id.zz);
				viewHolder.dw = (TextView) convertView
						.findViewById(R.id.dw);
				viewHolder.cplx = (TextView) convertView
						.findViewById(R.id.cplx);
				viewHolder.jg = (TextView) convertView.findViewById(R.id.jg);
				viewHolder.hs = (TextView) convertView.findViewById(R.id.hs);
				viewHolder.phoneLine = (LinearLayout) convertView.findViewById(R.id.phoneLine);
				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CarManageItem carManageItem = carList.get(position);
            // In pick mode the phone and fare row is hidden. Otherwise it shows the fare, and
            // tapping it dials the car's mobile number with ACTION_CALL.
            if (isGetCar) {
            	viewHolder.phoneLine.setVisibility(View.GONE);
			} else {
				viewHolder.phoneLine.setVisibility(View.VISIBLE);
				viewHolder.jg.setText(carManageItem.getFare() + "元");
				viewHolder.phoneLine.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + carManageItem.getMobile()));
						startActivity(intent);
					}
				});
			}
			// Concatenating with "" turns the value into text; a null value shows as "null".
			viewHolder.mobile.setText(carManageItem.getMobile() + "");
			viewHolder.sj.setText(carManageItem.getDriverName() + "");
			viewHolder.cp.setText(carManageItem.getCarNumberArea().trim()
					+ carManageItem.getCarNumberType().trim()
					+ carManageItem.getCarNumber().trim());
			viewHolder.cx.setText(carManageItem.getCarTypeDes() + "");
			viewHolder.cc.setText(carManageItem.getCarLengthDes() + "");
			viewHolder.zz.setText(carManageItem.getCarWeight() + "吨");
			viewHolder.dw.setText(carManageItem.getProvince()
					+ carManageItem.getCity() + carManageItem.getDistrict());
			// The route is shown as origin province, city and district, then "--", then the
			// destination parts.
			viewHolder.cplx.setText(carManageItem.getOriginProvince()
					+ carManageItem.getOriginCity()
					+ carManageItem.getOriginDistrict()
					+ "--"
					+ carManageItem.getDestinationProvince()
					+ carManageItem.getDestinationCity()
					+ carManageItem.getDestinationDistrict());
			// Shows 是 when the car has tax and 否 otherwise.
			viewHolder.hs.setText(carManageItem.isHasTax() == true ? "是" : "否");

			return convertView;
		}

		class ViewHolder {
			TextView mobile, sj, cp, cx, cc, zz, dw, cplx, jg, hs;
			LinearLayout phoneLine;
		}
	}

	private void httpRequest(final int position) {
		// The car ID is read on the calling thread before the worker starts, so a later change to
		// carList does not alter which car is deleted.
		final String id = carList.get(position).getCarID();

		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();

					// 请求超时
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(
							KakaUrl.WEB_SITE + "/"
									+ "service/customer.ashx?action="
									+ "car_del"
									+ "&type=-1&page_index=-1&page_size=-1&sign="
									+ new KakaMobileInfoUtil(
											CarManageActivity.this)
											.getSign("car_del"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					NameValuePair tokenParam = new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token"));
					parameters.add(tokenParam);
					NameValuePair idParam = new BasicNameValuePair("ID", id);
					parameters.add(idParam);
					HttpEntity requestEntity;
					requestEntity = new UrlEncodedFormEntity(parameters, "utf-8");
					httpPost.setEntity(requestEntity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String responseText = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("isme", responseText);

						JSONObject obj = new JSONObject(responseText);

						final String status = obj.getString("status");

						// A status of "1" means the delete succeeded, and the list is then cleared
						// and reloaded from page 1 on the main thread. Any other status is only
						// logged.
						if ("1".equals(status)) {
							Log.i("isme", "car deleted");
							new Handler(Looper.getMainLooper()).post(new Runnable() {

								@Override
								public void run() {

									// 删除之後刷新列表
									carList.clear();
									adapter.notifyDataSetChanged();
									page = 1;
									getData();
									}
							});
						} else {
							obj.getString("msg");
							Log.i("isme", "car delete failure");
						}
					} else {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1 and clears the rows first, so the reply replaces the list instead of
		// adding to it.
		page = 1;
		carList.clear();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is kept, so the next page's rows are appended below the current ones; rows
		// equal to ones already shown are skipped during parsing.
		page++;
		getData();
	}

}
