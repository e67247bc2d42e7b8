// Stand-in for the Baidu location SDK's position result (com.baidu.location): what the app reads of a fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;

	BDLocation(double latitude, double longitude, String province, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Null when no address was asked for (setIsNeedAddress). */
	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
