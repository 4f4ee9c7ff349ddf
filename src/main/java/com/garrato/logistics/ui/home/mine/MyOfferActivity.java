/*
 * Shows a paged list of quotation records fetched from the server, where pulling down reloads from
 * page one and pulling up appends the next page. getData sends the request on a background thread,
 * then on the main looper parses the "list" array into BaojiaItem objects, appends them to
 * offerItems and notifies OfferAdapter, which reads offerItems directly. The page and id fields
 * form the query, and the two refresh callbacks change page before they call getData. Each row's
 * button opens RecevierListActivity for a result with request code 123, and a result code of 1
 * closes this screen as well.
 */
package com.garrato.logistics.ui.home.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.BaojiaItem;
import com.garrato.logistics.ui.home.receiver.RecevierListActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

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

public class MyOfferActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private CommonTitleBar titleBar;
	private PullToRefreshListView refresh_listview_mine_offer;
	private OfferAdapter adapter;

	private List<BaojiaItem> offerItems;
	private Dialog progressDialog;

	/**
	 * One-based page number sent as page_index, with a fixed page size of 10. Pull-down resets it
	 * to 1 and pull-up increments it.
	 */
	private int page = 1;

	/**
	 * Sent as the id query parameter. It stays "-1" unless the intent passes isAll=false, in which
	 * case the intent's "id" extra replaces it.
	 */
	private String id = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_offer);

		// The list and the adapter must exist before find(), because initView attaches the adapter
		// and the adapter's getCount reads offerItems.
		offerItems = new ArrayList<BaojiaItem>();
		adapter = new OfferAdapter(this);

		progressDialog = new DialogUtil(this).createLoadingDialog("");

		Intent intent = getIntent();
		// The extra defaults to true, so when the intent carries no isAll, id keeps its initial
		// value.
		boolean isAll = intent.getBooleanExtra("isAll", true);
		if (!isAll) {
			id = intent.getStringExtra("id");
		}
		// find() must run before getData(), because getData uses refresh_listview_mine_offer.
		find();
		progressDialog.show();
		getData();

	}

	private void find() {
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	// 初始化控件
	@SuppressLint("SimpleDateFormat")
	private void initView() {
		refresh_listview_mine_offer = (PullToRefreshListView) findViewById(R.id.refresh_listview_mine_offer);
		// BOTH enables the header and footer gestures, so onPullDownToRefresh and
		// onPullUpToRefresh can both fire.
		refresh_listview_mine_offer.setMode(PullToRefreshBase.Mode.BOTH);

		// 上下按钮都有效

		refresh_listview_mine_offer.getLoadingLayoutProxy().setPullLabel(
				"下拉刷新");
		// The last-updated text is fixed when the view is built and is not changed after later
		// loads.
		refresh_listview_mine_offer
				.getLoadingLayoutProxy()
				.setLastUpdatedLabel(
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()));
		refresh_listview_mine_offer.getLoadingLayoutProxy().setReleaseLabel(
				"松开刷新");
		refresh_listview_mine_offer.getLoadingLayoutProxy().setRefreshingLabel(
				"正在加载");

		// 上拉加载更多
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载");
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在载入");
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开载入");

		refresh_listview_mine_offer.setAdapter(adapter);
		refresh_listview_mine_offer.setOnRefreshListener(this);
		refresh_listview_mine_offer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 123 matches the request code used by the row button. A result code of 1 from that screen
		// also finishes this activity.
		case 123:
			if (resultCode == 1) {
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Items are only ever appended here, never cleared. Clearing for a reload is left to
	 * onPullDownToRefresh, which calls getData afterwards. All UI work from the worker thread goes
	 * through a main-looper Handler.
	 */
	private void getData() {

		adapter.notifyDataSetChanged();
		// setRefreshing is guarded so that a load started by a pull gesture, which is already
		// refreshing, does not set the state again.
		if (!refresh_listview_mine_offer.isRefreshing()) {
			refresh_listview_mine_offer.setRefreshing(true);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// id, the current page and a sign computed for the "quotagoods_list" action
					// travel in the URL. The token travels in the POST body.
					HttpPost httpRequest = new HttpPost(
							KakaUrl.BASE_URL + "quotagoods_list&id="
									+ id
									+ "&page_index="
									+ page
									+ "&page_size=10&sign="
									+ new KakaMobileInfoUtil(
											MyOfferActivity.this)
											.getSign("quotagoods_list"));

					Log.i("mineOffer", page + "");
					// Both the connect timeout and the socket timeout are 7000 ms. A timeout
					// throws and ends in the outer catch.
					HttpParams httpParams = new BasicHttpParams();
					// 设置连接超时时间
					HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
					// 设置请求超时时间
					HttpConnectionParams.setSoTimeout(httpParams, 7000);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The token is read from the application's preference map and sent as a UTF-8
					// form field.
					params.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
					final HttpResponse httpResponse = httpClient
							.execute(httpRequest);

					// Only status 200 is parsed. Any other status just dismisses the dialog and
					// ends the refresh, so the list stays unchanged.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						final String s = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						Log.i("mineOffer", s);

						// Parsing and appending run on the main thread, so offerItems never
						// changes while the adapter reads it.
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									public void run() {

										try {
											JSONObject response = JSON.parseObject(s);
											JSONArray jsArr = response
													.getJSONArray("list");

											// A null or empty "list" adds nothing. page has
											// already advanced, so after an empty page 3 the next
											// pull-up asks for page 4.
											if (jsArr != null && jsArr.size() > 0) {
												for (int i = 0; i < jsArr.size(); i++) {
													// Each element is turned back into a string and then
													// parsed as a BaojiaItem. New items go after the
													// existing ones, so page 2 rows follow page 1 rows.
													String jString = jsArr
															.getString(i);
													BaojiaItem tempItem = JSON
															.parseObject(jString,
																	BaojiaItem.class);
													offerItems.add(tempItem);
												}

											}
										} catch (Exception e) {
											// A parse failure keeps the rows added before it, and
											// the dismiss and refresh completion below still run.
											e.printStackTrace();
										}
										// The dialog is shown only by onCreate, so for later loads
										// this check makes the dismiss a no-op.
										if (progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										adapter.notifyDataSetChanged();
										if (refresh_listview_mine_offer
												.isRefreshing()) {
											refresh_listview_mine_offer
													.onRefreshComplete();
										}

									}
								});
					} else {
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									public void run() {
										if (progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										if (refresh_listview_mine_offer
												.isRefreshing()) {
											refresh_listview_mine_offer
													.onRefreshComplete();
										}

									}
								});
					}

				} catch (Exception e) {
					// Network errors, timeouts and encoding failures land here and get the same UI
					// cleanup as the non-200 path.
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							if (refresh_listview_mine_offer.isRefreshing()) {
								refresh_listview_mine_offer.onRefreshComplete();
							}
						}
					});
				}

			}
		}).start();

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The list is cleared before loading, so the new page 1 does not get appended after the
		// old rows.
		page = 1;
		offerItems.clear();
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page advances before the request, so getData fetches the next page.
		page++;
		getData();
	}

	/**
	 * The adapter reads the outer offerItems with no copy of its own, so changes show after
	 * notifyDataSetChanged. getItemId returns the position itself.
	 */
	class OfferAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public OfferAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return offerItems.size();
		}

		@Override
		public Object getItem(int position) {
			return offerItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no view to recycle. The holder caches the child
			// lookups and is stored as the view's tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_mine_offer_list, null);
				holder = new ViewHolder();
				holder.tv_space = (TextView) convertView
						.findViewById(R.id.tv_space);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_loading_time);
				holder.tv_good_info = (TextView) convertView
						.findViewById(R.id.tv_info);
				holder.btn_to_order = (Button) convertView
						.findViewById(R.id.btn_to_order);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status); // 状态
				holder.tv_go_time = (TextView) convertView
						.findViewById(R.id.tv_go_time); // 发车时间
				holder.tv_dirv_name = (TextView) convertView
						.findViewById(R.id.tv_dirv_name);
				holder.tv_dirv_phone = (TextView) convertView
						.findViewById(R.id.tv_dirv_phone);
				holder.tv_dirv_carnum = (TextView) convertView
						.findViewById(R.id.tv_dirv_carnum);
				holder.tv_car_length = (TextView) convertView
						.findViewById(R.id.tv_car_length);
				holder.tv_car_weight = (TextView) convertView
						.findViewById(R.id.tv_car_weight);
				holder.tv_car_status = (TextView) convertView
						.findViewById(R.id.tv_car_status);

				convertView.setTag(holder);
			} else {
				Log.i("jian", "set");
				holder = (ViewHolder) convertView.getTag();
			}

			// The getters whose results are trimmed below must return non-null values, because
			// trim() is called on them directly.
			final BaojiaItem tempItem = offerItems.get(position);
			holder.tv_dirv_name.setText("司机:" + tempItem.getDriverName());
			holder.tv_dirv_phone.setText("电话:" + tempItem.getDriverMobile());
			// Plate area, type and number are joined with no separators.
			holder.tv_dirv_carnum.setText("车辆信息:" + tempItem.getCarNumberArea()
					+ tempItem.getCarNumberType() + tempItem.getCarNumber());
			holder.tv_car_length.setText("长:" + tempItem.getCarLengthDes());
			holder.tv_car_weight.setText("载重:" + tempItem.getCarWeight() + "吨");
			holder.tv_car_status.setText(tempItem.getStatusCarDes());

			// Origin and destination are each built from trimmed province, city and district with
			// no spaces, joined by " - ".
			holder.tv_space.setText(tempItem.getOriginProvinceGoods().trim()
					+ tempItem.getOriginCityGoods().trim()
					+ tempItem.getOriginDistrictGoods().trim() + " - "
					+ tempItem.getDestinationProvinceGoods().trim()
					+ tempItem.getDestinationCityGoods().trim()
					+ tempItem.getDestinationDistrictGoods().trim());
			// Despite the field name, tv_date shows the car fare followed by 元.
			holder.tv_date.setText(tempItem.getCarFare().trim() + "元");
			holder.tv_good_info.setText(tempItem.getGoodsName() + "  "
					+ tempItem.getGoodsWeight() + "吨  "
					+ tempItem.getCarLengthDes());

			holder.tv_status.setText(tempItem.getStatusDes().trim());
			holder.tv_go_time.setText(tempItem.getLoadStarTime1Goods().trim());

			// The listener is replaced on every bind, so a recycled button always acts on the item
			// captured for its current position.
			holder.btn_to_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOfferActivity.this,
							RecevierListActivity.class);
					// Both IDs are trimmed before they are passed. The result comes back to
					// onActivityResult under request code 123.
					intent.putExtra("GoodsInfoID", tempItem.getGoodsInfoID()
							.trim());
					intent.putExtra("QuotationID", tempItem.getQuotationID()
							.trim());
					startActivityForResult(intent, 123);

				}
			});

			return convertView;
		}

	}

	/**
	 * Cache of one row's child views, filled once in getView when the row is inflated and read
	 * back from the row's tag afterwards.
	 */
	class ViewHolder {
		public TextView tv_space;
		public TextView tv_date;
		public TextView tv_status;
		public TextView tv_dirv_name;
		public TextView tv_dirv_phone;
		public TextView tv_dirv_carnum;
		public TextView tv_car_length;
		public TextView tv_car_weight;
		public TextView tv_car_status;
		public Button btn_to_order;
		public TextView tv_good_info;
		public TextView tv_go_time;
	}

}
