/*
 * Creates a single LocationClient when the application starts and keeps it in a public field,
 * where any code holding the Application object can reach it.
 */
package cn.rentevio.android;

import android.app.Application;

import com.baidu.location.LocationClient;

/**
 * 应用对象: 持有全局共用的百度定位 LocationClient.
 */
public class MyApplication extends Application {

	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
	}
}
