/*
 * Shows the user's cargo listings in a pull-to-refresh list and filters them on the device by
 * origin, destination and loading date. onCreate builds the adapter and the loading dialog.
 * getData then sends a signed goods_list request with the stored token on a worker thread and
 * parses the JSON on the main thread, appending GoodItem objects to goodItems. Pull-down reloads
 * from page 1, and pull-up requests the next page and appends it. Each filter field opens
 * SelectActivity, and onActivityResult passes the chosen values to select, which narrows olddata
 * into a new goodItems list that OrderAdapter renders.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.GoodItem;
import com.garrato.logistics.ui.home.mine.messagesend.message_activity;
import com.garrato.logistics.ui.home.publish.SelectActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.my_util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * 我的货源
 */
public class MyGoodActivity extends Activity implements OnRefreshListener2<ListView>, OnClickListener {
	private CommonTitleBar titleBar;
	/**
	 * OrderAdapter reads its rows from this list. getData appends to it and select replaces it
	 * with a filtered copy, so the adapter always reads this field and never keeps its own
	 * reference.
	 */
	private List<GoodItem> goodItems;
	private PullToRefreshListView refresh_listview_order;
	private OrderAdapter orderAdapter;
	/**
	 * Sent as page_index. Pull-down resets it to 1, and pull-up adds one before the next request.
	 */
	private int page = 1;
	private Dialog progressDialog;
	private TextView sele_start_space,sele_end_space,sele_loading_time;//筛选部分

	/**
	 * Current filter values. Each picker result updates one of them, then select reruns with all
	 * three, so earlier choices keep applying.
	 */
	private String end;
	private String startcity;
	private String time;
	/**
	 * Unfiltered list that select always starts from. It is set only after a response with a
	 * non-empty list, and while it is null select does nothing.
	 */
	private List<GoodItem> olddata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_good);
		// goodItems and the adapter must exist before find(), because initView attaches the
		// adapter and getCount reads goodItems.
		goodItems = new ArrayList<GoodItem>();
		orderAdapter = new OrderAdapter(this);
		// Created before getData because every response path checks and dismisses this dialog.
		progressDialog = new DialogUtil(this).createLoadingDialog("");
		find();
		progressDialog.show();
		getData();
	}

	private void find() {
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		initView();
	}

	private void initView() {
		refresh_listview_order = (PullToRefreshListView) findViewById(R.id.refresh_listview_mine_good);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), which reach the two
		// OnRefreshListener2 callbacks below.
		refresh_listview_order.setMode(Mode.BOTH);
		// 设置拉组件时的显示内容
		refresh_listview_order.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is set once, at creation time, and later loads do not change it.
		refresh_listview_order.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		refresh_listview_order.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		refresh_listview_order.getLoadingLayoutProxy().setRefreshingLabel("正在加载");

		// getLoadingLayoutProxy(false, true) selects only the end (pull-up) loading layout, so
		// these labels override the ones set just above for that end.
		refresh_listview_order.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		refresh_listview_order.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		refresh_listview_order.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		refresh_listview_order.setAdapter(orderAdapter);
		refresh_listview_order.setOnRefreshListener(this);
		
		sele_start_space = (TextView)findViewById(R.id.sele_start_space);
		sele_end_space = (TextView)findViewById(R.id.sele_end_space);
		sele_loading_time = (TextView)findViewById(R.id.sele_loading_time);
		
		// All three filter fields go to this activity's onClick, which switches on the view id.
		sele_start_space.setOnClickListener(this);
		sele_end_space.setOnClickListener(this);
		sele_loading_time.setOnClickListener(this);

	}

	/**
	 * Refreshes the list at once, shows the refreshing header if it is not already showing, then
	 * runs the request on a new thread. Results are applied on the main looper, so goodItems and
	 * the views are only changed on the UI thread.
	 */
	private void getData() {

		orderAdapter.notifyDataSetChanged();
		if (!refresh_listview_order.isRefreshing()) {
			refresh_listview_order.setRefreshing(true);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The query string carries the page index, a page size of 10000 and a sign
					// built from the action name goods_list. The token travels separately in the
					// POST body.
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "goods_list&type=0&page_index=" + page + "&page_size=10000&sign="+new KakaMobileInfoUtil(MyGoodActivity.this).getSign("goods_list"));
					HttpParams httpParams = new BasicHttpParams();
					// 设置连接超时和 Socket 超时
					HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
					HttpConnectionParams.setSoTimeout(httpParams, 15000);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The token is read from the application's preference map and sent as a UTF-8
					// form field.
					String token = KaKaApplication.getInstance().getPerferceMap().get("token");
					params.add(new BasicNameValuePair("token", token));
					httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// Only status 200 is parsed. Any other status only clears the loading
					// indicators and leaves goodItems as it was.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						final String s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								try {
									JSONObject obj = JSON.parseObject(s);
									JSONArray array = obj.getJSONArray("list");
									// A missing or empty list leaves both goodItems and olddata
									// unchanged.
									if (array != null && array.size() > 0) {
										for (int i = 0; i < array.size(); i++) {
											// Each element is turned back into a JSON string and
											// parsed into a GoodItem. Items are appended, so a
											// pull-up page adds to what is already shown.
											String str = array.getString(i);
											GoodItem data = JSON.parseObject(str, GoodItem.class);
											goodItems.add(data);
										}
										//筛选用原始数据备案
										olddata = goodItems;
									}
								} catch (Exception e) {
									// Parse errors are only logged. The dialog and refresh header
									// are still reset below, so the screen does not stay in the
									// loading state.
									e.printStackTrace();
								}
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								orderAdapter.notifyDataSetChanged();
								if (refresh_listview_order.isRefreshing()) {
									refresh_listview_order.onRefreshComplete();
								}
							}
						});

					} else {
						// Non-200 responses, and the exceptions handled further down, run the same
						// cleanup as a successful parse but change no data.
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								if (refresh_listview_order.isRefreshing()) {
									refresh_listview_order.onRefreshComplete();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network or I/O failures are logged, then the UI is reset on the main thread,
					// because views cannot be touched from this worker thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (refresh_listview_order.isRefreshing()) {
								refresh_listview_order.onRefreshComplete();
							}
						}
					});
				}
			}
		}).start();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down starts over with page 1 and an empty list before the request, so the response
		// replaces the list instead of appending to it.
		page = 1;
		goodItems.clear();
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests the following page, and getData appends its items. For example, after
		// the first load page is 1, so this sends page_index=2.
		page = page + 1;
		getData();
	}

	@Override
	public void onClick(View v) {
		// Both place pickers use flag 1 and differ only by request code (100 for origin, 101 for
		// destination). 103 with flag 3 is the loading-time picker. onActivityResult uses the
		// request code to tell which field the result belongs to.
		switch (v.getId()) {
		case R.id.sele_start_space:
			Intent sintent = new Intent(MyGoodActivity.this, SelectActivity.class);
			sintent.putExtra("flag", 1);
			startActivityForResult(sintent, 100);
			break;
		case R.id.sele_end_space:
			Intent eintent = new Intent(MyGoodActivity.this, SelectActivity.class);
			eintent.putExtra("flag", 1);
			startActivityForResult(eintent, 101);
			break;
		case R.id.sele_loading_time:
			Intent tintent = new Intent(MyGoodActivity.this, SelectActivity.class);
			tintent.putExtra("flag", 3);
			startActivityForResult(tintent, 103);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 counts as a choice; any other result leaves the filter unchanged.
		switch (requestCode) {
		case 100:
			if (resultCode == 1) {
				startcity = data.getStringExtra("content");
				// Changing dashes to spaces, trimming, then changing them back strips leading and
				// trailing dashes: "A-B-" becomes "A B ", then "A B", then "A-B". The untrimmed
				// value stays in startcity for filtering.
				sele_start_space.setText(startcity.replace("-", " ").trim().replace(" ", "-"));
				select(startcity, end, time);
			}
			break;
		case 101:
			if (resultCode == 1) {
				 end = data.getStringExtra("content");
				sele_end_space.setText(end.replace("-", " ").trim().replace(" ", "-"));
				select(startcity, end, time);
			}
			break;
		case 103:
			if (resultCode == 1) {
				// "display" is the text shown in the field, while "realDate" is the value used for
				// matching.
				String str = data.getStringExtra("display");
				  time = data.getStringExtra("realDate");
				sele_loading_time.setText(str);
				select(startcity, end, time);

			}
			break;
		}
	}

	/**
	 * 筛选
	 */
	private void select(String startcity,String end,String time) {
		// Applies three filters in turn. Each stage copies the previous result and removes
		// non-matching items while looping over the uncopied list, so removing items does not
		// disturb the loop.
		String parts[];
		if(olddata!=null){
			List<GoodItem> byStart = new ArrayList<GoodItem>(olddata);
			// An empty value, or one containing 全国, skips this stage. The number of dash-separated
			// parts sets the depth: "P" matches the province only, "P-C" the province and city,
			// and "P-C-D" all three. Java's split drops trailing empty parts, so "P-C-" counts as
			// two parts, and more than three parts filters nothing.
			if (!TextUtils.isEmpty(startcity) && !startcity.contains("全国")) {
				parts = startcity.split("-");
				if (parts.length == 1) {
					for (GoodItem data : olddata) {
						if (!data.getOriginProvince().equals(parts[0])) {
							byStart.remove(data);
						}
					}

				} else if (parts.length == 2) {
					for (GoodItem data : olddata) {
						if (!data.getOriginProvince().equals(parts[0]) || !data.getOriginCity().equals(parts[1])) {
							byStart.remove(data);
						}
					}

				} else if (parts.length == 3) {
					for (GoodItem data : olddata) {
						if (!data.getOriginProvince().equals(parts[0]) || !data.getOriginCity().equals(parts[1]) || !data.getOriginDistrict().equals(parts[2])) {
							byStart.remove(data);
						}
					}
					
				}
			}
			List<GoodItem> byEnd = new ArrayList<GoodItem>(byStart);
			// Same rule for the destination, applied to the origin-filtered list.
			if (!TextUtils.isEmpty(end) && !end.contains("全国")) {
				parts = end.split("-");
				if (parts.length == 1) {
					for (GoodItem data : byStart) {
						if (!data.getDestinationProvince().equals(parts[0])) {
							byEnd.remove(data);
						}
					}

				} else if (parts.length == 2) {
					for (GoodItem data : byStart) {
						if (!data.getDestinationProvince().equals(parts[0]) || !data.getDestinationCity().equals(parts[1])) {
							byEnd.remove(data);
						}
					}
				} else if (parts.length == 3) {
					for (GoodItem data : byStart) {
						if (!data.getDestinationProvince().equals(parts[0]) || !data.getDestinationCity().equals(parts[1]) || !data.getDestinationDistrict().equals(parts[2])) {
							byEnd.remove(data);
						}
					}
				}
				
			}
			List<GoodItem> byTime = new ArrayList<GoodItem>(byEnd);
			if(!TextUtils.isEmpty(time)){
				// The chosen date uses dashes but is compared with getLoadStarTime1 in slash form
				// (getView converts the other way for display). Dashes therefore become slashes,
				// and the match must be exact.
				String time2 = time.replace("-", "/");
				for(GoodItem data:byEnd){
					if(!time2.equals(data.getLoadStarTime1())){
						byTime.remove(data);
					}
				}
			}
			// goodItems now points to a new list and olddata is left intact, so the next filter
			// change starts again from the full data.
			goodItems = byTime;
			orderAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * Renders goodItems and reads the outer field on every call, so notifyDataSetChanged picks up
	 * a reassignment of goodItems made in select or getData.
	 */
	class OrderAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		private boolean isSuper;

		public OrderAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// Checked once, when the adapter is built. For every row it decides whether the
			// group-send button works or only shows a notice.
			isSuper = my_util.isSuper(context);
		}

		@Override
		public int getCount() {
			return goodItems.size();
		}

		@Override
		public Object getItem(int position) {
			return goodItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row and caches its views in the tag only for a new view; recycled views
			// reuse the cached holder.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_good_list, null);
				holder = new ViewHolder();
				holder.tv_space = (TextView) convertView.findViewById(R.id.tv_space);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_loading_time);
				holder.tv_good_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.btn_baojia = (Button) convertView.findViewById(R.id.btn_baojia);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.qunfa = (TextView) convertView.findViewById(R.id.qunfa);
				holder.line = (LinearLayout) convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				Log.i("jian", "set");
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listeners below can capture this row's item. The listeners are
			// set again on every bind, so a recycled view never keeps an earlier row's item.
			final GoodItem tempItem = goodItems.get(position);
			holder.tv_space.setText(new StringBuilder(String.valueOf(tempItem.getOriginProvince())).append(tempItem.getOriginCity()).append(tempItem.getOriginDistrict()).append(" - ").append(tempItem.getDestinationProvince()).append(tempItem.getDestinationCity()).append(tempItem.getDestinationDistrict()).toString());
			// The loading time is shown with its slashes turned into dashes.
			holder.tv_date.setText(tempItem.getLoadStarTime1().replace("/", "-").trim());
			holder.tv_good_info.setText(new StringBuilder(String.valueOf(tempItem.getGoodsName())).append("  ").append(tempItem.getGoodsWeight()).append("吨  ").append(tempItem.getCarLengthDes()).toString());
			Log.i("bibi", tempItem.toString());
			holder.tv_status.setText(tempItem.getStatusDes().trim());
			holder.line.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tapping a row opens the read-only detail screen with the whole GoodItem as
					// the "data" extra, which MyGoodActivity_detal requires.
					startActivity(new Intent(MyGoodActivity.this, MyGoodActivity_detal.class).putExtra("data", tempItem));

				}
			});
			holder.btn_baojia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// isAll false plus this item's trimmed id limit the quote screen to this one
					// listing.
					Intent intent = new Intent(MyGoodActivity.this, Bao_jiaActivity.class);
					intent.putExtra("isAll", false);
					intent.putExtra("id", tempItem.getGoodsInfoID().trim());
					intent.putExtra("city", tempItem.getOriginCity());
					startActivity(intent);
				}
			});

			if (isSuper) {
				holder.qunfa.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds the group-send text from the fields that are not empty. Each part
						// ends with a comma except the expected fare, which is appended last.
						StringBuffer sb = new StringBuffer();
						if (!TextUtils.isEmpty(tempItem.getOriginCity())) {
							sb.append("出发地：").append(tempItem.getOriginCity()).append(",");
						}
						if (!TextUtils.isEmpty(tempItem.getDestinationCity())) {
							sb.append("目的地：").append(tempItem.getDestinationCity()).append(",");
						}
						if (!TextUtils.isEmpty(tempItem.getGoodsName())) {
							sb.append("货品：").append(tempItem.getGoodsName()).append(",");
						}
						if (!TextUtils.isEmpty(tempItem.getGoodsWeight())) {
							sb.append("重约：").append(tempItem.getGoodsWeight()).append("吨").append(",");
						}
						if (!TextUtils.isEmpty(tempItem.getGoodsBulk())) {
							sb.append("体积约：").append(tempItem.getGoodsBulk()).append("（m³）").append(",");
						}
						if (!TextUtils.isEmpty(tempItem.getExpectFare())) {
							sb.append("期望价位：").append(tempItem.getExpectFare()).append("元左右");
						}

						startActivityForResult(new Intent(MyGoodActivity.this, message_activity.class).putExtra("str", sb.toString()).putExtra("city", tempItem.getOriginCity()), 600);
					}
				});
			} else {
				// Users who are not verified see a grey button, and tapping it shows a toast
				// instead of opening the message screen.
				holder.qunfa.setBackgroundResource(R.drawable.shape_hui);

				holder.qunfa.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "该功能只对认证用户开放，请到主界面进行认证", Toast.LENGTH_LONG).show();
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Holds a row's views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView tv_space;
		private TextView tv_date;
		private TextView tv_good_info;
		private TextView tv_status;
		private Button btn_baojia;
		private TextView qunfa;
		private LinearLayout line;

	}


}
