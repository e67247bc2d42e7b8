/*
 * Fills the ticket order form that a spot's detail opens and follows where submitting leads.
 * form() logs in, opens the spot's detail, taps the first row of its first ticket list and opens
 * the form that row asks for. date() answers whatever screen the date field started as the
 * calendar would. The tests cover online payment, pay-at-gate confirmation, the form's checks in
 * order, and filling name and phone from a picked contact.
 */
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
import android.widget.ListView;

import cn.rentevio.standin.Contacts;

import com.easier.ui.CalendarViewPriceActivity;

/** Ordering a ticket: date from the price calendar, quantity, name and phone or a contact, then payment or the confirmation. */
public class DingdantianxieActivityTest extends JobTest {
	/**
	 * Today in the yyyy-MM-dd form the calendar returns, computed once when the class loads.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

	/** The order form of a spot's first ticket, opened from its detail by the logged-in member. */
	static DingdantianxieActivity form(String id, String name) {
		login();
		MenpiaoXiangqingActivity detail = MenpiaoXiangqingActivityTest.detail(id, name);
		tapRow(MenpiaoXiangqingActivityTest.tickets(detail, 0), 0);
		return open(detail, DingdantianxieActivity.class);
	}

	static void date(DingdantianxieActivity a, String day) {
		click(a, R.id.riqi);
		// Takes the next screen asked for, without checking its class, and answers it with the day
		// in "result".
		Intent calendar = next(a);
		shadowOf(a).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("result", day));
	}

	@Test
	public void anOnlineTicketGoesOnToPayment() {
		DingdantianxieActivity a = form("1004", "大蜀山森林公园");
		assertEquals("支付方式 : 在线支付", text(a, R.id.zhifufangshi));
		assertEquals("￥8", text(a, R.id.bookprice));
		click(a, R.id.riqi);
		Intent calendar = started(a, CalendarViewPriceActivity.class);
		// The calendar is told the ticket id, 3006 for spot 1004's first ticket, so it can show
		// that ticket's prices.
		assertEquals("3006", calendar.getStringExtra("ticketid"));
		shadowOf(a).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("result", TODAY));
		assertEquals(TODAY, text(a, R.id.riqi));

		click(a, R.id.add);
		// Quantity starts at one; one press of add makes two, so ¥8 × 2 = ¥16.
		assertEquals("￥16", text(a, R.id.dingdanjine));
		type(a, R.id.yuding_xingming, "张三");
		type(a, R.id.yuding_shoujihao, "13800138000");
		click(a, R.id.zaixinzhifu);
		Intent pay = awaitStarted(a, Zhifufangshi.class);
		assertEquals("MP0006", pay.getStringExtra("orderid"));
		assertEquals("2张", pay.getStringExtra("shuliangString"));
		// The payment screen receives the total as a double, ¥16.0, unlike the ¥16 the form shows.
		assertEquals("￥16.0", pay.getStringExtra("dingdanjine"));
		// the member's lists are never paged: all six orders and six messages, the oldest too
		assertEquals(6, MpOrdersTest.orders().listview.getAdapter().getCount());
		ListView messages = (ListView) start(MyMessageActivity.class, null).findViewById(R.id.listview);
		await(() -> messages.getAdapter().getCount() == 6);
	}

	@Test
	public void aPayAtGateTicketIsConfirmedWithItsDateAndHowToGetIt() throws Exception {
		DingdantianxieActivity a = form("1003", "包公园");
		assertEquals("支付方式 : 现场支付", text(a, R.id.zhifufangshi));
		date(a, TODAY);
		type(a, R.id.yuding_xingming, "张三");
		type(a, R.id.yuding_shoujihao, "13800138000");
		click(a, R.id.zaixinzhifu);
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		// Clears earlier toasts, so the check at the end sees only toasts raised after the
		// confirmation opens.
		ShadowToast.reset();
		TijiaoChenggongActivity done = open(a, TijiaoChenggongActivity.class);
		assertEquals("包公园", text(done, R.id.name));
		assertEquals(TODAY, text(done, R.id.traveltime));
		assertTrue(text(done, R.id.getmode).endsWith("3.凭订单号到景区售票处取票"));
		// Lets late answers and posted work run for about 400 ms in 20 ms steps; no toast may
		// appear in that time.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			StandIn.await(() -> true);
		}
		assertNull(toast());
	}

	@Test
	public void theFormWantsADateANameAndAPhoneTheServerTakes() {
		DingdantianxieActivity a = form("1004", "大蜀山森林公园");
		// Minus at quantity one keeps one, the lowest count.
		click(a, R.id.jian);
		assertEquals("1", text(a, R.id.et_number));
		click(a, R.id.zaixinzhifu);
		assertEquals("请选择出行日期", toast());
		date(a, TODAY);
		click(a, R.id.zaixinzhifu);
		assertEquals("请输入您的姓名", toast());
		type(a, R.id.yuding_xingming, "张三");
		click(a, R.id.zaixinzhifu);
		assertEquals("请输入您的手机号", toast());

		// A five-digit phone passes the form's own checks and is sent. The button is disabled
		// while the request runs, is clickable again once the server refuses the phone, and no
		// screen starts.
		type(a, R.id.yuding_shoujihao, "12345");
		click(a, R.id.zaixinzhifu);
		assertTrue(!a.findViewById(R.id.zaixinzhifu).isClickable());
		await(() -> a.findViewById(R.id.zaixinzhifu).isClickable());
		assertNull(next(a));
	}

	@Test
	public void aContactFillsTheNameAndPhone() {
		Contacts.clear();
		// The provider is registered under the contacts authority, so the form's pick result
		// resolves to the contact added below; clear() first drops contacts left by earlier tests.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Intent picked = new Intent().setData(Contacts.add("李四", "13900139000"));
		DingdantianxieActivity a = form("1004", "大蜀山森林公园");
		click(a, R.id.iv_tongxunlu);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals("李四", text(a, R.id.yuding_xingming));
		assertEquals("13900139000", text(a, R.id.yuding_shoujihao));
	}
}
