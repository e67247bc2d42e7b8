package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alviro.huitu.fragment.WodeFragment;
import com.alviro.instance.Instance;

/** Forgotten password (ZhaohuimimaActivity, ChongzhimimaActivity) and change password (XiugaiMimaActivity). */
public class PasswordTest extends AccountTestBase {

	/** The seeded member's password is now this one, and no longer abc123. */
	private void passwordIs(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.zhanghao, MOBILE);
		type(login, R.id.phone, PASSWORD);
		click(login, R.id.login);
		expectToast("用户名或密码错误");
		type(login, R.id.phone, password);
		click(login, R.id.login);
		await(() -> Instance.getInstance().isLogin());
	}

	@Test
	public void forgottenPasswordIsSetAgainWithAnSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.zhaohuimima);
		ZhaohuimimaActivity zhaohui = Robolectric.buildActivity(ZhaohuimimaActivity.class, next(login)).setup().get();
		type(zhaohui, R.id.shoujihao, MOBILE);
		click(zhaohui, R.id.tijiao);
		await(zhaohui::isFinishing);
		Intent intent = next(zhaohui);
		assertEquals(MOBILE, intent.getStringExtra("shoujihao"));
		ChongzhimimaActivity chongzhi = Robolectric.buildActivity(ChongzhimimaActivity.class, intent).setup().get();
		assertEquals("59秒", text(chongzhi, R.id.yanzheng));
		type(chongzhi, R.id.checkma, standIn.server.lastCode(MOBILE));
		type(chongzhi, R.id.phone, "newpass1");
		type(chongzhi, R.id.querenmima, "newpass1");
		click(chongzhi, R.id.tijiao);
		await(chongzhi::isFinishing);
		assertEquals("重新设置密码成功", toast());
		passwordIs("newpass1");
	}

	@Test
	public void forgottenPasswordScreensCheckTheirFields() {
		ZhaohuimimaActivity zhaohui = Robolectric.buildActivity(ZhaohuimimaActivity.class).setup().get();
		click(zhaohui, R.id.tijiao);
		expectToast("请填写手机号！");
		type(zhaohui, R.id.shoujihao, "138001380001");
		click(zhaohui, R.id.tijiao);
		expectToast("手机号码格式不正确，请重新输入！");
		type(zhaohui, R.id.shoujihao, "13900139000");
		click(zhaohui, R.id.tijiao);
		expectToast("该手机号尚未注册");
		assertNull(next(zhaohui));

		ChongzhimimaActivity chongzhi = Robolectric.buildActivity(ChongzhimimaActivity.class,
				new Intent().putExtra("shoujihao", MOBILE)).setup().get();
		click(chongzhi, R.id.tijiao);
		expectToast("请填写验证码！");
		type(chongzhi, R.id.checkma, "123456");
		click(chongzhi, R.id.tijiao);
		expectToast("请填写密码！");
		type(chongzhi, R.id.phone, "newpass1");
		type(chongzhi, R.id.querenmima, "newpass2");
		click(chongzhi, R.id.tijiao);
		expectToast("两次填写的密码不一致！");
		type(chongzhi, R.id.phone, "new");
		type(chongzhi, R.id.querenmima, "new");
		click(chongzhi, R.id.tijiao);
		expectToast("密码格式不正确，请重新输入6-18位字母数字！");
		type(chongzhi, R.id.phone, "newpass1");
		type(chongzhi, R.id.querenmima, "newpass1");
		click(chongzhi, R.id.tijiao);
		expectToast("验证码错误");
		assertFalse(chongzhi.isFinishing());
	}

	@Test
	public void changePasswordFromTheMineTabThenLogInAgain() {
		login();
		FragmentActivity tab = host(WodeFragment.newInstance());
		click(tab, R.id.changepass);
		XiugaiMimaActivity xiugai = Robolectric.buildActivity(XiugaiMimaActivity.class, next(tab)).setup().get();
		type(xiugai, R.id.checkma, PASSWORD);
		type(xiugai, R.id.phone, "newpass1");
		type(xiugai, R.id.querenmima, "newpass1");
		click(xiugai, R.id.tijiao);
		await(xiugai::isFinishing);
		assertEquals("修改密码成功", toast());
		Intent intent = next(xiugai);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("showFeihuiyuan", true));
		await(() -> !Instance.getInstance().isLogin());
		assertEquals("", xiugai.getSharedPrefs().getData("mima", ""));
		passwordIs("newpass1");
	}

	@Test
	public void changePasswordChecksItsFieldsAndTheOldPassword() {
		login();
		XiugaiMimaActivity xiugai = Robolectric.buildActivity(XiugaiMimaActivity.class).setup().get();
		click(xiugai, R.id.tijiao);
		expectToast("请填写旧密码！");
		type(xiugai, R.id.checkma, "wrong12");
		click(xiugai, R.id.tijiao);
		expectToast("请填写密码！");
		type(xiugai, R.id.phone, "newpass1");
		type(xiugai, R.id.querenmima, "newpass2");
		click(xiugai, R.id.tijiao);
		expectToast("两次填写的密码不一致！");
		type(xiugai, R.id.phone, "new_pass");
		type(xiugai, R.id.querenmima, "new_pass");
		click(xiugai, R.id.tijiao);
		expectToast("密码格式不正确，请重新输入6-18位字母数字！");
		type(xiugai, R.id.phone, "newpass1");
		type(xiugai, R.id.querenmima, "newpass1");
		click(xiugai, R.id.tijiao);
		expectToast("原密码错误");
		assertFalse(xiugai.isFinishing());
	}
}
