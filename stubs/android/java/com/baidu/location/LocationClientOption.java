// Stand-in for the location SDK's client options (only the scan span matters).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	/**
	 * Ignored in this stub; the SDK applies this option.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}
}
