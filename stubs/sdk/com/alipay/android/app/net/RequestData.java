// Stand-in for the old Alipay client SDK's gateway request body (com.alipay.android.app.net).
package com.alipay.android.app.net;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestData {
	private final JSONObject body = new JSONObject();

	public RequestData(String clientKey, String clientId, String alixTid, String methodsCall, String netType,
			String orderInfo) {
		try {
			body.put("client_key", clientKey).put("client_id", clientId).put("alix_tid", alixTid)
					.put("methods", methodsCall).put("net_type", netType).put("order_info", orderInfo);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		return body.toString();
	}
}
