/*
 * Shows a pull-to-refresh list of car items fetched page by page from the server for the city and
 * goods id in the host activity's intent. getData posts the current page on a background thread,
 * then parses the reply and appends to carList on the main thread, and the adapter renders carList
 * directly. A pull down resets page to 1 and clears the list, while a pull up increments page and
 * appends. Each row's button opens weihubaojia_add_jiage with request code 99, and a RESULT_OK
 * reply triggers the same reset-and-reload as a pull down.
 */
package com.garrato.logistics.ui.home.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.CarManageItem;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * 我的车辆
 * 
 */
public class weihubaojiaMineFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView refresh_listview_mine_offer;
	private CommonTitleBar titleBar;
	private weihu_adapter adapter;
	/**
	 * One-based page index sent as page_index; reset to 1 on pull-down and after a successful
	 * edit, incremented on pull-up.
	 */
	private int page = 1;
	/**
	 * Backing list for the adapter; it is only changed on the main thread, either in the refresh
	 * callbacks or in runnables posted from the request thread.
	 */
	private List<CarManageItem> carList;

	private Dialog progressDialog;

	/**
	 * Stays "-1" unless the intent's isAll extra is false; it is sent as goodsid and handed on to
	 * the editor.
	 */
	private String id = "-1";

	private String city;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mine_offer, container,
				false);
		carList = new ArrayList<CarManageItem>();
		progressDialog = new DialogUtil(getActivity())
				.createLoadingDialog("");

		Intent intent = getActivity().getIntent();
		// isAll defaults to true, so an intent without the extra keeps id at "-1".
		boolean isAll = intent.getBooleanExtra("isAll", true);
		if (!isAll) {
			id = intent.getStringExtra("id");
		}
		city = intent.getStringExtra("city");
		// A null or empty city finishes the host activity before find runs, so the returned view
		// has no listeners and adapter stays null.
		if(TextUtils.isEmpty(city)){
			getActivity().finish();
		}else{
			find(view);
			getData();
		}

		return view;
	}

	private void find(View view) {
		titleBar = (CommonTitleBar) view.findViewById(R.id.titleBar);
		titleBar.setVisibility(View.GONE);
		titleBar.getmLeftImageView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		refresh_listview_mine_offer = (PullToRefreshListView) view
				.findViewById(R.id.refresh_listview_mine_offer);
		// 设置为上拉和下拉两种模式
		refresh_listview_mine_offer.setMode(PullToRefreshBase.Mode.BOTH);
		// The no-argument proxy sets labels on both header and footer; the (false, true) proxy
		// below then overrides just the footer labels used for pull-up.
		refresh_listview_mine_offer
				.getLoadingLayoutProxy()
				.setPullLabel("下拉刷新");
		// The last-updated text is stamped once here and is not changed after later refreshes.
		refresh_listview_mine_offer
				.getLoadingLayoutProxy()
				.setLastUpdatedLabel(
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()));
		refresh_listview_mine_offer.getLoadingLayoutProxy().setReleaseLabel(
				"松开刷新");
		refresh_listview_mine_offer.getLoadingLayoutProxy()
				.setRefreshingLabel("正在加载");
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载");
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在载入");
		refresh_listview_mine_offer.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开载入");
		// Because the mode is BOTH, this fragment receives both onPullDownToRefresh and
		// onPullUpToRefresh.
		refresh_listview_mine_offer.setOnRefreshListener(this);
		refresh_listview_mine_offer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		adapter = new weihu_adapter();
		refresh_listview_mine_offer.setAdapter(adapter);
	}

	private void getData() {
		// Loads started from onCreateView or onActivityResult show the indicator here; during a
		// user pull the view is already refreshing, so it is left alone.
		if(!refresh_listview_mine_offer.isRefreshing()){
			refresh_listview_mine_offer.setRefreshing(true);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// page and the sign travel in the query string while token, goodsid, city and
					// type go in the form body; after two pull-ups the URL carries page_index=3.
					HttpPost httpRequest = new HttpPost(KakaUrl.WEB_SITE + "/service/customer.ashx?"
							+ "action=goods_cuscar_list&page_index=" + page
							+ "&page_size=10&sign="
							+ new KakaMobileInfoUtil(getActivity())
									.getSign("goods_cuscar_list"));
					HttpParams httpParams = new BasicHttpParams();
					// Both limits are 10 s, so an unreachable or silent server ends in the
					// exception branch below after about that long.
					int connect_timeout = 10000;// 单位为毫秒,既10秒
					int socket_timeout = 10000;
					// 设置请求超时连接
					HttpConnectionParams.setConnectionTimeout(httpParams,
							connect_timeout);
					// 设置请求超时响应
					HttpConnectionParams.setSoTimeout(httpParams,
							socket_timeout);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();// 添加数据用
					nameValuePairs.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));
					nameValuePairs.add(new BasicNameValuePair("goodsid", id));
					nameValuePairs.add(new BasicNameValuePair("city", city));
					nameValuePairs.add(new BasicNameValuePair("type", "2"));
					// 用于请求服务器
					httpRequest.setEntity(new UrlEncodedFormEntity(
							nameValuePairs, HTTP.UTF_8));
					HttpClient httpClient = new DefaultHttpClient(httpParams);// 请求服务器用的类
					// 发送请求
					HttpResponse httpResponse = httpClient
							.execute(httpRequest);
					// 得到应答的字符串，这也是一个JSON格式保存的数据
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 如果状态码为200,则正确返回
						// The body is read off the main thread, but parsing and list changes are
						// posted to the main looper because carList backs the adapter.
						String strResult = EntityUtils.toString(
								httpResponse.getEntity(), HTTP.UTF_8);
						// 必须在UI线程里 这写 否则 会出 异常
						Handler mainHandler = new Handler(Looper
								.getMainLooper());
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// The reply must be a JSON object with a "list" array; a
									// missing key or empty array leaves the list as it was, and a
									// parse failure is printed and skipped while cleanup below
									// still runs.
									JSONArray arrays = JSON.parseObject(
											strResult).getJSONArray("list");
									if (arrays != null && arrays.size() > 0) {
										for (int i = 0; i < arrays.size(); i++) {
											String s = arrays.getString(i);
											CarManageItem item = JSON
													.parseObject(
															s,
															CarManageItem.class);
											// Skips items already in the list as judged by
											// CarManageItem's equals.
											if (!carList.contains(item)) {
												carList.add(item);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Dismissing and onRefreshComplete run on the success, non-200 and
								// exception paths alike, so the pull indicator is always released.
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								adapter.notifyDataSetChanged();
								if (refresh_listview_mine_offer.isRefreshing()) {
									refresh_listview_mine_offer.onRefreshComplete();
								}
							}
						});
					} else {
						Handler mainHandler = new Handler(Looper
								.getMainLooper());
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								if (refresh_listview_mine_offer.isRefreshing()) {
									refresh_listview_mine_offer
											.onRefreshComplete();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 当前在子线程，不是UI线程 所以要用下面的方法在UI线程里显示
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (refresh_listview_mine_offer.isRefreshing()) {
								refresh_listview_mine_offer
										.onRefreshComplete();
							}
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing and redrawing before the request makes old rows vanish at once instead of when
		// the reply arrives.
		page = 1;
		carList.clear();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is appended to what is shown; going from 1 to 2 requests page_index=2 with
		// page_size=10.
		page++;
		getData();
	}

	/**
	 * Reads carList directly, so callers must call notifyDataSetChanged after every change to it;
	 * getItemId is simply the position.
	 */
	class weihu_adapter extends BaseAdapter {
		private ViewHolder viewHolder;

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
			if (convertView == null) {
				// New rows cache their child views in a ViewHolder stored as the tag, and recycled
				// rows fetch it back instead of calling findViewById again.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.weihubaojia_car_item_layout, null);
				
				viewHolder = new ViewHolder();
				viewHolder.tel = (RelativeLayout) convertView.findViewById(R.id.tel);
				viewHolder.sj = (TextView) convertView.findViewById(R.id.sj);
				viewHolder.cp = (TextView) convertView.findViewById(R.id.cp);
				viewHolder.cx = (TextView) convertView.findViewById(R.id.cx);
				viewHolder.cc = (TextView) convertView.findViewById(R.id.cc);
				viewHolder.zz = (TextView) convertView.findViewById(R.id.zz);
				viewHolder.wh = (Button) convertView.findViewById(R.id.wh);
				viewHolder.cplx = (TextView) convertView.findViewById(R.id.cplx);
				viewHolder.jg = (TextView) convertView.findViewById(R.id.jg);
				viewHolder.bz = (TextView) convertView.findViewById(R.id.bz);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listeners capture this row's item; listeners are
			// reattached on every call because rows are recycled.
			final CarManageItem carManageItem = carList.get(position);
			
			viewHolder.jg.setText(TextUtils.isEmpty(carManageItem.getFare()) ? "" : carManageItem.getFare() + "元");
			
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android needs the CALL_PHONE permission.
			viewHolder.tel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 使用intent去调用
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + carManageItem.getMobile()));
					startActivity(intent);
				}
			});
			
			viewHolder.sj.setText(""+carManageItem.getDriverName());
			// Each part is trimmed before joining, so an area "A", type "B" and number "123" show
			// as "AB123".
			viewHolder.cp.setText(carManageItem.getCarNumberArea().trim()
					+carManageItem.getCarNumberType().trim()+ carManageItem.getCarNumber().trim());
			viewHolder.cx.setText(""+carManageItem.getCarTypeDes());
			viewHolder.cc.setText(""+carManageItem.getCarLengthDes());
			viewHolder.zz.setText(carManageItem.getCarWeight() + "吨");
			viewHolder.jg.setText(carManageItem.getPrice()+"元");
			viewHolder.cplx.setText(carManageItem.getProvince() + carManageItem
					.getCity() + carManageItem.getDistrict());
			viewHolder.bz.setText(TextUtils.isEmpty(carManageItem.getPriceRemark()) ? "": carManageItem.getPriceRemark());
			
			
			viewHolder.wh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Request code 99 is matched in onActivityResult; the item goes as a
					// serializable extra and id is passed through unchanged.
					startActivityForResult(new Intent(getActivity(), weihubaojia_add_jiage.class).putExtra("data", carManageItem).putExtra("id", id), 99);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private RelativeLayout tel;
			private TextView sj, cp, cx, cc, zz, cplx, jg, bz;
			private Button wh;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the editor opened with code 99 reloads the list from page 1; a
		// cancelled editor leaves it as it is.
		if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
			page = 1;
			carList.clear();
			adapter.notifyDataSetChanged();
			getData();
		}
		
	}

}
