/*
 * Holds userid, mobile, session_key and expires as strings that default to "". expires is never
 * parsed here, so any expiry check must convert it and handle the empty default.
 */
package com.alviro.huitu.datas;

public class LoginData {
	private String userid = "";
	private String mobile = "";
	private String session_key = "";
	private String expires = "";

	// Getter & setter
	public void set_userid(String userid) {
		this.userid = userid;
	}

	public String get_userid() {
		return userid;
	}

	public void set_mobile(String mobile) {
		this.mobile = mobile;
	}

	public String get_mobile() {
		return mobile;
	}

	public void set_session_key(String session_key) {
		this.session_key = session_key;
	}

	public String get_session_key() {
		return session_key;
	}

	public void set_expires(String expires) {
		this.expires = expires;
	}

	public String get_expires() {
		return expires;
	}
}
