/*
 * Serializable record of a driver: ID, name, mobile, and a default flag kept as a string with its
 * display description beside it. Every field is a String, read and written only through the
 * getters and setters.
 */
package com.garrato.logistics.model;

import java.io.Serializable;

public class DriverItem implements Serializable {

	/**
	 * An explicit value stops Java serialization from deriving one from the class shape, so adding
	 * a field does not by itself break reading older instances.
	 */
	private static final long serialVersionUID = 1L;
	private String DriverID;
	private String DriverName;
	private String Mobile;
	private String IsDefault;
	private String IsDefaultDes;

	public String getDriverID() {
		return DriverID;
	}

	public void setDriverID(String driverID) {
		DriverID = driverID;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}

	public String getIsDefaultDes() {
		return IsDefaultDes;
	}

	public void setIsDefaultDes(String isDefaultDes) {
		IsDefaultDes = isDefaultDes;
	}
}
