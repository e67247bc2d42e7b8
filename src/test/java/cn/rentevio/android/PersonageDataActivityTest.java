package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alviro.huitu.fragment.WodeFragment;

import org.junit.Test;

public class PersonageDataActivityTest extends JobTest {

	// The Mine tab opens the loaded profile; a field edited from there is saved and shown on return.
	@Test
	public void profileFromMineTabEditsNicknameAndOpensMobileChange() {
		login();
		FragmentActivity host = start(FragmentActivity.class, null);
		final WodeFragment mine = new WodeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commit();
		await(() -> "小张".equals(text(mine.getView(), R.id.nicheng)));
		mine.getView().findViewById(R.id.nicheng).performClick();
		final PersonageDataActivity profile = start(PersonageDataActivity.class, next(host));
		assertEquals("小张", text(profile, R.id.nickname));

		click(profile, R.id.nickname);
		Intent edit = next(profile);
		final PersonDataChangeActivity editor = start(PersonDataChangeActivity.class, edit);
		type(editor, R.id.et_edit, "大张");
		click(editor, R.id.btn_right);
		await(() -> editor.isFinishing());
		shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals("大张", text(profile, R.id.nickname));

		click(profile, R.id.mobile);
		Intent change = awaitStarted(profile, ChangeMobileActivity.class);
		assertEquals("13800138000", change.getStringExtra("shoujihao"));
		assertNotNull(standIn.server.lastCode("13800138000"));
	}
}
