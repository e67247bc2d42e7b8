/*
 * Checks how MultipartGsonRequest picks its HTTP method, encodes its body and parses answers with
 * Gson. With a parameter map, it posts a multipart form with one text part per entry. With null
 * parameters, it is a GET with no body. The parse checks feed NetworkResponse bytes straight into
 * parseNetworkResponse, so no queue or network is involved.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alviro.huitu.datas.LPCodeInfoEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

@RunWith(RobolectricTestRunner.class)
public class MultipartGsonRequestTest {

	/**
	 * Builds each request against one fixed URL, passing null for the last two constructor
	 * arguments.
	 */
	private static <T> MultipartGsonRequest<T> request(Map<String, ?> params, Class<T> clazz) {
		return new MultipartGsonRequest<T>("http://m-test.tickets.example/index.php/lp?method=x", params, clazz,
				null, null);
	}

	@Test
	public void paramsGoAsMultipartPostAndNullParamsAsGet() throws Exception {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("realname", "张三");
		// A non-String value is written as its text, so Integer 1 becomes the part body "1".
		params.put("sex", Integer.valueOf(1));
		MultipartGsonRequest<ResponseBean> post = request(params, ResponseBean.class);
		assertEquals(Request.Method.POST, post.getMethod());
		String type = post.getBodyContentType();
		assertTrue(type.startsWith("multipart/form-data; boundary="));
		// The boundary is everything after the first '='; the prefix "multipart/form-data;
		// boundary=" contains no other '='.
		String boundary = type.substring(type.indexOf('=') + 1);
		String body = new String(post.getBody(), "UTF-8");
		// The body opens with --boundary and CRLF, and closes with --boundary-- and CRLF. In
		// between, each part carries its name and a UTF-8 text/plain header.
		assertTrue(body.startsWith("--" + boundary + "\r\n"));
		assertTrue(body.contains("name=\"realname\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n张三\r\n"));
		assertTrue(body.contains("name=\"sex\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n1\r\n"));
		assertTrue(body.endsWith("--" + boundary + "--\r\n"));

		MultipartGsonRequest<ResponseBean> get = request(null, ResponseBean.class);
		assertEquals(Request.Method.GET, get.getMethod());
		assertNull(get.getBody());
	}

	@Test
	public void answerIsParsedByFieldNameAndBadShapesAreErrors() throws Exception {
		// The numeric status 0 and state 1 are read into String fields as "0" and "1". The absent
		// msg and direction come back as "" rather than null.
		Response<LPCodeInfoEntity> ok = request(null, LPCodeInfoEntity.class).parseNetworkResponse(new NetworkResponse(
				"{\"status\":0,\"data\":{\"typeid\":\"3\",\"lpName\":\"联票\",\"state\":1}}".getBytes("UTF-8")));
		assertTrue(ok.isSuccess());
		assertEquals("0", ok.result.get_status());
		assertEquals("", ok.result.get_msg());
		assertEquals("联票", ok.result.get_data().get_lpName());
		assertEquals("1", ok.result.get_data().get_state());
		assertEquals("", ok.result.get_data().get_direction());

		// ResponseBean.data is a String: an object there, or broken JSON, is a parse error
		assertFalse(request(null, ResponseBean.class).parseNetworkResponse(new NetworkResponse(
				"{\"status\":\"0\",\"data\":{\"a\":1}}".getBytes("UTF-8"))).isSuccess());
		// Truncated JSON also yields a failed Response instead of an exception.
		assertFalse(request(null, ResponseBean.class).parseNetworkResponse(new NetworkResponse(
				"{\"status\":".getBytes("UTF-8"))).isSuccess());
	}
}
