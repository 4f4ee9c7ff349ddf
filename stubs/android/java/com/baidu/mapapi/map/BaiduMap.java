// Stand-in for the map SDK's map controller: keeps the overlays and state MapView draws.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds overlays, centre, zoom and location in plain fields and paints them onto MapView's canvas
 * over a flat background, with none of the map tiles the SDK draws.
 */
public class BaiduMap {

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private LatLng center = new LatLng(0, 0);
	private float zoom = 12;
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private MyLocationConfiguration locationConfig;
	private boolean myLocationEnabled;
	private MyLocationData myLocation;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
		zoom = update.zoom;
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void snapshot(SnapshotReadyCallback callback) {
		Bitmap bitmap = null;
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
		}
		callback.onSnapshotReady(bitmap);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		locationConfig = config;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		if (locationConfig != null && locationConfig.mode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			center = new LatLng(data.latitude, data.longitude);
		}
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * Uses a linear projection of 256·2^zoom/360 px per degree on both axes, about 2913 px per
	 * degree at zoom 12, not the SDK's Mercator projection, so latitudes far from the equator are
	 * not stretched.
	 */
	private PointF point(LatLng p) {
		float scale = (float) (256 * Math.pow(2, zoom) / 360);
		return new PointF(view.getWidth() / 2f + (float) (p.longitude - center.longitude) * scale,
				view.getHeight() / 2f - (float) (p.latitude - center.latitude) * scale);
	}

	// the bitmap centred above the point, its bottom dy px below it
	private RectF rect(LatLng p, Bitmap bitmap, int dy) {
		PointF s = point(p);
		float w = bitmap == null ? 20 : bitmap.getWidth(), h = bitmap == null ? 20 : bitmap.getHeight();
		return new RectF(s.x - w / 2, s.y + dy - h, s.x + w / 2, s.y + dy);
	}

	void draw(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay o : overlays) {
			if (o instanceof Polyline) {
				Polyline line = (Polyline) o;
				Path path = new Path();
				for (int i = 0; i < line.points.size(); i++) {
					PointF s = point(line.points.get(i));
					if (i == 0) {
						path.moveTo(s.x, s.y);
					} else {
						path.lineTo(s.x, s.y);
					}
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(6);
				paint.setColor(line.color);
				paint.setPathEffect(line.dotted ? new DashPathEffect(new float[] { 20, 12 }, 0) : null);
				canvas.drawPath(path, paint);
				paint.setPathEffect(null);
			} else if (o instanceof Marker) {
				Marker m = (Marker) o;
				drawBitmap(canvas, paint, m.bitmap(), rect(m.getPosition(), m.bitmap(), 0));
			}
		}
		if (myLocationEnabled && myLocation != null) {
			PointF s = point(new LatLng(myLocation.latitude, myLocation.longitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(s.x, s.y, 10, paint);
		}
		if (infoWindow != null) {
			Bitmap b = infoWindow.bitmapDescriptor.bitmap;
			drawBitmap(canvas, paint, b, rect(infoWindow.position, b, infoWindow.yOffset));
		}
	}

	private void drawBitmap(Canvas canvas, Paint paint, Bitmap bitmap, RectF r) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, r.left, r.top, null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			canvas.drawOval(r, paint);
		}
	}

	// a tap on the info window clicks it, else a tap near a marker clicks the topmost one
	void tap(float x, float y) {
		if (infoWindow != null && rect(infoWindow.position, infoWindow.bitmapDescriptor.bitmap,
				infoWindow.yOffset).contains(x, y)) {
			infoWindow.listener.onInfoWindowClick();
			return;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Marker && markerClickListener != null) {
				Marker m = (Marker) overlays.get(i);
				RectF r = rect(m.getPosition(), m.bitmap(), 0);
				r.inset(-20, -20);
				if (r.contains(x, y)) {
					markerClickListener.onMarkerClick(m);
					return;
				}
			}
		}
	}
}
