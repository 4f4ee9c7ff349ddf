/*
 * Shows a paged list of regular routes for the id passed in the intent and lets the user open the
 * add screen for it. getData fetches pages of 10 on a new thread and posts the raw reply to the
 * main-thread handler `hand`, which parses it and appends new rows to `list`, the same list the
 * adapter displays. Pull-down, a successful action reply (code 3) and a RESULT_OK from request 100
 * all clear the list and reload page 1; pull-up loads the next page while one remains. The adapter
 * receives the same handler. Every exit path this screen takes sets RESULT_OK first.
 */
package com.garrato.logistics.ui.home.mine.changpaoxianlu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.changpaoxl_bean;
import com.garrato.logistics.myadapter.changpaoxianlu_list_adapter;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

public class xianlulist extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView refresh_listview_mine_zyxl;
	private changpaoxianlu_list_adapter adapter;
	private List<changpaoxl_bean> list;
	/**
	 * One-based page index sent as page_index; every full reload resets it to 1 before calling
	 * getData.
	 */
	private int page=1;
	/**
	 * Total row count the server reported in its last page reply; stays 0 until the first reply
	 * arrives and is read by onPullUpToRefresh to decide whether another page exists.
	 */
	private int count;
	private Handler hand;
	private Button addxl;
	private RelativeLayout but_view;
	/**
	 * Sent to the server as CarID and forwarded to the add screen under the same "id" extra.
	 */
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id=getIntent().getStringExtra("id");
		// Without an id there is nothing to query, so the activity closes at once and never
		// inflates the layout; hand, list and adapter then stay null.
		if(TextUtils.isEmpty(id)){
			
			this.setResult(RESULT_OK);
			this.finish();	
			
		}else{
			this.setContentView(R.layout.zyxl_list_layout);
			
			// Built before setview because setview passes it to the adapter; it runs on the main
			// thread, so the worker thread in getData hands results over through it instead of
			// touching views.
			hand=new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					
					case 1:
						// Ends the refresh indicator before parsing, so it stops even when the
						// reply turns out to be malformed.
						refresh_listview_mine_zyxl.onRefreshComplete();
						try {
							JSONObject jso=new JSONObject(msg.obj.toString());
							count=jso.getInt("count");
							// A count of 0 shows but_view, the empty-state area holding the add
							// button, and skips parsing the list.
							if(count==0){
								
								but_view.setVisibility(View.VISIBLE);
								
							}else{
								
								but_view.setVisibility(View.GONE);
								
								List<changpaoxl_bean> lis=new Gson().fromJson(jso.getString("list"), new TypeToken<List<changpaoxl_bean>>(){}.getType());
								if(lis!=null&&lis.size()>0){
									
									for (changpaoxl_bean zyxlbean : lis) {
										
										// Rows already present are skipped when the bean's equals
										// matches them; this matters when pull-up re-fetches the
										// last page because no further page exists.
										if(!list.contains(zyxlbean)){
											list.add(zyxlbean);		
										}
									}
									adapter.notifyDataSetChanged();		
								}
							}
						} catch (Exception e) {
							Toast.makeText(xianlulist.this, "返回数据异常", Toast.LENGTH_LONG).show();
							setResult(RESULT_OK);
							finish();
						}
					
						break;
					
					// Posted by getData on a non-200 status or any exception during the request;
					// this also closes the screen.
					case 2:
						refresh_listview_mine_zyxl.onRefreshComplete();
						Toast.makeText(xianlulist.this, "获取线路列表失败", Toast.LENGTH_LONG).show();
						setResult(RESULT_OK);
						finish();
					
						break;
						
					case 3:
						
						try {
							JSONObject jso=new JSONObject(msg.obj.toString());
							// Reply to an action made through the adapter's handler; status 1
							// means success and triggers a full reload, and any other value only
							// shows a toast.
							int status=jso.getInt("status");
							if(status==1){
								
								// The refetch starts again from the first page.
								list.clear();
								adapter.notifyDataSetChanged();
								page=1;
								
								getData();
								
							}else{
								Toast.makeText(xianlulist.this, "操作失败", Toast.LENGTH_LONG).show();
								
							}
						} catch (JSONException e) {
							Toast.makeText(xianlulist.this, "返回数据异常", Toast.LENGTH_LONG).show();
						}
						
						break;
					
						case 4:
							Toast.makeText(xianlulist.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
						break;
				
					}
				}
				
			};	
			
			
			// Created before setview so the adapter holds this same instance; later clear/add
			// calls on it appear once notifyDataSetChanged runs.
			list=new ArrayList<changpaoxl_bean>();
			
			setview();
			
			getData();
			
			
		}

	}
	
	private void setview() {
		
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title);
		
		titleBar.getmCenterTextView().setText("常跑路线");
		
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setResult(RESULT_OK);
				finish();
			}
		});
		
		
		titleBar.getmRightImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				add_xl();
			}
		});
		
		addxl=(Button) findViewById(R.id.addxl);
		
		addxl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				add_xl();
				
			}
		});
		
		but_view=(RelativeLayout) findViewById(R.id.but_view);
		
		refresh_listview_mine_zyxl = (PullToRefreshListView) findViewById(R.id.refresh_listview_mine_zyxl);
		
		// BOTH enables the header pull and the footer pull, which call onPullDownToRefresh and
		// onPullUpToRefresh on this activity.
		refresh_listview_mine_zyxl.setMode(PullToRefreshBase.Mode.BOTH);
		
		ILoadingLayout labels = refresh_listview_mine_zyxl.getLoadingLayoutProxy();
		
		labels.setPullLabel("下拉刷新");
		
		// The last-updated label is set once here and is not refreshed by later loads.
		labels.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		
		labels.setReleaseLabel("松开刷新");
		
		labels.setRefreshingLabel("正在加载");
		
		// The (false, true) arguments select only the footer layout, so these labels apply to the
		// pull-up load.
		ILoadingLayout footerLabels = refresh_listview_mine_zyxl.getLoadingLayoutProxy(false, true);
		footerLabels.setPullLabel("上拉加载");
		footerLabels.setRefreshingLabel("正在载入");
		footerLabels.setReleaseLabel("松开载入");
		
		adapter=new changpaoxianlu_list_adapter(this, list, hand);
		
		refresh_listview_mine_zyxl.setAdapter(adapter);
		
		refresh_listview_mine_zyxl.setOnRefreshListener(this);
		
	}
	protected void add_xl() {
		
		// Request code 100 is what onActivityResult listens for to reload the list.
		startActivityForResult(new Intent(this,add_changpaoluxian.class).putExtra("id", id), 100);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		list.clear();
		adapter.notifyDataSetChanged();
		
		page=1;
		
		getData();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// advance only while more pages of 10 remain
		if(Math.ceil((double) count / 10)>page){
			page=page+1;
		}
		// getData runs even when the page did not advance. With count 25, ceil(2.5) is 3, so pulls
		// move page 1 to 2 to 3; after that each pull fetches page 3 again and its rows are
		// dropped as duplicates.
		getData();

	}

	private void getData(){
		
		
		// Shows the indicator when the load was started by code rather than by a pull; a pull has
		// already set it.
		if(!refresh_listview_mine_zyxl.isRefreshing()){
			
			refresh_listview_mine_zyxl.setRefreshing(true);
		}
	
		// Each call starts its own thread with no cancellation, so overlapping calls can both
		// deliver rows to the handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The sign query parameter is computed for the same action name that is placed
					// in the URL.
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "user_regularline_list&sign="
							+new KakaMobileInfoUtil(xianlulist.this).getSign("user_regularline_list"));
							HttpParams httpParams = new BasicHttpParams();
							// 7-second connect and read timeouts; a timeout throws and ends up as
							// message 2.
							HttpConnectionParams.setConnectionTimeout(httpParams, 7 * 1000);
							HttpConnectionParams.setSoTimeout(httpParams, 7 * 1000);
							// This local list shadows the row field `list`; building the form
							// parameters does not touch the displayed rows.
							List<NameValuePair> list = new ArrayList<NameValuePair>();
							list.add(new BasicNameValuePair("token",KaKaApplication.getInstance().getPerferceMap().get("token")));
							// page is read here on the worker thread when the request is built,
							// not when getData was called.
							list.add(new BasicNameValuePair("page_index",String.valueOf(page)));
							list.add(new BasicNameValuePair("page_size","10"));
							list.add(new BasicNameValuePair("CarID",id));
							httpRequest.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
							
							DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
							HttpResponse httpResponse = httpClient.execute(httpRequest);
							if (httpResponse.getStatusLine().getStatusCode() == 200)
							{
							String result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
							
							// The raw body travels as msg.obj with code 1, so parsing happens on
							// the main thread in handleMessage.
							hand.obtainMessage(1,result).sendToTarget();
							}
							else{
								hand.sendEmptyMessage(2);
							}
				} catch (Exception e) {
					hand.sendEmptyMessage(2);
				}	
			}
		}).start();
	
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		
		// Request 100 comes from add_xl and from the adapter's edit. On RESULT_OK the list is
		// cleared and reloaded, so an edited row replaces its old version.
		case 100:
			
			if(resultCode==RESULT_OK){
				
				list.clear();
				adapter.notifyDataSetChanged();
				page=1;
				getData();
				
				
			}
			
			break;
		
		
		}
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The result is set before the default handling finishes the
		// activity.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			// Setting the result here means the caller still receives RESULT_OK when the back key
			// closes the screen.
			this.setResult(RESULT_OK);
		}
		
		
		return super.onKeyDown(keyCode, event);
	}	
	
	
}
