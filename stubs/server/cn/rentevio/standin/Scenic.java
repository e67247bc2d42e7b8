// Stand-in for the app's server: scenic spots, their tickets, price calendars and ticket orders (/gateway),
// cities and areas (/gateway common.city.list), pictures (/scenicpicture), favourites (/collection) and
// comments (/comments) on spots and packages.
package cn.rentevio.standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class Scenic {
	private final State st;

	Scenic(State st) {
		this.st = st;
	}

	Rec call(String method, Req q) throws Exception {
		switch (method) {
		case "scenic.list":
			return list(q);
		case "scenic.info": {
			Rec s = scenic(q.p("scenicid"));
			return State.ok(brief(s).with("intro", s.s("intro")).with(pick(s, "orderlimit", "pingzheng", "qupiao", "youhui", "tishi",
					"jiaotong", "meishi", "gouwu", "content", "opentime")));
		}
		case "scenic.ticket": {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec t : scenic(q.p("scenicid")).<Rec>list("tickets")) {
				list.add(t.pick("ticketId", "ticketName", "typeid", "people", "price", "bookprice", "jiangjin", "paymode", "maxnum",
						"minnum", "notice").with("updatetime", State.day(State.today())));
			}
			return State.ok(list);
		}
		case "scenic.ticket.pricecalendar":
			return calendar(q);
		case "scenic.ticket.order.post":
			return post(q);
		case "scenic.ticket.order.list": {
			Rec u = st.user(q);
			List<Rec> list = new ArrayList<Rec>();
			for (Rec o : newestFirst(st.orders)) {
				if (o.s("uid").equals(u.s("userid")) && (q.p("order_state").isEmpty() || q.p("order_state").equals(o.s("status")))
						&& (q.p("is_coms").isEmpty() || q.p("is_coms").equals(o.s("is_coms")))) {
					list.add(item(o));
				}
			}
			return State.ok(State.whole(list, q));
		}
		case "scenic.ticket.order.info": {
			Rec o = find(st.orders, "orderId", q.p("orderid"), "订单不存在");
			Rec s = st.scenics.get(o.s("scenicId"));
			return State.ok(item(o).with(o.pick("receivername", "receivermoblie", "number", "ticketId")).with("ticketName",
					st.tickets.get(o.s("ticketId")).s("ticketName")).with(pick(s, "address", "qupiao", "opentime")));
		}
		case "scenic.ticket.order.close":
			st.close(find(st.orders, "orderId", q.p("orderid"), "订单不存在"));
			return State.ok(null);
		case "common.city.list":
			return cities(q.p("pid"));
		case "scenic.pic.list":
		case "us.scenic.pic.list": {
			Rec s = scenic(q.p("sid"));
			if (method.startsWith("us.")) {
				st.user(q);
			}
			List<Rec> list = new ArrayList<Rec>();
			for (String name : s.<String>list(method.startsWith("us.") ? "mpics" : "pics")) {
				list.add(new Rec("picurl", State.pic(name)));
			}
			return State.ok(list);
		}
		case "add.collection":
			return collect(q);
		case "get.collection.list": {
			Rec u = st.user(q);
			List<Rec> list = new ArrayList<Rec>();
			for (Rec f : st.favourites) {
				if (f.s("uid").equals(u.s("userid"))) {
					list.add(0, favourite(f));
				}
			}
			return State.ok(State.page(list, q));
		}
		case "get.comments.scenic": {
			String type = q.p("typeid").isEmpty() ? "0" : q.p("typeid");
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : st.comments) {
				if (c.s("sid").equals(q.p("sid")) && c.s("typeid").equals(type)) {
					list.add(0, comment(c));
				}
			}
			return State.ok(State.page(list, q));
		}
		case "get.comments.user.all": {
			String uid = q.need("uid", "请先登录");
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : st.comments) {
				if (c.s("uid").equals(uid)) {
					list.add(0, comment(c));
				}
			}
			return State.ok(State.whole(list, q));
		}
		case "comments.add":
			return addComment(q);
		default:
			return null;
		}
	}

	// ---- spots ----

	Rec scenic(String id) throws Fail {
		Rec s = st.scenics.get(id);
		if (s == null) {
			throw new Fail("3001", "景点不存在");
		}
		return s;
	}

	static Rec pick(Rec r, String... keys) {
		return r.pick(keys);
	}

	/** A spot as the lists show it: market price = its dearest ticket, minprice = its cheapest booking price. */
	static Rec brief(Rec s) {
		BigDecimal max = BigDecimal.ZERO;
		BigDecimal min = null;
		for (Rec t : s.<Rec>list("tickets")) {
			max = max.max(t.d("price"));
			min = min == null ? t.d("bookprice") : min.min(t.d("bookprice"));
		}
		return s.pick("scenicId", "scenicName", "rank", "province", "city", "address", "zhuti", "lng", "lat").with("picture",
				State.pic(s.s("picture")), "price", State.money(max), "minprice", State.money(min == null ? BigDecimal.ZERO : min),
				"updatetime", State.day(State.today()));
	}

	int sales(Rec s) {
		int n = s.n("sales");
		for (Rec o : st.orders) {
			if (o.s("scenicId").equals(s.s("scenicId")) && !"9".equals(o.s("status"))) {
				n += o.n("number");
			}
		}
		return n;
	}

	private Rec list(Req q) throws Fail {
		List<Rec> found = new ArrayList<Rec>();
		for (Rec s : st.scenics.values()) {
			Rec b = brief(s);
			BigDecimal min = b.d("minprice");
			if (!q.p("provinceid").isEmpty() && !q.p("provinceid").equals(s.s("provinceid"))
					|| !q.p("cityid").isEmpty() && !q.p("cityid").equals(s.s("cityid"))
					|| q.p("cityid").isEmpty() && !q.p("cityname").isEmpty() && !q.p("cityname").contains(s.s("city"))
					|| !q.p("areaid").isEmpty() && !q.p("areaid").equals(s.s("areaid"))
					|| !q.p("zhuti").isEmpty() && !Arrays.asList(s.s("zhuti").split(",")).contains(q.p("zhuti"))
					|| State.toInt(q.p("rank"), 0) > 0 && State.toInt(q.p("rank"), 0) != s.n("rank")
					|| !q.p("min_price").isEmpty() && min.compareTo(new BigDecimal(q.p("min_price"))) < 0
					|| !q.p("max_price").isEmpty() && min.compareTo(new BigDecimal(q.p("max_price"))) >= 0
					|| !q.p("keyword").isEmpty() && !(s.s("scenicName") + s.s("city") + s.s("address")).contains(q.p("keyword"))) {
				continue;
			}
			found.add(b.with("recommend", s.s("recommend")));
		}
		State.sortBy(found, order(q));
		for (Rec b : found) {
			b.remove("recommend");
		}
		return State.ok(State.page(found, q));
	}

	/** orderby 1 推荐度, 2 市场价, 3 预订价, 4 景区级别; none: nearest first when a position is sent, else 推荐度. */
	static Comparator<Rec> order(Req q) {
		switch (q.p("orderby")) {
		case "2":
			return (a, b) -> a.d("price").compareTo(b.d("price"));
		case "3":
			return (a, b) -> a.d("minprice").compareTo(b.d("minprice"));
		case "4":
			return (a, b) -> b.n("rank") - a.n("rank");
		default:
			double lng = toDouble(q.p("longitude"));
			double lat = toDouble(q.p("latitude"));
			if (q.p("orderby").isEmpty() && (lng != 0 || lat != 0)) {
				return Comparator.comparingDouble(r -> distance(r, lng, lat));
			}
			return (a, b) -> b.n("recommend") - a.n("recommend");
		}
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double distance(Rec r, double lng, double lat) {
		double dx = (toDouble(r.s("lng")) - lng) * Math.cos(Math.toRadians(lat));
		double dy = toDouble(r.s("lat")) - lat;
		return dx * dx + dy * dy;
	}

	private Rec cities(String pid) throws Fail {
		List<Rec> children;
		if (pid.isEmpty()) {
			children = new ArrayList<Rec>(st.provinces.values());
		} else if (st.provinces.containsKey(pid)) {
			children = st.provinces.get(pid).list("cities");
		} else if (st.cities.containsKey(pid)) {
			children = st.cities.get(pid).list("areas");
		} else if (st.areas.containsKey(pid)) {
			children = new ArrayList<Rec>();
		} else {
			throw new Fail("3001", "地区不存在");
		}
		List<Rec> list = new ArrayList<Rec>();
		for (Rec c : children) {
			list.add(c.pick("id", "name", "code"));
		}
		return State.ok(list);
	}

	// ---- tickets and orders ----

	/** A ticket's price per day, for the months asked (tm "yyyy-MM", num months; default this month), within its sale window. */
	private Rec calendar(Req q) throws Fail {
		Rec t = st.tickets.get(q.p("ticketid"));
		if (t == null) {
			throw new Fail("3001", "门票不存在");
		}
		YearMonth month;
		try {
			month = q.p("tm").isEmpty() ? YearMonth.now() : YearMonth.parse(q.p("tm").substring(0, 7));
		} catch (RuntimeException e) {
			throw new Fail("1001", "月份格式不正确");
		}
		LocalDate end = month.plusMonths(Math.max(1, State.toInt(q.p("num"), 1))).atDay(1);
		List<Rec> days = new ArrayList<Rec>();
		for (LocalDate d = month.atDay(1); d.isBefore(end); d = d.plusDays(1)) {
			if (onSale(t, d)) {
				days.add(new Rec("date", State.day(d), "price", t.s("price"), "bookprice", State.money(State.priceOn(t, d)),
						"jiangjin", t.s("jiangjin")));
			}
		}
		return State.ok(days);
	}

	static boolean onSale(Rec t, LocalDate d) {
		return !d.isBefore(State.today()) && d.isBefore(State.today().plusDays(t.n("days")));
	}

	private Rec post(Req q) throws Exception {
		Rec u = q.p("uid").isEmpty() ? null : st.user(q);
		Rec s = scenic(q.p("scenicid"));
		Rec t = st.tickets.get(q.p("ticketid"));
		if (t == null || !t.s("scenicId").equals(s.s("scenicId"))) {
			throw new Fail("3001", "门票不存在");
		}
		String sig = q.p("scenicid") + q.p("ticketid") + q.p("number") + q.p("travel_time") + q.p("receive_moblie") + st.apiKey;
		if (!State.md5(sig.toLowerCase()).equalsIgnoreCase(q.p("sig"))) {
			throw new Fail("1002", "签名错误");
		}
		int n = State.toInt(q.p("number"), 0);
		if (n < t.n("minnum") || n > t.n("maxnum")) {
			throw new Fail("3004", "购买数量须在" + t.s("minnum") + "-" + t.s("maxnum") + "张之间");
		}
		LocalDate day = State.date(q.p("travel_time"));
		if (day == null || !onSale(t, day)) {
			throw new Fail("3005", "该日期不可预订，请重新选择出行日期");
		}
		String name = q.need("receive_name", "请输入您的姓名");
		String mobile = q.need("receive_moblie", "请输入您的手机号");
		if (!State.isMobile(mobile)) {
			throw new Fail("1001", "手机号码格式不正确");
		}
		BigDecimal num = new BigDecimal(n);
		Rec o = new Rec("orderId", st.next("MP", null), "uid", u == null ? "0" : u.s("userid"), "scenicId", s.s("scenicId"),
				"ticketId", t.s("ticketId"), "number", String.valueOf(n), "traveltime", State.day(day),
				"totalamount", State.money(State.priceOn(t, day).multiply(num)), "jiangjin", State.money(t.d("jiangjin").multiply(num)),
				"paymode", t.s("paymode"), "ispay", "0", "status", "0".equals(t.s("paymode")) ? "0" : "1",
				"addtime", State.time(State.now()), "is_coms", "0", "receivername", name, "receivermoblie", mobile);
		st.orders.add(o);
		if (u != null) {
			st.message(u.s("userid"), "订单提交成功", "您的" + s.s("scenicName") + t.s("ticketName") + "订单" + o.s("orderId") + "已提交，出行日期"
					+ o.s("traveltime") + "。");
		}
		return State.ok(o.pick("orderId", "scenicId", "ticketId", "totalamount", "paymode").with("scenicName", s.s("scenicName"),
				"ticketName", t.s("ticketName"), "qupiao", s.s("qupiao")));
	}

	private Rec item(Rec o) {
		Rec s = st.scenics.get(o.s("scenicId"));
		return o.pick("orderId", "scenicId", "traveltime", "totalamount", "jiangjin", "paymode", "ispay", "status", "addtime", "is_coms")
				.with("scenicName", s.s("scenicName"), "num", o.s("number"), "scenic_img", State.pic(s.s("picture")));
	}

	static List<Rec> newestFirst(List<Rec> orders) {
		List<Rec> l = new ArrayList<Rec>(orders);
		State.sortBy(l, (a, b) -> (b.s("addtime") + b.s("orderId") + b.s("orderid")).compareTo(a.s("addtime") + a.s("orderId") + a.s("orderid")));
		return l;
	}

	static Rec find(List<Rec> list, String key, String id, String missing) throws Fail {
		for (Rec r : list) {
			if (r.s(key).equals(id)) {
				return r;
			}
		}
		throw new Fail("3001", missing);
	}

	// ---- favourites and comments ----

	private Rec collect(Req q) throws Fail {
		Rec u = st.user(q);
		String type = q.p("typeid");
		String sid = q.p("sid");
		boolean known = "0".equals(type) && st.scenics.containsKey(sid) || "1".equals(type) && st.packages.containsKey(sid);
		for (Rec s : st.lpspots) {
			known |= "2".equals(type) && s.s("scenicId").equals(sid);
		}
		if (!known) {
			throw new Fail("3001", "收藏的内容不存在");
		}
		for (Rec f : st.favourites) {
			if (f.s("uid").equals(u.s("userid")) && f.s("typeid").equals(type) && f.s("sid").equals(sid)) {
				throw new Fail("4001", "您已经收藏过了");
			}
		}
		st.favourites.add(new Rec("uid", u.s("userid"), "typeid", type, "sid", sid, "time", State.now()));
		return State.ok(null);
	}

	private Rec favourite(Rec f) {
		Rec r = f.pick("typeid", "sid");
		if ("1".equals(f.s("typeid"))) {
			Rec p = st.packages.get(f.s("sid"));
			return r.with("scenic_name", p.s("title"), "price", p.s("price"), "picture", State.pic(p.s("picture")),
					"province", st.provinces.get(p.s("provinceid")).s("name"), "city", "");
		}
		Rec s = st.scenics.get(f.s("sid"));
		Rec b = brief(s);
		return r.with("scenic_name", s.s("scenicName"), "price", "2".equals(f.s("typeid")) ? b.s("price") : b.s("minprice"),
				"picture", b.s("picture"), "province", s.s("province"), "city", s.s("city"));
	}

	private Rec comment(Rec c) {
		String name = "1".equals(c.s("typeid")) ? st.packages.get(c.s("sid")).s("title") : st.scenics.get(c.s("sid")).s("scenicName");
		return c.pick("sid", "typeid", "username", "headpic", "praise_rank", "contents", "time").with("scenic_name", name);
	}

	/** A comment on a finished order of the user's, once per order; the order is then marked commented. */
	private Rec addComment(Req q) throws Fail {
		Rec u = st.user(q);
		String type = q.p("typeid");
		if (!"0".equals(type) && !"1".equals(type)) {
			throw new Fail("1001", "点评类型不正确");
		}
		Rec o = find("0".equals(type) ? st.orders : st.tporders, "orderId", q.p("orderid"), "订单不存在");
		if (!o.s("uid").equals(u.s("userid")) || !o.s("0".equals(type) ? "scenicId" : "tpid").equals(q.p("sid"))) {
			throw new Fail("3001", "订单不存在");
		}
		if (!"3".equals(o.s("status"))) {
			throw new Fail("5001", "订单尚未完成，暂不能点评");
		}
		if ("1".equals(o.s("is_coms"))) {
			throw new Fail("5002", "该订单已点评");
		}
		String rank = q.p("praise_rank");
		if (!rank.matches("[012]")) {
			throw new Fail("1001", "请选择评价");
		}
		if (q.p("contents").length() > 1000) {
			throw new Fail("1001", "点评内容过长");
		}
		boolean anonymous = "1".equals(q.p("is_anonymity"));
		String mobile = u.s("mobile");
		String name = anonymous ? "匿名用户" : !u.s("nickname").isEmpty() ? u.s("nickname") : mobile.substring(0, 3) + "****" + mobile.substring(7);
		String head = anonymous ? "" : !q.p("headpic").isEmpty() ? q.p("headpic") : State.pic(u.s("headpic"));
		st.comments.add(new Rec("uid", u.s("userid"), "username", name, "headpic", head, "typeid", type, "sid", q.p("sid"),
				"orderid", o.s("orderId"), "praise_rank", rank, "contents", q.p("contents"), "time", State.now().format(State.MINUTE)));
		o.put("is_coms", "1");
		return State.ok(null);
	}
}
