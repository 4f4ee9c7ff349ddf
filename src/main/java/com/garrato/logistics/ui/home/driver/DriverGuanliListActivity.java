/*
 * Shows a pageable list of the user's drivers that can be pulled down to reload and pulled up to
 * load more, and lets the user delete a driver or make one the default from a tap dialog. Every
 * fetch runs on a background thread that posts a form with the stored token to KakaUrl.BASE_URL
 * plus an action name and a sign made from that name. Results are then applied on the main looper.
 * driverItems is the one list shared by the adapter and the loaders, and page says which block of
 * ten rows the next fetch asks for. Any successful change, every resume and every pull-down reset
 * page to 1, clear the list and reload from the start.
 */
package com.garrato.logistics.ui.home.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.garrato.logistics.model.DriverItem;
import com.garrato.logistics.ui.home.receiver.AddShouHuoActivity;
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

public class DriverGuanliListActivity extends Activity implements
PullToRefreshBase.OnRefreshListener2<ListView>{

	private CommonTitleBar titleBar;
	/**
	 * Built in Mode.BOTH, so the same widget drives both the reload and the load-more callbacks
	 * below.
	 */
	private PullToRefreshListView lv_driver;
	private DriverAdapter adapter;
	/**
	 * Holds the rows the adapter shows. It is only changed on the main thread, either directly in
	 * callbacks or through Handler posts from the worker threads.
	 */
	private List<DriverItem> driverItems;
	/**
	 * 1-based page index sent as page_index. It grows by one per pull-up and goes back to 1 on
	 * every full reload.
	 */
	private int page=1;
	/**
	 * find() must run here because it creates driverItems and the adapter, which onResume uses
	 * right after onCreate in the lifecycle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_list);
		find();
	}

	private void find() {
		titleBar=(CommonTitleBar)findViewById(R.id.titleBar);
		titleBar.getmCenterTextView().setText("管理司机");
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DriverGuanliListActivity.this.finish();
			}
		});
		// The add screen is reused with flag "cusdriver_add". On return, onResume reloads the
		// list, so a newly added driver appears without further code.
		titleBar.getmRightImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DriverGuanliListActivity.this,AddShouHuoActivity.class);
				intent.putExtra("flag", "cusdriver_add");
				startActivity(intent);
			}
		});
		lv_driver=(PullToRefreshListView)findViewById(R.id.lv_driver_list);
		lv_driver.setMode(PullToRefreshBase.Mode.BOTH);
		lv_driver.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is formatted once, at creation time, and is not rewritten after
		// later refreshes.
		lv_driver.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		lv_driver.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lv_driver.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		
		// getLoadingLayoutProxy(false, true) targets only the footer (pull-up) layout, while the
		// calls above use the default proxy.
		lv_driver.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");  
		lv_driver.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");  
		lv_driver.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		driverItems=new ArrayList<DriverItem>();
		adapter=new DriverAdapter(this);
		lv_driver.setAdapter(adapter);
		lv_driver.setOnRefreshListener(this);
		// Each tap builds a new full-width dialog offering delete, fix and set-default for the
		// tapped row.
		lv_driver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final  int position, long id) {
				View v=LayoutInflater.from(DriverGuanliListActivity.this).inflate(R.layout.dialog_isno_dele,null);
				final Dialog dialog=new Dialog(DriverGuanliListActivity.this, R.style.loading_dialog);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(v,
						new LinearLayout.LayoutParams(DialogUtil
								.getScreenWidth(DriverGuanliListActivity.this), LinearLayout.LayoutParams.MATCH_PARENT));
				dialog.show();
				v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The list view's positions include the pull-to-refresh header row, so one
						// is subtracted to index driverItems; tapping the third driver gives
						// position 3 and item 2.
						DriverItem temp = (DriverItem)adapter.getItem(position-1);
						deletedrive(temp.getDriverID());
						dialog.cancel();
						Log.i("delete》》》》》》", "delete");
					}
				});
				v.findViewById(R.id.fix).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.i("fix》》》》》》", "fix");
						dialog.cancel();
					}
				});
				// Set-default uses the same position offset as delete, then lets setDefaultDriver
				// reload the list on success.
				v.findViewById(R.id.default_driver).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.i("isme", "default driver");
						DriverItem temp = (DriverItem)adapter.getItem(position-1);
						setDefaultDriver(temp.getDriverID());
						dialog.cancel();
					}
				});
			}
		});
	}
	/**
	 * Fetches page number page with ten rows and appends them to driverItems. Callers decide
	 * beforehand whether to clear the list (reload) or keep it (load more).
	 */
	private void initData() {
		
		// Shows the refreshing state for loads not started by a pull gesture, such as onResume or
		// after a delete. The guard leaves an already active pull refresh alone.
		if(!lv_driver.isRefreshing()){
		lv_driver.setRefreshing(true);}
		
		// Redraws right away, so a list just cleared by the caller shows empty while the request
		// runs.
		adapter.notifyDataSetChanged();
		
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					 // The sign is computed from the same action name placed in the URL, and
					 // paging is sent in the query while the token goes in the form body.
					 HttpPost httpRequest =new HttpPost(KakaUrl.BASE_URL + "driver_list_page&page_index="+page+"&page_size=10&sign="+new KakaMobileInfoUtil(DriverGuanliListActivity.this).getSign("driver_list_page"));  
					 HttpParams httpParams =new BasicHttpParams();   
					// Both the connect and the read timeout are 7000 ms, so a stalled server ends
					// up in the catch block below, which just stops the spinner.
					int timeout=7000;     //自定义其超时的毫秒数   
					HttpConnectionParams.setConnectionTimeout(httpParams, timeout);   
					HttpConnectionParams.setSoTimeout(httpParams, timeout); 
					 List<NameValuePair> list=new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap()
								.get("token")));
						httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
						DefaultHttpClient httpClient = new DefaultHttpClient(httpParams); 
						HttpResponse response = httpClient.execute(httpRequest); 
						// Only a 200 response is parsed. Any other status ends the refresh with
						// the list left unchanged.
						if(response.getStatusLine().getStatusCode() == 200){
							
							final String s= EntityUtils.toString(response.getEntity(), "UTF-8");
							Log.i("yinjing", s);
							// Parsing and appending are posted to the main looper so driverItems
							// is never changed off the UI thread while the adapter reads it.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								
								@Override
								public void run() {
									try {
									// Each element of "list" is read back as a string and mapped
									// onto DriverItem. A missing or empty "list" appends nothing,
									// for example on the last page.
									JSONArray listArray = JSON.parseObject(s).getJSONArray("list");
									
									if (listArray!=null&&listArray.size()>0) {
										for(int i=0;i<listArray.size();i++){
											String jsonStr=listArray.getString(i);
											DriverItem item=JSON.parseObject(jsonStr, DriverItem.class);
											driverItems.add(item);
											Log.i("pangguang", driverItems.size()+"");
										}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									adapter.notifyDataSetChanged();
									// onRefreshComplete is called only when still refreshing, so a
									// finished load does not reset the widget twice.
									if(lv_driver.isRefreshing())
										lv_driver.onRefreshComplete();
								}
							});
						
						
					}else{
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								
								if(lv_driver.isRefreshing())
									lv_driver.onRefreshComplete();							}
						});
						}
		} catch (Exception e) {
			e.printStackTrace();
			// Network or encoding failures land here, and the only visible result is the end of
			// the refresh animation.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if(lv_driver.isRefreshing())
						lv_driver.onRefreshComplete();						}
			});
		}
	}}).start();
	}
	@Override
	// 下拉刷新
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		driverItems.clear();
		initData();
	}

	@Override
	// 上拉刷新
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// A pull-up keeps the current rows and asks for the next ten. For example, with 20 rows
		// loaded (pages 1 and 2), page becomes 3 and its rows are appended as items 20 to 29.
		page++;
		initData();
	}
	
	/**
	 * Reloads from page 1 every time the screen comes back, including the first start and the
	 * return from the add screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		page=1;
		driverItems.clear();
		initData();
	}
	/**
	 * Inner adapter that reads the activity's driverItems directly, so any change to that list
	 * must be followed by notifyDataSetChanged.
	 */
	class DriverAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;
		public DriverAdapter(Context context) {
			this.context=context;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return driverItems.size();
		}

		@Override
		public Object getItem(int position) {
			return driverItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids shift after a reload and are not tied to a
			// driver.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled row and its cached TextViews when one is given, inflating only
			// when convertView is null.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_driver_list, null);
				holder=new ViewHolder();
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			DriverItem driverItem=driverItems.get(position);
			// isDefault is a string, so "true" in any letter case marks the default driver and
			// colors its name blue. Every other value, including null, gives gray.
			if("true".equalsIgnoreCase(driverItem.getIsDefault())){
				holder.tv_name.setTextColor(Color.parseColor("#0080FF"));
			}else{
				holder.tv_name.setTextColor(getResources().getColor(R.color.gray_888888));
			}
			holder.tv_name.setText(driverItem.getDriverName().trim());
			holder.tv_phone.setText(driverItem.getMobile().trim());
			return convertView;
		}
		
		class ViewHolder{
			private TextView tv_name;
			private TextView tv_phone;
		}
	}
	/**
	 * Posts the driver ID and token to the cusdriver_del action and reloads the list from page 1
	 * when the reply's status is "1".
	 */
	private void deletedrive(final String id){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					// Only a 5000 ms connect timeout is set here, unlike the 7000 ms connect and
					// read timeouts used by the list fetch.
					HttpConnectionParams.setConnectionTimeout(
							httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(
							KakaUrl.BASE_URL + "cusdriver_del&sign="+new KakaMobileInfoUtil(DriverGuanliListActivity.this).getSign("cusdriver_del")); // 实例化HTTP方法

					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					NameValuePair param = new BasicNameValuePair("token",
							KaKaApplication.getInstance().getPerferceMap()
									.get("token"));
					NameValuePair paramid = new BasicNameValuePair("ID",id);
					parameters.add(paramid);
					parameters.add(param);

					HttpEntity requestEntity = new UrlEncodedFormEntity(parameters,
							"utf-8");
					httpPost.setEntity(requestEntity);

					HttpResponse httpResponse = httpClient
							.execute(httpPost);
					// The body is expected to be a JSON object with a string "status". A missing
					// key throws JSONException, which the catch below only logs.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String str = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("isme", str);
						JSONObject obj = new JSONObject(str);
						final String status = obj.getString("status");
						if("1".equals(status)){
							Log.i("isme", "car deleted");
							// The reload is posted to the main looper because initData touches the
							// list view and driverItems.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								
								@Override
								public void run() {
									
									page=1;
									driverItems.clear();
									initData();
								}
							});
						}else{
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
	/**
	 * Same request flow as deletedrive but for the cusdriver_default action. On status "1" the
	 * reload lets getView recolor whichever row the server now reports as default.
	 */
	private void setDefaultDriver(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(
							httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "cusdriver_default&sign="+new KakaMobileInfoUtil(DriverGuanliListActivity.this).getSign("cusdriver_default")); // 实例化HTTP方法
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					NameValuePair param = new BasicNameValuePair("token",
							KaKaApplication.getInstance().getPerferceMap()
									.get("token"));
					NameValuePair paramid = new BasicNameValuePair("ID",id);
					parameters.add(paramid);
					parameters.add(param);

					HttpEntity requestEntity = new UrlEncodedFormEntity(parameters,
							"utf-8");
					httpPost.setEntity(requestEntity);
					Log.i("isme", paramid.toString());
					HttpResponse httpResponse = httpClient
							.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String str = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("isme", str);
						JSONObject obj = new JSONObject(str);
						final String status = obj.getString("status");
						if("1".equals(status)){
							Log.i("isme", "default driver success");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								
								@Override
								public void run() {
									
									page=1;
									driverItems.clear();
									initData();
								}
							});
						}else{

							obj.getString("msg");
							Log.i("isme", "default driver failure");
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
}
