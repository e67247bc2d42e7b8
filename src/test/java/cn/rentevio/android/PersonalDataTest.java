/*
 * Robolectric tests for the personal data screen and its field editors. personalData logs in,
 * hosts the Mine tab, waits for the nickname and opens the screen from it. editor taps a field and
 * starts the editor from the for-result intent. handBack delivers the editor's OK result to the
 * data screen the way the system would. The tab is kept in a field so a test can resume it and
 * check that changes reach the Mine tab.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alviro.huitu.datas.UserInfo;
import com.alviro.huitu.fragment.WodeFragment;

/** The personal data screen (PersonageDataActivity) and its editors: PersonDataChangeActivity, ChangeMobileActivity. */
public class PersonalDataTest extends AccountTestBase {

	/**
	 * Set by personalData and read later in the same test to check the Mine tab.
	 */
	private FragmentActivity tab;

	/** The logged-in member's personal data, opened from the Mine tab. */
	private PersonageDataActivity personalData() {
		login();
		tab = host(WodeFragment.newInstance());
		await(() -> "小张".equals(text(tab, R.id.nicheng)));
		click(tab, R.id.nicheng);
		return start(PersonageDataActivity.class, next(tab));
	}

	/** The editor a tap on a field opens, its result handed back to the personal data screen once it is done. */
	private static <T extends Activity> T editor(PersonageDataActivity data, int field, Class<T> screen) {
		click(data, field);
		// the list of started screens is the whole app's: wait for this editor, not an earlier screen
		await(() -> {
			// peek leaves the entry in place for the get call that follows.
			IntentForResult next = shadowOf(data).peekNextStartedActivityForResult();
			return next != null && screen.getName().equals(next.intent.getComponent().getClassName());
		});
		// get removes the entry, so a later editor() call sees only newer starts.
		IntentForResult started = shadowOf(data).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return start(screen, started.intent);
	}

	private static void handBack(PersonageDataActivity data, Activity editor) {
		await(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// RESULT_OK is checked first, so a cancelled editor fails here. The editor's own result
		// intent is passed on, so the data screen reads what the editor put back.
		shadowOf(data).receiveResult(new Intent(data, editor.getClass()), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	@Test
	public void signatureAndMobileChangedThenShownOnTheMineTab() {
		PersonageDataActivity data = personalData();
		assertEquals("爱旅行", text(data, R.id.personalized));
		PersonDataChangeActivity signature = editor(data, R.id.personalized, PersonDataChangeActivity.class);
		type(signature, R.id.et_edit, "说走就走");
		click(signature, R.id.btn_right);
		handBack(data, signature);
		assertEquals("说走就走", text(data, R.id.personalized));
		ChangeMobileActivity mobile = editor(data, R.id.mobile, ChangeMobileActivity.class);
		// The resend countdown reads 59秒 right after the editor starts.
		assertEquals("59秒", text(mobile, R.id.yanzheng));
		type(mobile, R.id.checkma, standIn.server.lastCode(MOBILE));
		type(mobile, R.id.phone, "13900139000");
		click(mobile, R.id.tijiao);
		handBack(data, mobile);
		assertEquals("13900139000", text(data, R.id.mobile));
		// Resuming the tab makes it show the new signature with its 签名: prefix, and the next tap
		// passes the new mobile in "data".
		resumeHost();
		await(() -> "签名:说走就走".equals(text(tab, R.id.signname)));
		click(tab, R.id.nicheng);
		assertEquals("13900139000", ((UserInfo) next(tab).getSerializableExtra("data")).get_mobile());
	}

	@Test
	public void fieldEditorChecksTheEmailAndShowsTheServersRefusal() {
		PersonageDataActivity data = personalData();
		PersonDataChangeActivity email = editor(data, R.id.email, PersonDataChangeActivity.class);
		type(email, R.id.et_edit, "zhang@mail");
		click(email, R.id.btn_right);
		awaitToast("邮箱的格式不正确!");
		PersonDataChangeActivity nickname = editor(data, R.id.nickname, PersonDataChangeActivity.class);
		// This nickname has 16 characters, one over the 15 the toast allows.
		type(nickname, R.id.et_edit, "一二三四五六七八九十一二三四五六");
		click(nickname, R.id.btn_right);
		awaitToast("昵称须为1-15个字");
		assertFalse(nickname.isFinishing());
	}

	@Test
	public void changeMobileChecksItsFieldsAndTheCode() {
		login();
		int before = dispatchers();
		ActivityController<ChangeMobileActivity> c = Robolectric.buildActivity(ChangeMobileActivity.class,
				new Intent().putExtra("shoujihao", MOBILE)).setup();
		ChangeMobileActivity change = c.get();
		assertEquals("已经发送短信验证码到" + MOBILE + ",五分钟内输入有效！", text(change, R.id.tv_notice));
		click(change, R.id.tijiao);
		awaitToast("请填写验证码！");
		type(change, R.id.checkma, "123456");
		// "1390013900" has 10 digits, one short.
		type(change, R.id.phone, "1390013900");
		click(change, R.id.tijiao);
		awaitToast("手机号码格式不正确，请重新输入！");
		type(change, R.id.phone, "13900139000");
		click(change, R.id.tijiao);
		awaitToast("验证码错误");
		assertFalse(change.isFinishing());
		// This last submit is still running when the screen is destroyed.
		click(change, R.id.tijiao);
		c.pause().stop().destroy();
		awaitStopped(before);
	}
}
