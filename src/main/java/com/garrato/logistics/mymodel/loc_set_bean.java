/*
 * Read-only record with a numeric ID and status, driver and car identifiers kept as strings, plate
 * number, company, remark and a public flag. It has getters only; ints default to 0 and the flag
 * to false when absent.
 */
package com.garrato.logistics.mymodel;

public class loc_set_bean {
	private int ID;
	private int Status;
	private String DriverName;
	private String DriverID;
	private String CarID;
	private String CarFullNumber;
	private String CompanyName;
	private String Remark;
	private boolean IsPublic;

	public int getID() {
		return ID;
	}

	public int getStatus() {
		return Status;
	}

	public String getDriverName() {
		return DriverName;
	}

	public String getDriverID() {
		return DriverID;
	}

	public String getCarID() {
		return CarID;
	}

	public String getCarFullNumber() {
		return CarFullNumber;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public String getRemark() {
		return Remark;
	}

	public boolean isIsPublic() {
		return IsPublic;
	}
}
