// Stand-in for the map SDK's overlay base class.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private Bundle extraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
