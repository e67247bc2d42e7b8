package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;

import cn.rentevio.standin.Contacts;

import com.easier.ui.CalendarViewPriceActivity;

/** Ordering a ticket: date from the price calendar, quantity, name and phone or a contact, then payment or the confirmation. */
public class DingdantianxieActivityTest extends MpTest {
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

	/** The order form of a spot's first ticket, opened from its detail by the logged-in member. */
	static DingdantianxieActivity form(String id, String name) {
		login();
		MenpiaoXiangqingActivity detail = MenpiaoXiangqingActivityTest.detail(id, name);
		tapRow(MenpiaoXiangqingActivityTest.tickets(detail, 0), 0);
		return next(detail, DingdantianxieActivity.class);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void date(DingdantianxieActivity a, String day) {
		a.findViewById(R.id.riqi).performClick();
		Intent calendar = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("result", day));
	}

	@Test
	public void anOnlineTicketGoesOnToPayment() {
		DingdantianxieActivity a = form("1004", "大蜀山森林公园");
		assertEquals("支付方式 : 在线支付", text(a, R.id.zhifufangshi));
		assertEquals("￥8", text(a, R.id.bookprice));
		a.findViewById(R.id.riqi).performClick();
		Intent calendar = shadowOf(a).getNextStartedActivity();
		assertEquals(CalendarViewPriceActivity.class.getName(), calendar.getComponent().getClassName());
		assertEquals("3006", calendar.getStringExtra("ticketid"));
		shadowOf(a).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("result", TODAY));
		assertEquals(TODAY, text(a, R.id.riqi));

		a.findViewById(R.id.add).performClick();
		assertEquals("￥16", text(a, R.id.dingdanjine));
		type(a, R.id.yuding_xingming, "张三");
		type(a, R.id.yuding_shoujihao, "13800138000");
		a.findViewById(R.id.zaixinzhifu).performClick();
		assertTrue(StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent pay = started(a, Zhifufangshi.class);
		assertEquals("MP0006", pay.getStringExtra("orderid"));
		assertEquals("2张", pay.getStringExtra("shuliangString"));
		assertEquals("￥16.0", pay.getStringExtra("dingdanjine"));
	}

	@Test
	public void aPayAtGateTicketIsConfirmedWithItsDateAndHowToGetIt() throws Exception {
		DingdantianxieActivity a = form("1003", "包公园");
		assertEquals("支付方式 : 现场支付", text(a, R.id.zhifufangshi));
		date(a, TODAY);
		type(a, R.id.yuding_xingming, "张三");
		type(a, R.id.yuding_shoujihao, "13800138000");
		a.findViewById(R.id.zaixinzhifu).performClick();
		assertTrue(StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		ShadowToast.reset();
		TijiaoChenggongActivity done = next(a, TijiaoChenggongActivity.class);
		assertEquals("包公园", text(done, R.id.name));
		assertEquals(TODAY, text(done, R.id.traveltime));
		assertTrue(text(done, R.id.getmode).endsWith("3.凭订单号到景区售票处取票"));
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			StandIn.await(() -> true);
		}
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFormWantsADateANameAndAPhoneTheServerTakes() {
		DingdantianxieActivity a = form("1004", "大蜀山森林公园");
		a.findViewById(R.id.jian).performClick();
		assertEquals("1", text(a, R.id.et_number));
		a.findViewById(R.id.zaixinzhifu).performClick();
		assertEquals("请选择出行日期", ShadowToast.getTextOfLatestToast());
		date(a, TODAY);
		a.findViewById(R.id.zaixinzhifu).performClick();
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		type(a, R.id.yuding_xingming, "张三");
		a.findViewById(R.id.zaixinzhifu).performClick();
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());

		type(a, R.id.yuding_shoujihao, "12345");
		a.findViewById(R.id.zaixinzhifu).performClick();
		assertTrue(!a.findViewById(R.id.zaixinzhifu).isClickable());
		assertTrue(StandIn.await(() -> a.findViewById(R.id.zaixinzhifu).isClickable()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aContactFillsTheNameAndPhone() {
		Contacts.clear();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Intent picked = new Intent().setData(Contacts.add("李四", "13900139000"));
		DingdantianxieActivity a = form("1004", "大蜀山森林公园");
		a.findViewById(R.id.iv_tongxunlu).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals("李四", text(a, R.id.yuding_xingming));
		assertEquals("13900139000", text(a, R.id.yuding_shoujihao));
	}
}
