/*
 * Shows a paged, pull-to-refresh list of quotation entries fetched from the server, and lets the
 * user turn an eligible entry into an order. onCreateView builds the shared list and adapter,
 * wires the pull-to-refresh view, and starts the first load. getData posts one page request on a
 * background thread and hands the response back to the main thread, which appends parsed items to
 * offerItems and refreshes the adapter. Pulling down resets to page 1 and clears the list; pulling
 * up asks for the next page. Each row's button opens CreateOrderActivity, and a result of 1 closes
 * the hosting activity.
 */
package com.garrato.logistics.ui.home.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.net.URLEncoder;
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

public class MyOfferFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView refresh_listview_mine_offer;
	private CommonTitleBar titleBar;
	/**
	 * Shared by getData's main-thread callback, which appends to it, by onPullDownToRefresh, which
	 * clears it, and by the adapter, which reads it directly.
	 */
	private List<BaojiaItem> offerItems;
	/**
	 * One-based page sent as page_index with a fixed page_size of 10; pull-down resets it to 1 and
	 * pull-up increments it.
	 */
	private int page=1;
	private Dialog progressDialog;
	private OfferAdapter adapter;
	/**
	 * Sent URL-encoded as the id query parameter; it keeps this initial value unless the launching
	 * intent carries isAll set to false.
	 */
	private String id="-1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list and adapter are created before find(), because initView attaches the adapter to
		// the list view.
		View view = inflater.inflate(R.layout.activity_mine_offer, container, false);
		offerItems=new ArrayList<BaojiaItem>();
		adapter=new OfferAdapter(getActivity());
		progressDialog = new DialogUtil(getActivity()).createLoadingDialog("");
		Intent intent = getActivity().getIntent();
		// When the intent has no isAll extra this defaults to true, so the id stays at its initial
		// value.
		boolean isAll = intent.getBooleanExtra("isAll", true);
		if (!isAll) {
			this.id=intent.getStringExtra("id");
		}
		find(view);
		progressDialog.show();
		getData();
		return view;
	}
	
	
	private void find(View view) {
		titleBar = (CommonTitleBar) view.findViewById(R.id.titleBar);
		titleBar.setVisibility(View.GONE);
		// The title bar is hidden and its left-image click does nothing.
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		initView(view);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initView(View view) {
		refresh_listview_mine_offer = (PullToRefreshListView) view.findViewById(R.id.refresh_listview_mine_offer);
		// BOTH enables pull-down and pull-up, which this class receives through OnRefreshListener2
		// as onPullDownToRefresh and onPullUpToRefresh.
		refresh_listview_mine_offer.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_listview_mine_offer.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is set once here and is not changed after later loads.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		refresh_listview_mine_offer.getLoadingLayoutProxy().setLastUpdatedLabel(date);
		refresh_listview_mine_offer.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		refresh_listview_mine_offer.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		// The (false, true) proxy addresses only the end layout, so these three calls override the
		// pull-up labels set by the calls above.
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		refresh_listview_mine_offer.setAdapter(adapter);
		refresh_listview_mine_offer.setOnRefreshListener(this);
		// Row clicks are ignored; orders are only started from each row's button.
		refresh_listview_mine_offer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 20 is the one the row button uses; result code 1 finishes the hosting
		// activity, and any other result leaves this screen open.
		switch (requestCode) {
		case 20:
			if (resultCode==1) {
				getActivity().finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void getData() {
		// Notifying first makes a list just cleared by onPullDownToRefresh show as empty before
		// the request runs.
		adapter.notifyDataSetChanged();
		// On the first load nothing is refreshing yet, so the indicator is turned on here; after a
		// pull gesture it is already on.
		if (!refresh_listview_mine_offer.isRefreshing()) {
			refresh_listview_mine_offer.setRefreshing(true);
		}
		
		// The HTTP call runs off the main thread; every UI and list change is posted back to the
		// main looper.
		new Thread(
				new Runnable() {
					
					@Override
					public void run() {
						try {
							// id, page_index, page_size and a sign computed for "quotagoods_list"
							// travel in the URL, while the token goes in the POST body; for
							// example page 3 asks for the third block of ten.
							HttpPost httpRequest = new HttpPost(
									KakaUrl.BASE_URL + "quotagoods_list&id="+URLEncoder.encode(String.valueOf(id), "UTF-8")+"&page_index="+page+"&page_size=10&sign="+new KakaMobileInfoUtil(getActivity()).getSign("quotagoods_list"));
							Log.i("mineOffer", page+"");
							HttpParams httpParameters = new BasicHttpParams();
							// 设置连接超时和 Socket 超时
							int timeoutConnection = 7000;
							// Both the connection timeout and the socket read timeout are 7000 ms.
							HttpConnectionParams.setConnectionTimeout(httpParameters,
									timeoutConnection);
							int timeoutSocket = 7000;
							HttpConnectionParams.setSoTimeout(httpParameters,
									timeoutSocket);
							// 设置参数
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("token",KaKaApplication.getInstance().getPerferceMap().get("token")));
							// 设置 post 参数
							httpRequest.setEntity(new UrlEncodedFormEntity(params,
									"UTF-8"));
							DefaultHttpClient httpClien = new DefaultHttpClient(
									httpParameters);
							// 发送请求
							HttpResponse response = httpClien.execute(httpRequest);
							// Only status 200 is parsed; any other status just ends the dialog and
							// refresh indicator with the list unchanged.
							if(response.getStatusLine().getStatusCode()==200){
								final String s = EntityUtils.toString(response.getEntity(),
										"UTF-8");
								
								Log.i("mineOffer_gaga",s);
								
								// Parsing and appending happen on the main thread, the same thread
								// the adapter reads offerItems from.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									
									@Override
									public void run() {
										try {
											JSONObject object = JSON.parseObject(s);
											// Items are appended, never replaced here; a missing
											// or empty "list" array adds nothing.
											JSONArray array = object.getJSONArray("list");
											if (array!=null&&array.size()>0) {
												for(int i=0;i<array.size();i++){
													// Each array element is turned back into a JSON
													// string and mapped onto a BaojiaItem.
													String listStr = array.getString(i);
													BaojiaItem item = JSON.parseObject(listStr, BaojiaItem.class);
													offerItems.add(item);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Runs whether or not parsing threw, so the dialog and
										// refresh indicator always end after a 200 reply.
										if (progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										adapter.notifyDataSetChanged();
										if (refresh_listview_mine_offer.isRefreshing()) {
											refresh_listview_mine_offer.onRefreshComplete();
										}
									}
								});
							}else{
								// Non-200 reply: the indicators end and nothing is added.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									
									@Override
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
							
							
							
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception while building, sending or reading the request, such
							// as a timeout, ends the indicators the same way and leaves the list
							// as it was.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								
								@Override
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
				}
				).start();
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared before getData so page 1 replaces the old rows instead of being
		// appended after them.
		this.page=1;
		offerItems.clear();
		getData();
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The callback appends this next page after the rows already shown.
		this.page++;
		getData();
	}
	
	
	
	
	/**
	 * Holds no copy of the data; count, items and rows come straight from the fragment's
	 * offerItems.
	 */
	class OfferAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;
		public OfferAdapter(Context context){
			this.context=context;
			this.inflater=LayoutInflater.from(context);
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse that holder.
			if (convertView==null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_offer_list, null);
				holder = new ViewHolder();
				holder.tv_space = (TextView) convertView.findViewById(R.id.tv_space);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_loading_time);
				holder.tv_good_info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.btn_to_order = (Button) convertView.findViewById(R.id.btn_to_order);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_go_time = (TextView) convertView.findViewById(R.id.tv_go_time);

				holder.tv_dirv_name = (TextView) convertView.findViewById(R.id.tv_dirv_name);
				holder.tv_dirv_phone = (TextView) convertView.findViewById(R.id.tv_dirv_phone);
				holder.tv_dirv_carnum = (TextView) convertView.findViewById(R.id.tv_dirv_carnum);
				holder.tv_car_length = (TextView) convertView.findViewById(R.id.tv_car_length);
				holder.tv_car_weight = (TextView) convertView.findViewById(R.id.tv_car_weight);
				holder.tv_car_status = (TextView) convertView.findViewById(R.id.tv_car_status);
				convertView.setTag(holder);
			}else{
				Log.i("jian", "set");
				holder=(ViewHolder)convertView.getTag();
			}
			final BaojiaItem tempItem=offerItems.get(position);
			holder.tv_dirv_name.setText("司机:"+tempItem.getDriverName());
			holder.tv_dirv_phone.setText("电话:"+tempItem.getDriverMobile());
			// The vehicle line joins plate area, plate type and number with no separators.
			holder.tv_dirv_carnum.setText("车辆信息:"+tempItem.getCarNumberArea()+tempItem.getCarNumberType()+tempItem.getCarNumber());
			holder.tv_car_length.setText("长:"+tempItem.getCarLengthDes());
			holder.tv_car_weight.setText("载重:"+tempItem.getCarWeight()+"吨");
			holder.tv_car_status.setText(tempItem.getStatusCarDes());
			
			// The route is origin province, city and district, then " - ", then the destination's
			// three parts.
			holder.tv_space.setText(
					tempItem.getOriginProvinceGoods().trim()+tempItem.getOriginCityGoods().trim()+tempItem.getOriginDistrictGoods().trim()+" - "+
					tempItem.getDestinationProvinceGoods().trim()+tempItem.getDestinationCityGoods().trim()+tempItem.getDestinationDistrictGoods().trim());
			// tv_date receives the car fare with a yuan suffix, not a date.
			holder.tv_date.setText(tempItem.getCarFare().trim()+"元");
			holder.tv_go_time.setText(tempItem.getLoadStarTime1Goods().trim());
			holder.tv_good_info.setText(tempItem.getGoodsName()+"  "+tempItem.getGoodsWeight()+"吨  "+tempItem.getCarLengthDes());
			holder.tv_status.setText(tempItem.getStatusDes().trim());
			
			// Only offers with status "0" can be turned into an order
			if (!tempItem.getStatus().equals("0")) {
				holder.btn_to_order.setVisibility(View.GONE);
			} else {
				holder.btn_to_order.setVisibility(View.VISIBLE);
			}
			
			// The listener is set on every bind so a recycled row's button uses the item now
			// shown, captured as tempItem.
			holder.btn_to_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
					intent.putExtra("GoodsInfoID", tempItem.getGoodsInfoID().trim());
					intent.putExtra("QuotationID", tempItem.getQuotationID().trim());
					// Started from the fragment so the result arrives in this fragment's
					// onActivityResult under request code 20.
					MyOfferFragment.this.startActivityForResult(intent,20);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Caches one row's view lookups; it is stored as the row view's tag and read back when the row
	 * is recycled.
	 */
	class ViewHolder{
		public TextView tv_date;
		public TextView tv_space;
		public TextView tv_good_info;
		public TextView tv_status;
		public TextView tv_go_time;

		public TextView tv_car_status;
		public TextView tv_car_weight;
		public TextView tv_car_length;
		public TextView tv_dirv_carnum;
		public TextView tv_dirv_phone;
		public TextView tv_dirv_name;
		public Button btn_to_order;
	}

}
