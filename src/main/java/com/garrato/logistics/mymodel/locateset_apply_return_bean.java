/*
 * Read-only record of an application: ID, plate number, driver mobile and name, and creation time.
 * All are strings, so the time stays unparsed text.
 */
package com.garrato.logistics.mymodel;

public class locateset_apply_return_bean {
	private String ID;
	private String CarFullNumber;
	private String DriverMobile;
	private String DriverName;
	private String CreateTime;

	public String getID() {
		return ID;
	}

	public String getCarFullNumber() {
		return CarFullNumber;
	}

	public String getDriverMobile() {
		return DriverMobile;
	}

	public String getDriverName() {
		return DriverName;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
