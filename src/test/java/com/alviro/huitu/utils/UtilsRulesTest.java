/*
 * Runs under Robolectric and checks the app's input rules and helper conversions. The first part
 * goes through ZhaohuimimaActivity's submit button and reads the toast it shows. The rest calls
 * the static helpers directly: Utils for phone, ID-card, query-string, rank and number parsing,
 * then MyDateUtils, MD5 and HanziToPinyin.
 */
package com.alviro.huitu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import cn.rentevio.android.R;
import cn.rentevio.android.ZhaohuimimaActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	@Test
	public void phoneAndIdCardNumbers() {
		ZhaohuimimaActivity activity = Robolectric.setupActivity(ZhaohuimimaActivity.class);
		((EditText) activity.findViewById(R.id.shoujihao)).setText("1380013800");
		activity.findViewById(R.id.tijiao).performClick();
		assertEquals("手机号码格式不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertTrue(Utils.isMobileNum("13800138000"));
		// Eleven digits are not enough: a second digit of 2 is refused.
		assertFalse(Utils.isMobileNum("12800138000"));
		assertFalse(Utils.isMobileNum("1380013800a"));
		// IDCardValidate answers "" for a valid number and non-empty text otherwise; here only the
		// check digit (X versus 1) or the month (12 versus 13) changes.
		assertEquals("", Utils.IDCardValidate("11010519491231002X"));
		assertNotEquals("", Utils.IDCardValidate("110105194912310021"));
		assertNotEquals("", Utils.IDCardValidate("11010519491331002X"));
	}

	@Test
	public void queryRankAndNumbers() {
		// Each entry is written with a leading & and a URL-encoded value, so the space becomes +
		// and & becomes %26.
		assertEquals("&codenumber=A+1%26", Utils.generateParams(Collections.singletonMap("codenumber", "A 1&")));
		assertEquals("AAAA", Utils.getRank("4"));
		assertEquals("", Utils.getRank(""));
		// A null string gives 0 rather than an exception.
		assertEquals(0, Utils.stringToInt(null));
		assertEquals(12.5f, Utils.stringToFloat("12.5"), 0f);
	}

	@Test
	public void datesDigestAndPinyin() throws Exception {
		// "24:00:00" is accepted and rolls over to midnight of the next day, so 2024-05-01 24:00
		// equals 2024-05-02.
		assertEquals(MyDateUtils.strToDate("2024-05-02").getTime(),
				MyDateUtils.strToLongDate("2024-05-01 24:00:00").getTime());
		// A slash-separated date does not match and gives null instead of throwing.
		assertNull(MyDateUtils.strToDate("05/02/2024"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
		// The first syllable of 重庆 must come out as ZHONG.
		assertEquals("ZHONG", HanziToPinyin.getInstance().get("重庆").get(0).target);
		assertEquals("QING", HanziToPinyin.getInstance().get("重庆").get(1).target);
		assertEquals("A", HanziToPinyin.getInstance().get("安徽省").get(0).target.substring(0, 1));
	}
}
