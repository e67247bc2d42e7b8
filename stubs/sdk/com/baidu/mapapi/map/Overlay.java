// Stand-in for the Baidu map SDK's overlay (com.baidu.mapapi.map): a thing the map keeps.
package com.baidu.mapapi.map;

public class Overlay {
	int zIndex;
}
