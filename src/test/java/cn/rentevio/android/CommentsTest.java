package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

/** All comments on a spot (DianpingActivity) and writing one on a taken order (CommentWriteActivity). */
public class CommentsTest extends MpTest {

	static DianpingActivity comments(String scenicid) {
		DianpingActivity a = start(DianpingActivity.class, new Intent().putExtra("scenicid", scenicid).putExtra("typeid", "0"));
		assertTrue(StandIn.await(() -> list(a).getAdapter().getCount() > 0 || a.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE));
		return a;
	}

	/** The comment form as an order's detail opens it. */
	static CommentWriteActivity form(String orderid) {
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
		assertEquals(View.GONE, none.findViewById(R.id.ll_dianping).getVisibility());
	}

	@Test
	public void anAnonymousMiddlingCommentIsPosted() {
		login();
		CommentWriteActivity w = form("MP0002");
		((RadioGroup) w.findViewById(R.id.dptype)).check(R.id.middle);
		w.findViewById(R.id.tv_niming).performClick();
		((EditText) w.findViewById(R.id.content)).setText("索道很方便。");
		w.findViewById(R.id.btn_right).performClick();
		assertTrue(StandIn.await(() -> w.isFinishing()));
		assertEquals("点评发表成功", ShadowToast.getTextOfLatestToast());

		DianpingActivity a = comments("1008");
		assertEquals(5, list(a).getAdapter().getCount());
		View top = list(a).getAdapter().getView(0, null, list(a));
		assertEquals("匿名用户", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("中评", ((TextView) top.findViewById(R.id.tv_level)).getText().toString());
		assertEquals("索道很方便。", ((TextView) top.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void aTooLongOrRefusedCommentStays() {
		login();
		CommentWriteActivity w = form("MP0002");
		((EditText) w.findViewById(R.id.content)).setText(new String(new char[1001]).replace('\0', '好'));
		w.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入500个字以内的内容！", ShadowToast.getTextOfLatestToast());

		CommentWriteActivity again = form("MP0003");
		again.findViewById(R.id.btn_right).performClick();
		assertTrue(StandIn.await(() -> "该订单已点评".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
		assertFalse(w.isFinishing());
	}
}
