/*
 * Shows a paged, pull-to-refresh list of goods with a checkbox on each row, and sends the ticked
 * goods' IDs together with the car ID from the launching intent. getData fetches one page on a
 * background thread and posts the parsed items to the main thread. There they are appended to
 * goodItems, and recordMap gets false for each new row; the adapter reads both lists to draw rows.
 * Pulling down resets the page number, the list and the ticks, while pulling up requests the next
 * page. complete gathers the ticked IDs, and submitYaoqingBaojia posts them, closing the screen on
 * success.
 */
package com.garrato.logistics.ui.home.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.GoodItem;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class MySelectGoodActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * One-based page index sent as page_index; set back to 1 on pull-down and incremented on
	 * pull-up.
	 */
	private int page = 1;
	private CommonTitleBar titleBar;
	private Dialog progressDialog;
	private PullToRefreshListView refresh_listview_order;
	/**
	 * Grows across pages and is written only inside runnables posted to the main looper; adapter
	 * positions index it directly.
	 */
	private List<GoodItem> goodItems;
	private ThisAdapter orderAdapter;
	/**
	 * Read from the "CarInfoID" intent extra and sent, trimmed, with every invitation.
	 */
	private String carInfoID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_select_good);
		carInfoID = getIntent().getStringExtra("CarInfoID");
		goodItems = new ArrayList<GoodItem>();
		// The adapter must exist before find(), because initView attaches it to the list view.
		orderAdapter = new ThisAdapter(this);
		progressDialog = new DialogUtil(this).createLoadingDialog("");
		find();
		progressDialog.show();
		// getData uses refresh_listview_order, so it can only run after find() has looked the view
		// up.
		getData();
	}

	private void find() {
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		initView();
	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		refresh_listview_order = (PullToRefreshListView) findViewById(R.id.refresh_listview_mine_select_good);
		// BOTH enables the pull-down and pull-up gestures, which reach onPullDownToRefresh and
		// onPullUpToRefresh through the listener set below.
		refresh_listview_order.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_listview_order.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// Set once, to the time the screen was built; later loads do not update it.
		refresh_listview_order.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		refresh_listview_order.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		refresh_listview_order.getLoadingLayoutProxy().setRefreshingLabel(
				"正在加载");
		// The (false, true) proxy addresses only the end (footer) layout, so these labels apply to
		// pull-up; the calls above without arguments set both layouts.
		refresh_listview_order.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载");
		refresh_listview_order.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在载入");
		refresh_listview_order.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开载入");
		refresh_listview_order.setAdapter(orderAdapter);
		refresh_listview_order.setOnRefreshListener(this);
		refresh_listview_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The tag is the ViewHolder stored in getView. The new checkbox state is recorded
				// in recordMap because getView resets every box from that map when views are
				// recycled.
				ViewHolder holder = (ViewHolder) v.getTag();
				holder.item_cb.toggle();
				// the list position includes the pull-to-refresh header
				orderAdapter.getRecordMap().put(position - 1, holder.item_cb.isChecked());
			}
		});
	}
	
	/**
	 * Holds the ticked goods IDs, each followed by ";". It is rebuilt on every complete call and
	 * read later by the upload thread.
	 */
	private StringBuilder yaoqingBaojiaStrBuilder;
	/**
	 * Takes a View so it can serve directly as a click handler; it rebuilds the ID string and then
	 * starts the upload.
	 */
	public void complete(View view) {
		yaoqingBaojiaStrBuilder = new StringBuilder();
		
		Map<Integer,Boolean> map = orderAdapter.getRecordMap();
		StringBuilder sb = new StringBuilder("选中的项为：\r\n");
	
		// Walks the loaded items in order; with items at index 0 and 2 ticked whose IDs are 12 and
		// 40, the builder ends up as "12;40;".
		for (int i = 0; i < goodItems.size(); i++) {
			
			// Relies on initDate having put an entry for every loaded index after each load.
			if (map.get(i)==true) {
				sb.append("ID："+i+"     内容："+goodItems.get(i).getGoodsName()+"\r\n");
				
				yaoqingBaojiaStrBuilder.append(goodItems.get(i).getGoodsInfoID()+";");
			}
			
		}
		
		// Runs even when nothing is ticked, in which case GoodsIDs is sent as an empty string.
		submitYaoqingBaojia();
	}
	
	private void submitYaoqingBaojia() {
		// Shown here and dismissed on the main thread in every outcome branch below.
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// The action name is appended to BASE_URL and also signed by getSign, so the
					// two must match.
					HttpPost httpRequest = new HttpPost(
							KakaUrl.BASE_URL + "invitequota_add"
									+ "&sign="
									+ new KakaMobileInfoUtil(
											MySelectGoodActivity.this)
											.getSign("invitequota_add"));
					HttpParams httpParams = new BasicHttpParams();
					// The same 7000 ms value is used for both the connect timeout and the socket
					// read timeout.
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParams,
							timeoutConnection);
					HttpConnectionParams.setSoTimeout(httpParams,
							timeoutConnection);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));
					params.add(new BasicNameValuePair("CarInfoID", carInfoID.trim()));
					// trim removes only whitespace, so the trailing ";" from complete is sent as
					// is.
					params.add(new BasicNameValuePair("GoodsIDs", yaoqingBaojiaStrBuilder.toString().trim()));
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient(
							httpParams);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// Only HTTP 200 reads the body; any other code just dismisses the dialog and
					// shows no message.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						final String s = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						Log.i("yaoqing", s);
						// Dialogs, toasts and finish must run on the UI thread, so the result
						// handling is posted to the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								
								progressDialog.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(s);
									int status = jsonObject.getInt("status");
									String msg = jsonObject.getString("msg");
									// Status 1 means the invitation was accepted, so the screen
									// closes; any other status shows the server's msg. A body
									// without these keys throws JSONException, which is only
									// printed, and the dialog is already gone at that point.
									if (status == 1) {
										Toast.makeText(
												MySelectGoodActivity.this, "已发送邀请",
												Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(
												MySelectGoodActivity.this, msg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
					}else{
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}

							}
						});
					}
				} catch (Exception e) {
					// Connection, encoding and parsing failures on the worker end up here; only
					// the dialog is cleared.
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable() {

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

	private void getData() {
		// Redraws from the current goodItems first, for example the list just emptied by a
		// pull-down, before the fetch starts.
		orderAdapter.notifyDataSetChanged();
		// A pull gesture has already put the list into the refreshing state; on the first load
		// this call shows the header indicator instead.
		if (!refresh_listview_order.isRefreshing()) {
			refresh_listview_order.setRefreshing(true);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// page is read when the request is built, with page_size fixed at 30 and
					// type=0.
					HttpPost httpRequest = new HttpPost(
							KakaUrl.BASE_URL + "goods_list&type=0&page_index="
									+ page
									+ "&page_size=30&sign="
									+ new KakaMobileInfoUtil(
											MySelectGoodActivity.this)
											.getSign("goods_list"));
					HttpParams httpParams = new BasicHttpParams();
					// 设置连接超时和 Socket 超时
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParams,
							timeoutConnection);
					HttpConnectionParams.setSoTimeout(httpParams,
							timeoutConnection);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient(
							httpParams);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						final String s = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						Log.i("mine", s);
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								try {
									// Each element of the "list" array is parsed again into a
									// GoodItem and appended, so pages accumulate. A missing or
									// empty array adds nothing, and parse errors are caught so
									// that the dialog and refresh state are still cleared below.
									JSONArray listArray = JSON.parseObject(s).getJSONArray("list");
									if (listArray != null && listArray.size() > 0) {
										for (int i = 0; i < listArray.size(); i++) {
											String jsonStr = listArray.getString(i);
											GoodItem item = JSON
													.parseObject(
															jsonStr,
															GoodItem.class);
											goodItems.add(item);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								orderAdapter.notifyDataSetChanged();
								
								// Adds false only for indexes that have no entry yet. For example,
								// with 30 rows loaded and 30 more arriving, indexes 30 to 59
								// become false while the ticks on 0 to 29 stay as they were.
								orderAdapter.initDate();
								
								// Ends the header or footer indicator started by the pull or by
								// setRefreshing.
								if (refresh_listview_order.isRefreshing()) {
									refresh_listview_order
											.onRefreshComplete();
								}

							}
						});
					} else {
						// Non-200 responses and exceptions clear the dialog and refresh state
						// without adding any items.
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
		// Ticks are keyed by position, so they have to be cleared along with the list; otherwise
		// they would apply to the reloaded rows.
		page = 1;
		goodItems.clear();
		orderAdapter.getRecordMap().clear();
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getData();
	}

	/**
	 * Reads the outer goodItems for rows and keeps recordMap, which maps each row position to its
	 * checkbox state.
	 */
	class ThisAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		HashMap<Integer, Boolean> recordMap;

		@SuppressLint("UseSparseArrays")
		public ThisAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			recordMap = new HashMap<Integer, Boolean>();
		}

		/**
		 * Fills gaps only, so ticks made on earlier pages survive when a new page is appended.
		 */
		public void initDate() {
			for (int i = 0; i < goodItems.size(); i++) {
				if (!getRecordMap().containsKey(i)) {
					getRecordMap().put(i, false);
				}
			}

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
			// Uses the position as the id, matching the position keys in recordMap.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its subviews in a ViewHolder tag only when there is no
			// recycled view to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_mine_select_good_list, null);
				holder = new ViewHolder();
				holder.tv_space = (TextView) convertView
						.findViewById(R.id.tv_space);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_loading_time);
				holder.tv_good_info = (TextView) convertView
						.findViewById(R.id.tv_info);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.item_cb = (CheckBox)convertView.findViewById(R.id.item_cb);
				convertView.setTag(holder);
			} else {
				Log.i("jian", "set");
				holder = (ViewHolder) convertView.getTag();
			}
			GoodItem tempItem = goodItems.get(position);
			holder.tv_space.setText(tempItem.getOriginProvince()
					+ tempItem.getOriginCity() + tempItem.getOriginDistrict()
					+ " - " + tempItem.getDestinationProvince()
					+ tempItem.getDestinationCity()
					+ tempItem.getDestinationDistrict());
			// Slashes in the load time become dashes before the text is shown.
			holder.tv_date.setText(tempItem.getLoadStarTime1().replace("/", "-")
					.trim());
			holder.tv_good_info.setText(tempItem.getGoodsName()
					+ "  "
					+ tempItem.getGoodsWeight()
					+ "吨  " + tempItem.getCarLengthDes());
			// Resets the box from the map on every bind, so a recycled view never shows another
			// row's tick. An entry must exist for the position.
			holder.item_cb.setChecked(getRecordMap().get(position));
			Log.i("bibi", tempItem.toString());
			holder.tv_status.setText(tempItem.getStatusDes().trim());
			return convertView;
		}

		/**
		 * Returns the live map, so callers' put and clear calls change what getView shows.
		 */
		public HashMap<Integer, Boolean> getRecordMap() {
			return recordMap;
		}

		public void setRecordMap(HashMap<Integer, Boolean> recordMap) {
			this.recordMap = recordMap;
		}
	}

	class ViewHolder {
		public TextView tv_space;
		public TextView tv_date;
		public TextView tv_good_info;
		public TextView tv_status;
		public CheckBox item_cb;
	}

}
