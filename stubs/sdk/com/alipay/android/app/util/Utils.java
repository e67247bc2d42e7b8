// Stand-in for the old Alipay client SDK's helpers (com.alipay.android.app.util): this device has no Alipay
// app or safe-pay service and no Alipay client identity; the network type is the device's own.
package com.alipay.android.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
	public static class NetConnectionType {
		private final String name;

		NetConnectionType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public static String getClientKey(Context context) {
		return "";
	}

	public static String getClientId(Context context) {
		return "";
	}

	public static String getAlixTid(Context context) {
		return "";
	}

	public static NetConnectionType getNetConnectionType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return new NetConnectionType(info == null ? "none" : info.getTypeName().toLowerCase());
	}

	public static boolean isExistMsp(Context context) {
		return false;
	}

	public static boolean isExistClient(Context context) {
		return false;
	}
}
