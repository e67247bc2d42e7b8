package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alviro.huitu.fragment.WodeFragment;

/** The personal data screen (PersonageDataActivity) and its editors: PersonDataChangeActivity, ChangeMobileActivity. */
public class PersonalDataTest extends AccountTestBase {

	private FragmentActivity tab;

	/** The logged-in member's personal data, opened from the Mine tab. */
	private PersonageDataActivity personalData() {
		login();
		tab = host(WodeFragment.newInstance());
		await(() -> "小张".equals(text(tab, R.id.nicheng)));
		click(tab, R.id.nicheng);
		return Robolectric.buildActivity(PersonageDataActivity.class, next(tab)).setup().get();
	}

	/** The editor a tap on a field opens, its result handed back to the personal data screen once it is done. */
	private static <T extends Activity> T editor(PersonageDataActivity data, int field, Class<T> screen) {
		click(data, field);
		await(() -> shadowOf(data).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(data).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	private static void handBack(PersonageDataActivity data, Activity editor) {
		await(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(data).receiveResult(new Intent(data, editor.getClass()), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	@Test
	public void aNewNicknameIsSavedAndShownOnTheMineTab() {
		PersonageDataActivity data = personalData();
		assertEquals("小张", text(data, R.id.nickname));
		assertEquals("张三", text(data, R.id.realname));
		PersonDataChangeActivity change = editor(data, R.id.nickname, PersonDataChangeActivity.class);
		type(change, R.id.et_edit, "  旅行家 ");
		assertEquals("你还可以输入9个字", text(change, R.id.tv_text));
		click(change, R.id.btn_right);
		handBack(data, change);
		assertEquals("旅行家", text(data, R.id.nickname));
		resumeHost();
		await(() -> "旅行家".equals(text(tab, R.id.nicheng)));
	}

	@Test
	public void fieldEditorChecksTheEmailAndShowsTheServersRefusal() {
		PersonageDataActivity data = personalData();
		PersonDataChangeActivity email = editor(data, R.id.email, PersonDataChangeActivity.class);
		type(email, R.id.et_edit, "zhang@mail");
		click(email, R.id.btn_right);
		expectToast("邮箱的格式不正确!");
		PersonDataChangeActivity nickname = editor(data, R.id.nickname, PersonDataChangeActivity.class);
		type(nickname, R.id.et_edit, "一二三四五六七八九十一二三四五六");
		click(nickname, R.id.btn_right);
		expectToast("昵称须为1-15个字");
		assertFalse(nickname.isFinishing());
	}

	@Test
	public void changeMobileChecksItsFieldsAndTheCode() {
		login();
		ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class,
				new Intent().putExtra("shoujihao", MOBILE)).setup().get();
		assertEquals("已经发送短信验证码到" + MOBILE + ",五分钟内输入有效！", text(change, R.id.tv_notice));
		click(change, R.id.tijiao);
		expectToast("请填写验证码！");
		type(change, R.id.checkma, "123456");
		type(change, R.id.phone, "1390013900");
		click(change, R.id.tijiao);
		expectToast("手机号码格式不正确，请重新输入！");
		type(change, R.id.phone, "13900139000");
		click(change, R.id.tijiao);
		expectToast("验证码错误");
		assertFalse(change.isFinishing());
	}
}
