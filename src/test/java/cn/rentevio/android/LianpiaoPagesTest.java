/*
 * A Robolectric test that the pass home screen's two information rows open pages showing the
 * matching title and string resource.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

public class LianpiaoPagesTest extends JobTest {

	/**
	 * Taps the row on the home screen, then hands over to the two-argument open for the page that
	 * tap started.
	 */
	private static Activity open(JingqulianpiaoActivity home, int row, Class<? extends Activity> page) {
		click(home, row);
		return open(home, page);
	}

	// The pass home screen's 联票介绍 and 使用须知 rows open their pages.
	@Test
	public void passHomeOpensIntroductionAndTerms() {
		JingqulianpiaoActivity home = start(JingqulianpiaoActivity.class, null);
		Activity intro = open(home, R.id.lianpiaojieshao, LianpiaojieshaoActivity.class);
		assertEquals("联票介绍", text(intro, R.id.tv_title));
		// The body must equal the string resource exactly, so the page shows it unaltered.
		assertEquals(intro.getString(R.string.lianpiao_jieshao), text(intro, R.id.tv_content));
		Activity terms = open(home, R.id.shiyongxuzhi, ShiyongxuzhiActivity.class);
		assertEquals("使用须知", text(terms, R.id.tv_title));
		assertEquals(terms.getString(R.string.shiyong_xuzhi), text(terms, R.id.tv_content));
	}
}
