/*
 * Sends a form-encoded POST to a URL, waits for the answer and returns the response body as a
 * UTF-8 string. Every failure returns null: a non-200 status, an exception or a timeout. The call
 * blocks until the answer arrives or the timeouts expire.
 */
package com.alviro.huitu.net;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步的 http 请求, 由 HttpHelper 在子线程中调用. 出错时返回 null.
 */
public class HttpManager {

	protected volatile boolean isStop = false;

	/** 测试与服务器的连接, 返回服务器的 JSON */
	public String test() {
		// Posts with no parameters, so the request body is empty.
		return connect(HttpAPI.app_ver, null);
	}

	/** 以表单 POST 发送 params, 返回服务器的应答 */
	public String connect(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			// Builds the form body: pairs (a,"1") and (b,"x y") give a=1&b=x+y. A null name or
			// value makes URLEncoder throw, which ends in the catch and a null result.
			if (params != null) {
				for (NameValuePair pair : params) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits at most 10 seconds to connect and 10 seconds between reads.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			// Only HTTP 200 counts as success; any other status returns null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every return path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
