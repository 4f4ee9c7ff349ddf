/*
 * Lists customers for a city page by page, with an optional search term, lets the user check some
 * or all of them, and sends the "str" extra as SMS to each checked customer's mobile. Each request
 * runs on a new thread and carries a generation number; the main-thread handler drops page replies
 * whose number is not the latest. Search edits, a city change from SelectActivity and pull-down
 * each clear both lists and reload page 1, while pull-up adds the next page. After sending, the
 * screen finishes with RESULT_OK, which closes message_activity too.
 */
package com.garrato.logistics.ui.home.mine.messagesend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.user_list_bean;
import com.garrato.logistics.myadapter.user_list_adapter;
import com.garrato.logistics.ui.home.publish.SelectActivity;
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
import org.json.JSONObject;

public class user_list extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * list holds the loaded rows and checklist the selected ones; the adapter receives both by
	 * reference, so changes show after notifyDataSetChanged.
	 */
	List<user_list_bean> list,checklist;
	EditText input_select;
	TextView msmzt;
	Button qf;
	String str,city;
	CheckBox quanxuan;
	TextView citys;
	private PullToRefreshListView myrefresh_listview;
	user_list_adapter adapter;
	Handler hand;
	LinearLayout citys_line;
	int page=1;
	/**
	 * Starts at 1, so ceil(1/10) is 1 and a pull-up before the first reply stays on page 1.
	 */
	int count = 1;
    Thread thr;
	/** Bumped by each request; a reply of an older request is dropped. */
	int gen;
	private Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		str=this.getIntent().getStringExtra("str");
		city=this.getIntent().getStringExtra("city");
		// Both the message text and the city are required; without either the screen closes before
		// any layout is set.
		if(TextUtils.isEmpty(str)||TextUtils.isEmpty(city)){
			this.finish();
			
		}else{
			list = new ArrayList<user_list_bean>();
			checklist = new ArrayList<user_list_bean>();
			
			hand = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					
					// Any incoming message, stale or not, closes the progress dialog if one is
					// showing.
					if(progressDialog!=null&&progressDialog.isShowing()){
						
						progressDialog.cancel();
						progressDialog.dismiss();
						progressDialog=null;				
					}
					
					switch(msg.what){
					
					case 1:
						// A stale reply is dropped before onRefreshComplete, leaving the indicator
						// to the newest request. Typing "a" then "ab" gives gens 1 and 2; if gen
						// 1's reply arrives later, it is ignored.
						if(msg.arg1!=gen){
							break;
						}
						myrefresh_listview.onRefreshComplete();
						try {
							JSONObject jso=new JSONObject(msg.obj.toString());
							count = jso.getInt("count");
							List<user_list_bean> lis=new Gson().fromJson(jso.getString("list"), new TypeToken<List<user_list_bean>>(){}.getType());
							if(lis!=null&&lis.size()>0){
								
								for (user_list_bean user : lis) {
									if(!list.contains(user)){
										list.add(user);		
									}
								}
								adapter.notifyDataSetChanged();		
							}
						}catch (Exception e) {
							Toast.makeText(user_list.this, "返回数据异常", Toast.LENGTH_LONG).show();
						}
					
						
						break;
					// Failures carry no generation, so a failing older request still ends the
					// indicator and shows the toast.
					case 2:
						myrefresh_listview.onRefreshComplete();
						Toast.makeText(user_list.this, "获取用户失败", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				
			};
			this.setContentView(R.layout.userlist_layout);
			setview();
			getData("");
			
		}
	}
	private void getData(final String s){
		if(!myrefresh_listview.isRefreshing()){
			
			myrefresh_listview.setRefreshing(true);
		}
		
		// interrupt only sets a flag and run never checks it. A replaced request still completes
		// and posts its result to hand, which drops it as its gen is no longer the current one.
		if(thr!=null&&!thr.isInterrupted()){
			
			thr.interrupt();
			thr = null;
		}
		// Captured as a final local so the worker posts the number its own request was started
		// with, even if gen moves on meanwhile.
		final int g = ++gen;
		thr = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "goods_cuscar_list&sign="
							+new KakaMobileInfoUtil(user_list.this).getSign("goods_cuscar_list"));
							HttpParams httpParams = new BasicHttpParams();
							HttpConnectionParams.setConnectionTimeout(httpParams, 7 * 1000);
							HttpConnectionParams.setSoTimeout(httpParams, 7 * 1000);
							List<NameValuePair> list = new ArrayList<NameValuePair>();
							list.add(new BasicNameValuePair("token",KaKaApplication.getInstance().getPerferceMap().get("token")));
							list.add(new BasicNameValuePair("type","0"));
							list.add(new BasicNameValuePair("city",city));
							// The search key is sent only for a non-empty term; an empty term
							// lists the whole city.
							if(!TextUtils.isEmpty(s)){
								list.add(new BasicNameValuePair("search", s));
							}
							list.add(new BasicNameValuePair("page_index",String.valueOf(page)));
							list.add(new BasicNameValuePair("page_size","10"));
							
							httpRequest.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
							
							DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
							HttpResponse httpResponse = httpClient.execute(httpRequest);
							if (httpResponse.getStatusLine().getStatusCode() == 200)
							{
							String result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
							
							// arg1 carries this request's generation for the check in
							// handleMessage.
							hand.obtainMessage(1,g,0,result).sendToTarget();
							}
							else{
								hand.sendEmptyMessage(2);
							}
				} catch (Exception e) {
					hand.sendEmptyMessage(2);
				}	
			}
		});
		thr.start();
	
		
	}

	private void setview() {
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title); 
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		qf = (Button) findViewById(R.id.qf);
		qf.setOnClickListener(this);
		msmzt = (TextView)findViewById(R.id.msmzt);
		input_select = (EditText) findViewById(R.id.input_select);
		
		quanxuan = (CheckBox) findViewById(R.id.quanxuan);
		quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// Copies only the rows loaded so far; rows added later by pull-up are not
					// selected automatically.
					checklist.addAll(list);
					adapter.notifyDataSetChanged();
				}else{
					checklist.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
		citys = (TextView) findViewById(R.id.citys);
		citys.setText(""+city);
		citys_line = (LinearLayout) findViewById(R.id.citys_line);
		citys_line.setOnClickListener(this);
		adapter = new user_list_adapter(this, list, checklist);
		myrefresh_listview = (PullToRefreshListView) findViewById(R.id.myrefresh_listview);
		myrefresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
		com.handmark.pulltorefresh.library.ILoadingLayout labels = myrefresh_listview.getLoadingLayoutProxy();
		
		labels.setPullLabel("下拉刷新");
		
		labels.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		
		labels.setReleaseLabel("松开刷新");
		
		labels.setRefreshingLabel("正在加载");
		
		com.handmark.pulltorefresh.library.ILoadingLayout footerLabels = myrefresh_listview.getLoadingLayoutProxy(false, true);
		footerLabels.setPullLabel("上拉加载");
		footerLabels.setRefreshingLabel("正在载入");
		footerLabels.setReleaseLabel("松开载入");
		myrefresh_listview.setAdapter(adapter);
		
		myrefresh_listview.setOnRefreshListener(this);
		
		input_select.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
				// Every edit clears both lists and refetches the first page with the new term.
				page = 1;
				list.clear();
				checklist.clear();
				adapter.notifyDataSetChanged();
				// Every keystroke starts a new request; the generation check keeps only the last
				// one's reply.
				getData(input_select.getText().toString().trim());
				
				// Unchecked after the lists are cleared; if it was checked, the listener fires and
				// clears the already empty checklist.
				quanxuan.setChecked(false);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qf:
			if(checklist.size()==0){
				Toast.makeText(this, "请选择发送对象", Toast.LENGTH_SHORT).show();
			}else{
				int sum=0;
				for(user_list_bean user:checklist){
					//发送数据，最后显示出来
					SmsManager sms = SmsManager.getDefault();
					List<String> texts= sms.divideMessage(str);
					for (String text : texts) {
			   			// No sent or delivery intents are passed, so the screen returns RESULT_OK
			   			// after the loop without confirmation of delivery.
			   			sms.sendTextMessage(user.getMobile(), null, text, null, null);
			   			sum++;
			   			msmzt.setText("已发送："+sum+"条短信");
			   		}
				}
				this.setResult(RESULT_OK);
				this.finish();
			}
			break;
		case R.id.citys_line:
			Intent intent = new Intent(this, SelectActivity.class);
			intent.putExtra("flag", 6);
			// The reply is handled in onActivityResult, which accepts only result code 1 for this
			// request.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 参数1:Open 省 城市
		 * 参数2:resultCode=1
		 */
		if (requestCode == 100 && resultCode == 1) {
			String content = data.getStringExtra("content");
			// content is split on "-" and the second piece becomes the city, so "A-B" selects "B";
			// content without "-" leaves the city and list unchanged.
			String[] tags = content.split("-");
			if(tags.length>1){
				city=tags[1];
				
				citys.setText(city);
				page = 1;
				list.clear();
				checklist.clear();
				adapter.notifyDataSetChanged();
				// The current search term is kept, so the new city is queried with the same
				// filter.
				getData(input_select.getText().toString().trim());
			}
			
		}

	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		list.clear();
		checklist.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		getData(input_select.getText().toString().trim());
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// advance only while more pages of 10 remain
		if (Math.ceil((double) count / 10) > page) {
			page = page + 1;
		}
		getData(input_select.getText().toString().trim());
	}
}
