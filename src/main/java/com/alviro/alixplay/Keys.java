/*
 * Holds one static helper that returns a fixed sign-type fragment with its value in quotes.
 */
package com.alviro.alixplay;

/**
 * 支付宝安全支付参数.
 */
public class Keys {

	/**
	 * 签名方式，拼接在已签名的订单信息之后.
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
