// Stand-in for the app's server: members (/member), their messages (/msg), ads and feedback (/common),
// the app version (/app_ver) and device reports (/mobile_model).
package cn.rentevio.standin;

import java.util.ArrayList;
import java.util.List;

class Member {
	private final State st;

	Member(State st) {
		this.st = st;
	}

	Rec call(String area, String method, Req q) throws Exception {
		if ("app_ver".equals(area)) {
			Rec v = st.appver;
			return State.ok(new Rec("verCode", v.n("verCode"), "verName", v.s("verName"), "ismust", v.n("ismust"),
					"url", State.HOST + "/download/" + v.s("file")));
		}
		switch (method) {
		case "user.register":
			return register(q);
		case "user.login": {
			String name = q.need("username", "请输入手机号");
			for (Rec u : st.users) {
				if ((u.s("mobile").equals(name) || u.s("email").equals(name)) && !u.s("password").isEmpty()
						&& u.s("password").equals(q.p("password"))) {
					return State.ok(st.login(u));
				}
			}
			throw new Fail("1005", "用户名或密码错误");
		}
		case "user.quick.login": {
			String mobile = mobile(q);
			st.useCode(mobile, q.p("validcode"));
			Rec u = st.userByMobile(mobile);
			return State.ok(st.login(u != null ? u : st.newUser(mobile, "")));
		}
		case "user.validcode.send": {
			String mobile = mobile(q);
			if (!"register".equals(q.p("t")) && st.userByMobile(mobile) == null) {
				throw new Fail("1006", "该手机号尚未注册");
			}
			st.sendCode(mobile);
			return State.ok(null);
		}
		case "user.password.set": {
			Rec u = st.userByMobile(q.p("mobile"));
			if (u == null) {
				throw new Fail("1006", "该手机号尚未注册");
			}
			String password = password(q.p("password"));
			st.useCode(u.s("mobile"), q.p("validcode"));
			u.put("password", password);
			return State.ok(null);
		}
		case "user.password.chang": {
			Rec u = st.user(q);
			if (u.s("password").isEmpty() || !u.s("password").equals(q.p("old_pass"))) {
				throw new Fail("1007", "原密码错误");
			}
			u.put("password", password(q.p("new_pass")));
			return State.ok(null);
		}
		case "user.logout":
			st.user(q);
			st.sessions.remove(q.p("session_key"));
			return State.ok(null);
		case "user.info": {
			Rec u = st.user(q);
			Rec info = u.pick("userid", "mobile", "headpic", "nickname", "sex", "realname", "email", "city", "regtime", "personalized");
			info.put("headpic", State.pic(u.s("headpic")));
			return State.ok(info);
		}
		case "user.update.data":
			return update(q);
		case "user.message.list": {
			String uid = q.p("uid").isEmpty() ? "0" : st.user(q).s("userid");
			List<Rec> list = new ArrayList<Rec>();
			for (Rec m : st.messages) {
				if ("0".equals(m.s("uid")) || m.s("uid").equals(uid)) {
					list.add(m);
				}
			}
			State.sortBy(list, (a, b) -> ((java.time.LocalDateTime) b.get("addtime")).compareTo((java.time.LocalDateTime) a.get("addtime")));
			Rec page = State.whole(list, q);
			List<Rec> info = new ArrayList<Rec>();
			for (Rec m : page.<Rec>list("info")) {
				info.add(m.pick("mid", "typeid", "title", "content").with("addtime", State.unix((java.time.LocalDateTime) m.get("addtime"))));
			}
			return State.ok(page.with("info", info));
		}
		case "common.ad.info": {
			String post = q.need("post_id", "缺少广告位");
			List<Rec> list = new ArrayList<Rec>();
			for (Rec a : st.ads) {
				if (a.s("post_id").equals(post)) {
					list.add(new Rec("url", a.s("url"), "image", State.pic(a.s("image"))));
				}
			}
			return State.ok(list);
		}
		case "common.feedback.post": {
			String type = q.p("ftype");
			if (!"1".equals(type) && !"2".equals(type)) {
				throw new Fail("1001", "请选择反馈类型");
			}
			String mobile = q.need("mobile", "请填写您的手机号");
			if (q.p("content").length() > 1000) {
				throw new Fail("1001", "反馈内容过长");
			}
			st.feedback.add(new Rec("ftype", type, "mobile", mobile, "content", q.p("content"), "time", State.time(State.now())));
			System.out.println("[stand-in feedback " + type + " from " + mobile + "] " + q.p("content"));
			return State.ok(null);
		}
		case "add.mobile.info": {
			q.need("mobile_model", "缺少机型");
			q.need("from_mobile", "缺少来源");
			Rec d = new Rec();
			d.putAll(q.p);
			st.devices.add(d);
			return State.ok(null);
		}
		default:
			return null;
		}
	}

	private Rec register(Req q) throws Exception {
		String mobile = mobile(q);
		String password = password(q.p("password"));
		if (!State.md5(mobile + password + st.apiKey).equalsIgnoreCase(q.p("sig"))) {
			throw new Fail("1002", "签名错误");
		}
		Rec u = st.userByMobile(mobile);
		if (u != null && !u.s("password").isEmpty()) {
			throw new Fail("1008", "该手机号已注册");
		}
		st.useCode(mobile, q.p("validcode"));
		if (u == null) {
			u = st.newUser(mobile, password);
		}
		u.put("password", password);
		return State.ok(st.login(u));
	}

	private Rec update(Req q) throws Fail {
		Rec u = st.user(q);
		String value = q.p("value");
		switch (q.p("type")) {
		case "username":
			if (value.isEmpty() || value.length() > 15) {
				throw new Fail("1001", "昵称须为1-15个字");
			}
			u.put("nickname", value);
			break;
		case "realname":
		case "personalized":
			if (value.length() > 15) {
				throw new Fail("1001", "最多15个字");
			}
			u.put(q.p("type"), value);
			break;
		case "email":
			if (!value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				throw new Fail("1001", "邮箱的格式不正确");
			}
			u.put("email", value);
			break;
		case "mobile":
			if (!State.isMobile(value)) {
				throw new Fail("1001", "手机号码格式不正确");
			}
			if (st.userByMobile(value) != null) {
				throw new Fail("1008", "该手机号已被使用");
			}
			if (!q.p("old_mobile").isEmpty() && !q.p("old_mobile").equals(u.s("mobile"))) {
				throw new Fail("1001", "原手机号不正确");
			}
			st.useCode(u.s("mobile"), q.p("validcode"));
			u.put("mobile", value);
			break;
		default:
			throw new Fail("1001", "不支持修改该资料");
		}
		return State.ok(null);
	}

	private static String mobile(Req q) throws Fail {
		String mobile = q.need("mobile", "请填写手机号");
		if (!State.isMobile(mobile)) {
			throw new Fail("1001", "手机号码格式不正确");
		}
		return mobile;
	}

	private static String password(String p) throws Fail {
		if (!p.matches("[0-9a-zA-Z]{6,18}")) {
			throw new Fail("1001", "密码格式不正确，请输入6-18位字母数字");
		}
		return p;
	}
}
