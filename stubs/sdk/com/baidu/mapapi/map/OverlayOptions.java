// Stand-in for the Baidu map SDK's overlay options (com.baidu.mapapi.map): what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
