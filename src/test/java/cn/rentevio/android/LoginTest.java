package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alviro.huitu.fragment.WodeFragment;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.utils.MySharedPreference;
import com.alviro.instance.Instance;

/** Login with a password (LoginActivity) and quick login with an SMS code (LoginByGuestActivity). */
public class LoginTest extends AccountTestBase {

	@Test
	public void loginFromMineTabSavesTheAccountAndReturnsOk() {
		// WodeFragment hosted in an activity; logged out, its button reads 登录.
		FragmentActivity tab = host(WodeFragment.newInstance());
		assertEquals("登录", text(tab, R.id.login));
		click(tab, R.id.login);
		LoginActivity login = open(tab, LoginActivity.class);
		// feihuiyuan stays hidden when the screen opens from the tab.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.feihuiyuan).getVisibility());
		type(login, R.id.zhanghao, MOBILE);
		type(login, R.id.phone, PASSWORD);
		click(login, R.id.login);
		await(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", Instance.getInstance().getLoginData().get_userid());
		MySharedPreference prefs = login.getSharedPrefs();
		assertEquals(MOBILE, prefs.getData("zhanghao", ""));
		// The password is saved as typed and isfresh is set.
		assertEquals(PASSWORD, prefs.getData("mima", ""));
		assertTrue(prefs.getData("isfresh", false));
	}

	@Test
	public void aLinkWithBackurlGoesOnToTheWebPage() {
		// The backurl is URL-encoded; the app decodes it and appends session_key and uid=1 to it.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m-test.tickets.example/login?backurl=http%3A%2F%2Fm.app.example%2Fwap%2Fact%3Fid%3D3"));
		LoginActivity login = start(LoginActivity.class, link);
		type(login, R.id.zhanghao, MOBILE);
		type(login, R.id.phone, PASSWORD);
		click(login, R.id.login);
		// Waits on the login state rather than isFinishing, since here the screen goes on to the
		// web page.
		await(() -> Instance.getInstance().isLogin());
		Intent web = started(login, HelpActivity.class);
		assertEquals("我的活动", web.getStringExtra("titleString"));
		assertEquals("http://m.app.example/wap/act?id=3&session_key=" + Instance.getInstance().getLoginData().get_session_key()
				+ "&uid=1", web.getStringExtra("url"));
	}

	@Test
	public void aLinkWithoutBackurlLogsInAndReturns() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m-test.tickets.example/login"));
		LoginActivity first = start(LoginActivity.class, link);
		click(first, R.id.quicklogin);
		// A link without backurl passes none on to quick login, so the extra is null.
		assertNull(started(first, LoginByGuestActivity.class).getStringExtra("backurl"));
		// A fresh LoginActivity is started from the same link, since the first one has moved on to
		// quick login.
		LoginActivity login = start(LoginActivity.class, link);
		type(login, R.id.zhanghao, MOBILE);
		type(login, R.id.phone, PASSWORD);
		click(login, R.id.login);
		await(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void theLoginScreenStopsItsQueueAndDropsTheAnswerWhenClosed() {
		// Dispatcher count before the screen starts, for awaitStopped to compare against.
		int before = dispatchers();
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		type(login, R.id.zhanghao, MOBILE);
		type(login, R.id.phone, "wrong1");
		click(login, R.id.login);
		awaitToast("用户名或密码错误");
		// Toasts are cleared so that any toast found later can only come from the dropped answer.
		ShadowToast.reset();
		click(login, R.id.login);
		// The second login request is still on its way when the screen is torn down.
		c.pause().stop().destroy();
		awaitStopped(before);
		// One more StandIn.await round before checking, so a late answer would have had its turn
		// to show a toast.
		StandIn.await(() -> true);
		assertNull(toast());
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheServersRefusal() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.login);
		awaitToast("请输入手机号！");
		// Ten digits fail the phone format check before the password is looked at.
		type(login, R.id.zhanghao, "1380013800");
		click(login, R.id.login);
		awaitToast("请输入正确的手机号码！");
		type(login, R.id.zhanghao, MOBILE);
		click(login, R.id.login);
		awaitToast("请输入登录密码！");
		type(login, R.id.phone, "wrong1");
		click(login, R.id.login);
		awaitToast("用户名或密码错误");
		assertFalse(Instance.getInstance().isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void quickLoginWithAnSmsCode() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.quicklogin);
		LoginByGuestActivity quick = start(LoginByGuestActivity.class, next(login));
		type(quick, R.id.shoujihao, "13900139000");
		click(quick, R.id.yanzheng);
		awaitToast("验证码发送成功，五分钟内输入有效，请注意查收!");
		// The countdown reads 59秒 straight after the code is sent.
		assertEquals("59秒", text(quick, R.id.yanzheng));
		type(quick, R.id.yanzhengma, standIn.server.lastCode("13900139000"));
		click(quick, R.id.tijiao);
		await(quick::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
		assertEquals("13900139000", Instance.getInstance().getLoginData().get_mobile());
		assertEquals("13900139000", quick.getSharedPrefs().getData("zhanghao", ""));
		// Quick login stores an empty mima; the default "x" tells an empty value from a missing
		// one.
		assertEquals("", quick.getSharedPrefs().getData("mima", "x"));
	}

	@Test
	public void quickLoginChecksThePhoneAndShowsTheServersRefusal() {
		LoginByGuestActivity quick = start(LoginByGuestActivity.class, null);
		click(quick, R.id.yanzheng);
		awaitToast("请填写手机号！");
		// A number starting with 2 fails the format check on submit.
		type(quick, R.id.shoujihao, "23900139000");
		click(quick, R.id.tijiao);
		awaitToast("手机号码格式不正确，请重新输入！");
		type(quick, R.id.shoujihao, "13900139000");
		type(quick, R.id.yanzhengma, "000000");
		click(quick, R.id.tijiao);
		// The format passes, so the wrong code is refused by the server and the user stays logged
		// out.
		awaitToast("验证码错误");
		assertFalse(Instance.getInstance().isLogin());
	}
}
