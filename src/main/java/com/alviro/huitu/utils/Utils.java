/*
 * Static helpers used across the app. They cover network checks with a prompt that opens wireless
 * settings, format checks for mobile numbers, email addresses and resident ID numbers,
 * query-string building, number and date conversion, package version lookup, and downloading an
 * update file to external storage with progress. Apart from the two public static fields the
 * helpers hold no state, so each call stands alone.
 */
package com.alviro.huitu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

public class Utils {

	public static boolean isTest = false;
	/** 图片地址为空时使用的图片地址 (空串: 显示默认图) */
	public static String testimageUrl = "";

	/** 是否有可用的网络连接 */
	public static boolean isConnectNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is why the null check
		// comes before isConnected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 没有网络时提示用户, 可进入网络设置 */
	public static void checkNetWork(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("网络状态提示")
				.setMessage("当前没有可以使用的网络，请设置网络！")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 手机号码: 1 开头的 11 位数字, 第二位 3-9 */
	public static boolean isMobileNum(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[a-zA-Z0-9_\\-\\.]+@([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,4}$", email);
	}

	/**
	 * These are the weights for the first 17 digits of an 18-digit number. The weighted sum mod 11
	 * indexes ID_CHECK to give the expected final character.
	 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK = "10X98765432";

	/**
	 * 身份证号码验证 (15 位或 18 位, 18 位的校验码须正确)
	 * 
	 * @return 有效时返回 "", 否则返回错误信息
	 */
	public static String IDCardValidate(String IDStr) {
		if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// For 18-digit input the last character is excluded here, because it may be X; all 15
		// characters of the short form must be digits.
		String body = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr;
		if (!Pattern.matches("\\d+", body)) {
			return "身份证号码除最后一位外，都应为数字。";
		}
		// The 15-digit form stores the birth date without its century, so "19" is prefixed:
		// 110105491231002 yields 19491231.
		String birthday = IDStr.length() == 18 ? IDStr.substring(6, 14) : "19" + IDStr.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as 19990230 instead of rolling them into
		// March. Parsing with a ParsePosition returns null on failure rather than throwing.
		format.setLenient(false);
		Date date = format.parse(birthday, new java.text.ParsePosition(0));
		if (date == null || date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
			return "身份证生日无效。";
		}
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			// Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be
			// 'X'. A lowercase 'x' does not match.
			if (ID_CHECK.charAt(sum % 11) != IDStr.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		// An empty string signals a valid number, so callers test for emptiness rather than for
		// null.
		return "";
	}

	/** 把参数拼成 "&k1=v1&k2=v2" 接在已带 "?" 的地址后面 */
	public static String generateParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Every pair starts with '&', so a non-empty result begins with '&' and an empty map gives
		// an empty string. Keys are appended as they are, values are URL-encoded as UTF-8, and a
		// null value becomes the text "null".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			try {
				sb.append('&').append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
		return sb.toString();
	}

	/** 景区等级 "1".."5" 显示为 "A".."AAAAA", 其他为 "" */
	public static String getRank(String rank) {
		// Input that is not a number becomes 0 through stringToInt and so also yields an empty
		// string; "3" yields "AAA".
		int n = stringToInt(rank);
		if (n < 1 || n > 5) {
			return "";
		}
		return "AAAAA".substring(0, n);
	}

	/** 今天的日期 yyyy-MM-dd */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 服务器的时间戳 (秒) 显示为 yyyy-MM-dd; 不是时间戳的原样返回 */
	public static String getStringDate(String time) {
		if (time == null || !Pattern.matches("\\d+", time)) {
			return time;
		}
		Calendar calendar = Calendar.getInstance();
		// The server value counts seconds, so it is multiplied by 1000 for milliseconds. 86400
		// formats as 1970-01-02 in the device's time zone when that zone is UTC or east of it.
		calendar.setTimeInMillis(Long.parseLong(time) * 1000);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	public static int getVersionCode(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String getVersionName(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/** 转为整数, 不是整数时为 0 */
	public static int stringToInt(String str) {
		try {
			// Trimming lets " 42 " parse as 42. A null argument throws inside the try and also
			// falls back to 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 转为小数, 不是数字时为 0 */
	public static float stringToFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 下载新版本的 apk 到 SD 卡, 下载进度显示在 pd 上. 在子线程中调用; 没有 SD 卡时返回 null.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// The progress maximum is the response's declared length in bytes, and the loop below
		// advances progress in the same unit.
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		// Every download writes to the same update.apk in the root of external storage, replacing
		// any earlier copy.
		File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			// Progress is the running total of bytes written so far, not the size of the last
			// chunk.
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		conn.disconnect();
		return file;
	}
}
