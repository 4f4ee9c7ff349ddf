/*
 * Shows the signed-in user's receivers in a paged pull-to-refresh list and returns the tapped one
 * to the caller. onCreate builds the views, then initData fetches one page of ten on a worker
 * thread. The JSON comes back on the main thread, which appends to receiverItems and redraws the
 * adapter. Pulling down clears the list and restarts at page 1, while pulling up moves to the next
 * page and appends it. The title bar's right icon opens AddShouHuoActivity, and a 1001 result from
 * it reloads from page 1.
 */
package com.garrato.logistics.ui.home.receiver;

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
import com.garrato.logistics.model.RecevierItem;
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

/**
 * 收货人列表
 */
public class RecevierListActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	
	/**
	 * Built once in onCreate and reused by every initData call, which shows it before each request
	 * and dismisses it on every outcome.
	 */
	private Dialog progressDialog;
	// 得到意图
	private String goodsInfoID;
	private String quotationID;
	
	private CommonTitleBar titleBar;
	// 下拉刷新的listview
	private PullToRefreshListView lv_recevier_list;
	// 收货人列表
	private List<RecevierItem>receiverItems;
	// 适配器
	private ReceiverAdapter adapter;
	// 页码
	private int page=1;
	private String receiverID;
	/**
	 * Request code for the add-receiver screen; onActivityResult reloads only when this code
	 * returns with result code 1001, so any other result leaves the list untouched.
	 */
	private  final int FRESH_LIST=1000;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==FRESH_LIST&&resultCode==1001){
			// Reset and clear before reloading, because initData only ever appends to
			// receiverItems and would otherwise add page 1 after the entries already shown.
			page=1;
			receiverItems.clear();
			initData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recevier_list);
		// Must exist before initData runs below, since initData shows it at once.
		progressDialog = new DialogUtil(this).createLoadingDialog("");
		// 得到意图
		Intent intent=getIntent();
		goodsInfoID = intent.getStringExtra("GoodsInfoID");
		quotationID = intent.getStringExtra("QuotationID");
		// find must run first: it creates receiverItems and the adapter that initData and its
		// callbacks use.
		find();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void find() {
		titleBar=(CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.getmRightImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//收货地址
				Intent intent=new Intent(RecevierListActivity.this, AddShouHuoActivity.class);
				intent.putExtra("flag", "receiver_add");
				// Started for a result so that a newly added receiver triggers a reload in
				// onActivityResult.
				startActivityForResult(intent, FRESH_LIST);
			}
		});
		
		
		lv_recevier_list=(PullToRefreshListView) findViewById(R.id.lv_recevier_list);
		//下拉刷新  上拉加载
		lv_recevier_list.setMode(PullToRefreshBase.Mode.BOTH);
		//下拉相关设置
		lv_recevier_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is stamped once, when the views are built, and later refreshes do
		// not change it.
		lv_recevier_list.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		lv_recevier_list.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lv_recevier_list.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		//上拉相关方法
		lv_recevier_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv_recevier_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		lv_recevier_list.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		//取得实例
		receiverItems=new ArrayList<RecevierItem>();
		//取得适配器
		adapter=new ReceiverAdapter(this);
		//给listview设置数据
		lv_recevier_list.setAdapter(adapter);
		//设置监听
		lv_recevier_list.setOnRefreshListener(this);
		//item点击事件
		lv_recevier_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header row in position, so subtracting one
				// maps the tapped row to its index in receiverItems.
				RecevierItem temp=(RecevierItem) adapter.getItem(position-1);
				Intent data = new Intent();
				data.putExtra("object", temp);
				// The caller receives result code 10 with the item under "object"; the left
				// title-bar icon finishes without setting any result.
				setResult(10, data);
	    		finish();
			}
		});
	}
	
	/**
	 * 加载数据
	 */
	private void initData(){
		// Shows the loading state, then fetches the current page on a new thread. Each of the
		// three outcomes (parsed, non-200, exception) posts back to the main looper to dismiss the
		// dialog, notify the adapter and end the refresh animation.
		progressDialog.show();
		 adapter.notifyDataSetChanged();
		 //如果当前没有上拉加载下拉刷新
		 if(!lv_recevier_list.isRefreshing()){
			 //自动 显示出上拉加载下拉刷新
			 lv_recevier_list.setRefreshing(true);
		 }
		 adapter.notifyDataSetChanged();
		//获取数据
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					//用于访问网络
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "receiver_list_page&page_index="+page+"&page_size=10&sign="+new KakaMobileInfoUtil(RecevierListActivity.this).getSign("receiver_list_page"));  
					//用于访问网络的参数设置timeout 
			        HttpParams httpParams = new BasicHttpParams(); 
			        //设置连接超时的时间         请求超时的时间 
			        int timeoutConnection=7000; 
			        //设置timeout访问超时时间 
			        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection); 
			        // The same 7000 ms limit covers connecting and waiting for data, so a stalled
			        // server ends in the outer catch after about seven seconds.
			        HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
					//封装数据
					 List<NameValuePair> parmas = new ArrayList<NameValuePair>();  
					 // The token from the application's preference map travels in the form body,
					 // while page, size and sign go in the URL; for example, after two pull-ups
					 // from the start the URL carries page_index=3.
					 parmas.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					 httpRequest.setEntity(new UrlEncodedFormEntity(parmas, "UTF-8"));  
					 // 获取HttpClient对象
					 DefaultHttpClient httpClient = new DefaultHttpClient(httpParams); 
					 HttpResponse httpResponse = httpClient.execute(httpRequest);
				// Only a 200 status is parsed; any other status restores the UI without changing
				// the list.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String string = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
					Log.i("guitou", string);
					final String s = string;
					Handler mHander=new Handler(Looper.getMainLooper());
					// Parsing and appending run on the main thread because receiverItems backs the
					// adapter, and a ListView's data must change on the UI thread.
					mHander.post(new Runnable(){
						//回到主线程更新界面
						@Override
						public void run() {
							//解析Json数据
							try {
							JSONObject jsonObject = JSON.parseObject(s);
							JSONArray listArray = jsonObject.getJSONArray("list");
								// A missing or empty "list" adds nothing; otherwise each entry is
								// appended after those of earlier pages.
								if(listArray!=null&&listArray.size()>0){
									for(int i=0;i<listArray.size();i++){
										String jsonStr = listArray.getString(i);
										RecevierItem item = JSON.parseObject(jsonStr,RecevierItem.class);
										receiverItems.add(item);
										Log.i("pangguang", receiverItems.size()+"");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
								// Sits after the try, so a malformed response still dismisses the
								// dialog and stops the refresh.
								progressDialog.dismiss();
								adapter.notifyDataSetChanged();
								 //停止上拉加载下拉刷新
								 if(lv_recevier_list.isRefreshing()){
									 //停止上拉加载下拉刷新
									 lv_recevier_list.onRefreshComplete();
									 };
						}
					});
				} else {
					Handler mHander=new Handler(Looper.getMainLooper());
					mHander.post(new Runnable(){
						//回到主线程更新界面
						@Override
						public void run() {
								progressDialog.dismiss();
								adapter.notifyDataSetChanged();
								 //停止上拉加载下拉刷新
								 if(lv_recevier_list.isRefreshing()){
									 //停止上拉加载下拉刷新
									 lv_recevier_list.onRefreshComplete();
									 };
						}
					});
				}
				} catch (Exception e) {
					Handler mHander=new Handler(Looper.getMainLooper());
					mHander.post(new Runnable(){
						//回到主线程更新界面
						@Override
						public void run() {
								progressDialog.dismiss();
								adapter.notifyDataSetChanged();
								 //停止上拉加载下拉刷新
								 if(lv_recevier_list.isRefreshing()){
									 //停止上拉加载下拉刷新
									 lv_recevier_list.onRefreshComplete();
									 };
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down restarts from the first page and drops the current entries before fetching.
		this.page=1;
		receiverItems.clear();
		initData();
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up asks for the next page, and initData appends its items to those already shown.
		this.page++;
		initData();
	}
	/**
	 * 适配器
	 */
	class ReceiverAdapter extends BaseAdapter{
		Context context;  
		LayoutInflater inflater;  
		
		public ReceiverAdapter(Context context){
			this.context=context;
			inflater = LayoutInflater.from(context);  
		}
		
		@Override
		public int getCount() {
			// Reads the activity's receiverItems directly, so the count changes as soon as the
			// list is modified; notifyDataSetChanged is still needed to redraw.
			return receiverItems.size();
		}

		@Override
		public Object getItem(int position) {
			return receiverItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Rows are recycled: a row is inflated and its TextViews cached in a ViewHolder tag
			// only when no view is offered for reuse.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_recevier_list, null);
				//收货人姓名
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				//电话
				holder.tv_phone=(TextView) convertView.findViewById(R.id.tv_phone);
				//收货地址
				holder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
				
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			//传递数据
			RecevierItem receiverItem = receiverItems.get(position);
			
			holder.tv_name.setText(receiverItem.getReceiverName().trim());
			holder.tv_phone.setText(receiverItem.getMobile().trim());
			holder.tv_address.setText(receiverItem.getAddress().trim());
			return convertView;
		}
		
		class ViewHolder{
			private TextView tv_name;
			private TextView tv_phone;
			private TextView tv_address;
		}
	}
}
