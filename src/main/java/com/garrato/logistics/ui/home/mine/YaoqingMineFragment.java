/*
 * Shows a paginated, pull-to-refresh list of quote invitations fetched from the server, and each
 * row has a button that ignores that invitation. onCreateView builds the list, adapter and loading
 * dialog, then calls getData. getData posts a request on a worker thread and hands the parsed JSON
 * back to the main thread, which appends it to offerItems. offerItems is shared by the adapter and
 * the row-click handler. Pulling down resets to page 1 and clears the list; pulling up advances
 * the page and appends. A successful ignore reloads from page 1.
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
import android.widget.LinearLayout;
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
import com.garrato.logistics.model.BaojiaItem;
import com.garrato.logistics.ui.home.detail.GoodDetailActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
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

public class YaoqingMineFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private CommonTitleBar titleBar;
	private Dialog progressDialog;
	/**
	 * Backing list for OfferAdapter and the item-click handler; it is only mutated on the main
	 * thread, in refresh callbacks or Handler posts to the main looper.
	 */
	private List<BaojiaItem> offerItems;
	private OfferAdapter adapter;
	private PullToRefreshListView refresh_listview_mine_offer;
	/**
	 * 1-based page index sent as page_index with a page size of 5; pull-up increments it, while
	 * pull-down and a successful ignore reset it to 1.
	 */
	private int page = 1;
	/**
	 * Stays "-1" unless the host activity's intent carries isAll=false, in which case it takes the
	 * "id" extra.
	 */
	private String id = "-1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// offerItems and adapter must exist before find/initView attaches the adapter, and the
		// dialog must exist before getData's callbacks check isShowing.
		View view = inflater.inflate(R.layout.activity_mine_offer, container, false);
		offerItems = new ArrayList<BaojiaItem>();
		adapter = new OfferAdapter(getActivity());
		progressDialog = new DialogUtil(getActivity()).createLoadingDialog("");
		Intent intent = getActivity().getIntent();
		// isAll defaults to true when the extra is absent, so id keeps "-1".
		boolean isAll = intent.getBooleanExtra("isAll", true);
		if(!isAll){
			id = intent.getStringExtra("id");
		}
		find(view);
		progressDialog.show();
		getData();
		return view;
	}

	private void find(View view){
		titleBar = (CommonTitleBar)view.findViewById(R.id.titleBar);
		titleBar.setVisibility(View.GONE);
	    titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		initView(view);
	}
	@SuppressLint("SimpleDateFormat") private void initView(View view) {
		refresh_listview_mine_offer = (PullToRefreshListView)view.findViewById(R.id.refresh_listview_mine_offer);
		// BOTH enables header and footer pulls, routing them to onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		refresh_listview_mine_offer.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_listview_mine_offer.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is stamped once, at view creation, and is not changed by later
		// refreshes.
		refresh_listview_mine_offer.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		refresh_listview_mine_offer.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		refresh_listview_mine_offer.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		// The no-argument proxy addresses both ends, so these footer-only calls overwrite the
		// footer labels with load-more wording.
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		refresh_listview_mine_offer.setAdapter(adapter);
		refresh_listview_mine_offer.setOnRefreshListener(this);
		refresh_listview_mine_offer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("position》》》》",position+"");
				Intent intent = new Intent(getActivity(),GoodDetailActivity.class);
				// The pull-to-refresh list adds a header at position 0, so list positions are
				// shifted by one: tapping the first data row gives position 1, which maps to
				// offerItems.get(0).
				intent.putExtra("GoodsInfoID", offerItems.get(position-1).getGoodsInfoID()+"");
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 123 with result code 1 closes the host activity; every other result only
		// goes to the superclass.
		switch (requestCode) {
		case 123:
			if(resultCode == 1){
				getActivity().finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void getData(){
		// Notifying first makes the list show a clear done by pull-down or ignore before the
		// network call returns.
		adapter.notifyDataSetChanged();
		// Starts the spinner for loads not triggered by a gesture (initial load, reload after
		// ignore); the guard avoids re-triggering a refresh already in progress.
		if(!refresh_listview_mine_offer.isRefreshing()){
			refresh_listview_mine_offer.setRefreshing(true);
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					// Paging and the signature from getSign("quota_invite") travel in the URL,
					// while the token goes in the form-encoded body.
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "quota_invite&page_index="+page+"&page_size=5&sign="+new KakaMobileInfoUtil(getActivity()).getSign("quota_invite"));
					HttpParams  httpParameters = new BasicHttpParams();
					// The same 10000 ms is used for both the connection timeout and the socket
					// read timeout.
					int timeoutConnection = 10000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					HttpConnectionParams.setSoTimeout(httpParameters,timeoutConnection);
					List<NameValuePair> postParams = new ArrayList<NameValuePair>();
					postParams.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					httpRequest.setEntity(new UrlEncodedFormEntity(postParams,"UTF-8"));


					HttpClient client = new DefaultHttpClient(httpParameters);
					HttpResponse httpResp = client.execute(httpRequest);

					// Only HTTP 200 is parsed; any other status, and any exception below, only
					// dismisses the dialog and stops the refresh animation, leaving offerItems
					// unchanged.
					if (httpResp.getStatusLine().getStatusCode() == 200) {
						final String strResult = EntityUtils.toString(httpResp.getEntity(),"UTF-8");

						// Parsing and list mutation are posted to the main looper because the
						// adapter reads offerItems on the main thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {

								try {
									// Expects a top-level object with a "list" array. Each element
									// is re-serialised and mapped to BaojiaItem, then appended, so
									// pages accumulate. A missing or empty array adds nothing. A
									// parse failure partway through keeps the items added before
									// it.
									JSONArray listArray = JSON.parseObject(strResult).getJSONArray("list");
									if(listArray!=null &&listArray.size() >0){
										for(int i=0;i<listArray.size();i++){
											String jsonStr = listArray.getString(i);
											BaojiaItem item = JSON.parseObject(jsonStr, BaojiaItem.class);
											offerItems.add(item);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								//刷新列表
								//停止刷新动画
								if(progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								adapter.notifyDataSetChanged();
								if(refresh_listview_mine_offer.isRefreshing()){
									refresh_listview_mine_offer.onRefreshComplete();
								}
							}
						});
					}else{
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								//停止刷新动画
								if(progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								if(refresh_listview_mine_offer.isRefreshing()){
									refresh_listview_mine_offer.onRefreshComplete();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network, timeout or encoding failures on the worker still post the same
					// cleanup, so the spinner and dialog do not stay up.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							//停止刷新动画
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							if(refresh_listview_mine_offer.isRefreshing()){
								refresh_listview_mine_offer.onRefreshComplete();
							}
						}
					});
				} 
			}
		}).start();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting from page 1 with an empty list makes the next fetch replace the contents
		// rather than append to them.
		page = 1;
		offerItems.clear();
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before fetching, so the request asks for the next page and its results are
		// appended after the current ones.
		page++;
		getData();
	}
	/**
	 * Posts the token and the row's quotation ID on a worker thread; only a connection timeout is
	 * set here. A "status" of "1" triggers a full reload from page 1 plus a toast, any other
	 * status shows the server's "msg", and a non-200 response is only logged.
	 */
	private void quota_invite_Ignore(final String toid){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "quota_invite_Ignore&sign="+new KakaMobileInfoUtil(getActivity()).getSign("quota_invite_Ignore"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();	
					parameters.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					parameters.add(new BasicNameValuePair("ID",toid));
					HttpEntity requestEntity = new UrlEncodedFormEntity(parameters, "utf-8");
					httpPost.setEntity(requestEntity);
					Log.i("isme","requestline-"+httpPost.getRequestLine().toString()+"-head-"+httpPost.getAllHeaders().toString()+"-params-"+httpPost.getParams().toString()+"-uri-"+httpPost.getURI().toString()+"-method-"+httpPost.getMethod().toString());
					HttpResponse httpResponse = httpClient.execute(httpPost);	
					Log.i("httpResponse>>>>>>>>", httpResponse.toString());
					Log.i("isme", "code="+httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// No charset is passed here, so decoding follows the entity's declared
						// charset or the library default.
						String str = EntityUtils.toString(httpResponse.getEntity());
						Log.i("ismestr", str);
						// org.json's getString throws when "status" or "msg" is absent; that lands
						// in the catch below and is only printed.
						JSONObject json = new JSONObject(str);
						String status = json.getString("status");
						if("1".equals(status)){
							Log.i("isme", "car added");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									// Same reset as a pull-down, so the ignored invitation
									// disappears once the reload completes.
									page =1;
									offerItems.clear();
									getData();
									Toast.makeText(getActivity(),"忽略成功",Toast.LENGTH_SHORT).show();
								}
							});
						}else{
							final String msg = json.getString("msg");
							Log.i("isme", "car add failure"+msg);
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
								}
							});
						}
					}else{
						Log.i("isme","request error");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Reads the fragment's offerItems directly, so its count and rows always reflect the list's
	 * current state after notifyDataSetChanged.
	 */
	class OfferAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;


		public OfferAdapter(Context context ){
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
			// The row's position doubles as its id; no stable per-item id is used.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh ;
			// A new row is inflated only when no recycled view is supplied; its child views are
			// cached in a ViewHolder tag so recycled rows skip the findViewById lookups.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_offer_list, null);
				vh = new ViewHolder();
				vh.tv_space = (TextView)convertView.findViewById(R.id.tv_space);
				vh.tv_date = (TextView)convertView.findViewById(R.id.tv_loading_time);
				vh.tv_good_info = (TextView)convertView.findViewById(R.id.tv_info);
				vh.btn_to_order = (Button)convertView.findViewById(R.id.btn_to_order);
				vh.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
				vh.tv_go_time = (TextView)convertView.findViewById(R.id.tv_go_time);
				vh.layout_che =(LinearLayout)convertView.findViewById(R.id.layout_che);
				vh.layout_siji =(LinearLayout)convertView.findViewById(R.id.layout_siji);
				convertView.setTag(vh);
			}else{
				Log.i("jian","set");
				vh = (ViewHolder)convertView.getTag();
			}
			// Set on every bind so recycled rows always come out with these sections hidden.
			vh.layout_che.setVisibility(View.GONE);
			vh.layout_siji.setVisibility(View.GONE);
			final BaojiaItem	tempItem = offerItems.get(position);
			// Each of the six origin and destination parts is trimmed and joined without
			// separators, with " - " between origin and destination.
			vh.tv_space.setText(tempItem.getOriginProvinceGoods().trim()+tempItem.getOriginCityGoods().trim()+tempItem.getOriginDistrictGoods().trim()+" - "+tempItem.getDestinationProvinceGoods().trim()+tempItem.getDestinationCityGoods().trim()+tempItem.getDestinationDistrictGoods().trim());
			vh.tv_date.setVisibility(View.GONE);
			vh.tv_go_time.setText(tempItem.getLoadStarTime1Goods().trim());
			// For example, name "Steel" with weight 20 renders as "Steel  20吨  ".
			vh.tv_good_info.setText(tempItem.getGoodsName()+"  "+tempItem.getGoodsWeight()+"吨  ");

			vh.btn_to_order.setText("忽略");

			// The listener is rebound on every bind and captures the final tempItem, so a recycled
			// button always ignores the item currently shown in that row.
			vh.btn_to_order.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					quota_invite_Ignore(tempItem.getQuotationID());
				}
			}
					);

			return convertView;
		}

	}

	/**
	 * Holds one row's child views so OfferAdapter.getView can rebind recycled rows without
	 * repeating the lookups.
	 */
	class  ViewHolder{
		public TextView tv_space;
		public TextView tv_date;
		public TextView  tv_good_info;
		public Button btn_to_order;
		public TextView tv_status;
		public LinearLayout layout_che;
		public LinearLayout layout_siji;
		public TextView tv_go_time;
	}
}
