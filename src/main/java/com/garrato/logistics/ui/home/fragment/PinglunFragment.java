/*
 * Shows a paged, filterable list of comments that loads from the server as the user pulls the list
 * down or up. onCreateView reads the "type" argument and starts the first load with filter "0".
 * The radio group and both pull gestures then go through initData, which fetches one page of 10
 * items on a background thread and posts the result back to the main thread. Every load, change of
 * filter and rollback reads and writes the shared page, gen, ishaoping and lists fields. The
 * adapter draws straight from lists.
 */
package com.garrato.logistics.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.list;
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

public class PinglunFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, RadioGroup.OnCheckedChangeListener{
	
	Button all,hao,zhong,cha;
	RadioGroup radiogroup;
	private PullToRefreshListView lv_recevier_list;
	CommentAdapter adapter;
	View view;
	/**
	 * Set from the "type" argument and sent as type1 on every request; it stays null when no
	 * arguments were given.
	 */
	String type;
	/**
	 * Set to 1 by a pull-down or a filter change, raised by a pull-up, and lowered again when a
	 * load of a later page fails.
	 */
	int page = 1;
	int gen; // the query shown: each page-1 load starts a new one, replies to an older one are dropped
	/**
	 * Current filter code, "0" to "3", which the pull gestures reuse so that refresh and paging
	 * keep the chosen filter.
	 */
	String ishaoping;
	/**
	 * The same ArrayList instance is handed to the adapter, so clearing or appending here changes
	 * the rows once notifyDataSetChanged runs; it is changed only on the main thread.
	 */
	private ArrayList<list> lists = new ArrayList<list>();

	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        view =inflater.inflate(R.layout.fragment_pingjia, container, false);
        Bundle bundle = this.getArguments();
		if(bundle != null){
			type = bundle.getString("type");
		}
		// Matches the initData("0") call below, so a later pull refresh asks for the same filter
		// as the first load.
		ishaoping="0";
		initview(view);
		initData("0");
		
        return view;
    }

	private void initview(View view) {
		radiogroup=(RadioGroup) view.findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(this);
		lv_recevier_list = (PullToRefreshListView) view.findViewById(R.id.lv_recevier_list);
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		lv_recevier_list.setMode(PullToRefreshBase.Mode.BOTH);
		
		lv_recevier_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		lv_recevier_list.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		lv_recevier_list.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lv_recevier_list.getLoadingLayoutProxy().setRefreshingLabel("正在加载");

		// The (false, true) proxy changes only the footer loading layout, so these labels apply to
		// pull-up.
		lv_recevier_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv_recevier_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		lv_recevier_list.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		
		adapter = new CommentAdapter(getActivity(), lists);
		lv_recevier_list.setAdapter(adapter);
		lv_recevier_list.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared first, so the page-1 reply replaces the old rows instead of being
		// added after them.
		lists.clear();
		adapter.notifyDataSetChanged();
		page = 1 ;
		initData(ishaoping);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request; the failure paths lower it again so the next
		// pull-up retries the same page.
		page = page + 1;
		initData(ishaoping);
	}
	
	     private void initData(final String type2)
	     {
	        // Only a page-1 load starts a new query. For example, with gen at 3, a filter change
	        // makes g 4, and a reply still in flight with g 3 then fails g == gen and is dropped.
	        // A pull-up keeps g at 4, so its page-2 reply is kept.
	        final int g = page == 1 ? ++gen : gen;
	        // The network call runs off the main thread, and every view or list change is posted
	        // back through a main-looper Handler.
	        new Thread(new Runnable()  
	       {  
	            @Override  
	           public void run()  
	          {
	        	   try {
	        		   	// page is read when the thread runs, not when initData is called; each
	        		   	// request asks for 10 items.
	        		   	HttpPost httpRequest= new HttpPost(KakaUrl.BASE_URL + "comment_list2&page_index="+page+"&page_size=10&type1="+type+"&type2="+type2+"&sign="+new KakaMobileInfoUtil(getActivity()).getSign("comment_list2")); 
	        	        
	                  HttpParams httpParameters = new BasicHttpParams();  
	                  // Connect and read time out after 7000 ms, and a timeout throws into the
	                  // outer catch, which shows the network error toast.
	                  int timeoutConnection = 7000;  
	                  HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);  
	                  int timeoutSocket = 7000;  
	                  HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);   
	                 
	                 List <NameValuePair> params = new ArrayList <NameValuePair>();  
	                 
	                 // The token from the application's preference map goes in the form-encoded
	                 // POST body, not in the query string.
	                 params.add(new BasicNameValuePair("token",KaKaApplication.getInstance().getPerferceMap().get("token")));  
	                 
	                 httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));  
	                 DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);  
	                 HttpResponse httpResponse = httpClient.execute(httpRequest);  
	                 
	                 if(httpResponse.getStatusLine().getStatusCode()==200){     
	                	 final String s=EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	                	 Log.i("guitou", s);
	                	   
	                  new Handler(Looper.getMainLooper()).post(new Runnable()  
	                  {  
	                      public void run()  
	                     {  
	                    	 try {
	                    	 // A body that is not JSON throws here and ends up in the data error
	                    	 // branch; a null array adds nothing.
	                    	 JSONObject jsonObject=JSON.parseObject(s);
	                    	 ArrayList<list> listsmall=new ArrayList<list>();
	                    	 listsmall=(ArrayList<list>)JSON.parseArray(jsonObject.getString("list"), list.class);
	                    	 // Rows are appended only for the current query, so a reply from an
	                    	 // older filter or refresh never mixes into the list.
	                    	 if (listsmall != null && g == gen) {
								lists.addAll(listsmall);
								}
	                    	 } catch (Exception e) {
	                    		 Toast.makeText(lv_recevier_list.getContext(), "返回数据异常", Toast.LENGTH_SHORT).show();
	                    		 // The rollback also checks the query: for example, a failed
	                    		 // page-3 load sets page back to 2 so that the next pull-up asks
	                    		 // for 3 again, but a stale failure leaves page alone.
	                    		 if (g == gen && page > 1) page--;
	                    	 }
	                    	 // Every branch notifies the adapter and stops the pull spinner, so
	                    	 // the list is never left stuck in its refreshing state.
	                    	 adapter.notifyDataSetChanged();
		                    	if (lv_recevier_list.isRefreshing()) {
		                    		 lv_recevier_list.onRefreshComplete();
								}
	                      }  
	                  });  
		              }else{  
		                  new Handler(Looper.getMainLooper()).post(new Runnable()  
		                 {  
		                     public void run()  
		                     {  
		                    	 Toast.makeText(lv_recevier_list.getContext(), "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
		                    	 if (g == gen && page > 1) page--;
		                    	 adapter.notifyDataSetChanged();
		                    	if (lv_recevier_list.isRefreshing()) {
		                    		 lv_recevier_list.onRefreshComplete();
								}
		                     }  
		                 });  
		            }  
		           } catch (Exception e) { 
		        	   new Handler(Looper.getMainLooper()).post(new Runnable()  
		                 {  
		                     public void run()  
		                     {  
		                    	 Toast.makeText(lv_recevier_list.getContext(), "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
		                    	 if (g == gen && page > 1) page--;
		                    	 adapter.notifyDataSetChanged();
		                    	if (lv_recevier_list.isRefreshing()) {
		                    		 lv_recevier_list.onRefreshComplete();
								}
		                     }  
		                 });  
		           } 
	        } 
	       }).start();  
	     }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	
		// Each case stores the filter code, resets to page 1, empties the list and starts a page-1
		// load: all sends 0, hao 1, zhong 2, cha 3.
		switch (checkedId) {
		case R.id.all:
			ishaoping="0";
			page=1;
			lists.clear();
			adapter.notifyDataSetChanged();
			initData("0");
			break;
		case R.id.hao:
			ishaoping="1";
			page=1;
			lists.clear();
			adapter.notifyDataSetChanged();
			initData("1");
			break;
		case R.id.zhong:
			ishaoping="2";
			page=1;
			lists.clear();
			adapter.notifyDataSetChanged();
			initData("2");
			break;
		case R.id.cha:
			ishaoping="3";
			page=1;
			lists.clear();
			adapter.notifyDataSetChanged();
			initData("3");
			break;

		default:
			break;
		}
	}

	/**
	 * Draws rows from the fragment's lists, so it holds no data of its own.
	 */
	class CommentAdapter extends BaseAdapter{
		
		Context context;
		List<list> listall=new ArrayList<list>();
		LayoutInflater inflater;

		public CommentAdapter(Context context, ArrayList<list> lists) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// This is the fragment's own list, not a copy, so the empty list made at the field is
			// discarded.
			listall=lists;
		}

		@Override
		public int getCount() {
			return listall.size();
		}

		@Override
		public Object getItem(int position) {
			return listall.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position, since rows have no stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and its TextViews looked up only once; recycled rows get the
			// holder back from the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_pinglun_list, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.pingjiaren);
				holder.dingdanhao= (TextView) convertView.findViewById(R.id.dingdanhao);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.ishaoping = (TextView) convertView.findViewById(R.id.ishaoping);
				holder.neirong = (TextView) convertView.findViewById(R.id.neirong);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			list driverItem = listall.get(position);
			holder.tv_name.setText(driverItem.getCustomerName());
			holder.dingdanhao.setText(driverItem.getOrderRealID());
			holder.time.setText(driverItem.getCreateTime());
			holder.neirong.setText(driverItem.getContent());
			// Assessment type "0" gets the first label, "1" the second, and any other value, null
			// excepted, the third.
			if(driverItem.getAssessmentType().equals("0")){
				holder.ishaoping.setText("好评");
			}else if(driverItem.getAssessmentType().equals("1")){
				holder.ishaoping.setText("中评");
			}else{
				holder.ishaoping.setText("差评");
			}
		
			
			
			return convertView;
		}
		
		class ViewHolder {
			private TextView tv_name, ishaoping, neirong, time,dingdanhao;
		}
	}
	
}
