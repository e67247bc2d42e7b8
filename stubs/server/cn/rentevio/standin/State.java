// Stand-in for the app's JSON API server: the state it keeps in memory (seeded from stubs/data/seed.json),
// and what every area shares: records, request parameters, failures, sessions, SMS codes, paging and dates.
package cn.rentevio.standin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** One record: JSON keys to values (strings, records or lists). */
class Rec extends LinkedHashMap<String, Object> {
	Rec(Object... kv) {
		with(kv);
	}

	Rec with(Object... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put((String) kv[i], kv[i + 1]);
		}
		return this;
	}

	/** Adds all of another record's keys. */
	Rec with(Map<String, Object> other) {
		putAll(other);
		return this;
	}

	String s(String k) {
		Object v = get(k);
		return v == null ? "" : String.valueOf(v);
	}

	int n(String k) {
		return State.toInt(s(k), 0);
	}

	BigDecimal d(String k) {
		try {
			return new BigDecimal(s(k).trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	@SuppressWarnings("unchecked")
	<T> List<T> list(String k) {
		Object v = get(k);
		return v instanceof List ? (List<T>) v : new ArrayList<T>();
	}

	/** A copy holding just these keys, "" for the ones it lacks. */
	Rec pick(String... keys) {
		Rec r = new Rec();
		for (String k : keys) {
			r.put(k, s(k));
		}
		return r;
	}
}

/** The parameters of one request: the query string and the body merged. */
class Req {
	final Map<String, String> p;

	Req(Map<String, String> p) {
		this.p = p;
	}

	String p(String k) {
		String v = p.get(k);
		return v == null || "null".equals(v) ? "" : v.trim();
	}

	String need(String k, String msg) throws Fail {
		String v = p(k);
		if (v.isEmpty()) {
			throw new Fail("1001", msg);
		}
		return v;
	}

	int page() {
		return Math.max(1, State.toInt(p("page"), 1));
	}
}

/** A refused request: answered as {status "1", errcode, msg}. */
class Fail extends Exception {
	final String code;

	Fail(String code, String msg) {
		super(msg);
		this.code = code;
	}
}

class State {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter DAY_IN = DateTimeFormatter.ofPattern("yyyy-M-d");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final String HOST = "http://m-test.tickets.example";
	static final String LP_HOST = "http://lp.tickets.example";
	static final int PAGESIZE = 5;
	static final long CODE_MILLIS = 5 * 60 * 1000L;
	static final long SESSION_DAYS = 30;

	final Rec seed;
	final Rec defaults;
	final String apiKey;
	final Random random = new SecureRandom();
	final Map<String, Rec> provinces = new LinkedHashMap<String, Rec>();
	final Map<String, Rec> cities = new LinkedHashMap<String, Rec>();
	final Map<String, Rec> areas = new LinkedHashMap<String, Rec>();
	final List<Rec> users;
	final Map<String, Rec> sessions = new HashMap<String, Rec>();
	final Map<String, Rec> codes = new HashMap<String, Rec>();
	final List<Rec> messages;
	final List<Rec> ads;
	final Map<String, Rec> scenics = new LinkedHashMap<String, Rec>();
	final Map<String, Rec> tickets = new LinkedHashMap<String, Rec>();
	final Map<String, Rec> packages = new LinkedHashMap<String, Rec>();
	final List<Rec> orders;
	final List<Rec> tporders;
	final List<Rec> comments;
	final List<Rec> favourites;
	final Map<String, Rec> lptypes = new LinkedHashMap<String, Rec>();
	final List<Rec> lpspots;
	final Map<String, Rec> lpcodes = new LinkedHashMap<String, Rec>();
	final List<Rec> bindings;
	final List<Rec> lporders;
	final List<Rec> feedback = new ArrayList<Rec>();
	final List<Rec> devices = new ArrayList<Rec>();
	final Rec appver;
	private final Map<String, Integer> seq = new HashMap<String, Integer>();

	State(String seedFile) throws Exception {
		try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(seedFile)), StandardCharsets.UTF_8)) {
			seed = (Rec) conv(JsonParser.parseReader(in));
		}
		defaults = (Rec) seed.get("defaults");
		apiKey = seed.s("api_key");
		appver = (Rec) seed.get("appver");
		for (Rec p : seed.<Rec>list("provinces")) {
			provinces.put(p.s("id"), p);
			for (Rec c : p.<Rec>list("cities")) {
				c.put("provinceid", p.s("id"));
				cities.put(c.s("id"), c);
				for (Rec a : c.<Rec>list("areas")) {
					a.put("cityid", c.s("id"));
					areas.put(a.s("id"), a);
				}
			}
		}
		users = seed.list("users");
		for (Rec u : users) {
			u.put("regtime", time(now().plusDays(u.n("reg_days"))));
			next("U", u.s("userid"));
		}
		messages = seed.list("messages");
		for (Rec m : messages) {
			m.put("addtime", now().plusDays(m.n("days")));
			m.put("mid", next("M", null));
		}
		ads = seed.list("ads");
		for (Rec s : seed.<Rec>list("scenics")) {
			fill(s, "scenic");
			Rec area = areas.get(s.s("areaid"));
			Rec city = cities.get(area.s("cityid"));
			s.with("cityid", city.s("id"), "city", city.s("name"), "provinceid", city.s("provinceid"),
					"province", provinces.get(city.s("provinceid")).s("name"));
			for (Rec t : s.<Rec>list("tickets")) {
				fill(t, "ticket");
				t.put("scenicId", s.s("scenicId"));
				tickets.put(t.s("ticketId"), t);
			}
			scenics.put(s.s("scenicId"), s);
		}
		for (Rec p : seed.<Rec>list("packages")) {
			fill(p, "package");
			packages.put(p.s("tpid"), p);
		}
		orders = seed.list("orders");
		tporders = seed.list("tporders");
		for (Rec o : orders) {
			dated(o);
			Rec t = tickets.get(o.s("ticketId"));
			BigDecimal n = o.d("number");
			o.with("paymode", t.s("paymode"), "totalamount", money(priceOn(t, date(o.s("traveltime"))).multiply(n)),
					"jiangjin", money(t.d("jiangjin").multiply(n)));
			next("MP", o.s("orderId"));
		}
		for (Rec o : tporders) {
			dated(o);
			Rec p = packages.get(o.s("tpid"));
			o.with("totalamount", money(p.d("price").multiply(o.d("number"))),
					"jiangjin", money(p.d("jiangjin").multiply(o.d("number"))));
			next("TP", o.s("orderId"));
		}
		comments = seed.list("comments");
		for (Rec c : comments) {
			c.put("time", now().plusDays(c.n("days")).format(MINUTE));
		}
		favourites = seed.list("favourites");
		for (Rec f : favourites) {
			f.put("time", now().plusDays(f.n("days")));
		}
		for (Rec t : seed.<Rec>list("lptypes")) {
			t.with("reg_endtime", day(today().plusDays(t.n("reg_days"))), "use_endtime", day(today().plusDays(t.n("use_days"))));
			lptypes.put(t.s("typeid"), t);
		}
		lpspots = seed.list("lpspots");
		for (Rec s : lpspots) {
			fill(s, "lpspot");
			s.with("starttime", s.containsKey("start_days") ? day(today().plusDays(s.n("start_days"))) : "",
					"endtime", s.containsKey("end_days") ? day(today().plusDays(s.n("end_days"))) : "");
		}
		for (Rec c : seed.<Rec>list("lpcodes")) {
			if (c.containsKey("reg_days")) {
				register(c, today().plusDays(c.n("reg_days")));
			}
			lpcodes.put(c.s("codenumber"), c);
		}
		bindings = seed.list("bindings");
		for (Rec b : bindings) {
			b.put("time", now().plusDays(b.n("days")));
			next("B", b.s("id"));
		}
		lporders = seed.list("lporders");
		for (Rec o : lporders) {
			o.with("traveltime", day(today().plusDays(o.n("travel_days"))), "addtime", time(now().plusDays(o.n("add_days"))));
			next("LO", o.s("orderid"));
		}
	}

	// ---- records ----

	private static Object conv(JsonElement e) {
		if (e.isJsonObject()) {
			Rec r = new Rec();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				r.put(x.getKey(), conv(x.getValue()));
			}
			return r;
		}
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(conv(x));
			}
			return l;
		}
		return e.isJsonNull() ? "" : e.getAsString();
	}

	/** Takes the seed's defaults of this kind for the keys a record leaves out. */
	private void fill(Rec r, String kind) {
		for (Map.Entry<String, Object> e : ((Rec) defaults.get(kind)).entrySet()) {
			if (!r.containsKey(e.getKey())) {
				r.put(e.getKey(), e.getValue());
			}
		}
	}

	private void dated(Rec o) {
		o.with("traveltime", day(today().plusDays(o.n("travel_days"))), "addtime", time(now().plusDays(o.n("add_days"))));
		for (String k : new String[] { "ispay", "is_coms" }) {
			if (!o.containsKey(k)) {
				o.put(k, "0");
			}
		}
	}

	/** The next id of a kind ("MP0006"); seen ids move the counter past them. */
	String next(String kind, String seen) {
		Integer last = seq.get(kind);
		int n = last == null ? 0 : last;
		if (seen != null) {
			seq.put(kind, Math.max(n, toInt(seen.replaceAll("\\D", ""), 0)));
			return seen;
		}
		seq.put(kind, n + 1);
		return kind.length() == 2 ? String.format("%s%04d", kind, n + 1) : String.valueOf(n + 1);
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Rec ok(Object data) {
		Rec r = new Rec("status", "0", "errcode", "", "msg", "");
		if (data != null) {
			r.put("data", data);
		}
		return r;
	}

	/** One page of a list: {hasnext, page, pagesize, recordcount, info}; pagesize as sent, else 5. */
	static Rec page(List<Rec> all, Req q) {
		int page = q.page();
		int size = toInt(q.p("pagesize"), PAGESIZE);
		size = size < 1 ? PAGESIZE : size;
		int from = Math.min(all.size(), (page - 1) * size);
		int to = Math.min(all.size(), from + size);
		return new Rec("hasnext", to < all.size() ? "1" : "0", "page", String.valueOf(page), "pagesize", String.valueOf(size),
				"recordcount", String.valueOf(all.size()), "info", new ArrayList<Rec>(all.subList(from, to)));
	}

	/** A member's own list, which the app never pages: all of it in one page unless a pagesize is sent. */
	static Rec whole(List<Rec> all, Req q) {
		if (q.p("pagesize").isEmpty()) {
			q.p.put("pagesize", String.valueOf(Math.max(1, all.size())));
		}
		return page(all, q);
	}

	static <T> void sortBy(List<T> l, Comparator<T> c) {
		Collections.sort(l, c);
	}

	// ---- dates, money, pictures ----

	static LocalDate today() {
		return LocalDate.now();
	}

	static LocalDateTime now() {
		return LocalDateTime.now().withNano(0);
	}

	static String day(LocalDate d) {
		return d.format(DAY);
	}

	static String time(LocalDateTime t) {
		return t.format(TIME);
	}

	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim(), DAY_IN);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	static String unix(LocalDateTime t) {
		return String.valueOf(t.atZone(java.time.ZoneId.systemDefault()).toEpochSecond());
	}

	static String money(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	static String pic(String name) {
		return name.isEmpty() ? "" : HOST + "/images/" + name;
	}

	static String lpPic(String name) {
		return name.isEmpty() ? "" : LP_HOST + "/images/" + name;
	}

	/** The ticket's booking price on a day: its weekend price on Saturdays and Sundays, if it has one. */
	static BigDecimal priceOn(Rec ticket, LocalDate d) {
		boolean weekend = d.getDayOfWeek().getValue() >= 6;
		return weekend && !ticket.s("weekend").isEmpty() ? ticket.d("weekend") : ticket.d("bookprice");
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}

	static boolean isMobile(String s) {
		return s.matches("1[3-9]\\d{9}");
	}

	// ---- users, sessions, SMS codes ----

	Rec userById(String id) {
		for (Rec u : users) {
			if (u.s("userid").equals(id)) {
				return u;
			}
		}
		return null;
	}

	Rec userByMobile(String mobile) {
		for (Rec u : users) {
			if (u.s("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	Rec newUser(String mobile, String password) {
		Rec u = new Rec("userid", next("U", null), "mobile", mobile, "password", password, "regtime", time(now()));
		users.add(u);
		return u;
	}

	/** A new session for the user: the LoginData the app keeps. */
	Rec login(Rec u) {
		String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		String expires = unix(now().plusDays(SESSION_DAYS));
		sessions.put(key, new Rec("uid", u.s("userid"), "expires", expires));
		return new Rec("userid", u.s("userid"), "mobile", u.s("mobile"), "session_key", key, "expires", expires);
	}

	/** The user a request's uid and session_key (or sessionkey) name, or a refusal. */
	Rec user(Req q) throws Fail {
		String key = q.p("session_key").isEmpty() ? q.p("sessionkey") : q.p("session_key");
		Rec s = sessions.get(key);
		if (key.isEmpty() || s == null || !s.s("uid").equals(q.p("uid"))
				|| Long.parseLong(s.s("expires")) < Long.parseLong(unix(now()))) {
			throw new Fail("2001", "登录已失效，请重新登录");
		}
		return userById(s.s("uid"));
	}

	/** Sends an SMS code: written to the log, remembered for five minutes. */
	void sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new Rec("code", code, "at", String.valueOf(System.currentTimeMillis())));
		System.out.println("[stand-in SMS to " + mobile + "] 您的验证码是" + code + "，五分钟内输入有效。");
	}

	/** Checks and uses up the code last sent to this number. */
	void useCode(String mobile, String code) throws Fail {
		Rec c = codes.get(mobile);
		if (code.isEmpty() || c == null || !c.s("code").equals(code)) {
			throw new Fail("1003", "验证码错误");
		}
		if (System.currentTimeMillis() - Long.parseLong(c.s("at")) > CODE_MILLIS) {
			throw new Fail("1004", "验证码已过期，请重新获取");
		}
		codes.remove(mobile);
	}

	void message(String uid, String title, String content) {
		messages.add(new Rec("mid", next("M", null), "uid", uid, "typeid", "1", "title", title, "content", content, "addtime", now()));
	}

	// ---- orders of both kinds ----

	Rec order(String id) {
		for (Rec o : orders) {
			if (o.s("orderId").equals(id)) {
				return o;
			}
		}
		for (Rec o : tporders) {
			if (o.s("orderId").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** Cancels an order not yet used whose day has not passed (a paid one is refunded). */
	void close(Rec o) throws Fail {
		String st = o.s("status");
		if ("3".equals(st) || "9".equals(st)) {
			throw new Fail("3002", "9".equals(st) ? "订单已取消" : "订单已使用，无法取消");
		}
		if (date(o.s("traveltime")).isBefore(today())) {
			throw new Fail("3003", "已过出行日期，无法取消");
		}
		o.with("status", "9", "ispay", "0");
	}

	// ---- passes ----

	/** Registers a pass code to a person from this day on: valid for its type's months, at most to its use end. */
	void register(Rec c, LocalDate on) {
		Rec t = lptypes.get(c.s("typeid"));
		LocalDate end = on.plusMonths(t.n("validitytime"));
		LocalDate useEnd = date(t.s("use_endtime"));
		c.with("regtime", day(on), "endtime", day(end.isAfter(useEnd) ? useEnd : end));
	}

	/** 0 free to register, 1 registered, 2 expired. */
	String codeState(Rec c) {
		if (!c.s("regtime").isEmpty()) {
			return date(c.s("endtime")).isBefore(today()) ? "2" : "1";
		}
		return date(lptypes.get(c.s("typeid")).s("reg_endtime")).isBefore(today()) ? "2" : "0";
	}
}
