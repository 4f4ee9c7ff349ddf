/*
 * Shows the user's main routes as a pull-to-refresh list, loaded from the server ten at a time.
 * getData posts the current page number on a background thread and hands the response body to the
 * handler `hand`. The handler, on the UI thread, merges new items into `list` and refreshes the
 * adapter. Every reload (pull down, a successful add screen, or a code-3 status from the handler)
 * follows the same steps: clear `list`, reset `page` to 1, then call getData. The handler is also
 * passed to the adapter, so rows can post messages back into the same switch.
 */
package com.garrato.logistics.ui.home.mine.myzyxl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.zyxlbean;
import com.garrato.logistics.myadapter.zyxl_list_adapter;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.KakaMobileInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
import org.json.JSONException;
import org.json.JSONObject;

//主营线路列表
public class zyxl_list extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView refresh_listview_mine_zyxl;
	private zyxl_list_adapter adapter;
	private List<zyxlbean> list;
	/**
	 * Runs on the UI thread. Background requests report through its codes: 1 is a response body, 2
	 * is a request failure, 3 is an operation status.
	 */
	private Handler hand;
	/**
	 * `page` is the 1-based page index sent to the server. `count` is the server's total row
	 * count, and onPullUpToRefresh compares it with `page` to decide whether to advance.
	 */
	private int page = 1, count;
	private Button addxl;
	private RelativeLayout but_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zyxl_list_layout);
		hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The refresh indicator is stopped before parsing, so it is never left spinning
				// even if the parse fails.
				case 1:
					refresh_listview_mine_zyxl.onRefreshComplete();
					try {
						JSONObject jso = new JSONObject(msg.obj.toString());
						count = jso.getInt("count");
						// With no rows at all, the empty-state button area is shown and the list
						// parse is skipped entirely.
						if (count == 0) {
							but_view.setVisibility(View.VISIBLE);
							return;
						} else {
							but_view.setVisibility(View.GONE);
						}
						List<zyxlbean> lis = new Gson().fromJson(jso.getString("list"), new TypeToken<List<zyxlbean>>() {
						}.getType());
						if (lis != null && lis.size() > 0) {
							for (zyxlbean zyxlbean : lis) {
								// Loading the last page again (see onPullUpToRefresh) returns rows
								// that are already held, so any item equal to one in `list` is
								// skipped.
								if (list.contains(zyxlbean)) {
									;
								} else {
									list.add(zyxlbean);
								}
							}
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						Toast.makeText(zyxl_list.this, "返回数据异常", Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				// getData sends this code on a non-200 status or any exception, and the screen
				// closes.
				case 2:
					refresh_listview_mine_zyxl.onRefreshComplete();
					Toast.makeText(zyxl_list.this, "获取线路列表失败", Toast.LENGTH_LONG).show();
					finish();
					break;
				// Code 3 is not posted by getData. On status 1 the whole list is reloaded from
				// page 1, and any other status only shows a failure message.
				case 3:
					try {
						int st = new JSONObject(msg.obj.toString()).getInt("status");

						if (st == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
							page = 1;
							getData();
						} else {
							Toast.makeText(zyxl_list.this, "操作失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Toast.makeText(zyxl_list.this, "返回数据异常", Toast.LENGTH_LONG).show();
					}
					break;
				case 4:
					Toast.makeText(zyxl_list.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		// Must exist before setview, because the adapter is built around this same list instance
		// and every later mutation relies on that shared reference.
		list = new ArrayList<>();
		setview();
		getData();
	}

	private void setview() {
		CommonTitleBar ttb = (CommonTitleBar) findViewById(R.id.title);
		ttb.getmLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ttb.getmRightImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_xl();
			}
		});
		addxl = (Button) this.findViewById(R.id.addxl);
		addxl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_xl();
			}
		});
		but_view = (RelativeLayout) this.findViewById(R.id.but_view);
		refresh_listview_mine_zyxl = (PullToRefreshListView) this.findViewById(R.id.refresh_listview_mine_zyxl);
		// BOTH enables pull-down to reload and pull-up to fetch the next page, which drive the two
		// OnRefreshListener2 callbacks.
		refresh_listview_mine_zyxl.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_listview_mine_zyxl.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		refresh_listview_mine_zyxl.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		refresh_listview_mine_zyxl.getLoadingLayoutProxy().setReleaseLabel("松开刷新");// 下来达到一定距离时，显示的提示
		refresh_listview_mine_zyxl.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		refresh_listview_mine_zyxl.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		refresh_listview_mine_zyxl.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		refresh_listview_mine_zyxl.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		adapter = new zyxl_list_adapter(zyxl_list.this, list, hand);
		refresh_listview_mine_zyxl.setAdapter(adapter);
		refresh_listview_mine_zyxl.setOnRefreshListener(zyxl_list.this);
	}

	protected void add_xl() {
		// The result for request code 100 is handled in onActivityResult, which reloads the list
		// when the add screen returns RESULT_OK.
		startActivityForResult(new Intent(zyxl_list.this, add_xl.class), 100);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		list.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		this.getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pages hold 10 rows. With count = 25, ceil(2.5) = 3, so page goes 1→2→3. At page 3 the
		// test fails, page stays 3, and the last page is fetched again, with duplicates dropped by
		// the handler.
		if (Math.ceil(count / 10.0) > page)
			page++;
		this.getData();
	}

	private void getData() {
		// Shows the spinner for loads that were not started by a pull gesture, such as the first
		// load and reloads after adding.
		if (!refresh_listview_mine_zyxl.isRefreshing())
			refresh_listview_mine_zyxl.setRefreshing(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The action name goes into the URL together with its sign. The token and
					// paging values go in the UTF-8 form body. Both timeouts are 7 seconds.
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "user_mainline_list" + "&sign=" + new KakaMobileInfoUtil(zyxl_list.this).getSign("user_mainline_list"));
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
					HttpConnectionParams.setSoTimeout(httpParams, 7000);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					params.add(new BasicNameValuePair("page_index", page + ""));
					params.add(new BasicNameValuePair("page_size", "10"));
					httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// Only HTTP 200 forwards the body. Everything else reaches the handler as code
					// 2.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
						hand.obtainMessage(1, strResult).sendToTarget();
					} else {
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
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getData();
			}
			break;
		default:
			break;
		}
	}
}
