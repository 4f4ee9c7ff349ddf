/*
 * Shows a paged list of the user's favourites in a pull-to-refresh list view, fetched from the
 * user_favorite_list action ten items at a time. Pulling down resets to page 1 and clears the
 * list; pulling up asks for the next page. Both go through initData, which starts a worker thread.
 * The worker posts the body as message 1, or a failure as message 2, to a main-thread Handler. The
 * handler appends new items to the list shared with shoucang_adapter, notifies the adapter and
 * ends the refresh animation.
 */
package com.garrato.logistics.ui.home.mine.myzyxl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.shoucang_bean;
import com.garrato.logistics.myadapter.shoucang_adapter;
import com.garrato.logistics.ui.view.CommonTitleBar;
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

public class shoucang_act extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mRefreshListView;
	/**
	 * One-based page index sent as page_index. It is changed only by the two pull callbacks and is
	 * read by the worker thread when it builds the request.
	 */
	private int page = 1;
	Handler hand;
	/**
	 * Backing list handed to shoucang_adapter in setview. It is filled and cleared in place, never
	 * replaced, so the adapter always sees the same object.
	 */
	List<shoucang_bean> list;
	shoucang_adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shoucang_act_layout);
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// End the pull animation first, whatever the outcome.
				if (mRefreshListView.isRefreshing()) {
					mRefreshListView.onRefreshComplete();
				}
				switch (msg.what) {
				case 1:
					try {
						JSONObject jso = JSON.parseObject(msg.obj.toString());
						// The body must be a JSON object with a list array. If list is missing or
						// empty, nothing is added, but the adapter is still notified.
						JSONArray listArray = jso.getJSONArray("list");
						if(listArray!=null&&listArray.size()>0){
							for (int i = 0; i < listArray.size(); i++) {
								// Each element is turned back into a JSON string and then parsed
								// into a shoucang_bean.
								String  jsonStr = listArray.getString(i);
								shoucang_bean item = JSON.parseObject(jsonStr, shoucang_bean.class);
								// contains relies on shoucang_bean's equals, so an item equal to
								// one already shown is not added a second time.
								if (!list.contains(item)) {
									list.add(item);
								}
							}
						}
					} catch (Exception e) {
						// A parse failure shows the same toast as a network failure, then falls
						// through to notify the adapter with whatever was appended before the
						// error.
						Toast.makeText(shoucang_act.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
					}
					// Runs after the try on both paths, so the list view reflects any appended
					// items.
					adapter.notifyDataSetChanged();
					if (mRefreshListView.isRefreshing()) {
						mRefreshListView.onRefreshComplete();
					}
					break;
				case 2:
					Toast.makeText(shoucang_act.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		// The list is created before setview, which hands it to the adapter, and before initData
		// loads the first page.
		list = new ArrayList<>();
		setview();
		initData();
	}

	private void setview() {
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title);
		titleBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoucang_act.this.finish();
			}
		});
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview_mine_sc);
		// BOTH enables pull-down, which reaches onPullDownToRefresh, and pull-up, which reaches
		// onPullUpToRefresh.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is set only here, with the time the screen was built.
		mRefreshListView
				.getLoadingLayoutProxy()
				.setLastUpdatedLabel(
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()));
		mRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		mRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		// getLoadingLayoutProxy(false, true) addresses the end (pull-up) loading layout, so these
		// labels describe loading more rather than refreshing.
		mRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载");
		mRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在载入");
		mRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开载入");
		adapter = new shoucang_adapter(this, list);
		mRefreshListView.setAdapter(adapter);
		mRefreshListView.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restart from page 1 and drop the current items before fetching, so the reload replaces
		// the list rather than extending it.
		page = 1;
		list.clear();
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ask for the next page; its results are appended to the items already shown.
		page++;
		initData();
	}

	private void initData() {
		// Show the refreshing indicator when the load starts from code, as in the first load from
		// onCreate, so the handler's isRefreshing check later completes it.
		if (!mRefreshListView.isRefreshing())
			mRefreshListView.setRefreshing(true);
		// Redraw now, so a list just cleared by pull-down shows as empty while the request runs.
		adapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(
							KakaUrl.BASE_URL
									+ "user_favorite_list&sign="
									+ new KakaMobileInfoUtil(
											shoucang_act.this)
											.getSign("user_favorite_list"));
					// 开始配置httpParams对象，设置超时时间
					HttpParams httpParams = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is
					// established.
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParams,
							timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for
					// data.
					int timeoutSocket = 7000;
					HttpConnectionParams.setSoTimeout(httpParams,
							timeoutSocket);

					// This local list shadows the list field; it holds only form fields, not
					// favourites.
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance().getPerferceMap()
									.get("token")));
					// Ten items per page. page_index is read from the page field when this thread
					// runs, not when initData was called.
					list.add(new BasicNameValuePair("page_size", "10"));
					list.add(new BasicNameValuePair("page_index", "" + page));
					httpRequest.setEntity(new UrlEncodedFormEntity(list,
							"UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient(
							httpParams);
					HttpResponse response = httpClient.execute(httpRequest);
					// Only HTTP 200 forwards the body as message 1; any other status, and any
					// exception, posts message 2, which only shows a toast.
					if (response.getStatusLine().getStatusCode() == 200) {
						String res = EntityUtils.toString(response.getEntity(),
								"UTF-8");
						hand.obtainMessage(1, res).sendToTarget();
					} else {
						hand.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					hand.sendEmptyMessage(2);
				}
			}
		}).start();

	}

}
