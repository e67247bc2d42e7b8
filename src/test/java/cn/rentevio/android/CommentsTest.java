/*
 * Checks a spot's comment list and an order's comment form against the test server. comments()
 * opens DianpingActivity and waits until the list has rows or shows its empty view, so callers can
 * assert either case. form() opens CommentWriteActivity with the extras an order detail passes.
 * One test posts a comment and reads it back at the top of spot 1008's list, and another checks
 * that refused or overlong comments keep the form open.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

/** All comments on a spot (DianpingActivity) and writing one on a taken order (CommentWriteActivity). */
public class CommentsTest extends JobTest {

	static DianpingActivity comments(String scenicid) {
		DianpingActivity a = start(DianpingActivity.class, new Intent().putExtra("scenicid", scenicid).putExtra("typeid", "0"));
		// Either outcome ends the wait: spot 1008 has rows and spot 1004 has none, so waiting only
		// for rows would time out on the empty spot.
		await(() -> list(a).getAdapter().getCount() > 0 || a.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);
		return a;
	}

	/** The comment form as an order's detail opens it. */
	static CommentWriteActivity form(String orderid) {
		// Order MP0002 goes with spot 1008, whose list the posting test reads back; any other
		// order is sent with spot id 1002.
		return start(CommentWriteActivity.class, new Intent().putExtra("sid", orderid.equals("MP0002") ? "1008" : "1002")
				.putExtra("orderid", orderid).putExtra("scenicname", "景点").putExtra("typeid", "0"));
	}

	static ListView list(DianpingActivity a) {
		return (ListView) a.findViewById(R.id.lv_comments);
	}

	@Test
	public void listsEveryCommentOnASpot() {
		DianpingActivity a = comments("1008");
		assertEquals(4, list(a).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.ll_norecord).getVisibility());
		DianpingActivity none = comments("1004");
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_norecord).getVisibility());
		assertEquals("[暂无点评]", Start.texts(none.findViewById(R.id.ll_norecord)).toString());
		assertEquals(View.GONE, none.findViewById(R.id.ll_dianping).getVisibility());
	}

	@Test
	public void refreshesShareOneQueueStoppedWhenClosed() {
		// Counts the queue threads already alive from earlier screens, so the final wait checks
		// only that this activity's threads are gone.
		int before = dispatchers();
		ActivityController<DianpingActivity> c = Robolectric.buildActivity(DianpingActivity.class,
				new Intent().putExtra("scenicid", "1008").putExtra("typeid", "0")).setup();
		await(() -> list(c.get()).getAdapter().getCount() == 4);
		pull(c.get());
		pull(c.get());
		// Two pulls share the one queue; the wait ends only once refreshing stopped and the list
		// still holds the same four comments.
		await(() -> !c.get().mPullToRefreshScrollView.isRefreshing() && list(c.get()).getAdapter().getCount() == 4);
		c.pause().stop().destroy();
		awaitStopped(before);
	}

	@Test
	public void anAnonymousMiddlingCommentIsPosted() {
		login();
		CommentWriteActivity w = form("MP0002");
		((RadioGroup) w.findViewById(R.id.dptype)).check(R.id.middle);
		click(w, R.id.tv_niming);
		type(w, R.id.content, "索道很方便。");
		click(w, R.id.btn_right);
		await(() -> w.isFinishing());
		assertEquals("点评发表成功", toast());

		DianpingActivity a = comments("1008");
		// Spot 1008 had four comments; the new one makes five and comes first.
		assertEquals(5, list(a).getAdapter().getCount());
		View top = row(list(a), 0);
		assertEquals("匿名用户", text(top, R.id.tv_name));
		assertEquals("中评", text(top, R.id.tv_level));
		assertEquals("索道很方便。", text(top, R.id.tv_content));
	}

	@Test
	public void aTooLongOrRefusedCommentStays() {
		login();
		CommentWriteActivity w = form("MP0002");
		// 1001 copies of one character, over the 500 the toast names, so the form refuses before
		// sending anything.
		type(w, R.id.content, new String(new char[1001]).replace('\0', '好'));
		click(w, R.id.btn_right);
		assertEquals("请输入500个字以内的内容！", toast());

		CommentWriteActivity again = form("MP0003");
		click(again, R.id.btn_right);
		// MP0003 is refused by the server, so that toast comes later and is awaited; neither form
		// finishes.
		awaitToast("该订单已点评");
		assertFalse(again.isFinishing());
		assertFalse(w.isFinishing());
	}
}
