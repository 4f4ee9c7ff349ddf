/*
 * Shows a paged, pull-to-refresh list of messages fetched from the server, each with its nested
 * replies, and lets the user mark messages read and reply to them. onCreate builds the views and
 * loads page 1 of type "0". Pull-down, the radio filter and a returning reply screen all reset
 * page to 1, clear the shared lists and call initData, while pull-up appends the next page.
 * initData, addMessageLiuYan and setYiDu each run a blocking HTTP POST on a new thread and switch
 * back to the main thread before touching views or lists. Tapping a row stores its sender and
 * parent IDs in ToCustomerID and ParentID, which the send button and the reply screen then use.
 */
package com.garrato.logistics.ui.home.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.LiuYan;
import com.garrato.logistics.model.LiuYanChild;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.ui.view.NoScrollListView;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Acts as its own listener for both pull directions and for the radio group, so every list reload
 * goes through initData.
 */
public class LiuyYanActivity extends FragmentActivity implements OnRefreshListener2<ListView> ,OnCheckedChangeListener  {

	private PullToRefreshListView lv_recevier_list;
	/**
	 * Backing data for ListviewAdapter, which holds this same object. It is only changed on the
	 * main thread, in callbacks or posted runnables, and every fresh load clears it first because
	 * initData only appends.
	 */
	private ArrayList<LiuYan> lists=new ArrayList<LiuYan>();
	/**
	 * One-based page index sent as page_index. It is reset to 1 on every fresh load and
	 * incremented only by pull-up when the last page looked full.
	 */
	int page=1;
	ListviewAdapter listadapter;
	LinearLayout layout_liuyan;
	EditText edittext;
	Button fasong;
	/**
	 * Replaced with a new instance each time a row with replies is bound, so it refers only to the
	 * replies of the most recently bound row.
	 */
	CommentAdapter adapter;
	/**
	 * Set when a row or reply is tapped and read later by the send button, so it stays null until
	 * the first tap.
	 */
	String ToCustomerID;
	String ParentID;
	RadioGroup radiogroup;
	 /**
	  * Current filter sent as type. Pull-down, pull-up and activity-result reloads read it so they
	  * repeat the filter chosen in onCheckedChanged.
	  */
	 String listType="0";//全部
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuyan_list);
		this.initview();
		// Loads the unfiltered first page. listType already starts as "0", so later reloads match
		// this first one.
		this.initData("0");
	}
	Button all,hao,zhong,cha;
	private void initview() {
		this.radiogroup=(RadioGroup) this.findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(this);
		CommonTitleBar titleBar = (CommonTitleBar) this.findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LiuyYanActivity.this.finish();
			}
		});
		this.fasong=(Button) this.findViewById(R.id.fasong);
		fasong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text only shows a toast. Otherwise the reply goes out with whatever IDs
				// the last tap stored, and the input panel is hidden before the server answers.
				if(!edittext.getText().toString().equals("")){
				LiuyYanActivity.this.addMessageLiuYan(ToCustomerID, ParentID);
				layout_liuyan.setVisibility(View.GONE);
				}else{
					Toast.makeText(LiuyYanActivity.this, "请输入留言", Toast.LENGTH_SHORT).show();
				}
			}
		});
		this.edittext=(EditText) this.findViewById(R.id.edittext);
		layout_liuyan=(LinearLayout) this.findViewById(R.id.layout_liuyan);
		lv_recevier_list=(PullToRefreshListView) this.findViewById(R.id.lv_recevier_list);
		// BOTH enables the pull-down callback, which reloads, and the pull-up callback, which
		// fetches the next page.
		lv_recevier_list.setMode(Mode.BOTH);
	
		lv_recevier_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is formatted once at creation and is not refreshed later in this
		// class.
		lv_recevier_list.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		lv_recevier_list.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lv_recevier_list.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		lv_recevier_list.getLoadingLayoutProxy(false,true).setPullLabel("上拉加载");
		lv_recevier_list.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在载入");
		lv_recevier_list.getLoadingLayoutProxy(false,true).setReleaseLabel("松开载入");
		
		// The adapter gets the same lists reference, so any change to lists shows up after
		// notifyDataSetChanged.
		listadapter=new ListviewAdapter(this,lists);
		lv_recevier_list.setAdapter(listadapter);
		lv_recevier_list.setOnRefreshListener(this);
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Clearing comes before the fetch because initData appends, and without it page 1 would be
		// added after the old rows.
		lists.clear();
		page=1;
		initData(listType);
	}
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Pages hold 10 items, so a count that is a multiple of 10 suggests another page may
		// exist. For example, 20 items requests page 3, while 23 items stops and shows the no-more
		// toast. An empty list also passes this test, because 0 % 10 is 0.
		if(lists.size()%10==0){
			page++;
			initData(listType);
		}else{
			if (lv_recevier_list.isRefreshing()) {
				Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
				// Ends the pull animation; otherwise the footer would keep spinning, because no
				// request is made on this branch.
				lv_recevier_list.onRefreshComplete();
			}
		}
	}
	
	/**
	 * Fetches one page of the given type and appends it to lists. Callers must set page and clear
	 * lists first when they want a fresh load. Every outcome (parsed success, non-200 status or
	 * exception) posts back to the main thread to refresh the adapter and end any running pull, so
	 * the spinner always stops.
	 */
	private void initData(final String type) {
		// Redraws at once so a list that was just cleared shows empty while the request runs.
		listadapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				try {
					// page and type go in the query string with a fixed page_size of 10, which
					// matches the multiple-of-10 check in onPullUpToRefresh. The sign is computed
					// from the action name.
					HttpPost httpRequest=new HttpPost(KakaUrl.BASE_URL + "snsmessage_list&page_index="+page+"&page_size=10"+"&type="+type+"&sign="+new KakaMobileInfoUtil(LiuyYanActivity.this).getSign("snsmessage_list"));
					HttpParams httpParams=new BasicHttpParams();
					// The same 7000 ms limit applies both to connecting and to waiting for data.
					int timeoutConnection=7000;
					HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
					HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
					List<NameValuePair> list =new ArrayList<NameValuePair>();
					// The token comes from the application's stored preferences and is sent in the
					// form body, not the URL.
					list.add(new BasicNameValuePair("token",KaKaApplication.getInstance().getPerferceMap().get("token")));
					httpRequest.setEntity(new UrlEncodedFormEntity(list,HTTP.UTF_8));
					DefaultHttpClient httpClient=new DefaultHttpClient(httpParams);
					HttpResponse httpResponse=httpClient.execute(httpRequest);
					
					if(httpResponse.getStatusLine().getStatusCode()==200){
						final String s=EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
						Log.i("guitou",s);
						// Parsing and appending run on the main looper, so lists never changes
						// while the adapter is reading it.
						Handler handler = new Handler(Looper.getMainLooper());
			      		handler.post(new Runnable() {

			        		@Override
							public void run() {
			        			try {
			        				JSONObject jsonObject=JSON.parseObject(s);
			        				ArrayList<LiuYan> listsmall=new ArrayList<LiuYan>();
			        				// A null result is skipped. A parse exception is printed, and
			        				// the adapter is still refreshed below, so the pull animation
			        				// ends either way.
			        				listsmall=(ArrayList<LiuYan>) JSON.parseArray(jsonObject.getString("list"), LiuYan.class);
			        				if(listsmall!=null){
			        				lists.addAll(listsmall);
			        				}
			        			} catch (Exception e) {
			        				e.printStackTrace();
			        			}
								LiuyYanActivity.this.listadapter.notifyDataSetChanged();
								if (lv_recevier_list.isRefreshing()) {
									lv_recevier_list.onRefreshComplete();
								}
							}
						});
					}else{
						Handler handler = new Handler(Looper.getMainLooper());
			      		handler.post(new Runnable() {

			        		@Override
							public void run() {
			        			LiuyYanActivity.this.listadapter.notifyDataSetChanged();
								if (lv_recevier_list.isRefreshing()) {
									lv_recevier_list.onRefreshComplete();
								}
							}
						});
					}
				} catch (Exception e) {
					Handler handler = new Handler(Looper.getMainLooper());
		      		handler.post(new Runnable() {

		        		@Override
						public void run() {
		        			LiuyYanActivity.this.listadapter.notifyDataSetChanged();
							if (lv_recevier_list.isRefreshing()) {
								lv_recevier_list.onRefreshComplete();
							}
						}
					});
				}
				
			}
		}).start();
	}
	
	/**
	 * 发送留言
	 * @param toid
	 * @param parentid
	 */
	private void addMessageLiuYan(final String toid,final String parentid) {
		// Posts the reply text together with the target customer ID and parent ID. When status is
		// "1" the input is cleared, any other status toasts the server's msg, and a non-200
		// response or an exception shows a generic failure toast. The list is not reloaded here.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					HttpClient httpClient = new DefaultHttpClient();
					// Only the connect timeout is set here (5000 ms); the read timeout keeps the
					// client's default.
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "message_add&sign="+new KakaMobileInfoUtil(LiuyYanActivity.this).getSign("message_add"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					parameters.add(new BasicNameValuePair("ToCustomerID", toid));
					parameters.add(new BasicNameValuePair("ParentID", parentid));
					// The content is read from the EditText at send time, on this background
					// thread.
					parameters.add(new BasicNameValuePair("Content", edittext.getText().toString()));
					HttpEntity requestEntity = new UrlEncodedFormEntity(parameters, "utf-8");
					
					httpPost.setEntity(requestEntity);
            		Log.i("isme", "requestline-"+httpPost.getRequestLine().toString()+"-head-"+httpPost.getAllHeaders().toString()+"-params-"+httpPost.getParams().toString()
            		+"-uri-"+httpPost.getURI().toString()+"-method-"+httpPost.getMethod().toString());
					HttpResponse httpResponse = httpClient.execute(httpPost);
            		Log.i("httpResponse>>>>>>>>",httpResponse.toString());
            		Log.i("isme", "code="+httpResponse.getStatusLine().getStatusCode());
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						String str = EntityUtils.toString(httpResponse.getEntity());
						Log.i("ismestr",str);
						org.json.JSONObject obj = new org.json.JSONObject(str);
						String status = obj.getString("status");
						// status arrives as a string, and "1" is the success value tested both
						// here and in setYiDu.
						if("1".equals(status)){
							Log.i("isme", "car added");
							// views may only be touched on the UI thread
							runOnUiThread(new Runnable() {
								// Clearing the input only on success keeps the typed text
								// available for another try after a failure.
								@Override
								public void run() {
									edittext.setText("");
								}
							});
							
						}else{
							final String msg = obj.getString("msg");
							Log.i("isme", "car add failure"+msg);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LiuyYanActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}else{
						Log.i("isme", "request error");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(LiuyYanActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}catch(Exception e){
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LiuyYanActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code both adapters use to start SendLiuYanActivity. Any result code,
		// including a cancel, triggers a full reload of page 1 with the current filter.
		if(requestCode==1000){
		lists.clear();
		page=1;
		initData(listType);
		}
	}

	/**
	 * 标记消息已读
	 * @param toid
	 */
	private void setYiDu(final String toid) {
		// Marks the message with this ID as read on the server. When status is "1" it reloads page
		// 1 with the current filter, so the row's type and colour update. Failures are only logged
		// and no toast is shown.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "message_read&sign="+new KakaMobileInfoUtil(LiuyYanActivity.this).getSign("message_read"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					parameters.add(new BasicNameValuePair("ID", toid));
					HttpEntity requestEntity = new UrlEncodedFormEntity(parameters, "utf-8");
					
					httpPost.setEntity(requestEntity);
            		Log.i("isme", "requestline-"+httpPost.getRequestLine().toString()+"-head-"+httpPost.getAllHeaders().toString()+"-params-"+httpPost.getParams().toString()
            		+"-uri-"+httpPost.getURI().toString()+"-method-"+httpPost.getMethod().toString());
					HttpResponse httpResponse = httpClient.execute(httpPost);
            		Log.i("httpResponse>>>>>>>>",httpResponse.toString());
            		Log.i("isme", "code="+httpResponse.getStatusLine().getStatusCode());
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						String str = EntityUtils.toString(httpResponse.getEntity());
						Log.i("ismestr",str);
						org.json.JSONObject obj = new org.json.JSONObject(str);
						String status = obj.getString("status");
						if("1".equals(status)){
							Log.i("isme", "car added");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The reset and reload run inside runOnUiThread, so lists is
									// changed on the main thread like in every other reload.
									lists.clear();
									page=1;
									initData(listType);
								}
							});
						}else{
							String msg = obj.getString("msg");
							Log.i("isme", "car add failure"+msg);
						}
					}else{
						Log.i("isme", "request error");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each known button stores its type in listType, then resets paging and reloads. Any other
		// ID leaves the filter and list unchanged.
		switch (checkedId) {
		case R.id.all:
			listType="0";
			page=1;
			lists.clear();
			initData("0");
			break;
		case R.id.weidu:
			listType="1";
			page=1;
			lists.clear();
			initData("1");
			break;
		case R.id.yidu:
			listType="2";
			page=1;
			lists.clear();
			initData("2");
			break;
		}
	}

	/**
	 * Binds top-level messages. Its listall is the activity's lists object, so the click handler
	 * can read lists and listall and get the same item.
	 */
	class ListviewAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		List<LiuYan> listall=new ArrayList<LiuYan>();
		
		public ListviewAdapter(Context context,
				ArrayList<LiuYan> listall) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.listall = listall;
			
		}
		
		public int getCount() {
			return listall.size();
		}

		public Object getItem(int position) {
			return listall.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private NoScrollListView noScrollListView;
			private TextView tv_name1;
			private TextView tv_name2;
			private TextView time,title;
			private TextView neirong;
			private LinearLayout fulayout;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are inflated once and their child lookups are cached in a ViewHolder tag,
			// which recycled rows reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_liuyan_nolistview, null);
				
				holder.noScrollListView=(NoScrollListView) convertView.findViewById(R.id.noScrollListView);
				holder.tv_name1=(TextView) convertView.findViewById(R.id.name1);
				holder.tv_name2=(TextView) convertView.findViewById(R.id.name2);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.neirong=(TextView) convertView.findViewById(R.id.neirong);
				holder.title=(TextView) convertView.findViewById(R.id.title);
				holder.fulayout=(LinearLayout) convertView.findViewById(R.id.fulayout);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			LiuYan item = listall.get(position);
			// A messageType of "1" draws the whole row grey and any other value draws it black.
			// The text fields are filled the same way in both branches.
			if(item.getMessageType().equals("1")){
				holder.tv_name1.setTextColor(Color.parseColor("#888888"));
				holder.tv_name2.setTextColor(Color.parseColor("#888888"));
				holder.time.setTextColor(Color.parseColor("#888888"));
				holder.neirong.setTextColor(Color.parseColor("#888888"));
				holder.title.setTextColor(Color.parseColor("#888888"));
				
				
				holder.tv_name1.setText(item.getFromCustomerName()+"@");
				holder.tv_name2.setText(item.getToCustomerName());
				holder.time.setText(item.getCreateTime());
				holder.neirong.setText(item.getContent());
				holder.title.setText(item.getTitle());
			}else{
				holder.tv_name1.setTextColor(Color.parseColor("#000000"));
				holder.tv_name2.setTextColor(Color.parseColor("#000000"));
				holder.time.setTextColor(Color.parseColor("#000000"));
				holder.neirong.setTextColor(Color.parseColor("#000000"));
				holder.title.setTextColor(Color.parseColor("#000000"));
				holder.tv_name1.setText(item.getFromCustomerName()+"@");
				holder.tv_name2.setText(item.getToCustomerName());
				holder.time.setText(item.getCreateTime());
				holder.neirong.setText(item.getContent());
				holder.title.setText(item.getTitle());
			}
			// The child list must be non-null. An empty one clears the nested adapter, so a
			// recycled row does not keep another message's replies.
			int size=item.getChildList().size();
			ArrayList<LiuYanChild> list=item.getChildList();
			if(size>0){
			adapter=new CommentAdapter(LiuyYanActivity.this, list);
			holder.noScrollListView.setAdapter(adapter);
			}else{
			holder.noScrollListView.setAdapter(null);
			}
			// A new listener is made on each bind so that it holds this row's position. It reads
			// the item from lists at the moment of the click.
			holder.fulayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ToCustomerID=lists.get(position).getFromCustomerID();
					ParentID=lists.get(position).getID();
					Log.e("position》》》》》》》",position+"");
					Log.e("ToCustomerID》》》》》》》",ToCustomerID);
					Log.e("ParentID》》》》》》》",ParentID);
					// Only messages that are both unread and repliable are marked read here, while
					// the reply screen opens for any repliable message whatever its read state.
					if(lists.get(position).getMessageType().equals("0")){//未读
						if(lists.get(position).getCanReceive().equals("1")){//能回复
							setYiDu(ParentID);
						}
					}
					Log.e("listall.get(position).getCanReceive()》》》》》》》",listall.get(position).getCanReceive());
					if(lists.get(position).getCanReceive().equals("1")){//能回复
						Intent intent=new Intent(LiuyYanActivity.this, SendLiuYanActivity.class);
						intent.putExtra("ToCustomerID", ToCustomerID);
						intent.putExtra("ParentID", ParentID);
						// Request code 1000 makes onActivityResult reload the list when the reply
						// screen returns.
						LiuyYanActivity.this.startActivityForResult(intent,1000);
					}
				}
			});
			
			return convertView;
		}

	}
	
	
	/**
	 * Binds the replies under one message inside the nested NoScrollListView, using the same
	 * colour rule as the outer rows.
	 */
	class CommentAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		List<LiuYanChild> listall=new ArrayList<LiuYanChild>();
		
		public CommentAdapter(Context context,ArrayList<LiuYanChild> listall) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.listall = listall;
		}
		
		public int getCount() {
			return listall.size();
		}

		public Object getItem(int position) {
			return listall.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private TextView tv_name1;
			private TextView tv_name2;
			private TextView time;
			private TextView neirong;
			private TextView title;
			private LinearLayout fulayout;
		}
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_liuyan_list, null);
				
				holder.tv_name1=(TextView) convertView.findViewById(R.id.name1);
				holder.tv_name2=(TextView) convertView.findViewById(R.id.name2);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.neirong=(TextView) convertView.findViewById(R.id.neirong);
				holder.title=(TextView) convertView.findViewById(R.id.title);
				holder.fulayout=(LinearLayout) convertView.findViewById(R.id.fulayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			LiuYanChild item = listall.get(position);
			if(item.getMessageType().equals("1")){
				holder.tv_name1.setTextColor(Color.parseColor("#888888"));
				holder.tv_name2.setTextColor(Color.parseColor("#888888"));
				holder.time.setTextColor(Color.parseColor("#888888"));
				holder.neirong.setTextColor(Color.parseColor("#888888"));
				holder.title.setTextColor(Color.parseColor("#888888"));
				
				
				holder.tv_name1.setText(item.getFromCustomerName()+"@");
				holder.tv_name2.setText(item.getToCustomerName());
				holder.time.setText(item.getCreateTime());
				holder.neirong.setText(item.getContent());
				holder.title.setText(item.getTitle());
			}else{
				holder.tv_name1.setTextColor(Color.parseColor("#000000"));
				holder.tv_name2.setTextColor(Color.parseColor("#000000"));
				holder.time.setTextColor(Color.parseColor("#000000"));
				holder.neirong.setTextColor(Color.parseColor("#000000"));
				holder.title.setTextColor(Color.parseColor("#000000"));
				holder.tv_name1.setText(item.getFromCustomerName()+"@");
				holder.tv_name2.setText(item.getToCustomerName());
				holder.time.setText(item.getCreateTime());
				holder.neirong.setText(item.getContent());
				holder.title.setText(item.getTitle());
			}
			holder.fulayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ToCustomerID=listall.get(position).getFromCustomerID();
					// For a reply, ParentID takes the reply's parent ID rather than its own ID, so
					// an answer joins the same thread as the top-level message.
					ParentID=listall.get(position).getParentID();
					Log.e("listallarg3》》》》》》》",position+"");
					Log.e("ToCustomerID》》》》》》》",ToCustomerID);
					Log.e("ParentID》》》》》》》",ParentID);
					Log.e("listall.get(position).getCanReceive()》》》》》》》",listall.get(position).getCanReceive());
					// Unlike the outer rows, an unread reply is marked read by its own ID whether
					// or not it can be replied to.
					if(listall.get(position).getMessageType().equals("0")){//未读
						setYiDu(listall.get(position).getID());
					}
					if(listall.get(position).getCanReceive().equals("1")){//能回复
						Intent intent=new Intent(LiuyYanActivity.this, SendLiuYanActivity.class);
						intent.putExtra("ToCustomerID", ToCustomerID);
						intent.putExtra("ParentID", ParentID);
						LiuyYanActivity.this.startActivityForResult(intent,1000);
					}
				}
			});
			
			return convertView;
		}

	}
}
