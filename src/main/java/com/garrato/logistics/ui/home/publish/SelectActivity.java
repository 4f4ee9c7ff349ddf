/*
 * Shows one picker screen chosen by the integer "flag" extra. The choices are chained
 * province/city/district wheels (or province/city only), a 30-day loading-date wheel with a
 * part-of-day wheel, or a single wheel of car lengths or car types read from XML assets. onCreate
 * makes only the matching panel visible and fills only its wheels, so confirmSelect switches on
 * the same flag to know which wheels and arrays exist. The place wheels share one SpaceDataDeal: a
 * province change rebuilds the city wheel, which rebuilds the district wheel, and the current
 * names are stored there. Confirm returns the choice as Intent extras with RESULT_FIRST_USER, and
 * cancel returns RESULT_CANCELED.
 */
package com.garrato.logistics.ui.home.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.garrato.logistics.R;
import com.garrato.logistics.model.KakaLoadingTime;
import com.garrato.logistics.util.WeekCale;
import com.garrato.logistics.util.xmlparser.CarLengthXmlParserHandler;
import com.garrato.logistics.util.xmlparser.CarTypeXmlParserHandler;
import com.garrato.logistics.util.xmlparser.SpaceDataDeal;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * @description 选择起始地,出发地,预装货时间界面
 * 
 */
public class SelectActivity extends Activity implements OnWheelChangedListener {
	// 装货地，目的地选择,始发地选择
	public final static int FLAG_START_SPACE = 1, FLAG_END_SPACE = 2;
	/**
	 * Callers pass these values as the "flag" extra; the two-level province/city picker has no
	 * constant and uses the literal 6.
	 */
	public final static int FLAG_LOADING_TIME = 3;
	public final static int FLAG_CAR_TYPE_LENGTH = 4, FLAG_CAR_TYPE = 5;
	/**
	 * Wheel position N in the car-type, car-length and loading-date wheels maps to index N here,
	 * which confirmSelect relies on.
	 */
	private String[] kakaCarTypeArr;
	private String[] kakaCarLengthArr;
	private KakaLoadingTime[] kakaLoadingTimeArr;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private WheelView mViewCarLength;
	private WheelView mViewCarType;
	private WheelView mViewLoadingTime;
	private WheelView mViewLoadingTimeType;

	private LinearLayout layout_panel_main_start_space_select;
	private LinearLayout layout_panel_main_loading_time_select;
	private LinearLayout layout_panel_main_car_length_select;
	private LinearLayout layout_panel_main_car_type_select;

	private ArrayWheelAdapter<String> mProvinceAdapter;
	private ArrayWheelAdapter<String> mCityAdapter;
	private ArrayWheelAdapter<String> mDistrictAdapter;
	private SpaceDataDeal wheelDataDeal;
	private String selectLoadingTime;
	/**
	 * Part-of-day labels (morning, afternoon, evening); confirmSelect sends the chosen index 0..2
	 * as "type" and the label inside "display".
	 */
	private String[] types = new String[] { "上午", "下午", "晚上" };
	/**
	 * Read once in onCreate and read again in confirmSelect; a missing extra gives 0, which shows
	 * no panel, and confirm then returns RESULT_CANCELED.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = getIntent().getIntExtra("flag", 0);
		setContentView(R.layout.activity_select);
		switch (flag) {
		case FLAG_START_SPACE:
		case FLAG_END_SPACE:// 初始化 省市区三级联动选择控件
			initSpaceSelectPanelView();
			break;
		case FLAG_LOADING_TIME:// 初始化 预装货时间选择控件
			initLoadingTimeSelectPanelView();
			break;
		case FLAG_CAR_TYPE_LENGTH:// 初始化 车体长度选择控件
			initCarLengthSelectPanelView();
			break;
		case FLAG_CAR_TYPE:// 初始化 车体类型选择控件
			initCarTypeSelectPanelView();
			break;
		// Same panel as the place picker, but the district wheel is hidden.
		case 6:// 初始化 省市两级选择控件
			setUpViews(false);
			setUpListener();
			setUpData();
			break;
		default:
			break;
		}
	}

	private void initSpaceSelectPanelView() {
		setUpViews(true);
		setUpListener();
		setUpData();
	}

	/**
	 * The district wheel is always looked up and later filled by updateAreas, even when hidden,
	 * because onChanged and updateCities use it unconditionally.
	 */
	private void setUpViews(boolean hasDistrict) {
		layout_panel_main_start_space_select = (LinearLayout) findViewById(R.id.panel_main_space_select);
		layout_panel_main_start_space_select.setVisibility(View.VISIBLE);
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		if (!hasDistrict) {
			mViewDistrict.setVisibility(View.GONE);
		}
	}

	/**
	 * All three wheels report to onChanged, which tells them apart by identity.
	 */
	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
	}

	/**
	 * The province adapter must be set before updateCities, because updateCities reads the
	 * province wheel's current item. The province wheel starts at index 0, and every lower wheel
	 * is reset to 0.
	 */
	private void setUpData() {
		wheelDataDeal = new SpaceDataDeal(this);
		wheelDataDeal.initProvinceDatas();

		mProvinceAdapter = new ArrayWheelAdapter<String>(this,
				wheelDataDeal.getmProvinceDatas());
		mViewProvince.setViewAdapter(mProvinceAdapter);

		mViewProvince.setVisibleItems(9);
		mViewCity.setVisibleItems(9);
		mViewDistrict.setVisibleItems(9);

		updateCities();
		// updateCities has already called updateAreas, so this rebuilds the district wheel a
		// second time with the same first city.
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {

			// newValue indexes the district array of the city stored by the last updateAreas call.
			wheelDataDeal.setmCurrentDistrictName(wheelDataDeal
					.getmDistrictDatasMap()
					.get(wheelDataDeal.getmCurrentCityName())[newValue]);
			wheelDataDeal.setmCurrentZipCode(wheelDataDeal
					.getmZipcodeDatasMap().get(
							wheelDataDeal.getmCurrentDistrictName()));
		}
	}

	/**
	 * The city name is taken from the current province's city array at the city wheel's index.
	 * That name is stored, and its district array is then looked up by the stored name.
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		wheelDataDeal.setmCurrentCityName(wheelDataDeal.getmCitisDatasMap().get(
				wheelDataDeal.getmCurrentProviceName())[pCurrent]);
		String[] areas = wheelDataDeal.getmDistrictDatasMap().get(
				wheelDataDeal.getmCurrentCityName());

		// A city with no district entry gets one empty item, so the wheel is never empty and
		// confirm yields a result like "Province-City-".
		if (areas == null) {
			areas = new String[] { "" };
		}
		mDistrictAdapter = new ArrayWheelAdapter<String>(this, areas);
		mViewDistrict.setViewAdapter(mDistrictAdapter);
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * Mirrors updateAreas one level up: it stores the selected province name and loads that
	 * province's cities, or a single empty item if there are none.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		wheelDataDeal.setmCurrentProviceName(wheelDataDeal.getmProvinceDatas()[pCurrent]);
		String[] cities = wheelDataDeal.getmCitisDatasMap().get(
				wheelDataDeal.getmCurrentProviceName());
		if (cities == null) {
			cities = new String[] { "" };
		}
		mCityAdapter = new ArrayWheelAdapter<String>(this, cities);
		mViewCity.setViewAdapter(mCityAdapter);
		mViewCity.setCurrentItem(0);
		// This must come after setCurrentItem(0), so updateAreas reads the first city of the new
		// list and not an index left over from the previous province.
		updateAreas();
	}

	/**
	 * SAX-parses car_length_data.xml from the assets with CarLengthXmlParserHandler and shows the
	 * handler's list in order on a single wheel.
	 */
	private void initCarLengthSelectPanelView() {
		layout_panel_main_car_length_select = (LinearLayout) findViewById(R.id.panel_main_car_length);
		layout_panel_main_car_length_select.setVisibility(View.VISIBLE);
		mViewCarLength = (WheelView) findViewById(R.id.id_car_length);

		List<String> carLengthList = null;
		AssetManager assets = getAssets();
		try {
			InputStream input = assets.open("car_length_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			CarLengthXmlParserHandler hanler = new CarLengthXmlParserHandler();
			parser.parse(input, hanler);
			input.close();
			carLengthList = hanler.getDataList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The list is copied into an array so wheel positions index straight into it in
		// confirmSelect.
		kakaCarLengthArr = new String[carLengthList.size()];
		kakaCarLengthArr = carLengthList.toArray(kakaCarLengthArr);

		mViewCarLength.setViewAdapter(new ArrayWheelAdapter<String>(this,
				kakaCarLengthArr));
		mViewCarLength.setVisibleItems(9);
	}

	/**
	 * Same asset-parsing flow as the car-length panel, using car_type_data.xml and
	 * CarTypeXmlParserHandler.
	 */
	private void initCarTypeSelectPanelView() {
		layout_panel_main_car_type_select = (LinearLayout) findViewById(R.id.panel_main_car_type);
		layout_panel_main_car_type_select.setVisibility(View.VISIBLE);
		mViewCarType = (WheelView) findViewById(R.id.id_car_type);

		List<String> carTypeList = null;
		AssetManager assets = getAssets();
		try {
			InputStream input = assets.open("car_type_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			CarTypeXmlParserHandler hanler = new CarTypeXmlParserHandler();
			parser.parse(input, hanler);
			input.close();
			carTypeList = hanler.getDataList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		kakaCarTypeArr = new String[carTypeList.size()];
		kakaCarTypeArr = carTypeList.toArray(kakaCarTypeArr);
		// Only the text before the first '#' is shown. For example, "X#9" becomes "X", and an
		// entry without '#' is kept whole. confirmSelect later appends its own "#" and position.
		for (int i = 0; i < kakaCarTypeArr.length; i++) {
			kakaCarTypeArr[i] = kakaCarTypeArr[i].split("#")[0];
		}
		mViewCarType.setViewAdapter(new ArrayWheelAdapter<String>(this,
				kakaCarTypeArr));
		mViewCarType.setVisibleItems(9);
	}

	@SuppressLint("SimpleDateFormat")
	private void initLoadingTimeSelectPanelView() {
		layout_panel_main_loading_time_select = (LinearLayout) findViewById(R.id.panel_main_loading_time_publish);
		layout_panel_main_loading_time_select.setVisibility(View.VISIBLE);
		mViewLoadingTime = (WheelView) findViewById(R.id.id_loading_time);
		kakaLoadingTimeArr = new KakaLoadingTime[30];
		String[] displayTime = new String[30];

		Date nowDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MM月-dd日");
		String nowTimeStr = format.format(nowDate);
		String week = WeekCale.getWeek(nowDate);
		kakaLoadingTimeArr[0] = new KakaLoadingTime(nowTimeStr + " " + week,
				nowDate);
		displayTime[0] = nowTimeStr + " " + week;

		Calendar cal = Calendar.getInstance();
		cal.setTime(nowDate);
		// Calendar.add rolls over month and year ends, so adding one day on a month's last day
		// moves to the 1st of the next month.
		for (int i = 1; i < 30; i++) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
			Date tempDate = cal.getTime();
			String tempDateStr = new SimpleDateFormat("MM月-dd日")
					.format(tempDate);
			String tempWeek = WeekCale.getWeek(tempDate);
			kakaLoadingTimeArr[i] = new KakaLoadingTime(tempDateStr + " "
					+ tempWeek, tempDate);
			displayTime[i] = tempDateStr + " " + tempWeek;
		}
		mViewLoadingTime.setViewAdapter(new ArrayWheelAdapter<String>(this,
				displayTime));
		mViewLoadingTime.setVisibleItems(9);

		mViewLoadingTimeType = (WheelView) findViewById(R.id.id_loading_time_type);
		mViewLoadingTimeType.setViewAdapter(new ArrayWheelAdapter<String>(this,
				types));
		mViewLoadingTimeType.setVisibleItems(9);
	}

	public void gonePanel(View view) {
	}

	/**
	 * Both buttons are presumably wired from the layout XML, since they take a View and nothing
	 * here registers them.
	 */
	public void cancelSelect(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Reads the selection from the wheels that onCreate set up for the same flag and returns it.
	 * Every branch finishes the activity.
	 */
	public void confirmSelect(View view) {
		Intent intent = new Intent();
		switch (flag) {
		case FLAG_START_SPACE:
			String goProvince = ((String) mProvinceAdapter.getItemText(
					mViewProvince.getCurrentItem())).trim();
			String goCity = ((String) mCityAdapter.getItemText(mViewCity
					.getCurrentItem())).trim();
			String goDistrict = ((String) mDistrictAdapter.getItemText(mViewDistrict
					.getCurrentItem())).trim();
			// "--" and the whole-province / whole-city entries become empty parts. For example,
			// choosing province P with "全省" gives "P--".
			if(goCity.equals("--")||goCity.equals("全省"))
				goCity="";
			if(goDistrict.equals("--")||goDistrict.equals("全市"))
				goDistrict="";
			Log.i("content", goProvince+"-"+goCity+"-"+goDistrict);
			intent.putExtra("content", goProvince+"-"+goCity+"-"+goDistrict);
			setResult(RESULT_FIRST_USER, intent);
			finish();
			break;
		case FLAG_END_SPACE:
			String toProvince = ((String) mProvinceAdapter.getItemText(
					mViewProvince.getCurrentItem())).trim();
			String toCity = ((String) mCityAdapter.getItemText(mViewCity
					.getCurrentItem())).trim();
			String toDistrict = ((String) mDistrictAdapter.getItemText(mViewDistrict
					.getCurrentItem())).trim();
			if(toCity.equals("--")||toCity.equals("全省"))
				toCity="";
			if(toDistrict.equals("--")||toDistrict.equals("全市"))
				toDistrict="";
			Log.i("content", toProvince+"-"+toCity+"-"+toDistrict);
			intent.putExtra("content", toProvince+"-"+toCity+"-"+toDistrict);
			setResult(RESULT_FIRST_USER, intent);
			finish();
			break;
		case FLAG_LOADING_TIME:
			// Sends three extras: "display" is the label, two spaces and the part-of-day; "type"
			// is the part-of-day index; "realDate" is the same day as yyyy-MM-dd.
			int currentLoadingTimePosition = mViewLoadingTime.getCurrentItem();
			final String currentLoadingTimeStr = kakaLoadingTimeArr[currentLoadingTimePosition]
					.getDisplayTime().trim();
			Date tempDate = kakaLoadingTimeArr[currentLoadingTimePosition]
					.getRealDate();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String tempTime = format.format(tempDate).trim();
			intent.putExtra("display", currentLoadingTimeStr + "  "+types[mViewLoadingTimeType.getCurrentItem()]);
			intent.putExtra("type", mViewLoadingTimeType.getCurrentItem());
			intent.putExtra("realDate", tempTime);
			setResult(RESULT_FIRST_USER, intent);
			finish();
			return;
		case FLAG_CAR_TYPE_LENGTH:
			int currentCarLengthPosition = mViewCarLength.getCurrentItem();
			String currentCarLengthStr = kakaCarLengthArr[currentCarLengthPosition]
					.toString().trim();
			intent.putExtra("content", currentCarLengthStr);
			Log.i("dvdsv", currentCarLengthStr);
			setResult(RESULT_FIRST_USER, intent);
			finish();
			break;
		case FLAG_CAR_TYPE:
			int currentCarTypePosition = mViewCarType.getCurrentItem();
			String currentCarTypeStr = kakaCarTypeArr[currentCarTypePosition]
					.toString().trim();
			// The first car type is reported with position -1. So "content" is "Name#-1" for item
			// 0, and otherwise "Name#index", e.g. "Name#3".
			if(currentCarTypePosition==0)
			{
				currentCarTypePosition=-1;
			}
			intent.putExtra("content", currentCarTypeStr+"#"+currentCarTypePosition);
			Log.i("dvdsv", "bbbbbbbbb---"+currentCarTypeStr+" "+currentCarTypePosition);
			setResult(RESULT_FIRST_USER, intent);
			finish();
			return;
		case 6:
			String goProvince1 = ((String) mProvinceAdapter.getItemText(
					mViewProvince.getCurrentItem())).trim();
			String goCity1 = ((String) mCityAdapter.getItemText(mViewCity
					.getCurrentItem())).trim();
			if(!goCity1.equals("--")&&goCity1.equals("全省"))
			{
			}
			// Unlike the three-level cases, city values here are sent as shown, e.g. "P-全省".
			intent.putExtra("content", goProvince1+"-"+goCity1);
			setResult(RESULT_FIRST_USER, intent);
			finish();
			break;
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		
	}
}
