// Stand-in for the location SDK's fix, read from "lat,lon,province,city,district,street".
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String street;

	BDLocation(String setting) {
		String[] f = setting.split(",");
		latitude = Double.parseDouble(f[0].trim());
		longitude = Double.parseDouble(f[1].trim());
		province = f[2];
		city = f[3];
		district = f[4];
		street = f[5];
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Speed, direction, radius and satellite count are always 0 in this stub, whereas the SDK's
	 * fix reports measured values.
	 */
	public float getSpeed() {
		return 0;
	}

	public float getDirection() {
		return 0;
	}

	public float getRadius() {
		return 0;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return province + city + district + street;
	}
}
