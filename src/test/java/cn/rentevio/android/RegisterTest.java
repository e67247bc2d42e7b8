/*
 * Robolectric tests for registering in ZhuceActivity, where one next_step button moves through the
 * phone, password and SMS-code steps. Each step's checks are hit with bad input in order, and the
 * code comes from standIn.server.lastCode. A successful registration logs the member in and
 * returns RESULT_OK. Server failures are set with standIn.server.blank just before the click that
 * makes that call.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alviro.huitu.fragment.WodeFragment;
import com.alviro.instance.Instance;

/** Register in three steps (ZhuceActivity): phone, password and SMS code, then user_register with its sig. */
public class RegisterTest extends AccountTestBase {

	@Test
	public void registerInThreeStepsFromTheMineTab() {
		FragmentActivity tab = host(WodeFragment.newInstance());
		// While logged out, the tab's right button reads 注册.
		assertEquals("注册", text(tab, R.id.btn_right));
		click(tab, R.id.btn_right);
		ZhuceActivity zhuce = start(ZhuceActivity.class, next(tab));
		type(zhuce, R.id.shoujihao, "13900139000");
		click(zhuce, R.id.next_step);
		assertEquals(View.VISIBLE, zhuce.findViewById(R.id.l_step2).getVisibility());
		assertEquals("13900139000", text(zhuce, R.id.zhanghao));
		type(zhuce, R.id.phone, "pass123");
		click(zhuce, R.id.next_step);
		assertEquals(View.VISIBLE, zhuce.findViewById(R.id.l_step3).getVisibility());
		assertEquals("验证码已经发送到13900139000", text(zhuce, R.id.tv_shuoming));
		awaitToast("系统已通过短信给您发了验证码，五分钟内输入有效，请注意查收短信!");
		type(zhuce, R.id.yanzhengma, standIn.server.lastCode("13900139000"));
		click(zhuce, R.id.next_step);
		await(zhuce::isFinishing);
		assertEquals("注册成功！", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(zhuce).getResultCode());
		assertEquals("13900139000", Instance.getInstance().getLoginData().get_mobile());
		// Registering logs the new member in. Clearing LoginData then lets the test log in again
		// with the new password.
		Instance.getInstance().setLoginData(null);
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.zhanghao, "13900139000");
		type(login, R.id.phone, "pass123");
		click(login, R.id.login);
		await(() -> Instance.getInstance().isLogin());
	}

	@Test
	public void eachStepChecksItsFieldsAndTheServerRefusesATakenNumber() {
		ZhuceActivity zhuce = start(ZhuceActivity.class, null);
		click(zhuce, R.id.next_step);
		awaitToast("请输入手机号码！");
		// One letter among the 11 characters fails the number check.
		type(zhuce, R.id.shoujihao, "1380013800a");
		click(zhuce, R.id.next_step);
		awaitToast("请输入正确的手机号码！");
		type(zhuce, R.id.shoujihao, MOBILE);
		// MOBILE is already registered, yet the phone step passes; the refusal comes only at the
		// last step, from the server.
		click(zhuce, R.id.next_step);
		type(zhuce, R.id.phone, "abc");
		click(zhuce, R.id.next_step);
		awaitToast("密码格式不正确，请重新输入6-18位字母数字！");
		type(zhuce, R.id.phone, "other12");
		click(zhuce, R.id.next_step);
		awaitToast("系统已通过短信给您发了验证码，五分钟内输入有效，请注意查收短信!");
		// With no code typed, the third step is refused before the code check.
		click(zhuce, R.id.next_step);
		awaitToast("请输入验证码！");
		type(zhuce, R.id.yanzhengma, standIn.server.lastCode(MOBILE));
		click(zhuce, R.id.next_step);
		awaitToast("该手机号已注册");
		assertFalse(Instance.getInstance().isLogin());
		assertFalse(zhuce.isFinishing());
	}

	@Test
	public void blankAnswersShowAnErrorAndTheScreenStopsItsQueue() {
		int before = dispatchers();
		ActivityController<ZhuceActivity> c = Robolectric.buildActivity(ZhuceActivity.class).setup();
		ZhuceActivity zhuce = c.get();
		type(zhuce, R.id.shoujihao, "13900139000");
		click(zhuce, R.id.next_step);
		type(zhuce, R.id.phone, "pass123");
		standIn.server.blank("user.validcode.send");
		click(zhuce, R.id.next_step);
		awaitToast("网络请求异常，验证码发送失败!");
		type(zhuce, R.id.yanzhengma, "123456");
		standIn.server.blank("user.register");
		click(zhuce, R.id.next_step);
		awaitToast("网络请求异常,注册失败！");
		// The retry with the same code gets the server's code error, since 123456 is not the code
		// that was sent.
		click(zhuce, R.id.next_step);
		awaitToast("验证码错误");
		assertFalse(zhuce.isFinishing());
		c.pause().stop().destroy();
		awaitStopped(before);
	}
}
