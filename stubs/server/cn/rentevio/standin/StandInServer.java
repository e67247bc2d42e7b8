// Stand-in for the app's JSON API server (the hosts in com.alviro.huitu.net.HttpAPI), which can't be had here.
// A JDK HttpServer on 127.0.0.1 and a free port; the app reaches it through the JVM proxy setting
// (http.proxyHost/http.proxyPort), so requests arrive with absolute URIs and the app's URLs stay as written.
// It routes by path and the "method" parameter, merges the query string with the body (multipart or form),
// answers {status, errcode, msg, data} from its state in memory (seeded from stubs/data/seed.json, read from
// the working directory), and serves the pictures it names from stubs/images and the update file from stubs/data.
// -Dstandin.log=true prints each call and its status.
package cn.rentevio.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	static final String SEED = "stubs/data/seed.json";

	private final HttpServer http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final State st;
	private final Member member;
	private final Scenic scenic;
	private final Packages packages;
	private final Pass pass;
	private final java.util.Set<String> blank = new java.util.HashSet<String>();

	private StandInServer(State st) throws IOException {
		this.st = st;
		member = new Member(st);
		scenic = new Scenic(st);
		packages = new Packages(st);
		pass = new Pass(st);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
				reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
	}

	/** Starts a fresh server (state as seeded) on 127.0.0.1 and a free port. */
	public static StandInServer start() {
		try {
			StandInServer s = new StandInServer(new State(SEED));
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// ---- what the world outside the app does, for tests ----

	/** The code in the last SMS sent to this number (what its owner reads), or null. */
	public synchronized String lastCode(String mobile) {
		Rec c = st.codes.get(mobile);
		return c == null ? null : c.s("code");
	}

	/** Staff confirm the stock of a new package order: it can be paid now (0 → 1). */
	public synchronized void confirm(String orderId) {
		Rec o = st.order(orderId);
		if (o != null && "0".equals(o.s("status"))) {
			o.put("status", "1");
		}
	}

	/** The tickets of an order are taken at the gate (paid or pay-at-gate orders → 3). */
	public synchronized void used(String orderId) {
		Rec o = st.order(orderId);
		if (o != null && ("2".equals(o.s("status")) || "0".equals(o.s("status")) && "0".equals(o.s("paymode")))) {
			o.put("status", "3");
		}
	}

	/** A pass holder's reservation is checked in at the gate (state 1, 已出游). */
	public synchronized void visited(String lpOrderId) {
		for (Rec o : st.lporders) {
			if (o.s("orderid").equals(lpOrderId)) {
				o.put("state", "1");
			}
		}
	}

	/** A new app version is published. */
	public synchronized void release(int verCode, boolean mandatory) {
		st.appver.with("verCode", String.valueOf(verCode), "verName", verCode + ".0", "ismust", mandatory ? "1" : "0");
	}

	/** Staff publish one more ad in this ad slot (post_id). */
	public synchronized void ad(String postId, String image, String url) {
		st.ads.add(new Rec("post_id", postId, "image", image, "url", url));
	}

	/** The next call of this API method (or path, for calls that send no method) gets an empty answer, as from a failing backend. */
	public synchronized void blank(String method) {
		blank.add(method);
	}

	/** The feedback staff read: the ftype, mobile and content of each, oldest first. */
	public synchronized List<Map<String, Object>> feedback() {
		return new ArrayList<Map<String, Object>>(st.feedback);
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		if (path.startsWith("/images/") || path.startsWith("/download/")) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			Path file = Paths.get(path.startsWith("/images/") ? "stubs/images" : "stubs/data", name);
			if (!name.matches("[\\w.-]+\\.(png|apk)") || !Files.isRegularFile(file)) {
				reply(ex, 404, "text/plain", new byte[0]);
				return;
			}
			reply(ex, 200, name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(file));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), params);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params);
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		Req q = new Req(params);
		String method = q.p("method");
		Rec answer;
		synchronized (this) {
			if (blank.remove(method.isEmpty() ? path : method)) {
				reply(ex, 200, "application/json;charset=utf-8", new byte[0]);
				return;
			}
			try {
				answer = route(path, method, q);
			} catch (Fail f) {
				answer = new Rec("status", "1", "errcode", f.code, "msg", f.getMessage());
			}
		}
		if (Boolean.getBoolean("standin.log")) {
			System.out.println("[stand-in] " + path + " " + method + " " + params + " -> " + (answer == null ? "404" : answer.s("status") + " " + answer.s("msg")));
		}
		if (answer == null) {
			reply(ex, 404, "application/json;charset=utf-8",
					gson.toJson(new Rec("status", "1", "errcode", "404", "msg", "接口不存在")).getBytes(StandardCharsets.UTF_8));
			return;
		}
		reply(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private Rec route(String path, String method, Req q) throws Exception {
		String area = path.replaceFirst("^/index\\.php/", "");
		switch (area) {
		case "member":
		case "msg":
		case "common":
		case "app_ver":
		case "mobile_model":
			return member.call(area, method, q);
		case "gateway":
		case "scenicpicture":
		case "collection":
		case "comments":
			return scenic.call(method, q);
		case "taopiao":
			return packages.call(method, q);
		case "epay":
		case "upay":
			return packages.pay(area, method, q);
		case "lp":
		case "/api.php/rest":
			return pass.call(method, q);
		default:
			return null;
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		// no kept-alive connections: a later test's server may get the same port
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	private static void form(String s, Map<String, String> out) throws IOException {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** multipart/form-data with text parts: each part's name and its value (UTF-8). */
	private static void multipart(byte[] body, String boundary, Map<String, String> out) {
		String text = new String(body, StandardCharsets.UTF_8);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (m.find()) {
				String value = part.substring(head + 4);
				out.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		}
	}
}
