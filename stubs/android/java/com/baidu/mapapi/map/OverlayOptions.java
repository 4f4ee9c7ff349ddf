// Stand-in for the map SDK's overlay options base class.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay create();
}
