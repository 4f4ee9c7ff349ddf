/*
 * Read-only serializable location record: latitude and longitude as doubles, plus plate number,
 * driver name and mobile, address and company. With no setters, values come only from
 * deserialization or reflection; coordinates that are never filled read 0.0.
 */
package com.garrato.logistics.mymodel;

import java.io.Serializable;

public class loc_data implements Serializable {

	private static final long serialVersionUID = 1L;
	private double Latitude;
	private double Longitude;
	private String CarFullNumber;
	private String DriverName;
	private String DriverMobile;
	private String Address;
	private String CompanyName;

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public String getCarFullNumber() {
		return CarFullNumber;
	}

	public String getDriverName() {
		return DriverName;
	}

	public String getDriverMobile() {
		return DriverMobile;
	}

	public String getAddress() {
		return Address;
	}

	public String getCompanyName() {
		return CompanyName;
	}
}
