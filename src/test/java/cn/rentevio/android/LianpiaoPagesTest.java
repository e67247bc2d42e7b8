package cn.rentevio.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LianpiaoPagesTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static Activity open(JingqulianpiaoActivity home, int row, Class<? extends Activity> page) {
		home.findViewById(row).performClick();
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	// The pass home screen's 联票介绍 and 使用须知 rows open their pages.
	@Test
	public void passHomeOpensIntroductionAndTerms() {
		JingqulianpiaoActivity home = Robolectric.buildActivity(JingqulianpiaoActivity.class).setup().get();
		Activity intro = open(home, R.id.lianpiaojieshao, LianpiaojieshaoActivity.class);
		assertEquals("联票介绍", ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(intro.getString(R.string.lianpiao_jieshao), ((TextView) intro.findViewById(R.id.tv_content)).getText().toString());
		Activity terms = open(home, R.id.shiyongxuzhi, ShiyongxuzhiActivity.class);
		assertEquals("使用须知", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(terms.getString(R.string.shiyong_xuzhi), ((TextView) terms.findViewById(R.id.tv_content)).getText().toString());
	}
}
