/*
 * Shows a paged, pull-to-refresh list of drivers fetched from the server and hands the tapped
 * driver back to the calling activity. onResume and a pull-down reset page to 1 and clear
 * driverItems, a pull-up raises page by one, and all three then call initData, which sends the
 * request on a worker thread and posts the response back to the main thread. There the parsed
 * items are appended to driverItems and the adapter is told to redraw. DriverAdapter reads
 * driverItems directly, so that list is the state shared between loading, drawing and item
 * selection. The title bar's right button opens AddShouHuoActivity to add a driver, and coming
 * back from it runs onResume, which loads a fresh first page.
 */
package com.garrato.logistics.ui.home.driver;

import android.app.Activity;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.DriverItem;
import com.garrato.logistics.ui.home.receiver.AddShouHuoActivity;
import com.garrato.logistics.ui.view.CommonTitleBar;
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

public class DriverListActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView>
{
	private CommonTitleBar titleBar;
	private PullToRefreshListView lv_driver;
	/**
	 * Backing list for DriverAdapter; it is only changed on the main thread (lifecycle and refresh
	 * callbacks or runnables posted to the main looper), which keeps it in step with what the
	 * ListView draws.
	 */
	private List<DriverItem> driverItems;
	private DriverAdapter adapter;
	/**
	 * 1-based page_index sent to the server; reset to 1 on each reload and raised by one per
	 * pull-up, so after two pull-ups from a fresh load it is 3.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_list);
		find();
	}

	private void find()
	{

		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmLeftImageView().setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						DriverListActivity.this.finish();

					}
				});
		titleBar.getmRightImageView().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DriverListActivity.this,
						AddShouHuoActivity.class);
				intent.putExtra("flag", "cusdriver_add");
				startActivity(intent);
			}
		});

		lv_driver = (PullToRefreshListView) findViewById(R.id.lv_driver_list);

		// BOTH enables the header pull (onPullDownToRefresh) and the footer pull
		// (onPullUpToRefresh); the labels below set the header proxy first, then the footer only
		// through getLoadingLayoutProxy(false, true).
		lv_driver.setMode(PullToRefreshBase.Mode.BOTH);
		/** 设置下拉刷新提示 */
		lv_driver.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		/** 设置下拉刷新时间 */
		lv_driver.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		/** 设置放开刷新 */
		lv_driver.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lv_driver.getLoadingLayoutProxy().setRefreshingLabel("正在加载");

		lv_driver.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv_driver.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在载入");
		lv_driver.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");

		// Created before setAdapter so that getCount never meets a null list when the ListView
		// first asks for rows.
		driverItems = new ArrayList<DriverItem>();

		adapter = new DriverAdapter(DriverListActivity.this);
		lv_driver.setAdapter(adapter);
		// Registering the activity routes both pull directions to the two callbacks further down.
		lv_driver.setOnRefreshListener(this);
		lv_driver.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// the pull-to-refresh header takes position 0
				DriverItem temp = (DriverItem) adapter.getItem(position-1);
				String str = temp.getDriverName().trim() + temp.getMobile().trim();
				Intent intent = new Intent();
				// putExtra takes DriverItem only as a Serializable or Parcelable; the caller reads
				// it under the key DriverItem.
				intent.putExtra("DriverItem", temp);

				// Result code 1, not RESULT_OK (-1), so a caller must test for 1 to pick up the
				// chosen driver.
				setResult(1, intent);
				finish();

			}
		});
	}

	class DriverAdapter extends BaseAdapter
	{
		Context context;

		LayoutInflater inflater;

		public DriverAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return driverItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return driverItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; the ViewHolder kept in the
			// tag lets recycled rows skip findViewById.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_driver_list, null);

				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			DriverItem driverItem = driverItems.get(position);
			// trim() needs both name and mobile to be non-null; a null field from the server
			// throws while the row is drawn.
			holder.tv_name.setText(driverItem.getDriverName().trim());
			holder.tv_phone.setText(driverItem.getMobile().trim());

			return convertView;
		}

		class ViewHolder
		{
			private TextView tv_name;
			private TextView tv_phone;
		}

	}

	private void initData()
	{
		// A manual pull has already put the widget into refreshing; for onResume and the reload
		// after a delete this turns the indicator on.
		if (!lv_driver.isRefreshing())
		{
			lv_driver.setRefreshing(true);
		}
		// Redraws at once so that a list the caller has just cleared shows empty while the request
		// is in flight.
		adapter.notifyDataSetChanged();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// page is read on the worker thread when the URL is built; every request asks
					// for 10 rows and carries a signature for the driver_list_page action, while
					// the token travels in the form body.
					HttpPost httpRequest = new HttpPost(
							KakaUrl.BASE_URL + "driver_list_page&page_index="
									+ page
									+ "&page_size=10&sign="
									+ new KakaMobileInfoUtil(
											DriverListActivity.this)
											.getSign("driver_list_page"));
					HttpParams httpParameters = new BasicHttpParams();
					// Connect and read timeouts are both 7000 ms; running past either throws into
					// the outer catch, which only ends the refresh.
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							timeoutConnection);
					int timeoutSocket = 7000;
					HttpConnectionParams
							.setSoTimeout(httpParameters, timeoutSocket);
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					nameValuePairs.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));

					httpRequest
							.setEntity(new UrlEncodedFormEntity(nameValuePairs,
									"UTF-8"));
					// Execute HTTP Post Request
					HttpClient httpclient = new DefaultHttpClient(
							httpParameters);
					HttpResponse response = httpclient.execute(httpRequest);

					int code = response.getStatusLine().getStatusCode();

					if (code == 200)
					{
						String str = EntityUtils.toString(response.getEntity(),
								"UTF-8");
						Log.i("DriverList", str + "");
						final String s = str;
						// Parsing and adapter updates are posted to the main looper because
						// driverItems and the list views are touched only on that thread.
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{

							@Override
							public void run()
							{
								try
								{
								com.alibaba.fastjson.JSONObject json = JSON.parseObject(s);
								// A missing or empty list array appends nothing but the refresh
								// still completes, so a pull-up past the last page leaves the list
								// as it was.
								JSONArray array = json.getJSONArray("list");
								if (array != null && array.size() > 0)
								{
									for (int i = 0; i < array.size(); i++)
									{
										// Each element is written back to a JSON string and bound
										// to DriverItem; items are appended in server order after
										// any pages already loaded.
										String jsonStr = array.getString(i);
										DriverItem item = JSON.parseObject(
												jsonStr, DriverItem.class);
										driverItems.add(item);
										Log.i("DriverCount", driverItems.size()
												+ "");
									}
								}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}

								// Reached even when parsing threw, so the indicator always stops
								// and any items added before the failure are still shown.
								adapter.notifyDataSetChanged();
								if (lv_driver.isRefreshing())
								{
									lv_driver.onRefreshComplete();
								}

							}
						});

					}
					else
					{
						// On a non-200 status the data is left alone and only the refreshing state
						// is ended.
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{

							@Override
							public void run()
							{
								if (lv_driver.isRefreshing())
								{
									lv_driver.onRefreshComplete();
								}
							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Network, timeout and encoding failures land here; the list keeps whatever it
					// already held.
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{

						@Override
						public void run()
						{
							if (lv_driver.isRefreshing())
							{
								lv_driver.onRefreshComplete();
							}
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{

		// A pull-down starts again from the first page, dropping the loaded items before the
		// request goes out.
		page = 1;

		driverItems.clear();

		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{

		// Asks for the next page and appends it: after a first load of 10 rows, page 2 adds rows
		// 11 to 20.
		page++;

		initData();

	}

	@Override
	protected void onResume()
	{

		super.onResume();

		// Every return to this screen reloads from page 1, which also picks up drivers added in
		// AddShouHuoActivity.
		page = 1;

		driverItems.clear();

		initData();
	}

	/**
	 * Deletes the driver with the given ID on a worker thread; only a 200 reply whose status is
	 * "1" posts a reload from page 1 to the main thread, and any other outcome leaves the list
	 * unchanged.
	 */
	private void deletedrive(final String id)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				try
				{
					// 1.创建一个Httpclient对象
					HttpClient client = new DefaultHttpClient();
					// 2.设置连接超时为5秒
					HttpConnectionParams.setConnectionTimeout(
							client.getParams(), 5000);
					// 3.以Post方式提交数据
					HttpPost httpPost = new HttpPost(
							KakaUrl.BASE_URL + "cusdriver_del&sign="
									+ new KakaMobileInfoUtil(
											DriverListActivity.this)
											.getSign("cusdriver_del"));
					// 4.设置要提交的数据
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					NameValuePair param = new BasicNameValuePair(

					"token", KaKaApplication.getInstance()
							.getPerferceMap().get("token"));
					NameValuePair paramid = new BasicNameValuePair("ID", id);

					parameters.add(paramid);
					parameters.add(param);

					HttpEntity requestEntity = new UrlEncodedFormEntity(
							parameters, "utf-8");
					httpPost.setEntity(requestEntity);
					// 5.发送请求信息
					HttpResponse response = client.execute(httpPost);
					// 6.接收往服务器返回的施放
					if (response.getStatusLine().getStatusCode() == 200)
					{
						String strjson = EntityUtils
								.toString(response.getEntity());
						Log.i("isme", strjson);

						// org.json getString throws when status is absent, which drops into the
						// catch and skips the reload.
						JSONObject jsonobject = new JSONObject(strjson);

						String str = jsonobject.getString("status");

						if ("1".equals(str))
						{
							Log.i("isme", "car deleted");
							new Handler(Looper.getMainLooper())
									.post(new Runnable()
									{

										@Override
										public void run()
										{

											page = 1;

											driverItems.clear();

											initData();
										}
									});
						}
						else
						{
							jsonobject.getString("msg");
							Log.i("isme", "car delete failure");
							
						}

					}
					else
					{
						
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{

							@Override
							public void run()
							{

							}
						});
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}).start();
	}

}
