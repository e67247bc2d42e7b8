/*
 * Drives a package order from the detail's book button through the pay screens against the test
 * server. The helpers build what a booking needs, in order: form takes the Intent the detail
 * starts, pickDay feeds back a calendar result, and fill types the name and mobile. One test
 * books, is refused payment until the server confirms the order, and then pays from the order
 * list. The other walks the form's checks one by one and ends with the server stopped.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;

public class TaopiaoBookingTest extends JobTest {

	/** The order form as the package detail's 立即预定 opens it. */
	static TaopiaoDingdantianxieActivity form(String tpid, String title) {
		// The detail is destroyed once its Intent is taken, because its tab fragments are shared
		// by every detail.
		ActivityController<TaopiaoDetailActivity> c = TaopiaoDetailActivityTest.open(tpid, title);
		TaopiaoDetailActivity detail = c.get();
		await(() -> detail.findViewById(R.id.lijiyuding).getVisibility() == View.VISIBLE);
		click(detail, R.id.lijiyuding);
		Intent book = next(detail);
		c.destroy();
		return start(TaopiaoDingdantianxieActivity.class, book);
	}

	/** Picks the travel day as the calendar screen would answer. */
	static void pickDay(TaopiaoDingdantianxieActivity f, LocalDate day) {
		click(f, R.id.riqi);
		Intent calendar = next(f);
		// The calendar's answer is the day as LocalDate.toString text, yyyy-MM-dd, under the key
		// "result".
		shadowOf(f).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("result", day.toString()));
	}

	static void fill(TaopiaoDingdantianxieActivity f, String name, String mobile) {
		type(f, R.id.yuding_xingming, name);
		type(f, R.id.yuding_shoujihao, mobile);
	}

	@Test
	public void bookWaitForStaffThenPayUnpaid() {
		login();
		TaopiaoDingdantianxieActivity f = form("2002", "宏村+西递一日游");
		// One tap on add raises the count to two sets, which the pay screen later shows as 2套.
		click(f, R.id.add);
		assertEquals("￥336", text(f, R.id.dingdanjine));
		String day = LocalDate.now().plusDays(3).toString();
		pickDay(f, LocalDate.parse(day));
		fill(f, "张三", "13800138000");
		click(f, R.id.zaixinzhifu);
		// Submitting is asynchronous, so the test waits until the pay screen's Intent is queued.
		await(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent pay = next(f);
		Zhifufangshi z = start(Zhifufangshi.class, pay);
		assertEquals("2套", text(z, R.id.shuliang));
		click(z, R.id.epay);
		assertEquals("该套票订单为新订单，待工作人员确认库存后才能支付！", toast());

		// Confirming on the server moves the new order to awaiting payment; the list then holds
		// four orders, with this one first.
		standIn.server.confirm(pay.getStringExtra("orderid"));
		JingqutaopiaoDingdanActivity orders = start(JingqutaopiaoDingdanActivity.class, null);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		await(() -> list.getCount() == 4);
		assertEquals(pay.getStringExtra("orderid"), orders.datas.get(0).get_orderId());
		list.performItemClick(null, 0, 0);
		TPOrderDetail d = start(TPOrderDetail.class, next(orders));
		await(() -> " 待支付".equals(text(d, R.id.status)));
		assertEquals("2套", text(d, R.id.number));
		assertEquals("￥336", text(d, R.id.totalamount));
		click(d, R.id.zhifu);
		Intent pay2 = next(d);
		// Paying from an order's detail passes state "1" to the pay screen.
		assertEquals("1", pay2.getStringExtra("state"));
		Zhifufangshi z2 = start(Zhifufangshi.class, pay2);
		click(z2, R.id.epay);
		// The pay parameters come back, but the first commit signs them with its placeholder key, which no RSA key decodes from.
		awaitToast("Failure calling remote service");
		click(z2, R.id.upay);
		await(() -> shadowOf(z2).peekNextStartedActivity() != null);
		Intent plugin = next(z2);
		PayActivity p = start(PayActivity.class, plugin);
		// The plugin's result is handed back to the pay screen, which shows its message in a
		// dialog whose content's first view holds the text as its second child.
		shadowOf(z2).receiveResult(plugin, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		ViewGroup shown = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("您已取消了本次支付", ((TextView) shown.getChildAt(1)).getText().toString());
	}

	@Test
	public void formChecksAndServerRefusals() {
		TaopiaoDingdantianxieActivity f = form("2003", "三河古镇+包公园一日游");
		// After the minus tap the count reads 1; then each submit is refused with the first
		// missing field's toast, in the order date, name, mobile.
		click(f, R.id.jian);
		assertEquals("1", text(f, R.id.et_number));
		click(f, R.id.zaixinzhifu);
		assertEquals("请选择出行日期", toast());
		pickDay(f, LocalDate.now().plusDays(59));
		click(f, R.id.zaixinzhifu);
		assertEquals("请输入您的姓名", toast());
		fill(f, "李四", "");
		click(f, R.id.zaixinzhifu);
		assertEquals("请输入您的手机号", toast());
		// A ten-digit mobile fails the format check: the button stays clickable and no screen is
		// started.
		fill(f, "李四", "1380013800");
		click(f, R.id.zaixinzhifu);
		awaitToast("手机号码格式不正确");
		assertTrue(f.findViewById(R.id.zaixinzhifu).isClickable());
		assertNull(next(f));
		// With the server stopped, submitting ends in the failed-submit toast.
		standIn.server.stop();
		click(f, R.id.zaixinzhifu);
		awaitToast("提交订单失败，请再次提交!");
	}
}
