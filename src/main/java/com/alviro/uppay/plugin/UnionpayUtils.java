/*
 * A single static call that starts the UPPayAssistEx payment flow from the given activity, passing
 * null for its two middle arguments.
 */
package com.alviro.uppay.plugin;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付控件调用.
 */
public class UnionpayUtils {

	/**
	 * 把交易流水号交给银联支付控件；支付结果以"pay_result"(success/fail/cancel)回到activity的onActivityResult.
	 * mode: "00"正式环境，"01"测试环境.
	 */
	public static void pay(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}
}
