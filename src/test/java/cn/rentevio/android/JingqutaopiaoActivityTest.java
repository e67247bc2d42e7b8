/*
 * Exercises the package list JingqutaopiaoActivity: paging by dragging, search, the top sort menu,
 * the TpScenicFilterActivity filter and opening a detail. The filter's result is fed back with
 * receiveResult, and its choices travel to the next filter as "group,index,label" strings in
 * checkedlist. Further tests cover the empty result, a stopped server, a blank answer, going
 * offline, and a destroyed screen that must ignore its late answer and stop its queue.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alviro.huitu.datas.TPListItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class JingqutaopiaoActivityTest extends JobTest {

	@Test
	public void listPagesSearchesSortsAndFilters() {
		JingqutaopiaoActivity a = start(JingqutaopiaoActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.listview);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
		// After five rows the mode is BOTH, allowing both refresh and next page; after page 2 it
		// is PULL_FROM_START, so no more pages follow.
		await(() -> list.getCount() == 5 && pull.getMode() == Mode.BOTH);
		pullUp(pull);
		await(() -> list.getCount() == 10 && pull.getMode() == Mode.PULL_FROM_START);
		search(a, "黄山");
		await(() -> list.getCount() == 3);
		click(a, R.id.diqu);
		((AdapterView<?>) a.topMenu.getContentView()).performItemClick(null, 1, 1);
		assertEquals("价格高低", text(a, R.id.diqu));
		await(() -> list.getCount() == 3 && "黄山+宏村三日游".equals(a.scenicList.get(0).get_title()));

		click(a, R.id.zhineng);
		Intent open = next(a);
		TpScenicFilterActivity filter = start(TpScenicFilterActivity.class, open);
		pick(filter, 0, 2);
		pick(filter, 1, 3);
		click(filter, R.id.submit);
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// The filter narrows to the three packages for its area and price choices; the first and
		// third titles show their order.
		await(() -> list.getCount() == 3 && "剑门关+翠云廊两日游".equals(a.scenicList.get(0).get_title())
				&& "昭化古城+剑门关一日游".equals(a.scenicList.get(2).get_title()));
		click(a, R.id.zhineng);
		Intent again = next(a);
		// The next filter is handed the choices just made, so it opens with them selected.
		assertEquals("[0,2,剑门关, 1,3,￥100以上]", again.getStringArrayListExtra("checkedlist").toString());
		TpScenicFilterActivity reset = start(TpScenicFilterActivity.class, again);
		click(reset, R.id.reset);
		click(reset, R.id.submit);
		assertEquals("[]", shadowOf(reset).getResultIntent().getStringArrayListExtra("checkedlist").toString());

		// Row 1 hands its TPListItem to the detail as "data".
		list.performItemClick(null, 1, 1);
		Intent detail = started(a, TaopiaoDetailActivity.class);
		assertEquals("七曲山+剑门关两日游", ((TPListItem) detail.getSerializableExtra("data")).get_title());
	}

	@Test
	public void emptyResultAndServerDown() {
		JingqutaopiaoActivity a = start(JingqutaopiaoActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.listview);
		await(() -> list.getCount() == 5);
		search(a, "不存在的套票");
		await(() -> a.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);
		assertEquals("[暂无相关套票]", Start.texts(a.findViewById(R.id.ll_norecord)).toString());
		// The empty view replaces the rows, and the list holds none.
		assertEquals(0, list.getCount());
		standIn.server.stop();
		search(a, "黄山");
		awaitToast("网络异常，获取数据失败!!");
	}

	/** A failed load ends the pull and asks for the same page again; a closed list takes no late answer and stops its queue. */
	@Test
	public void failedLoadsEndThePullAndClosingStopsTheQueue() throws Exception {
		int before = dispatchers();
		// The first screen is closed while its search answer is pending; the second loads, and the
		// first still holds five items, so the late answer was dropped.
		ActivityController<JingqutaopiaoActivity> gone = Robolectric.buildActivity(JingqutaopiaoActivity.class).setup();
		await(() -> gone.get().scenicList.size() == 5);
		search(gone.get(), "黄山");
		Thread.sleep(500); // its answer is on the way
		gone.pause().stop().destroy();
		ActivityController<JingqutaopiaoActivity> c = Robolectric.buildActivity(JingqutaopiaoActivity.class).setup();
		JingqutaopiaoActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
		await(() -> list.getCount() == 5 && pull.getMode() == Mode.BOTH);
		assertEquals(5, gone.get().scenicList.size());
		// One blank answer to tp.list ends the pull with the error toast; the next drag asks for
		// the same page and gets it, making ten.
		standIn.server.blank("tp.list");
		pullUp(pull);
		awaitToast("网络异常，获取数据失败!!");
		assertFalse(pull.isRefreshing());
		pullUp(pull);
		await(() -> list.getCount() == 10);

		network(false);
		pull(a);
		// Offline, the pull ends at once without a request.
		assertFalse(pull.isRefreshing());
		network(true);
		standIn.server.stop();
		pull(a);
		awaitToast("网络异常，获取数据失败!!");
		assertFalse(pull.isRefreshing());
		// With the server stopped, the error toast shows and the loading dialog is closed, not
		// left open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		c.pause().stop().destroy();
		// Waits until the queue threads of both screens opened here have stopped.
		awaitStopped(before);
	}
}
