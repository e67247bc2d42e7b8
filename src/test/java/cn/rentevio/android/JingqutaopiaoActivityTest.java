package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alviro.huitu.datas.TPListItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

@RunWith(RobolectricTestRunner.class)
public class JingqutaopiaoActivityTest extends TaopiaoTestBase {

	@Test
	public void listPagesSearchesSortsAndFilters() {
		JingqutaopiaoActivity a = Robolectric.setupActivity(JingqutaopiaoActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
		assertTrue(StandIn.await(() -> list.getCount() == 5 && pull.getMode() == Mode.BOTH));
		pullUp(pull);
		assertTrue(StandIn.await(() -> list.getCount() == 10 && pull.getMode() == Mode.PULL_FROM_START));
		EditText keyword = (EditText) a.findViewById(R.id.keyword);
		keyword.setText("黄山");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(StandIn.await(() -> list.getCount() == 3));
		a.findViewById(R.id.diqu).performClick();
		((AdapterView<?>) a.topMenu.getContentView()).performItemClick(null, 1, 1);
		assertEquals("价格高低", text(a, R.id.diqu));
		assertTrue(StandIn.await(() -> list.getCount() == 3 && "黄山+宏村三日游".equals(a.scenicList.get(0).get_title())));

		a.findViewById(R.id.zhineng).performClick();
		Intent open = next(a);
		TpScenicFilterActivity filter = Robolectric.buildActivity(TpScenicFilterActivity.class, open).setup().get();
		pick(filter, 0, 2);
		pick(filter, 1, 3);
		filter.findViewById(R.id.submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		assertTrue(StandIn.await(() -> list.getCount() == 3 && "剑门关+翠云廊两日游".equals(a.scenicList.get(0).get_title())
				&& "昭化古城+剑门关一日游".equals(a.scenicList.get(2).get_title())));
		a.findViewById(R.id.zhineng).performClick();
		assertEquals("[0,2,剑门关, 1,3,￥100以上]", next(a).getStringArrayListExtra("checkedlist").toString());

		list.performItemClick(null, 1, 1);
		Intent detail = next(a);
		assertEquals(TaopiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("七曲山+剑门关两日游", ((TPListItem) detail.getSerializableExtra("data")).get_title());
	}

	@Test
	public void emptyResultAndServerDown() {
		JingqutaopiaoActivity a = Robolectric.setupActivity(JingqutaopiaoActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertTrue(StandIn.await(() -> list.getCount() == 5));
		EditText keyword = (EditText) a.findViewById(R.id.keyword);
		keyword.setText("不存在的套票");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(StandIn.await(() -> a.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE));
		assertEquals(0, list.getCount());
		standIn.server.stop();
		keyword.setText("黄山");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(awaitToast("网络异常，获取数据失败!!"));
	}

	/** Taps a choice of a group on the filter screen. */
	private static void pick(TpScenicFilterActivity filter, int group, int child) {
		ExpandableListView groups = (ExpandableListView) filter.findViewById(R.id.expendlist);
		groups.expandGroup(group);
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		groups.performItemClick(null, flat, child);
	}

	/** The user's pull from the end of the list. */
	private static void pullUp(PullToRefreshScrollView pull) {
		pull.getRefreshableView().scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		int x = pull.getWidth() / 2;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 360, 0));
		for (int y = 340; y >= 0; y -= 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
	}
}
