/*
 * Loads province, city and district names from a text asset into lookup maps for selection.
 * initProvinceDatas must run before the getters, because the province array stays null until then.
 * Each province maps to its cities, and each city name maps to its districts, so same-named cities
 * in different provinces share one district entry and the later line wins. The current-name fields
 * only hold a selection for callers.
 */
package com.garrato.logistics.util.xmlparser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 省市区数据：assets/province_data.txt 每行 "省|市:区,区|市:区,区" */
public class SpaceDataDeal {
	private Context context;
	private String[] mProvinceDatas;
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	private Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentDistrictName;
	private String mCurrentZipCode;

	public SpaceDataDeal(Context context) {
		this.context = context;
	}

	public void initProvinceDatas() {
		List<String> provinces = new ArrayList<String>();
		// A nationwide entry comes first, with a single "--" city whose district list is also
		// "--".
		provinces.add("全国");
		mCitisDatasMap.put("全国", new String[] { "--" });
		mDistrictDatasMap.put("--", new String[] { "--" });
		// Every province's first city is the whole-province entry, so its district list is just
		// "--".
		mDistrictDatasMap.put("全省", new String[] { "--" });
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("province_data.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\\|");
				// The array has the same length as parts: slot 0 takes the whole-province entry in
				// place of the province name, and slots 1 onward hold the cities. For "A|B:x,y"
				// the cities are [全省, B], and B's districts are [全市, x, y].
				String[] cities = new String[parts.length];
				cities[0] = "全省";
				for (int i = 1; i < parts.length; i++) {
					String[] city = parts[i].split(":");
					cities[i] = city[0];
					// Each city part needs a colon; without one, city[1] throws an unchecked
					// exception that the IOException catch does not stop.
					mDistrictDatasMap.put(city[0], ("全市," + city[1]).split(","));
				}
				provinces.add(parts[0]);
				mCitisDatasMap.put(parts[0], cities);
			}
			reader.close();
		} catch (IOException e) {
			// On a read error the lines read so far are kept, and the array is still built below.
			e.printStackTrace();
		}
		// Built even after a failure, so the nationwide entry is always present.
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);
	}

	public String[] getmProvinceDatas() {
		return mProvinceDatas;
	}

	public Map<String, String[]> getmCitisDatasMap() {
		return mCitisDatasMap;
	}

	public Map<String, String[]> getmDistrictDatasMap() {
		return mDistrictDatasMap;
	}

	public Map<String, String> getmZipcodeDatasMap() {
		return mZipcodeDatasMap;
	}

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	public void setmCurrentProviceName(String mCurrentProviceName) {
		this.mCurrentProviceName = mCurrentProviceName;
	}

	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	public void setmCurrentCityName(String mCurrentCityName) {
		this.mCurrentCityName = mCurrentCityName;
	}

	public String getmCurrentDistrictName() {
		return mCurrentDistrictName;
	}

	public void setmCurrentDistrictName(String mCurrentDistrictName) {
		this.mCurrentDistrictName = mCurrentDistrictName;
	}

	public void setmCurrentZipCode(String mCurrentZipCode) {
		this.mCurrentZipCode = mCurrentZipCode;
	}
}
