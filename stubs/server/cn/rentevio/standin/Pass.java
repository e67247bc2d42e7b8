// Stand-in for the app's server: the multi-spot pass (联票) host (/api.php/rest: codes, registration, the
// spots of a pass type, reservations) and the members' bound passes (/index.php/lp).
package cn.rentevio.standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Pass {
	private final State st;

	Pass(State st) {
		this.st = st;
	}

	Rec call(String method, Req q) throws Exception {
		switch (method) {
		case "lp.code.info": {
			Rec c = code(q.p("codenumber"));
			Rec t = st.lptypes.get(c.s("typeid"));
			return State.ok(t.pick("typeid", "lpName", "reg_endtime", "use_endtime", "company", "validitytime", "direction").with(
					"picurl", State.lpPic(t.s("picurl")), "scenic_num", String.valueOf(spots(t.s("typeid")).size()), "state", st.codeState(c)));
		}
		case "lp.code.register":
			return register(q);
		case "lp.code.userverify":
			return State.ok(result(holder(q)));
		case "lp.user.info": {
			Rec c = holder(q);
			Rec t = st.lptypes.get(c.s("typeid"));
			return State.ok(c.pick("username", "idtype", "idcard", "typeid", "endtime", "regtime").with("codeNumber", c.s("codenumber"),
					"lpName", t.s("lpName"), "picurl", State.lpPic(t.s("picurl")), "scenic_num", String.valueOf(spots(t.s("typeid")).size()),
					"direction", t.s("direction")));
		}
		case "lp.scenic.list": {
			if (!st.lptypes.containsKey(q.p("typeid"))) {
				throw new Fail("7001", "联票类型不存在");
			}
			return State.ok(State.page(spotList(spots(q.p("typeid")), null, q), q));
		}
		case "lp.scenic.sel": {
			Rec c = holder(q);
			List<Rec> bookable = new ArrayList<Rec>();
			for (Rec s : spots(c.s("typeid"))) {
				if ("1".equals(s.s("reserve"))) {
					bookable.add(s);
				}
			}
			return State.ok(State.page(spotList(bookable, c, q), q));
		}
		case "lp.scenic.info": {
			Rec c = code(q.p("codenumber"));
			Rec s = spot(c, q.p("scenicid"));
			String state = "1".equals(s.s("reserve")) ? booked(c, s.s("scenicId")) : "0";
			return State.ok(item(s).with("state", state.isEmpty() ? "1" : state, "getmode", s.s("getmode"), "instruct", s.s("instruct")));
		}
		case "lp.order.post":
			return book(q);
		case "lp.order.list": {
			Rec c = holder(q);
			String type = q.p("ordertype");
			List<Rec> list = new ArrayList<Rec>();
			for (Rec o : Scenic.newestFirst(st.lporders)) {
				if (o.s("codenumber").equals(c.s("codenumber")) && !"1".equals(o.s("closed"))
						&& ("1".equals(type) ? "0".equals(o.s("state")) : !"2".equals(type) || "1".equals(o.s("state")))) {
					list.add(o.pick("orderid", "traveltime", "state", "addtime").with("codeNumber", o.s("codenumber"),
							"scenicName", st.scenics.get(o.s("scenicId")).s("scenicName")));
				}
			}
			return State.ok(State.page(list, q));
		}
		case "lp.order.info": {
			Rec o = reservation(q);
			Rec c = st.lpcodes.get(o.s("codenumber"));
			Rec item = item(spot(c, o.s("scenicId")));
			return State.ok(item.pick("scenicId", "scenicName", "rank", "address", "timelimit", "starttime", "endtime", "ptype", "pmoney")
					.with(c.pick("username", "idtype", "idcard")).with(o.pick("traveltime", "state")).with("orderId", o.s("orderid"),
							"codeNumber", c.s("codenumber"), "getmode", spot(c, o.s("scenicId")).s("getmode")));
		}
		case "lp.order.modify": {
			Rec o = changeable(reservation(q));
			LocalDate day = State.date(q.p("time"));
			if (day != null && State.day(day).equals(o.s("traveltime"))) {
				throw new Fail("7009", "请选择新的日期");
			}
			Rec c = st.lpcodes.get(o.s("codenumber"));
			o.put("traveltime", State.day(checkDay(c, spot(c, o.s("scenicId")), q.p("time"))));
			return State.ok(null);
		}
		case "lp.order.close":
			changeable(reservation(q)).put("closed", "1");
			return State.ok(null);
		case "user.lp.bind":
			return bind(q);
		case "user.lp.list": {
			if (q.p("uid").isEmpty() || "0".equals(q.p("uid"))) {
				throw new Fail("2001", "请先登录");
			}
			Rec u = st.user(q);
			List<Rec> list = new ArrayList<Rec>();
			for (Rec b : st.bindings) {
				Rec c = st.lpcodes.get(b.s("codenumber"));
				Rec t = st.lptypes.get(c.s("typeid"));
				if (b.s("uid").equals(u.s("userid"))
						&& (c.s("codenumber") + c.s("username") + t.s("lpName")).contains(q.p("keyword"))) {
					list.add(0, new Rec("id", b.s("id"), "lpcode", c.s("codenumber"), "lpuser", c.s("username"), "typename", t.s("lpName"),
							"typepic", State.lpPic(t.s("picurl")), "regtime", c.s("regtime"), "endtime", c.s("endtime")));
				}
			}
			return State.ok(State.page(list, q));
		}
		case "user.lp.unbind": {
			Rec u = st.user(q);
			for (Iterator<Rec> i = st.bindings.iterator(); i.hasNext();) {
				Rec b = i.next();
				if (b.s("id").equals(q.p("bid")) && b.s("uid").equals(u.s("userid"))) {
					i.remove();
					return State.ok(null);
				}
			}
			throw new Fail("7010", "绑定记录不存在");
		}
		default:
			return null;
		}
	}

	// ---- codes and holders ----

	private Rec code(String number) throws Fail {
		Rec c = st.lpcodes.get(number);
		if (c == null) {
			throw new Fail("7002", "票号不存在");
		}
		return c;
	}

	/** The code of a request's codenumber, registered to the person its username names, and still valid. */
	private Rec holder(Req q) throws Fail {
		Rec c = code(q.p("codenumber"));
		String state = st.codeState(c);
		if (c.s("regtime").isEmpty()) {
			throw new Fail("7003", "该联票尚未注册");
		}
		if (!c.s("username").equals(q.p("username"))) {
			throw new Fail("7004", "联票注册人姓名不符");
		}
		if ("2".equals(state)) {
			throw new Fail("7005", "该联票已过期");
		}
		return c;
	}

	private Rec result(Rec c) {
		Rec t = st.lptypes.get(c.s("typeid"));
		return c.pick("username", "endtime", "regtime").with("codeNumber", c.s("codenumber"), "lpName", t.s("lpName"),
				"picurl", State.lpPic(t.s("picurl")), "direction", t.s("direction"));
	}

	private Rec register(Req q) throws Fail {
		Rec c = code(q.p("codenumber"));
		String state = st.codeState(c);
		if (!"0".equals(state)) {
			throw new Fail("7006", "1".equals(state) ? "该联票已注册" : "该联票已过期");
		}
		String name = q.need("username", "请输入您的姓名");
		String idtype = "1".equals(q.p("idtype")) ? "1" : "0";
		String idcard = q.need("idcard", "请输入您的证件号码").toUpperCase();
		if ("0".equals(idtype) && !idcard.matches("\\d{17}[\\dX]")) {
			throw new Fail("1001", "身份证号码格式不正确");
		}
		String mobile = q.need("mobile", "请输入您的手机号码");
		if (!State.isMobile(mobile)) {
			throw new Fail("1001", "手机号码格式不正确");
		}
		c.with("username", name, "sex", "1".equals(q.p("sex")) ? "1" : "0", "mobile", mobile, "idtype", idtype, "idcard", idcard,
				"cityid", q.p("cityid"), "provinceid", q.p("provinceid"));
		st.register(c, State.today());
		return State.ok(result(c));
	}

	private Rec bind(Req q) throws Fail {
		Rec u;
		if (q.p("uid").isEmpty() || "0".equals(q.p("uid"))) {
			String mobile = q.need("mobile", "请输入您的手机号码");
			if (!State.isMobile(mobile)) {
				throw new Fail("1001", "手机号码格式不正确");
			}
			u = st.userByMobile(mobile) != null ? st.userByMobile(mobile) : st.newUser(mobile, "");
		} else {
			u = st.user(q);
		}
		Rec c = code(q.p("lpcode"));
		if (c.s("regtime").isEmpty() || !c.s("username").equals(q.p("lpuser"))) {
			throw new Fail("7004", "联票信息不符，请先验证");
		}
		if ("2".equals(st.codeState(c))) {
			throw new Fail("7005", "该联票已过期");
		}
		for (Rec b : st.bindings) {
			if (b.s("uid").equals(u.s("userid")) && b.s("codenumber").equals(c.s("codenumber"))) {
				throw new Fail("7007", "您已绑定该联票");
			}
		}
		st.bindings.add(new Rec("id", st.next("B", null), "uid", u.s("userid"), "codenumber", c.s("codenumber"), "time", State.now()));
		return State.ok(null);
	}

	// ---- spots ----

	private List<Rec> spots(String typeid) {
		List<Rec> l = new ArrayList<Rec>();
		for (Rec s : st.lpspots) {
			if (s.s("typeid").equals(typeid)) {
				l.add(s);
			}
		}
		return l;
	}

	private Rec spot(Rec c, String scenicId) throws Fail {
		for (Rec s : spots(c.s("typeid"))) {
			if (s.s("scenicId").equals(scenicId)) {
				return s;
			}
		}
		throw new Fail("7008", "该联票不含此景区");
	}

	/** A pass spot as the lists show it (state: 1 bookable, 0 not). */
	private Rec item(Rec s) {
		Rec sc = st.scenics.get(s.s("scenicId"));
		String price = Scenic.brief(sc).s("price");
		return sc.pick("scenicId", "scenicName", "rank", "province", "city", "address", "lng", "lat").with("picture",
				State.pic(sc.s("picture")), "price", price).with(s.pick("timelimit", "starttime", "endtime", "ptype", "pmoney", "opened"))
				.with("state", "1".equals(s.s("reserve")) && "1".equals(s.s("opened")) ? "1" : "0");
	}

	/** "3" visited, "2" reserved (not yet visited), "" neither: this code's reservations at this spot. */
	private String booked(Rec c, String scenicId) {
		String state = "";
		for (Rec o : st.lporders) {
			if (o.s("codenumber").equals(c.s("codenumber")) && o.s("scenicId").equals(scenicId) && !"1".equals(o.s("closed"))) {
				state = "1".equals(o.s("state")) ? "3" : state.isEmpty() ? "2" : state;
			}
		}
		return state;
	}

	/** Filters (scenicname, provinceid, rank, browsetype) and sorts (orderby) pass spots; with a code, its state at each. */
	private List<Rec> spotList(List<Rec> spots, Rec code, Req q) {
		List<Rec> found = new ArrayList<Rec>();
		for (Rec s : spots) {
			Rec sc = st.scenics.get(s.s("scenicId"));
			if (!q.p("scenicname").isEmpty() && !sc.s("scenicName").contains(q.p("scenicname"))
					|| !q.p("provinceid").isEmpty() && !"0".equals(q.p("provinceid")) && !q.p("provinceid").equals(sc.s("provinceid"))
					|| State.toInt(q.p("rank"), 0) > 0 && State.toInt(q.p("rank"), 0) != sc.n("rank")
					|| !q.p("browsetype").isEmpty() && !q.p("browsetype").equals(s.s("timelimit"))) {
				continue;
			}
			Rec i = item(s);
			if (code != null) {
				String b = booked(code, s.s("scenicId"));
				i.put("state", !"1".equals(s.s("opened")) ? "0" : b.isEmpty() ? "1" : b);
			}
			java.math.BigDecimal pay = "0".equals(s.s("ptype")) ? java.math.BigDecimal.ZERO : i.d("price").subtract(s.d("pmoney"));
			found.add(i.with("recommend", sc.s("recommend"), "minprice", State.money(pay)));
		}
		State.sortBy(found, Scenic.order(q));
		for (Rec r : found) {
			r.remove("recommend");
			r.remove("minprice");
		}
		return found;
	}

	// ---- reservations ----

	/** A reservation day: from today, within the pass's validity and the spot's booking window. */
	private LocalDate checkDay(Rec c, Rec s, String time) throws Fail {
		LocalDate day = State.date(time);
		if (day == null) {
			throw new Fail("1001", "请选择出行日期");
		}
		if (day.isBefore(State.today())) {
			throw new Fail("7011", "出行日期不能早于今天");
		}
		if (day.isAfter(State.date(c.s("endtime")))) {
			throw new Fail("7012", "出行日期超出联票有效期");
		}
		if ("1".equals(s.s("timelimit")) && (day.isBefore(State.date(s.s("starttime"))) || day.isAfter(State.date(s.s("endtime"))))) {
			throw new Fail("7013", "不在景区预约时间内（" + s.s("starttime") + "至" + s.s("endtime") + "）");
		}
		return day;
	}

	private Rec book(Req q) throws Fail {
		Rec c = holder(q);
		Rec s = spot(c, q.p("scenicid"));
		if (!"1".equals(s.s("reserve"))) {
			throw new Fail("7014", "该景区无需预约");
		}
		if (!"1".equals(s.s("opened"))) {
			throw new Fail("7015", "该景区已闭园");
		}
		LocalDate day = checkDay(c, s, q.p("time"));
		String b = booked(c, s.s("scenicId"));
		if (!b.isEmpty()) {
			throw new Fail("7016", "3".equals(b) ? "您已游览过该景区" : "您已预约该景区");
		}
		Rec o = new Rec("orderid", st.next("LO", null), "codenumber", c.s("codenumber"), "scenicId", s.s("scenicId"),
				"traveltime", State.day(day), "state", "0", "addtime", State.time(State.now()));
		st.lporders.add(o);
		return State.ok(new Rec("scenicId", s.s("scenicId"), "codeNumber", c.s("codenumber"), "scenicName",
				st.scenics.get(s.s("scenicId")).s("scenicName"), "traveltime", o.s("traveltime"), "getmode", s.s("getmode")));
	}

	private Rec reservation(Req q) throws Fail {
		for (Rec o : st.lporders) {
			if (o.s("orderid").equals(q.p("orderid")) && o.s("codenumber").equals(q.p("codenumber")) && !"1".equals(o.s("closed"))) {
				return o;
			}
		}
		throw new Fail("7017", "预约不存在");
	}

	/** Not visited, and before noon of its day. */
	private static Rec changeable(Rec o) throws Fail {
		if ("1".equals(o.s("state"))) {
			throw new Fail("7018", "已出游的预约不能更改");
		}
		if (!LocalDateTime.now().isBefore(State.date(o.s("traveltime")).atTime(12, 0))) {
			throw new Fail("7019", "已过更改时间");
		}
		return o;
	}
}
