package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.alviro.huitu.fragment.WodeFragment;
import com.alviro.instance.Instance;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PersonageDataActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@After
	public void logOut() {
		Instance.getInstance().setLoginData(null);
	}

	// The Mine tab opens the loaded profile; a field edited from there is saved and shown on return.
	@Test
	public void profileFromMineTabEditsNicknameAndOpensMobileChange() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.zhanghao)).setText("13800138000");
		((EditText) login.findViewById(R.id.phone)).setText("abc123");
		login.findViewById(R.id.login).performClick();
		assertTrue(StandIn.await(() -> Instance.getInstance().isLogin()));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final WodeFragment mine = new WodeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commit();
		assertTrue(StandIn.await(() -> "小张".equals(((TextView) mine.getView().findViewById(R.id.nicheng)).getText().toString())));
		mine.getView().findViewById(R.id.nicheng).performClick();
		final PersonageDataActivity profile = Robolectric.buildActivity(PersonageDataActivity.class,
				Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals("小张", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());

		profile.findViewById(R.id.nickname).performClick();
		Intent edit = Shadows.shadowOf(profile).getNextStartedActivity();
		final PersonDataChangeActivity editor = Robolectric.buildActivity(PersonDataChangeActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.et_edit)).setText("大张");
		editor.findViewById(R.id.btn_right).performClick();
		assertTrue(StandIn.await(() -> editor.isFinishing()));
		Shadows.shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, Shadows.shadowOf(editor).getResultIntent());
		assertEquals("大张", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());

		profile.findViewById(R.id.mobile).performClick();
		assertTrue(StandIn.await(() -> Shadows.shadowOf(profile).peekNextStartedActivity() != null));
		Intent change = Shadows.shadowOf(profile).getNextStartedActivity();
		assertEquals(ChangeMobileActivity.class.getName(), change.getComponent().getClassName());
		assertEquals("13800138000", change.getStringExtra("shoujihao"));
		assertNotNull(standIn.server.lastCode("13800138000"));
	}
}
