/*
 * Checks that MyToast shows a null string as empty text and turns a string resource id into its
 * text, both read back through ShadowToast.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alviro.huitu.utils.MyToast;

@RunWith(RobolectricTestRunner.class)
public class MyToastTest {

	@Test
	public void showsTextAndStringResources() {
		MyToast.getInstance(RuntimeEnvironment.getApplication()).show((String) null);
		assertEquals("", ShadowToast.getTextOfLatestToast());
		MyToast.getInstance(RuntimeEnvironment.getApplication()).show(R.string.app_name);
		assertEquals("景区门票", ShadowToast.getTextOfLatestToast());
	}
}
