/*
 * Robolectric tests for recovering and changing the password. They walk the screens from
 * LoginActivity or the Mine tab, type into fields by id, and check toasts, started intents and
 * login state. The SMS code comes from standIn.server.lastCode. passwordIs proves a change by
 * first showing the old PASSWORD is refused, then logging in with the new one. The validation
 * tests submit bad input in a fixed order, so each toast answers one rule.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.app.Activity;

import com.alviro.huitu.fragment.WodeFragment;
import com.alviro.instance.Instance;

/** Forgotten password (ZhaohuimimaActivity, ChongzhimimaActivity) and change password (XiugaiMimaActivity). */
public class PasswordTest extends AccountTestBase {

	/** The seeded member's password is now this one, and no longer abc123. */
	private void passwordIs(String password) {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.zhanghao, MOBILE);
		type(login, R.id.phone, PASSWORD);
		click(login, R.id.login);
		awaitToast("用户名或密码错误");
		type(login, R.id.phone, password);
		click(login, R.id.login);
		await(() -> Instance.getInstance().isLogin());
	}

	/** Types the new password and its repeat, and submits. */
	private static void submit(Activity a, String password, String again) {
		type(a, R.id.phone, password);
		type(a, R.id.querenmima, again);
		click(a, R.id.tijiao);
	}

	@Test
	public void forgottenPasswordIsSetAgainWithAnSmsCode() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.zhaohuimima);
		// The next screen is started from the intent the login screen sent, so it gets that
		// intent's extras.
		ZhaohuimimaActivity zhaohui = start(ZhaohuimimaActivity.class, next(login));
		type(zhaohui, R.id.shoujihao, MOBILE);
		click(zhaohui, R.id.tijiao);
		// The recovery screen closes once the number is accepted and hands it on as "shoujihao".
		await(zhaohui::isFinishing);
		Intent intent = next(zhaohui);
		assertEquals(MOBILE, intent.getStringExtra("shoujihao"));
		ChongzhimimaActivity chongzhi = start(ChongzhimimaActivity.class, intent);
		assertEquals("59秒", text(chongzhi, R.id.yanzheng));
		type(chongzhi, R.id.checkma, standIn.server.lastCode(MOBILE));
		submit(chongzhi, "newpass1", "newpass1");
		await(chongzhi::isFinishing);
		assertEquals("重新设置密码成功", toast());
		passwordIs("newpass1");
	}

	@Test
	public void forgottenPasswordScreensCheckTheirFields() {
		ZhaohuimimaActivity zhaohui = start(ZhaohuimimaActivity.class, null);
		click(zhaohui, R.id.tijiao);
		awaitToast("请填写手机号！");
		// "138001380001" has 12 digits, one too many. "13900139000" has the right form but no
		// account behind it.
		type(zhaohui, R.id.shoujihao, "138001380001");
		click(zhaohui, R.id.tijiao);
		awaitToast("手机号码格式不正确，请重新输入！");
		type(zhaohui, R.id.shoujihao, "13900139000");
		click(zhaohui, R.id.tijiao);
		awaitToast("该手机号尚未注册");
		assertNull(next(zhaohui));

		int before = dispatchers();
		ActivityController<ChongzhimimaActivity> c = Robolectric.buildActivity(ChongzhimimaActivity.class,
				new Intent().putExtra("shoujihao", MOBILE)).setup();
		ChongzhimimaActivity chongzhi = c.get();
		click(chongzhi, R.id.tijiao);
		awaitToast("请填写验证码！");
		type(chongzhi, R.id.checkma, "123456");
		click(chongzhi, R.id.tijiao);
		awaitToast("请填写密码！");
		submit(chongzhi, "newpass1", "newpass2");
		awaitToast("两次填写的密码不一致！");
		// "new" has 3 characters, under the 6-18 the toast names.
		submit(chongzhi, "new", "new");
		awaitToast("密码格式不正确，请重新输入6-18位字母数字！");
		// 123456 is not the code the server sent, so the server reports a code error and the
		// screen stays open.
		submit(chongzhi, "newpass1", "newpass1");
		awaitToast("验证码错误");
		assertFalse(chongzhi.isFinishing());
		// This last submit is still running when the screen is destroyed; awaitStopped then waits
		// on the count taken before.
		submit(chongzhi, "newpass2", "newpass2");
		c.pause().stop().destroy();
		awaitStopped(before);
	}

	@Test
	public void changePasswordFromTheMineTabThenLogInAgain() {
		login();
		FragmentActivity tab = host(WodeFragment.newInstance());
		click(tab, R.id.changepass);
		XiugaiMimaActivity xiugai = start(XiugaiMimaActivity.class, next(tab));
		type(xiugai, R.id.checkma, PASSWORD);
		submit(xiugai, "newpass1", "newpass1");
		await(xiugai::isFinishing);
		assertEquals("修改密码成功", toast());
		Intent intent = started(xiugai, LoginActivity.class);
		// The default is true, so a missing showFeihuiyuan extra fails the check.
		assertFalse(intent.getBooleanExtra("showFeihuiyuan", true));
		// After the change the member is logged out and the saved "mima" is cleared.
		await(() -> !Instance.getInstance().isLogin());
		assertEquals("", xiugai.getSharedPrefs().getData("mima", ""));
		passwordIs("newpass1");
	}

	@Test
	public void changePasswordChecksItsFieldsAndTheOldPassword() {
		login();
		XiugaiMimaActivity xiugai = start(XiugaiMimaActivity.class, null);
		click(xiugai, R.id.tijiao);
		awaitToast("请填写旧密码！");
		// An old password is filled in so the next rule reached is the empty new password.
		type(xiugai, R.id.checkma, "wrong12");
		click(xiugai, R.id.tijiao);
		awaitToast("请填写密码！");
		submit(xiugai, "newpass1", "newpass2");
		awaitToast("两次填写的密码不一致！");
		// "new_pass" has 8 characters but includes an underscore, which is not a letter or digit.
		submit(xiugai, "new_pass", "new_pass");
		awaitToast("密码格式不正确，请重新输入6-18位字母数字！");
		submit(xiugai, "newpass1", "newpass1");
		awaitToast("原密码错误");
		// A blank answer for the change call shows the network toast and leaves the screen open.
		standIn.server.blank("user.password.chang");
		click(xiugai, R.id.tijiao);
		awaitToast("网络异常，修改密码失败!!");
		assertFalse(xiugai.isFinishing());
	}
}
