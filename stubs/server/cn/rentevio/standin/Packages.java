// Stand-in for the app's server: packages of several spots' tickets and their orders (/taopiao), and the
// payment parameters of unpaid ticket and package orders (/epay for Alipay, /upay for a UnionPay tn).
package cn.rentevio.standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Packages {
	private final State st;

	Packages(State st) {
		this.st = st;
	}

	Rec call(String method, Req q) throws Exception {
		switch (method) {
		case "tp.list":
			return list(q);
		case "tp.info": {
			Rec p = pack(q.p("tpid"));
			return State.ok(p.pick("tpid", "title", "price", "content", "ydsm").with("picture", State.pic(p.s("picture")),
					"scenicinfo", spots(p, null)));
		}
		case "tp.order.post":
			return post(q);
		case "tp.order.list": {
			Rec u = st.user(q);
			List<Rec> list = new ArrayList<Rec>();
			for (Rec o : Scenic.newestFirst(st.tporders)) {
				if (o.s("uid").equals(u.s("userid")) && (q.p("order_state").isEmpty() || q.p("order_state").equals(o.s("status")))
						&& (q.p("is_coms").isEmpty() || q.p("is_coms").equals(o.s("is_coms")))) {
					list.add(item(o));
				}
			}
			return State.ok(State.whole(list, q));
		}
		case "tp.order.info": {
			Rec o = Scenic.find(st.tporders, "orderId", q.p("orderid"), "订单不存在");
			return State.ok(item(o).with(o.pick("receivername", "receivermoblie", "number", "jiangjin")).with("scenicinfo",
					spots(st.packages.get(o.s("tpid")), State.date(o.s("traveltime")))));
		}
		case "tp.order.close":
			st.close(Scenic.find(st.tporders, "orderId", q.p("orderid"), "订单不存在"));
			return State.ok(null);
		default:
			return null;
		}
	}

	private Rec pack(String id) throws Fail {
		Rec p = st.packages.get(id);
		if (p == null) {
			throw new Fail("3001", "套票不存在");
		}
		return p;
	}

	/** The package's spots and tickets; with a travel day, each spot's own day (unix seconds) as well. */
	private List<Rec> spots(Rec p, LocalDate travel) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec i : p.<Rec>list("scenicinfo")) {
			Rec s = st.scenics.get(i.s("scenicId"));
			List<Rec> tickets = new ArrayList<Rec>();
			for (Rec t : i.<Rec>list("ticket")) {
				tickets.add(st.tickets.get(t.s("ticketId")).pick("ticketId", "ticketName", "price").with("num", t.s("num")));
			}
			list.add(s.pick("scenicId", "scenicName", "province", "city", "lat", "lng").with("ticket", tickets, "traveltime",
					travel == null ? "" : State.unix(travel.plusDays(i.n("day")).atStartOfDay())));
		}
		return list;
	}

	private Rec list(Req q) {
		List<Rec> found = new ArrayList<Rec>();
		for (Rec p : st.packages.values()) {
			StringBuilder names = new StringBuilder(p.s("title"));
			for (Rec i : p.<Rec>list("scenicinfo")) {
				names.append(st.scenics.get(i.s("scenicId")).s("scenicName"));
			}
			if (!q.p("provinceid").isEmpty() && !q.p("provinceid").equals(p.s("provinceid"))
					|| !q.p("keyword").isEmpty() && !names.toString().contains(q.p("keyword"))
					|| !q.p("min_price").isEmpty() && p.d("price").compareTo(new BigDecimal(q.p("min_price"))) < 0
					|| !q.p("max_price").isEmpty() && p.d("price").compareTo(new BigDecimal(q.p("max_price"))) >= 0) {
				continue;
			}
			Rec first = st.scenics.get(p.<Rec>list("scenicinfo").get(0).s("scenicId"));
			found.add(p.pick("tpid", "title", "recommend").with("picture", State.pic(p.s("picture")), "minprice", p.s("price"),
					"updatetime", State.day(State.today()), "price", p.s("price"), "lng", first.s("lng"), "lat", first.s("lat"),
					"attention", String.valueOf(attention(p)), "sales", String.valueOf(sales(p))));
		}
		State.sortBy(found, order(q));
		List<Rec> shown = new ArrayList<Rec>();
		for (Rec r : found) {
			shown.add(r.pick("tpid", "title", "picture", "minprice", "updatetime"));
		}
		return State.ok(State.page(shown, q));
	}

	/** orderby 1 推荐度, 2 价格高低 (dearest first), 3 关注度, 4 销量; none: nearest first when a position is sent. */
	private static Comparator<Rec> order(Req q) {
		switch (q.p("orderby")) {
		case "2":
			return (a, b) -> b.d("price").compareTo(a.d("price"));
		case "3":
			return (a, b) -> b.n("attention") - a.n("attention");
		case "4":
			return (a, b) -> b.n("sales") - a.n("sales");
		default:
			return Scenic.order(q);
		}
	}

	private int attention(Rec p) {
		int n = p.n("attention");
		for (Rec f : st.favourites) {
			n += "1".equals(f.s("typeid")) && f.s("sid").equals(p.s("tpid")) ? 1 : 0;
		}
		return n;
	}

	private int sales(Rec p) {
		int n = p.n("sales");
		for (Rec o : st.tporders) {
			n += o.s("tpid").equals(p.s("tpid")) && !"9".equals(o.s("status")) ? o.n("number") : 0;
		}
		return n;
	}

	/** A new package order waits (status 0) until staff confirm the stock; a sig, when sent, is checked like a ticket order's. */
	private Rec post(Req q) throws Exception {
		Rec u = q.p("uid").isEmpty() ? null : st.user(q);
		Rec p = pack(q.p("tpid"));
		if (!q.p("sig").isEmpty()) {
			String sig = q.p("tpid") + q.p("number") + q.p("travel_time") + q.p("receive_moblie") + st.apiKey;
			if (!State.md5(sig.toLowerCase()).equalsIgnoreCase(q.p("sig"))) {
				throw new Fail("1002", "签名错误");
			}
		}
		int n = State.toInt(q.p("number"), 0);
		if (n < 1 || n > 10) {
			throw new Fail("3004", "购买数量须在1-10套之间");
		}
		LocalDate day = State.date(q.p("travel_time"));
		if (day == null || day.isBefore(State.today()) || !day.isBefore(State.today().plusDays(p.n("days")))) {
			throw new Fail("3005", "该日期不可预订，请重新选择出行日期");
		}
		String name = q.need("receive_name", "请输入您的姓名");
		String mobile = q.need("receive_moblie", "请输入您的手机号");
		if (!State.isMobile(mobile)) {
			throw new Fail("1001", "手机号码格式不正确");
		}
		Rec o = new Rec("orderId", st.next("TP", null), "uid", u == null ? "0" : u.s("userid"), "tpid", p.s("tpid"),
				"number", String.valueOf(n), "traveltime", State.day(day), "totalamount", State.money(p.d("price").multiply(new BigDecimal(n))),
				"jiangjin", State.money(p.d("jiangjin").multiply(new BigDecimal(n))), "ispay", "0", "status", "0",
				"addtime", State.time(State.now()), "is_coms", "0", "receivername", name, "receivermoblie", mobile);
		st.tporders.add(o);
		if (u != null) {
			st.message(u.s("userid"), "订单提交成功", "您的" + p.s("title") + "订单" + o.s("orderId") + "已提交，待确认库存后即可支付。");
		}
		return State.ok(item(o).with("number", o.s("number")));
	}

	private Rec item(Rec o) {
		Rec p = st.packages.get(o.s("tpid"));
		return o.pick("orderId", "tpid", "traveltime", "totalamount", "ispay", "status", "addtime", "is_coms").with("title",
				p.s("title"), "num", o.s("number"), "tp_img", State.pic(p.s("picture")));
	}

	// ---- payment parameters ----

	/** ticket.pay.order.get / tp.pay.order.get: what the payment client needs for an unpaid order. */
	Rec pay(String area, String method, Req q) throws Fail {
		boolean tp = "tp.pay.order.get".equals(method);
		if (!tp && !"ticket.pay.order.get".equals(method)) {
			return null;
		}
		Rec o = Scenic.find(tp ? st.tporders : st.orders, "orderId", q.p("orderid"), "订单不存在");
		switch (o.s("status")) {
		case "0":
			throw new Fail("6001", tp ? "该套票订单为新订单，待工作人员确认库存后才能支付" : "该订单为现场支付，无需在线支付");
		case "1":
			break;
		case "9":
			throw new Fail("6002", "订单已取消");
		default:
			throw new Fail("6003", "订单已支付");
		}
		String subject;
		String body;
		if (tp) {
			subject = st.packages.get(o.s("tpid")).s("title");
			body = st.packages.get(o.s("tpid")).s("ydsm");
		} else {
			Rec t = st.tickets.get(o.s("ticketId"));
			subject = st.scenics.get(o.s("scenicId")).s("scenicName") + t.s("ticketName");
			body = t.s("notice");
		}
		Double fee = o.d("totalamount").doubleValue();
		if ("epay".equals(area)) {
			return State.ok(new Rec("trade_no", o.s("orderId"), "subject", subject, "seller_id", st.seed.s("seller_id"),
					"total_fee", fee, "body", body, "notify_url", State.HOST + "/index.php/epay/notify"));
		}
		String tn = State.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
				+ String.format("%07d", st.random.nextInt(10000000));
		o.put("tn", tn);
		return State.ok(new Rec("trade_no", o.s("orderId"), "subject", subject, "tn", tn, "body", body, "total_fee", fee));
	}
}
