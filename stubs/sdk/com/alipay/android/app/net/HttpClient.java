// Stand-in for the old Alipay client SDK's gateway client (com.alipay.android.app.net), billing that can't be had here:
// no gateway is reached; the reply offers no pay page (no "url"), so nothing can become paid.
package com.alipay.android.app.net;

import java.util.List;

import android.content.Context;

public class HttpClient {
	private String url;

	public HttpClient(Context context) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String sendSynchronousRequest(String body, List<String> headers) {
		return "{\"params\":{\"gateway\":\"" + url + "\"}}";
	}
}
