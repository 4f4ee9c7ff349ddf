/*
 * Lists goods offers from the server page by page and lets the user narrow them by origin,
 * destination, loading day, car length and a one-of-four type toggle. Each filter change stores a
 * query value in a field, clears goodItems and calls initData. initData joins all query fields
 * into one slash-separated search string and posts it on a worker thread. Replies are parsed on
 * the main thread and appended to goodItems, which FindGoodAdapter renders, while the gen counter
 * discards replies to a superseded query. Rows also open a detail screen and add or remove a
 * favourite through their own request threads.
 */
package com.garrato.logistics.ui.home.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrato.logistics.global.KakaUrl;
import com.garrato.logistics.KaKaApplication;
import com.garrato.logistics.R;
import com.garrato.logistics.model.GoodItem;
import com.garrato.logistics.model.KakaLoadingTime;
import com.garrato.logistics.ui.home.detail.GoodDetailActivity;
import com.garrato.logistics.ui.login.LoginActivity;
import com.garrato.logistics.util.DialogUtil;
import com.garrato.logistics.util.KakaMobileInfoUtil;
import com.garrato.logistics.util.WeekCale;
import com.garrato.logistics.util.xmlparser.CarLengthXmlParserHandler;
import com.garrato.logistics.util.xmlparser.SpaceDataDeal;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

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

/**
 * Serves as its own click listener for the filter buttons and type toggles, its own refresh
 * listener for both pull directions, and its own change listener for the three address wheels, so
 * all routing happens in onClick, the onPull methods and onChanged.
 */
public class FindGoodFragment extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		OnWheelChangedListener {
	
	private View view;
	/**
	 * Top filter buttons; their checked state decides which selection panel is open, and
	 * confirmSelect acts on whichever one is checked.
	 */
	private CheckBox sele_start_space, sele_end_space, sele_loading_time,
			sele_car_length;
	/**
	 * Kept in the same order as layout_panel_select_list (origin, destination, loading time, car
	 * length), so one index picks both a button and its panel in selectBtn and clearAllTopCheck.
	 */
	private List<CheckBox> selects;

	/**
	 * 向上拉刷新，下拉刷新的pulltorefresh listview
	 */
	private PullToRefreshListView mRefreshListView;
	/**
	 * 保存货源的信息的list
	 */
	private List<GoodItem> goodItems;
	/**
	 * 自己开发的ListView 贯配器
	 */
	private FindGoodAdapter findGoodAdapter;

	/**
	 * The origin and destination fields point to the same panel layout, assigned in setUpViews, so
	 * both filters share one set of address wheels.
	 */
	private LinearLayout layout_panel_main_start_space_select,
			layout_panel_main_end_space_select,
			layout_panel_main_loading_time_select,
			layout_panel_main_car_length_select;
	private List<LinearLayout> layout_panel_select_list;

	// 四个选择面板包含的控件
	/**
	 * 地址选择窗里面省份WheelView
	 */
	private WheelView mViewProvince;
	/**
	 * 地址选择窗里面城市WheelView
	 */
	private WheelView mViewCity;
	/**
	 * 地址选择窗里面区县WheelView
	 */
	private WheelView mViewDistrict;
	/**
	 * 车长选择窗里面WheelView
	 */
	private WheelView mViewCarLength;
	/**
	 * 装货时间选择窗里面WheelView
	 */
	private WheelView mViewLoadingTime;

	// 四个选择面板包含的控件 end

	private ArrayWheelAdapter<String> mProvinceAdapter;
	/**
	 * Rebuilt by updateCities and updateAreas whenever the parent wheel moves; confirmSelect reads
	 * the chosen text back through them.
	 */
	private ArrayWheelAdapter<String> mCityAdapter;
	private ArrayWheelAdapter<String> mDistrictAdapter;

	/**
	 * Holds the region data and the current province, city, district and zip code picked on the
	 * wheels.
	 */
	private SpaceDataDeal wheelDataDeal;
	/**
	 * Read once in onCreateView; only the row click checks it, while requests send the token from
	 * the application preference map.
	 */
	String token;
	private SharedPreferences sp;
	

	/**
	 * Panel车长选择的数据
	 */
	private String[] kakaCarLengthArr;
	/**
	 * Panel装货时间选择的数据
	 */
	private KakaLoadingTime[] kakaLoadingTimeArr;
	/**
	 * 网络查询的车长参数
	 */
	private String mCurrentCarLength = "0";
	/**
	 * Origin filter as sent to the server: "0" for no limit, otherwise province, city and district
	 * joined by '-', with trailing parts left empty for whole-province or whole-city picks.
	 */
	private String mCurrentaddress_one = "0";// 出发地
	private String mCurrentaddress_two = "0";// 目的地
	/**
	 * 网络查询的最早装货时间参数，为yyyy-MM-dd HH:mm:ss 格式的字符串
	 */
	private String mCurrenttime_one = "0";
	/**
	 * 网络查询的最迟装货时间参数，为yyyy-MM-dd HH:mm:ss 格式的字符串
	 */
	private String mCurrenttime_two = "0";

	/**
	 * 1-based page index sent as page_index; pull-up increments it, and any load on an empty list
	 * resets it to 1.
	 */
	private int page = 1;
	private int gen; // the query shown: each page-1 load starts a new one, replies to an older one are dropped
	/**
	 * Type toggle sent as the last search segment and used for every row's type label: -1 for
	 * none, 0 for cd, 1 for zc, 2 for hz, 3 for sf.
	 */
	private int lx = -1;
	
	/**
	 * Loading dialog shared by all rows' favourite actions; the reply handler dismisses it and
	 * sets it back to null.
	 */
	private Dialog progressDialog;
	// 线路要求
	private TextView zc,cd,hz,sf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_findgood, container, false);
		sp= getActivity().getSharedPreferences("kaka_sharedprefference",
				Context.MODE_PRIVATE);
		sp.getString("phone_number", "");
		sp.getString("pass_word", "");
		token = sp.getString("token", "");
		// The list and adapter must exist before initView, because initRefreshListView attaches
		// the adapter and the adapter reads goodItems for its count.
		goodItems = new ArrayList<GoodItem>();
		findGoodAdapter = new FindGoodAdapter(getActivity());
		initView(view);
		// Runs after the views exist, since initData drives the refresh indicator and posts
		// results back to mRefreshListView.
		initData();

		return view;
	}

	/**
	 * 初始化界面控件
	 */
	private void initView(View view) {
		
		initTopView(view);// 初始化top里面的选择按钮
		initSpaceSelectPanelView(view);// 地址选择菜单
		initLoadingTimeSelectPanelView(view);// 装货时间选择菜单
		initCarLengthSelectPanelView(view);// 车长选择菜单
		// Must follow the three panel initialisers, because it copies the panel fields they
		// assign; run any earlier, it would store nulls.
		initSelectLayoutList();
		initRefreshListView(view);// listView

		// These four toggles switch lx; onClick highlights the chosen one in white and greys out
		// the others.
		zc=(TextView)view.findViewById(R.id.zc);
		zc.setOnClickListener(this);
		cd=(TextView)view.findViewById(R.id.cd);
		cd.setOnClickListener(this);
		hz=(TextView)view.findViewById(R.id.hz);
		hz.setOnClickListener(this);
		sf=(TextView)view.findViewById(R.id.sf);
		sf.setOnClickListener(this);
	}

	private void initSpaceSelectPanelView(View view) {
		// Order matters: the wheels must be found before listeners attach, and setUpData needs
		// both the wheels and the data source before filling them.
		setUpViews(view);
		setUpListener(view);
		setUpData(view);
	}

	private void initCarLengthSelectPanelView(View view) {
		layout_panel_main_car_length_select = (LinearLayout) view
				.findViewById(R.id.panel_main_car_length);
		mViewCarLength = (WheelView) view.findViewById(R.id.id_car_length);
		// 车长
		List<String> carLengthList = null;
		AssetManager assets = getActivity().getAssets();
		try {
			// Car length labels come from a bundled XML asset parsed with SAX;
			// CarLengthXmlParserHandler collects the entries and getDataList hands them over once
			// parsing ends.
			InputStream input = assets.open("car_length_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			CarLengthXmlParserHandler handler = new CarLengthXmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			carLengthList = handler.getDataList();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// The labels are copied into an array so confirmSelect can look up the wheel's current
		// index directly.
		kakaCarLengthArr = new String[carLengthList.size()];
		kakaCarLengthArr = carLengthList.toArray(kakaCarLengthArr);
		mViewCarLength.setViewAdapter(new ArrayWheelAdapter<String>(
				getActivity(), kakaCarLengthArr));
		// Nine rows are visible at once, the same as on the other wheels.
		mViewCarLength.setVisibleItems(9);
	}

	@SuppressLint("SimpleDateFormat")
	private void initLoadingTimeSelectPanelView(View view) {
		layout_panel_main_loading_time_select = (LinearLayout) view
				.findViewById(R.id.panel_main_loading_time);
		mViewLoadingTime = (WheelView) view.findViewById(R.id.id_loading_time);
		// Thirty entries: index 0 is the no-limit choice with a null date, index 1 is today, and
		// indexes 2 to 29 are the following 28 days.
		kakaLoadingTimeArr = new KakaLoadingTime[30];
		String[] displayTime = new String[30];
		Date nowDate = new Date();
		// Display text is month and day plus the weekday from WeekCale; the real Date is kept
		// beside it for the query.
		SimpleDateFormat format = new SimpleDateFormat("MM月-dd日");
		String nowTimeStr = format.format(nowDate);
		String week = WeekCale.getWeek(nowDate);

		// A null date marks no limit; confirmSelect checks the display text for this entry before
		// it would ever read the date.
		kakaLoadingTimeArr[0] = new KakaLoadingTime("不限", null);
		displayTime[0] = "不限";
		kakaLoadingTimeArr[1] = new KakaLoadingTime(nowTimeStr + " " + week,
				nowDate);
		displayTime[1] = nowTimeStr + " " + week;
		Calendar cal = Calendar.getInstance();
		cal.setTime(nowDate);
		// The calendar advances before each read, so index i holds today plus i - 1 days; for i =
		// 2 that is tomorrow, and for i = 29 it is today plus 28.
		for (int i = 2; i < 30; i++) {
			cal.add(Calendar.DATE, 1);
			Date tempDate = cal.getTime();
			String tempDateStr = new SimpleDateFormat("MM月-dd日")
					.format(tempDate);
			String tempWeek = WeekCale.getWeek(tempDate);
			kakaLoadingTimeArr[i] = new KakaLoadingTime(tempDateStr + " "
					+ tempWeek, tempDate);
			displayTime[i] = tempDateStr + " " + tempWeek;
		}

		// displayTime mirrors kakaLoadingTimeArr index for index, so a wheel position maps
		// straight to its KakaLoadingTime.
		mViewLoadingTime.setViewAdapter(new ArrayWheelAdapter<String>(
				getActivity(), displayTime));
		mViewLoadingTime.setVisibleItems(9);
	}

	/**
	 * 将选择面板集合..
	 */
	private void initSelectLayoutList() {
		// Entries 0 and 1 are the same layout object, so opening either address filter shows one
		// shared panel whose title tells which filter it is.
		layout_panel_select_list = new ArrayList<LinearLayout>();
		layout_panel_select_list.add(layout_panel_main_start_space_select);
		layout_panel_select_list.add(layout_panel_main_end_space_select);
		layout_panel_select_list.add(layout_panel_main_loading_time_select);
		layout_panel_select_list.add(layout_panel_main_car_length_select);
	}

	/**
	 * 初始化top里面的选择按钮：出发地，目的地，装货时间，车长要求
	 */
	private void initTopView(View view) {
		sele_start_space = (CheckBox) view.findViewById(R.id.sele_start_space);
		sele_end_space = (CheckBox) view.findViewById(R.id.sele_end_space);
		sele_loading_time = (CheckBox) view
				.findViewById(R.id.sele_loading_time);
		sele_car_length = (CheckBox) view.findViewById(R.id.sele_car_length);
		sele_start_space.setOnClickListener(this);
		sele_end_space.setOnClickListener(this);
		sele_loading_time.setOnClickListener(this);
		sele_car_length.setOnClickListener(this);

		selects = new ArrayList<CheckBox>();
		selects.add(sele_start_space);
		selects.add(sele_end_space);
		selects.add(sele_loading_time);
		selects.add(sele_car_length);
	}

	/**
	 * 初始化PullToRefreshListView
	 */
	@SuppressLint("SimpleDateFormat")
	private void initRefreshListView(View view) {
		mRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.refresh_listview_find_goods);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The no-argument proxy covers both header and footer; the later calls with (false, true)
		// then override only the footer labels used for loading more.
		mRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		// The last-updated text shows when the view was created and is not changed after a load.
		mRefreshListView
				.getLoadingLayoutProxy()
				.setLastUpdatedLabel(
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()));
		mRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
		mRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		mRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载");
		mRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在载入");
		mRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开载入");
		mRefreshListView.setAdapter(findGoodAdapter);
		// Pull gestures land in onPullDownToRefresh and onPullUpToRefresh.
		mRefreshListView.setOnRefreshListener(this);
	}

	/**
	 * 初始化list
	 */
	private void initData() {
		// goodItems is empty after any filter change or pull-down, so such loads always fetch page
		// 1, whatever page was held before.
		if (goodItems.isEmpty()) page = 1; // a new filter starts at page 1
		// A page-1 load opens a new query generation, and a later page reuses the current one.
		// Example: gen is 3, the user changes a filter, this load takes g = 4, and a page-2 reply
		// still tagged 3 is ignored when it arrives.
		final int g = page == 1 ? ++gen : gen;
		// Shows the spinner for loads started in code; a pull gesture has already put the list
		// into refreshing state.
		if (!mRefreshListView.isRefreshing())
			mRefreshListView.setRefreshing(true);
		// Redraws at once, so a list cleared by the caller empties before the reply arrives.
		findGoodAdapter.notifyDataSetChanged();
		// 参数包括出发地，目的地，车长要求，装货时间范围（都是选择面板网络查询的参数）
		// 将查询的参数封装在s里面
		String s = String.format("%s/%s/%s/%s/%s/%s/%s/%s", "0",
				mCurrentCarLength, "2", mCurrentaddress_one,
				mCurrentaddress_two, mCurrenttime_one, mCurrenttime_two, ""+lx);

		// The search value has eight slash-separated segments: a fixed 0, car length, a fixed 2,
		// origin, destination, earliest and latest loading time, and lx. With no filters set it
		// reads 0/0/2/0/0/0/0/-1.
		try {
			// The joined value is percent-encoded here, and UrlEncodedFormEntity encodes the
			// resulting text again when the form is built.
			s = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Copied to a final local so the worker thread's anonymous class can read it.
		final String search = s;
		// Network work runs off the main thread; every UI change it causes is posted back through
		// a main-looper Handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 从网络上获取list
					HttpPost httpRequest = new HttpPost(
							KakaUrl.BASE_URL + "public_goodslist&sign="
									+ new KakaMobileInfoUtil(getActivity())
											.getSign("public_goodslist"));
					// Connect and read timeouts are both 7000 ms; a timeout throws and ends in the
					// outer catch, which resets the filters.
					HttpParams httpParams = new BasicHttpParams();
					int timeoutConnection = 7000;
					HttpConnectionParams.setConnectionTimeout(httpParams,
							timeoutConnection);
					// 设置读取超时
					int timeoutSocket = 7000;
					HttpConnectionParams.setSoTimeout(httpParams,
							timeoutSocket);
					// Post运作传送变数必须用NameValuePair[]阵列储存
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// The token comes from the application's preference map, not from the token
					// field.
					list.add(new BasicNameValuePair("token",
							KaKaApplication.getInstance()
									.getPerferceMap().get("token")));
					list.add(new BasicNameValuePair("search", search));
					// page is read when the worker builds the form, and page_size fixes ten offers
					// per page.
					list.add(new BasicNameValuePair("page_index", ""
							+ page));
					list.add(new BasicNameValuePair("page_size", "10"));
					httpRequest.setEntity(new UrlEncodedFormEntity(list,
							"UTF-8"));

					DefaultHttpClient httpClient = new DefaultHttpClient(
							httpParams);
					HttpResponse response = httpClient.execute(httpRequest);
					// Only HTTP 200 leads to parsing; any other status goes to the reset branch.
					if (response.getStatusLine().getStatusCode() == 200) {
						final String ss = EntityUtils
								.toString(response.getEntity());

						// 强行返回到主线程执行
						Handler hand = new Handler(Looper.getMainLooper());
						// goodItems and the adapter are touched only on the main thread, so the
						// list never changes while the ListView is reading it.
						hand.post(new Runnable() {

							@Override
							public void run() {
								// 使用阿里巴巴写的解析JSON字符串的工具类
								try {
								JSONArray listArray = JSON.parseObject(ss)
										.getJSONArray("list");
								// Appends only when the reply belongs to the current generation;
								// an empty or missing list adds nothing, so a pull-up past the
								// last page just ends the spinner.
								if (listArray != null && listArray.size() > 0 && g == gen)
									for (int i = 0; i < listArray.size(); i++) {
										// Each element is re-serialised and mapped to GoodItem by
										// fastjson field binding.
										String jsonStr = listArray.getString(i);
										GoodItem item = JSON.parseObject(
												jsonStr, GoodItem.class);
										goodItems.add(item);
									}
								} catch (Exception e) {
									// Any parse failure lands here; items appended before the
									// failure stay in the list.
									Toast.makeText(mRefreshListView.getContext(), "返回数据异常", Toast.LENGTH_SHORT).show();
								}

								Log.i("bb","notifyDataSetChanged");
								// Runs for stale replies too, so the spinner always stops even
								// when nothing is appended.
								findGoodAdapter.notifyDataSetChanged();
								if (mRefreshListView.isRefreshing())
									mRefreshListView.onRefreshComplete();
							}
						});
					} else {
						Handler hand = new Handler(Looper.getMainLooper());
						hand.post(new Runnable() {

							@Override
							public void run() {
								// On a non-200 status the spinner stops, and the four filter
								// labels and query fields go back to their no-limit defaults; lx,
								// page and the loaded list are left as they are.
								if (mRefreshListView.isRefreshing())
									mRefreshListView.onRefreshComplete();

								sele_start_space.setText("出发地");
								sele_end_space.setText("目的地");
								sele_loading_time.setText("装货时间");
								sele_car_length.setText("车长要求");
								mCurrentCarLength = "0";
								mCurrentaddress_one = "0";
								mCurrentaddress_two = "0";
								mCurrenttime_one = "0";
								mCurrenttime_two = "0";
							}
						});
					}

				} catch (Exception e) {
					// Any thrown error, including a timeout or an unreachable host, gets the same
					// reset as a non-200 status.
					Handler hand = new Handler(Looper.getMainLooper());
					hand.post(new Runnable() {

						@Override
						public void run() {
							if (mRefreshListView.isRefreshing())
								mRefreshListView.onRefreshComplete();

							sele_start_space.setText("出发地");
							sele_end_space.setText("目的地");
							sele_loading_time.setText("装货时间");
							sele_car_length.setText("车长要求");
							mCurrentCarLength = "0";
							mCurrentaddress_one = "0";
							mCurrentaddress_two = "0";
							mCurrenttime_one = "0";
							mCurrenttime_two = "0";
						}
					});

				}

			}
		}).start();
	}

	/**
	 * Renders goodItems directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	class FindGoodAdapter extends BaseAdapter {

		Context context;

		public FindGoodAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return goodItems.size();
		}

		@Override
		public Object getItem(int position) {
			return goodItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, since no stable item id is used here.
			return position;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Log.i("jian","diaodiao");
			final ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag; recycled rows get
			// fresh text and new listeners on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_find_goods_layout, null);
				holder = new ViewHolder();
				holder.tv_space = (TextView) convertView
						.findViewById(R.id.tv_space);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_good_info = (TextView) convertView
						.findViewById(R.id.tv_good_info);
				holder.btn_sc = (ImageButton) convertView
						.findViewById(R.id.btn_sc);
				holder.gsname = (TextView) convertView
						.findViewById(R.id.gsname);
				holder.lx = (TextView) convertView
						.findViewById(R.id.lx);
				holder.my_line = (LinearLayout) convertView.findViewById(R.id.my_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置相应的值
			final GoodItem tempItem = goodItems.get(position);

			// The route text joins origin province, city and district, then a dash, then the same
			// three parts for the destination.
			holder.tv_space.setText(tempItem.getOriginProvince()
					+ tempItem.getOriginCity() + tempItem.getOriginDistrict()
					+ " - " + tempItem.getDestinationProvince()
					+ tempItem.getDestinationCity()
					+ tempItem.getDestinationDistrict());
			// Slashes in the loading time become dashes to match the date style used elsewhere.
			holder.tv_date.setText(tempItem.getLoadStarTime1().replace("/", "-").trim());
			holder.tv_good_info.setText(tempItem.getGoodsName()+"  "+
					tempItem.getGoodsWeight()+"吨  " +
				     tempItem.getCarLengthDes());
			// Shows the company name, else the customer name, else an empty string.
			holder.gsname.setText(TextUtils.isEmpty(tempItem.getCompanyName())?(TextUtils.isEmpty(tempItem.getCustomerName())?"":tempItem.getCustomerName()):tempItem.getCompanyName());
			// The label follows the fragment's current lx filter rather than a field of the item,
			// so all rows show the same text; with no toggle active it shows the unconfirmed
			// label.
			switch(lx){
			case -1:
				holder.lx.setText("未确认");
				break;
			case 0:
				holder.lx.setText("车队");
				break;
			case 1:
				holder.lx.setText("整车");
				break;
			case 2:
				holder.lx.setText("货主");
				break;
			case 3:
				holder.lx.setText("三方");
				break;
			}
			// A click asks the user to log in when the token captured at creation is empty;
			// otherwise it opens GoodDetailActivity with the offer's id as a string extra.
			holder.my_line.setOnClickListener(new View.OnClickListener() {//货源详情
				
				@Override
				public void onClick(View v) {
					if(token==null||token.equals("")){
						Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(getActivity(), LoginActivity.class));
						return;
					}
					Intent intent = new Intent(getActivity(),
							GoodDetailActivity.class);
					intent.putExtra("GoodsInfoID",
							 tempItem.getGoodsInfoID()+"");
					startActivity(intent);
				}
			});
			
			// The favourite icon reflects whether the item holds a favourite id; an empty or null
			// id means the item is not saved.
			if(!TextUtils.isEmpty(tempItem.getFavID())){
				holder.btn_sc.setImageResource(R.drawable.sc_yes);
			}else{
				holder.btn_sc.setImageResource(R.drawable.sc_no);
			}
			holder.btn_sc.setOnClickListener(new View.OnClickListener() {
				// Each bound listener gets its own main-looper Handler: message 1 carries an add
				// reply, message 3 a delete reply, and message 2 marks a failed request.
				Handler hand = new Handler(Looper.getMainLooper()){

					@Override
					public void handleMessage(Message msg) {
						// The shared loading dialog is closed before any outcome is shown.
						if (progressDialog != null && progressDialog.isShowing()) {
			                progressDialog.dismiss();
			                progressDialog.cancel();
			                progressDialog = null;
			            }
						switch (msg.what) {
						case 1:
							try {
								JSONObject js = new JSONObject(msg.obj.toString());
								// A status of 1 means success; the returned favoriteid is stored
								// on the item, so the next click takes the delete path.
								if (js.getInt("status") == 1) {
									Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
									holder.btn_sc.setImageResource(R.drawable.sc_yes);
									tempItem
											.setFavID(js.getString("favoriteid"));
								} else {
									// Any other status shows the server's msg text.
									Toast.makeText(context, js.getString("msg")+"", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
							}
							break;
						case 2:
							Toast.makeText(context, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							try {
								JSONObject js = new JSONObject(msg.obj.toString());
								if (js.getInt("status") == 1) {
									Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
									holder.btn_sc.setImageResource(R.drawable.sc_no);
									// Clearing the id flips the item back, so the next click adds
									// it again.
									tempItem
											.setFavID("");
								} else {
									Toast.makeText(context, js.getString("msg")+"", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
							}
							break;

						default:
							break;
						}
					}
					
				};
				public void onClick(View v) {
					// The dialog stays up until the handler receives one of the three messages.
					progressDialog = new DialogUtil(context).createLoadingDialog("");
					progressDialog.show();
					// The item's favourite id picks the request: empty adds, set deletes. Both
					// send the same token, Type 0 and the goods id as RelatedID, and differ only
					// in the method name and the message code.
					if(TextUtils.isEmpty(tempItem.getFavID())){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									// 添加收藏
									HttpPost httpRequest = new HttpPost(
											KakaUrl.BASE_URL + "user_favorite_add&sign="
													+ new KakaMobileInfoUtil(context)
															.getSign("user_favorite_add"));
									HttpParams httpParams = new BasicHttpParams();
									int timeoutConnection = 7000;
									HttpConnectionParams.setConnectionTimeout(
											httpParams, timeoutConnection);
									// 设置读取超时
									int timeoutSocket = 7000;
									HttpConnectionParams.setSoTimeout(
											httpParams, timeoutSocket);
									// Post运作传送变数必须用NameValuePair[]阵列储存
									List<NameValuePair> list = new ArrayList<NameValuePair>();
									list.add(new BasicNameValuePair("token",
											KaKaApplication.getInstance()
													.getPerferceMap().get("token")));
									list.add(new BasicNameValuePair("Type", "0"));
									list.add(new BasicNameValuePair("RelatedID",
											tempItem.getGoodsInfoID()));
									
									httpRequest.setEntity(new UrlEncodedFormEntity(
											list, "UTF-8"));
									DefaultHttpClient httpClient = new DefaultHttpClient(
											httpParams);
									HttpResponse response = httpClient
											.execute(httpRequest);
									if (response.getStatusLine().getStatusCode() == 200) {
										String s = EntityUtils.toString(
												response.getEntity(), "UTF-8");
										// The raw body is passed on as the message object and
										// parsed on the main thread.
										hand.obtainMessage(1, s).sendToTarget();
						
									} else {
										// Non-200 statuses and thrown errors both become message
										// 2, the network failure toast.
										hand.sendEmptyMessage(2);
									}
		
								} catch (Exception e) {
									hand.sendEmptyMessage(2);
								}
							}
						}).start();
					}else{
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									// 取消收藏
									HttpPost httpRequest = new HttpPost(
											KakaUrl.BASE_URL + "user_favorite_del&sign="
													+ new KakaMobileInfoUtil(context)
															.getSign("user_favorite_del"));
									HttpParams httpParams = new BasicHttpParams();
									int timeoutConnection = 7000;
									HttpConnectionParams.setConnectionTimeout(
											httpParams, timeoutConnection);
									// 设置读取超时
									int timeoutSocket = 7000;
									HttpConnectionParams.setSoTimeout(
											httpParams, timeoutSocket);
									// Post运作传送变数必须用NameValuePair[]阵列储存
									List<NameValuePair> list = new ArrayList<NameValuePair>();
									list.add(new BasicNameValuePair("token",
											KaKaApplication.getInstance()
													.getPerferceMap().get("token")));
									list.add(new BasicNameValuePair("Type", "0"));
									list.add(new BasicNameValuePair("RelatedID",
											tempItem.getGoodsInfoID()));
									
									httpRequest.setEntity(new UrlEncodedFormEntity(
											list, "UTF-8"));
									DefaultHttpClient httpClient = new DefaultHttpClient(
											httpParams);
									HttpResponse response = httpClient
											.execute(httpRequest);
									if (response.getStatusLine().getStatusCode() == 200) {
										String s = EntityUtils.toString(
												response.getEntity(), "UTF-8");
										hand.obtainMessage(3, s).sendToTarget();
						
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
			});
			return convertView;
		}

	}

	/**
	 * Caches one row's views so getView avoids repeated findViewById calls on recycled rows.
	 */
	class ViewHolder {
		public TextView gsname;
		public TextView tv_space;
		public TextView tv_date;
		public TextView tv_good_info;
		public TextView lx;
		public ImageButton btn_sc;
		private LinearLayout my_line;
		
	}

	@Override
	public void onClick(View v) {
		// The four filter buttons open or close their panel; the four type toggles set lx and
		// reload.
		switch (v.getId()) {
		// A CheckBox flips its checked state before its click listener runs, so selectBtn sees the
		// new state.
		case R.id.sele_start_space:// 选择面板1，出发地
			selectBtn(0, "请选择出发地");
			break;
		case R.id.sele_end_space:// 选择面板2，目的地
			selectBtn(1, "请选择目的地");
			break;
		case R.id.sele_loading_time:// 选择面板3，装货时间
			selectBtn(2, "请选择装货时间");
			break;
		case R.id.sele_car_length:// 选择面板4，车长要求
			selectBtn(3, "请选择车长");
			break;
		case R.id.cd://车队选择:
			// Tapping the active toggle clears it back to -1, and tapping another makes it the
			// only white one. Example: lx is 0 and cd is tapped again, so all four turn grey and
			// lx becomes -1.
			if(lx!=0){
				cd.setBackgroundColor(Color.parseColor("#ffffff"));
				zc.setBackgroundColor(Color.parseColor("#E7E7E7"));
				hz.setBackgroundColor(Color.parseColor("#E7E7E7"));
				sf.setBackgroundColor(Color.parseColor("#E7E7E7"));
				lx=0;
			}else{
				zc.setBackgroundColor(Color.parseColor("#E7E7E7"));
				cd.setBackgroundColor(Color.parseColor("#E7E7E7"));
				hz.setBackgroundColor(Color.parseColor("#E7E7E7"));
				sf.setBackgroundColor(Color.parseColor("#E7E7E7"));
				lx=-1;
			}

			// Clearing the list makes initData reset page to 1 and start a new generation, which
			// drops any reply still in flight.
			goodItems.clear();
			findGoodAdapter.notifyDataSetChanged();
			initData();
			break;
		case R.id.hz://货主选择:
			if(lx!=2){
				hz.setBackgroundColor(Color.parseColor("#ffffff"));
				zc.setBackgroundColor(Color.parseColor("#E7E7E7"));
				cd.setBackgroundColor(Color.parseColor("#E7E7E7"));
				sf.setBackgroundColor(Color.parseColor("#E7E7E7"));
				lx=2;
			}else{
				zc.setBackgroundColor(Color.parseColor("#E7E7E7"));
				cd.setBackgroundColor(Color.parseColor("#E7E7E7"));
				hz.setBackgroundColor(Color.parseColor("#E7E7E7"));
				sf.setBackgroundColor(Color.parseColor("#E7E7E7"));
				lx=-1;
			}
			goodItems.clear();
			findGoodAdapter.notifyDataSetChanged();
			initData();
			break;
		case R.id.sf://三方选择:
			if(lx!=3){
				sf.setBackgroundColor(Color.parseColor("#ffffff"));
				hz.setBackgroundColor(Color.parseColor("#E7E7E7"));
				zc.setBackgroundColor(Color.parseColor("#E7E7E7"));
				cd.setBackgroundColor(Color.parseColor("#E7E7E7"));
				lx=3;
			}else{
				zc.setBackgroundColor(Color.parseColor("#E7E7E7"));
				cd.setBackgroundColor(Color.parseColor("#E7E7E7"));
				hz.setBackgroundColor(Color.parseColor("#E7E7E7"));
				sf.setBackgroundColor(Color.parseColor("#E7E7E7"));
				lx=-1;
			}
			goodItems.clear();
			findGoodAdapter.notifyDataSetChanged();
			initData();
			break;
		case R.id.zc://整车选择:
			if(lx!=1){
				zc.setBackgroundColor(Color.parseColor("#ffffff"));
				cd.setBackgroundColor(Color.parseColor("#E7E7E7"));
				hz.setBackgroundColor(Color.parseColor("#E7E7E7"));
				sf.setBackgroundColor(Color.parseColor("#E7E7E7"));
				lx=1;
			}else{
				zc.setBackgroundColor(Color.parseColor("#E7E7E7"));
				cd.setBackgroundColor(Color.parseColor("#E7E7E7"));
				hz.setBackgroundColor(Color.parseColor("#E7E7E7"));
				sf.setBackgroundColor(Color.parseColor("#E7E7E7"));
				lx=-1;
			}
			goodItems.clear();
			findGoodAdapter.notifyDataSetChanged();
			initData();
			break;
		}

	}

	// 由数组selects中某个CheckBox的选中状态决定对应的面板的显示与隐藏
	private void selectBtn(int tag, String title) {
		// tag indexes both lists, which share the same order.
		CheckBox tempCB = selects.get(tag);
		LinearLayout tempLayout = layout_panel_select_list.get(tag);
		// A checked button closes every other panel first, so at most one panel is visible and at
		// most one button is checked.
		if (tempCB.isChecked()) {
			clearAllTopCheck(tempCB);
			TextView topTitle = (TextView) tempLayout
					.findViewById(R.id.title_top_panel);
			topTitle.setText(title.trim());
			tempLayout.setVisibility(View.VISIBLE);
		} else {
			// Unchecking the same button just hides its panel.
			tempLayout.setVisibility(View.GONE);
		}

	}

	// 将除select以外的按钮取消选中，并隐藏对应的选择面板
	private void clearAllTopCheck(CheckBox select) {
		// Passing null matches no button, so every button is unchecked and every panel hidden.
		for (int i = 0; i < selects.size(); i++) {
			if (selects.get(i) != select) {
				selects.get(i).setChecked(false);
				layout_panel_select_list.get(i).setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 初始化地址选择面板的控件
	 */
	private void setUpViews(View view) {
		layout_panel_main_start_space_select = (LinearLayout) view
				.findViewById(R.id.panel_main_space_select);
		// The destination panel is the origin panel itself; confirmSelect tells them apart by
		// which button is checked.
		layout_panel_main_end_space_select = layout_panel_main_start_space_select;
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
	}

	/**
	 * 为省市区WheelView添加监听
	 */
	private void setUpListener(View view) {
		// Province and city changes rebuild the wheels below them; district changes only update
		// the stored names.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
	}

	private void setUpData(View view) {
		// Province data is loaded once here; city and district lists are looked up from its maps
		// on each change.
		wheelDataDeal = new SpaceDataDeal(this.getActivity());
		wheelDataDeal.initProvinceDatas();

		mProvinceAdapter = new ArrayWheelAdapter<String>(this.getActivity(),
				wheelDataDeal.getmProvinceDatas());
		mViewProvince.setViewAdapter(mProvinceAdapter);
		mViewProvince.setVisibleItems(9);

		mViewCity.setVisibleItems(9);
		mViewDistrict.setVisibleItems(9);
		// Fills the city and district wheels for the first province so all three wheels start
		// populated; updateCities already calls updateAreas itself.
		updateCities();
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes cascade down: a new province rebuilds the cities and, through updateCities, the
		// districts; a new city rebuilds only the districts.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// newValue indexes the district list of the current city, and the zip code is then
			// looked up by that district name.
			wheelDataDeal
					.setmCurrentDistrictName(wheelDataDeal.getmDistrictDatasMap()
							.get(wheelDataDeal.getmCurrentCityName())[newValue]);
			wheelDataDeal
					.setmCurrentZipCode(wheelDataDeal.getmZipcodeDatasMap().get(
							wheelDataDeal.getmCurrentDistrictName()));
		}
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// The city index is resolved against the current province's city list, so updateCities
		// must set the province name before calling this.
		int pCurrent = mViewCity.getCurrentItem();
		wheelDataDeal.setmCurrentCityName(wheelDataDeal.getmCitisDatasMap()
				.get(wheelDataDeal.getmCurrentProviceName())[pCurrent]);
		String[] areas = wheelDataDeal.getmDistrictDatasMap().get(
				wheelDataDeal.getmCurrentCityName());

		// A city with no district list gets one blank entry, so the wheel is never empty;
		// confirmSelect then reads an empty district and builds P-C-, the same value as a
		// whole-city pick.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mDistrictAdapter = new ArrayWheelAdapter<String>(getActivity(), areas);
		mViewDistrict.setViewAdapter(mDistrictAdapter);
		// The district resets to the first entry whenever the city changes.
		mViewDistrict.setCurrentItem(0);

	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// The province name is stored before the city lookup because updateAreas also resolves
		// through it.
		wheelDataDeal.setmCurrentProviceName(wheelDataDeal.getmProvinceDatas()[pCurrent]);
		String[] cities = wheelDataDeal.getmCitisDatasMap().get(
				wheelDataDeal.getmCurrentProviceName());
		if (cities == null) {
			cities = new String[] { "" };
		}
		mCityAdapter = new ArrayWheelAdapter<String>(getActivity(), cities);
		mViewCity.setViewAdapter(mCityAdapter);
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	@SuppressLint("SimpleDateFormat")
	public void confirmSelect(View view) {
		// Only the checked button's filter is applied; each case hides its panel, rebuilds its
		// query value and label, clears the list and reloads.
		for (CheckBox tempSelect : selects) {
			if (tempSelect.isChecked()) {
				switch (tempSelect.getId()) {
				case R.id.sele_start_space:
					// 出发地选择
					layout_panel_main_start_space_select
							.setVisibility(View.GONE);
					// Reads the text at each wheel's current position. Special entries widen the
					// area: a whole-country province sends 0, a whole-province city sends P--, a
					// whole-city district sends P-C-, and a real district sends P-C-D. Example:
					// province A, city B, district 全市 gives A-B-, and the button shows B.
					String goProvince = mProvinceAdapter.getItemText(
							mViewProvince.getCurrentItem()).toString().trim();
					String goCity = mCityAdapter
							.getItemText(mViewCity.getCurrentItem()).toString()
							.trim();
					String goDistrict = mDistrictAdapter
							.getItemText(mViewDistrict.getCurrentItem())
							.toString().trim();
					// 1.全国2.全省3.全市4.全区
					if ("全国".equals(goProvince)) {
						mCurrentaddress_one = "0";
						sele_start_space.setText("出发地");
					} else if ("全省".equals(goCity)) {
						mCurrentaddress_one = goProvince + "--";
						sele_start_space.setText(goProvince);
					} else if ("全市".equals(goDistrict)) {
						mCurrentaddress_one = goProvince + "-" + goCity + "-";
						sele_start_space.setText(goCity);
					} else {
						mCurrentaddress_one = goProvince + "-" + goCity + "-"
								+ goDistrict;
						sele_start_space.setText(goDistrict);
					}
					// The list is cleared so initData restarts at page 1 under a new generation.
					goodItems.clear();
					initData();
					break;
				case R.id.sele_end_space:
					// 目的地选择
					layout_panel_main_end_space_select.setVisibility(View.GONE);
					String toProvince = mProvinceAdapter.getItemText(
							mViewProvince.getCurrentItem()).toString().trim();
					String toCity = mCityAdapter
							.getItemText(mViewCity.getCurrentItem()).toString()
							.trim();
					String toDistrict = mDistrictAdapter
							.getItemText(mViewDistrict.getCurrentItem())
							.toString().trim();
					// Same mapping as the origin case, written to the destination value and
					// button.
					if ("全国".equals(toProvince)) {
						mCurrentaddress_two = "0";
						sele_end_space.setText("目的地");
					} else if ("全省".equals(toCity)) {
						mCurrentaddress_two = toProvince + "--";
						sele_end_space.setText(toProvince);
					} else if ("全市".equals(toDistrict)) {
						mCurrentaddress_two = toProvince + "-" + toCity + "-";
						sele_end_space.setText(toCity);
					} else {
						mCurrentaddress_two = toProvince + "-" + toCity + "-"
								+ toDistrict;
						sele_end_space.setText(toDistrict);
					}
					goodItems.clear();
					initData();
					break;
				case R.id.sele_loading_time:

					layout_panel_main_loading_time_select
							.setVisibility(View.GONE);
					// 装货时间选择菜
					int currentLoadingTimePosition = mViewLoadingTime
							.getCurrentItem();
					// The no-limit entry is detected by its display text, so its null date is
					// never formatted.
					String currentLoadingTimeStr = kakaLoadingTimeArr[currentLoadingTimePosition]
							.getDisplayTime().trim();
					if (currentLoadingTimeStr.equals("不限")) {
						mCurrenttime_one = "0";
						mCurrenttime_two = "0";
						sele_loading_time.setText("装货时间");
					} else {
						Date tempDate = kakaLoadingTimeArr[currentLoadingTimePosition]
								.getRealDate();
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd");
						String tempTime = format.format(tempDate).trim();
						// A chosen day D becomes the range D 00:00:00 to D 23:59:59, covering that
						// whole day, and the button shows D in yyyy-MM-dd form.
						mCurrenttime_one = tempTime + " " + "00:00:00";
						mCurrenttime_two = tempTime + " " + "23:59:59";
						sele_loading_time.setText(tempTime);
					}
					goodItems.clear();
					initData();
					Log.i("tag", kakaLoadingTimeArr[currentLoadingTimePosition]
							.getDisplayTime().toString());
					break;
				case R.id.sele_car_length:
					layout_panel_main_car_length_select.setVisibility(View.GONE);
					// 车长选择菜单
					int currentCarLengthPosition = mViewCarLength
							.getCurrentItem();
					String currentCarLengthStr = kakaCarLengthArr[currentCarLengthPosition]
							.toString().trim();
					if (currentCarLengthStr.equals("不限")) {
						sele_car_length.setText("车长要求");
						mCurrentCarLength = "0";
					} else {
						// The query sends the length without its 米 unit suffix, while the button
						// keeps the full label.
						mCurrentCarLength = currentCarLengthStr.replace("米", "");
						sele_car_length.setText(currentCarLengthStr);

					}
					goodItems.clear();
					initData();
					Log.i("tag", kakaCarLengthArr[currentCarLengthPosition]
							.toString());
					break;

				}
				// Unchecking after applying means a later confirm skips this filter until its
				// button is opened again.
				tempSelect.setChecked(false);
			}
		}
	}

	public void cancelSelect(View view) {
		// Closes every panel without applying the wheels, leaving the query fields unchanged.
		clearAllTopCheck(null);
	}

	public void gonePanel(View view) {
		clearAllTopCheck(null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down discards the loaded items and starts again from page 1 under a new generation.
		page = 1;
		goodItems.clear();
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up keeps the list and asks for the next page under the same generation, so its
		// reply is appended unless a newer page-1 load began in the meantime.
		page++;
		initData();
	}

}
