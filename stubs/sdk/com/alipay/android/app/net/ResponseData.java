// Stand-in for the old Alipay client SDK's gateway reply (com.alipay.android.app.net): the reply's "params" object.
package com.alipay.android.app.net;

import org.json.JSONObject;

public class ResponseData {
	private final JSONObject params;

	public ResponseData(String reply) {
		JSONObject root;
		try {
			root = new JSONObject(reply);
		} catch (Exception e) {
			root = new JSONObject();
		}
		JSONObject found = root.optJSONObject("params");
		params = found != null ? found : new JSONObject();
	}

	public JSONObject getParams() {
		return params;
	}
}
