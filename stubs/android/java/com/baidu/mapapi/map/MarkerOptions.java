// Stand-in for the map SDK's marker options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * Ignored here; the SDK applies near-far perspective scaling.
	 */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	@Override
	Overlay create() {
		return new Marker(position, icon);
	}
}
