// Stand-in for the Baidu location SDK's client (com.baidu.location), a device that can't be had here.
// The position comes from the JVM system property baidu.location="lat,lng,province,city"
// (default 31.82,117.23,安徽省,合肥市) and is handed to the registered listeners on the main looper
// once start() is called, then every scan span (when 1000 ms or more) until stop().
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	public static final String PROPERTY = "baidu.location";
	static final String DEFAULT = "31.82,117.23,安徽省,合肥市";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
				if (!started) {
					return;
				}
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(report);
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation currentLocation() {
		String[] parts = System.getProperty(PROPERTY, DEFAULT).split(",");
		double lat = Double.parseDouble(parts[0].trim());
		double lng = Double.parseDouble(parts[1].trim());
		String province = option.needAddress && parts.length > 2 ? parts[2].trim() : null;
		String city = option.needAddress && parts.length > 3 ? parts[3].trim() : null;
		return new BDLocation(lat, lng, province, city);
	}
}
