/*
 * One latitude and longitude point; both read 0.0 when never filled.
 */
package com.garrato.logistics.mymodel;

public class loc_line_bean {
	private double Latitude;
	private double Longitude;

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}
}
