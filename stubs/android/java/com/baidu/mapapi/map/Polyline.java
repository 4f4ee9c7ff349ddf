// Stand-in for the map SDK's polyline overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

	final int color;
	final boolean dotted;
	final List<LatLng> points;

	Polyline(int color, boolean dotted, List<LatLng> points) {
		this.color = color;
		this.dotted = dotted;
		this.points = points;
	}
}
