// Stand-in for the location SDK's client: fixes come from the system property "device.location".
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Thread thread;

	/**
	 * The context is ignored in this stub; the SDK's client uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return thread != null;
	}

	// delivers a fix at once, then every scan span ms (under 1000: once) until stop()
	public void start() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						BDLocation location = new BDLocation(System.getProperty("device.location",
								"23.1291,113.2644,广东省,广州市,天河区,天河路"));
						for (BDLocationListener l : listeners) {
							l.onReceiveLocation(location);
						}
						if (option.scanSpan < 1000) {
							return;
						}
						Thread.sleep(option.scanSpan);
					}
				} catch (InterruptedException e) {
				}
			}
		});
		thread.start();
	}

	public void stop() {
		thread.interrupt();
		thread = null;
	}
}
