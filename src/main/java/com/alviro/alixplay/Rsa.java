/*
 * Signs text with an RSA private key: the base64 PKCS#8 key string is decoded and rebuilt as a
 * key, then the UTF-8 bytes of the content are signed with SHA1withRSA.
 */
package com.alviro.alixplay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.util.Base64;

/**
 * 订单信息RSA签名.
 */
public class Rsa {

	/**
	 * 用PKCS8格式、base64编码的私钥对订单信息做SHA1withRSA签名，返回base64编码的签名.
	 */
	public static String sign(String content, String privateKey) throws Exception {
		// A key string that is not valid base64 or not PKCS#8 makes this throw, and the exception
		// reaches the caller.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP keeps the signature on a single line with no line breaks.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
