// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi), a renderer that can't be had here: nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
