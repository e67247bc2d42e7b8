// Stand-in for the old Alipay client SDK's pay entry (com.alipay.android.app.sdk), billing that can't be had here.
// Nobody pays here: pay() answers, as the user backing out would, a cancelled result text and nothing becomes paid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

	public AliPay(Activity activity, Handler handler) {
	}

	/** Blocking, as the callers run it on a worker thread; returns the result text. */
	public String pay(String orderInfo) {
		return CANCELLED;
	}
}
