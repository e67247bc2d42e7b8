// Stand-in for the Baidu map SDK's marker options (com.baidu.mapapi.map).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * create() drops perspective and accepts a null position or icon, which Baidu's SDK rejects.
 */
public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private boolean perspective;
	private int zIndex;
	private Bundle extraInfo;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	@Override
	Overlay create() {
		Marker marker = new Marker(position, icon, extraInfo);
		marker.zIndex = zIndex;
		return marker;
	}
}
