/*
 * Fetches a list of logistics companies over HTTP on a background thread and shows them in a
 * pull-to-refresh list. Each entry displays its getNameZh text and an image loaded from a URL.
 * Results return to the main thread through the handler, which swaps in the new list and ends any
 * refresh animation. goThread is non-null only while a fetch runs, and the handler clears it on
 * success or error, so pull-down starts a new fetch only when none is active. Tapping an entry
 * finishes the activity with CODE_SELECT_RESULT and that entry's getNameZh value under "value".
 */
package com.garrato.logistics.ui.home.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.R;
import com.garrato.logistics.model.CompanyLogistics;
import com.garrato.logistics.ui.view.CommonTitleBar;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SelectCompanyActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final int CODE_SELECT_RESULT = 295;
	private CommonTitleBar titleBar;
	private PullToRefreshListView lvComp;
	private List<CompanyLogistics> list;
	private CompAdapter adapter;
	private final static int GET_SUCCESS_CODE = 0x1234, GET_ERROR = 0x1235,
			GET_ING = 0x1236;
	private Thread goThread;

	private Dialog progressDialog;
	/**
	 * Created on the main thread during construction, so every message runs there and can touch
	 * views. On success it replaces list with a fresh adapter.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case GET_SUCCESS_CODE:
				progressDialog.dismiss();
				list = (List<CompanyLogistics>) msg.obj;
				adapter = new CompAdapter();
				lvComp.setAdapter(adapter);
				Log.i("isme", "handler");
				adapter.notifyDataSetChanged();
				goThread = null;
				if (lvComp.isRefreshing()) {
					lvComp.onRefreshComplete();
				}
				break;

			case GET_ERROR:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络出错了，下拉试试",
						Toast.LENGTH_SHORT).show();
				goThread = null;
				if (lvComp.isRefreshing()) {
					lvComp.onRefreshComplete();
				}
				break;
			case GET_ING:
				progressDialog.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_select_company);
		progressDialog = new DialogUtil(this).createLoadingDialog("");
		// Queued messages run only after onCreate returns, so initView has set lvComp before the
		// handler or the fetch result can use it.
		handler.sendEmptyMessage(GET_ING);
		goThread = new Thread(new GetdataRun());
		goThread.start();
		initView();
	}

	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.reserveTitleBar);
		titleBar.getmLeftImageView().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		lvComp = (PullToRefreshListView) findViewById(R.id.lv_company);
		lvComp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvComp.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		lvComp.getLoadingLayoutProxy().setLastUpdatedLabel(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		lvComp.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		lvComp.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		lvComp.setOnRefreshListener(this);
		lvComp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectCompanyActivity.this,
						CarReserveActivity.class);
				// The pull-to-refresh list counts its header as row 0, so clicked position 1 maps
				// to list index 0.
				intent.putExtra("value", list.get(position - 1).getNameZh());
				setResult(CODE_SELECT_RESULT, intent);
				finish();
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * While a fetch is running, this does nothing; the running fetch's handler message ends the
	 * refresh. Otherwise the old rows are cleared first, so the list shows empty until new data
	 * arrives.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (goThread == null) {
			if (list != null) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			goThread = new Thread(new GetdataRun());
			goThread.start();
		}
	}

	class GetdataRun implements Runnable {

		@Override
		public void run() {

			try {
				HttpClient httpClient = new DefaultHttpClient();
				// Only the connection timeout (5000 ms) is set; reading the response has no limit
				// set here.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);

				HttpGet get = new HttpGet(KakaUrl.BASE_URL + "get_baseinfo&sign="+ new KakaMobileInfoUtil(SelectCompanyActivity.this).getSign("get_baseinfo"));
				HttpResponse httpResponse = httpClient.execute(get);

				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String data = EntityUtils.toString(httpResponse.getEntity());
					Log.i("isme", data);
					// Drops the first two and last two characters of the body before JSON parsing;
					// for a 10-character body, characters 2 to 7 remain.
					data = data.substring(2, data.length() - 1 - 1);
					JSONObject obj = new JSONObject(data);
					data = obj.getString("Value");
					Log.i("isme", data);
					// "Value" holds records separated by '|', each split on ';' into name, nameZh
					// and image. For example, "a;b;c|d;e;f" yields two companies.
					String[] company = data.split("\\|");
					Log.i("isme", String.valueOf(company.length));
					List<CompanyLogistics> companies = new ArrayList<CompanyLogistics>();
					for (int i = 0; i < company.length; i++) {
						CompanyLogistics com = new CompanyLogistics();
						com.setName(company[i].split(";")[0]);
						com.setNameZh(company[i].split(";")[1]);
						com.setImage(company[i].split(";")[2]);
						Log.i("isme", com.toString());
						companies.add(com);
					}

					// Any exception, including malformed records, skips this and sends GET_ERROR
					// instead, so a partial list is never shown.
					handler.obtainMessage(GET_SUCCESS_CODE, companies).sendToTarget();
				} else {
					handler.sendEmptyMessage(GET_ERROR);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(GET_ERROR);
			}
		}

	}

	/**
	 * Reads the activity's list field directly, so it always shows whatever list the handler last
	 * assigned.
	 */
	class CompAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Row views are recycled; the holder cached in the tag avoids repeating findViewById
			// on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_reserve_company_list, parent,
								false);
				viewHolder = new ViewHolder();
				viewHolder.ivImage = (SmartImageView) convertView
						.findViewById(R.id.iv_select_company_image);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_select_company_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Log.i("isme", "adapter");
			viewHolder.tvName.setText(list.get(position).getNameZh());
			// The image URL is KakaUrl.URL_image2 followed by the record's third ';' field.
			viewHolder.ivImage.setImageUrl(KakaUrl.URL_image2 + list.get(position).getImage());
			return convertView;
		}

		class ViewHolder {
			SmartImageView ivImage;
			TextView tvName;
		}
	}

}
