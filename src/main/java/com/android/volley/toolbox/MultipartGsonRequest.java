/*
 * A Volley request that picks GET or POST by whether params is null. For POST it writes the body
 * as multipart form data by hand, and it turns any response into a clazz object with one shared
 * Gson instance. Volley calls getBodyContentType and getBody when sending, runs
 * parseNetworkResponse off the main thread, and then passes the parsed object to deliverResponse.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 应用的网络请求: params 以 multipart/form-data 表单 POST 发送 (每个值取 String.valueOf),
 * params 为 null 时只 GET 该地址; 返回的 JSON 用 Gson 按字段名解析为 clazz.
 */
public class MultipartGsonRequest<T> extends Request<T> {

	/**
	 * The same boundary must appear in the Content-Type header and between the body parts, which
	 * is why both read this one constant.
	 */
	private static final String BOUNDARY = "----MultipartGsonRequestBoundary";
	private static final Gson gson = new Gson();

	private final Map<String, ?> params;
	private final Class<T> clazz;
	private final Response.Listener<T> listener;

	public MultipartGsonRequest(String url, Map<String, ?> params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(params == null ? Method.GET : Method.POST, url, errorListener);
		this.params = params;
		this.clazz = clazz;
		this.listener = listener;
		// 同一地址的表单请求参数各不相同, 不能共用缓存
		setShouldCache(false);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		if (params == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			// Each field becomes one part: a boundary line, a Content-Disposition line naming the
			// field, a text/plain line, a blank line, then the value. A final boundary ending in
			// "--" closes the body.
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n");
			sb.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			sb.append(String.valueOf(entry.getValue())).append("\r\n");
		}
		sb.append("--").append(BOUNDARY).append("--\r\n");
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded with the charset from the response headers, falling back to
			// UTF-8 when none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// Passing null as the cache entry stores nothing from this response. A response that
			// does not match clazz becomes a ParseError instead of a thrown exception.
			return Response.success(gson.fromJson(json, clazz), null);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
