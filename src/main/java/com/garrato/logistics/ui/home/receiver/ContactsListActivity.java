/*
 * Shows a paged list of receivers fetched from the server. Pulling down reloads from page 1, and
 * pulling up appends the next page. initData sends the list request on a worker thread and posts
 * the parsed items back to the main thread. There they are appended to receiverItems, which
 * ReceiverAdapter reads directly. Tapping a row opens a dialog whose buttons send a set-default or
 * delete request for that row's ID, and on a status of "1" both reload from page 1. find must run
 * before initData, because initData uses the list view and adapter that find creates.
 */
package com.garrato.logistics.ui.home.receiver;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

import org.apache.http.HttpEntity;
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
import org.json.JSONObject;

/**
 * 收货人列表
 */
public class ContactsListActivity extends Activity implements OnRefreshListener2<ListView> {

	/**
	 * Refreshes from both ends; both refresh callbacks come to this activity through
	 * OnRefreshListener2.
	 */
	private PullToRefreshListView lv_recevier_list;
	private ReceiverAdapter adapter;
	/**
	 * Shared by the adapter and every reload path. It is only cleared or added to on the main
	 * thread, in UI callbacks or posted Runnables, so getView never reads it while it changes.
	 */
	private List<RecevierItem> receiverItems;
	private Dialog progressDialog;
	private CommonTitleBar titleBar;
	/**
	 * 1-based page sent as page_index with a fixed page_size of 10. It is reset to 1 whenever
	 * receiverItems is cleared and incremented by pull-up.
	 */
	private int page = 1;

	/**
	 * Reloads from page 1 only when the add screen, started with request code 1000, finishes with
	 * result code 1001. Any other result leaves the list as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == 1001) {
			page = 1;
			receiverItems.clear();
			initData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recevier_list);
		// Created before initData runs, because initData shows it straight away.
		progressDialog = new DialogUtil(this).createLoadingDialog("");
		find();
		initData();
	}

	private String receiverID;

	/**
	 * Wires the title bar buttons, sets the pull labels for both ends, creates receiverItems and
	 * the adapter, and installs row tap handling.
	 */
	private void find() {
		titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.getmCenterTextView().setText("收货人管理");
		titleBar.getmLeftImageView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.getmRightImageView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactsListActivity.this, AddShouHuoActivity.class);
				intent.putExtra("flag", "receiver_add");
				startActivityForResult(intent, 1000);
			}
		});
		lv_recevier_list = (PullToRefreshListView) findViewById(R.id.lv_recevier_list);
		// BOTH routes pull-down to onPullDownToRefresh and pull-up to onPullUpToRefresh.
		lv_recevier_list.setMode(Mode.BOTH);
		lv_recevier_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated label is set once, to the time find runs, and is not changed
		// afterwards.
		lv_recevier_list.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		lv_recevier_list.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lv_recevier_list.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		// The no-argument proxy sets labels on both the start and end layouts, so these calls on
		// the end layout alone override them for pull-up.
		lv_recevier_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv_recevier_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
		lv_recevier_list.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
		receiverItems = new ArrayList<RecevierItem>();
		adapter = new ReceiverAdapter(this);
		lv_recevier_list.setAdapter(adapter);
		lv_recevier_list.setOnRefreshListener(this);
		lv_recevier_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A fresh dialog is inflated on every tap, and the final position is captured so
				// its buttons act on the tapped row.
				View v = LayoutInflater.from(ContactsListActivity.this).inflate(R.layout.dialog_isno_dele, null);
				final Dialog dialog = new Dialog(ContactsListActivity.this, R.style.loading_dialog);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				// Width is the full screen width as reported by DialogUtil.
				dialog.setContentView(v, new LinearLayout.LayoutParams(DialogUtil.getScreenWidth(ContactsListActivity.this), LinearLayout.LayoutParams.MATCH_PARENT));
				dialog.show();
				v.findViewById(R.id.default_driver).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("isme", "default driver");
						// the list has a header row, so list positions are offset by one
						RecevierItem temp = (RecevierItem) adapter.getItem(position - 1);
						// The dialog closes without waiting for the request; setDefaultContact
						// reloads the list on its own when the server reports success.
						setDefaultContact(temp.getReceiverID());
						dialog.cancel();
					}
				});
				v.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RecevierItem temp = (RecevierItem) adapter.getItem(position - 1);
						// As with set-default, the reload happens inside deletereceiver only on a
						// success status.
						deletereceiver(temp.getReceiverID());
						dialog.dismiss();
					}

				});
				v.findViewById(R.id.fix).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("fix》》》》》》", "fix");
						dialog.cancel();
					}
				});
			}

		});
		

	}

	/**
	 * Shows the loading dialog and refresh indicator, then requests page `page` on a new thread.
	 * All three outcomes (HTTP 200, another status, an exception) post back to the main looper to
	 * dismiss the dialog, notify the adapter and end the refresh, so the indicator is always
	 * cleared. Items are appended, so a caller wanting a fresh list must clear receiverItems and
	 * set page to 1 first.
	 */
	private void initData() {
		progressDialog.show();
		adapter.notifyDataSetChanged();
		// Pull gestures arrive here already refreshing, so setRefreshing is only forced for
		// programmatic loads such as onCreate.
		if (!lv_recevier_list.isRefreshing()) {
			lv_recevier_list.setRefreshing(true);
		}
		adapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// With page 2 the URL ends in
					// "receiver_list_page&page_index=2&page_size=10&sign=…", where the sign is
					// computed from the action name alone.
					HttpPost httpRequest = new HttpPost(KakaUrl.BASE_URL + "receiver_list_page&page_index=" + page + "&page_size=10&sign="
							+ new KakaMobileInfoUtil(ContactsListActivity.this).getSign("receiver_list_page"));
					HttpParams httpParams = new BasicHttpParams();
					// The same 7000 ms is used as both the connect timeout and the socket read
					// timeout.
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
					HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// The token goes in the form-encoded body rather than the URL.
					list.add(new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token")));
					httpRequest.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse response = httpClient.execute(httpRequest);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						final String s = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
						Log.i("guitou", s);
						// Parsing and appending are done on the main thread because the adapter
						// reads receiverItems there.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								try {
								// A missing or empty "list" adds nothing, so a pull-up past the
								// last page leaves the list unchanged while page stays
								// incremented. A parse failure is caught so that the cleanup below
								// still runs.
								JSONArray listArray = JSON.parseObject(s).getJSONArray("list");
								if (listArray != null && listArray.size() > 0) {
									for (int i = 0; i < listArray.size(); i++) {
										String jsonStr = listArray.getString(i);
										RecevierItem item = JSON.parseObject(jsonStr, RecevierItem.class);
										receiverItems.add(item);
										Log.i("pangguang", receiverItems.size() + "");
									}
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Runs whether parsing succeeded or failed, ending both the dialog
								// and the pull indicator.
								progressDialog.dismiss();
								adapter.notifyDataSetChanged();
								if (lv_recevier_list.isRefreshing()) {
									lv_recevier_list.onRefreshComplete();
								}
							}
						});
					} else {
						// A non-200 status adds no items and only performs the same cleanup.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								adapter.notifyDataSetChanged();
								if (lv_recevier_list.isRefreshing()) {
									lv_recevier_list.onRefreshComplete();
								}
							}
						});
					}
				} catch (Exception e) {
					// Network or request failures also clean up, posted because views cannot be
					// touched from the worker thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from page 1 with an empty list.
		page = 1;
		receiverItems.clear();
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up appends. For example, after two loads page is 2; this requests page 3, and its
		// items follow the existing 20.
		page++;
		initData();
	}

	/**
	 * Posts the token and ID to the receiver_del action with a 5000 ms connect timeout. Only a 200
	 * response whose JSON status equals "1" triggers a reload from page 1. Any other outcome
	 * changes nothing on screen, and exceptions are only printed.
	 */
	private void deletereceiver(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
					// The sign is derived from the action name, the same way as in the list
					// request.
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "receiver_del&sign=" + new KakaMobileInfoUtil(
							ContactsListActivity.this).getSign("receiver_del"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					NameValuePair param = new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token"));
					 NameValuePair paramid = new BasicNameValuePair("ID", id);
					 parameters.add(param);
					 parameters.add(paramid);
					 HttpEntity requestEntity = new UrlEncodedFormEntity(parameters, "utf-8");
					httpPost.setEntity(requestEntity);
					Log.i("isme", paramid.toString());
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String str = EntityUtils.toString(httpResponse.getEntity());
						Log.i("isme", str);
						// org.json throws JSONException if "status" is absent or the body is not
						// an object; the outer catch absorbs it.
						JSONObject obj = new JSONObject(str);
						String status = obj.getString("status");
						if ("1".equals(status)) {
							Log.i("isme", "car deleted");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// Posted to the main looper because initData shows dialogs and
									// touches the list view.
									page = 1;
									receiverItems.clear();
									initData();

								}
							});

						} else {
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
	 * Same request and response handling as deletereceiver, but against the receiver_default
	 * action. A successful reload re-reads isDefault, so the name colours in the list change to
	 * match.
	 */
	private void setDefaultContact(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
					HttpPost httpPost = new HttpPost(KakaUrl.BASE_URL + "receiver_default&sign=" + new KakaMobileInfoUtil(
							ContactsListActivity.this).getSign("receiver_default"));
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					NameValuePair param = new BasicNameValuePair("token", KaKaApplication.getInstance().getPerferceMap().get("token"));
					NameValuePair paramid = new BasicNameValuePair("ID", id);
					parameters.add(param);
					parameters.add(paramid);
					HttpEntity requestEntity = new UrlEncodedFormEntity(parameters, "utf-8");
					httpPost.setEntity(requestEntity);
					Log.i("isme", paramid.toString());
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String str = EntityUtils.toString(httpResponse.getEntity());
						Log.i("isme", str);
						JSONObject obj = new JSONObject(str);
						String status = obj.getString("status");
						if ("1".equals(status)) {
							Log.i("isme", "car deleted");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									page = 1;
									receiverItems.clear();
									initData();

								}
							});

						} else {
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
	 * Reads the activity's receiverItems directly instead of holding a copy. Changes made
	 * elsewhere appear only after notifyDataSetChanged, which every reload path calls.
	 */
	class ReceiverAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public ReceiverAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return receiverItems.size();
		}

		@Override
		public Object getItem(int position) {
			return receiverItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row ID is simply the index into receiverItems.
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the view tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				new ViewHolder();
				convertView = inflater.inflate(R.layout.item_recevier_list, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RecevierItem receiverItem = receiverItems.get(position);
			// isDefault is matched case-insensitively against "true". Both branches set a colour,
			// so a recycled row never keeps the blue of a previous default receiver.
			if("true".equalsIgnoreCase(receiverItem.getIsDefault())){
				holder.tv_name.setTextColor(Color.parseColor("#0080FF"));
			}else{
				holder.tv_name.setTextColor(getResources().getColor(R.color.gray_888888));
			}
			holder.tv_name.setText(receiverItem.getReceiverName().trim());
			holder.tv_phone.setText(receiverItem.getMobile().trim());
			holder.tv_address.setText(receiverItem.getAddress().trim());

			return convertView;
		}

		/**
		 * Caches the three TextViews of a row so they are looked up once per inflation.
		 */
		class ViewHolder {
			private TextView tv_name, tv_phone, tv_address;
		}
	}

}
