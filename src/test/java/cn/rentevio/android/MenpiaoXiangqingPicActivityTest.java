/*
 * Checks MenpiaoXiangqingPicActivity for spot 1008: the normal page's thumbnail grid, the
 * full-screen PicActivity it opens and that viewer's teardown, and the members' page, which closes
 * the screen when logged out and shows its own grid after login.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

/** A spot's pictures: the normal and the members' page, then the full-screen viewer. */
public class MenpiaoXiangqingPicActivityTest extends JobTest {

	static MenpiaoXiangqingPicActivity pictures() {
		return start(MenpiaoXiangqingPicActivity.class, new Intent().putExtra("scenicid", "1008"));
	}

	/** The thumbnail grid of page i, once its pictures are in. */
	static GridView grid(MenpiaoXiangqingPicActivity a, int i) {
		// The tag "android:switcher:<pager id>:<position>" is how FragmentPagerAdapter tags its
		// pages, so page i is found without the adapter.
		String tag = "android:switcher:" + R.id.viewpager + ":" + i;
		await(() -> {
			Fragment page = a.getSupportFragmentManager().findFragmentByTag(tag);
			// While loading, the page, its view or the grid adapter may still be missing; any of
			// them null keeps the wait going.
			GridView grid = page == null || page.getView() == null ? null : (GridView) page.getView().findViewById(R.id.gridview);
			return grid != null && grid.getAdapter() != null;
		});
		return (GridView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.gridview);
	}

	@Test
	public void showsThePicturesAndOneFullScreen() {
		MenpiaoXiangqingPicActivity a = pictures();
		GridView grid = grid(a, 0);
		assertEquals(2, grid.getAdapter().getCount());
		tapRow(grid, 1);
		Intent open = started(a, PicActivity.class);
		// Tapping the second thumbnail passes index 1 with type 0, and the viewer then shows
		// "2/2".
		assertEquals(0, open.getIntExtra("typeid", -1));
		assertEquals(1, open.getIntExtra("id", -1));
		int before = dispatchers();
		ActivityController<PicActivity> pic = Robolectric.buildActivity(PicActivity.class, open).setup();
		await(() -> "2/2".equals(text(pic.get(), R.id.page)));
		pic.pause().stop().destroy();
		awaitStopped(before);
	}

	@Test
	public void theMembersPageNeedsALogin() {
		MenpiaoXiangqingPicActivity a = pictures();
		click(a, R.id.tab_pic_member);
		// Logged out, the members tab finishes the screen, shows the toast and opens the login
		// screen.
		await(() -> a.isFinishing());
		assertEquals("您还没有登录！！马上将跳转至登陆界面^_^", toast());
		started(a, LoginActivity.class);

		login();
		MenpiaoXiangqingPicActivity b = pictures();
		click(b, R.id.tab_pic_member);
		assertEquals(1, grid(b, 1).getAdapter().getCount());
	}
}
