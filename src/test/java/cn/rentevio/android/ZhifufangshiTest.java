package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alviro.huitu.net.HttpAPI;
import com.unionpay.uppay.PayActivity;

/** Paying a ticket order: Alipay's parameters and UnionPay's transaction number come from the server; nobody pays here. */
public class ZhifufangshiTest extends JobTest {

	/** The payment screen as the order form opens it for an order. */
	static Zhifufangshi pay(String orderid) {
		return payScreen(orderid).get();
	}

	static ActivityController<Zhifufangshi> payScreen(String orderid) {
		return Robolectric.buildActivity(Zhifufangshi.class, new Intent().putExtra("url", HttpAPI.ticket_pay_order_get).putExtra("orderid", orderid)
				.putExtra("chanpin", "合肥野生动物园").putExtra("chuxingriqi", "2030-01-01").putExtra("shuliangString", "2张")
				.putExtra("dingdanjine", "￥160.0")).setup();
	}

	@Test
	public void unionPayGetsItsNumberFromTheServerAndShowsTheUnpaidAnswer() {
		Zhifufangshi a = pay("MP0001");
		assertEquals("2张", text(a, R.id.shuliang));
		click(a, R.id.upay);
		Intent plugin = awaitStarted(a, PayActivity.class);
		assertTrue(plugin.getStringExtra("tn").matches("\\d{21}"));
		PayActivity uppay = start(PayActivity.class, plugin);
		shadowOf(a).receiveResult(plugin, shadowOf(uppay).getResultCode(), shadowOf(uppay).getResultIntent());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(find(dialog, TextView.class, a.getString(R.string.pay_cancel)));
		assertNotNull(find(dialog, TextView.class, a.getString(R.string.pay_result_title)));
	}

	/** The order string is built from the server's parameters, then signing with the app's placeholder key fails. */
	@Test
	public void alipayStopsAtSigningWithThePlaceholderKey() {
		Zhifufangshi a = pay("MP0001");
		click(a, R.id.epay);
		await(() -> toast() != null);
		assertEquals("Failure calling remote service", toast());
	}

	@Test
	public void aPayAtGateOrderIsNotPaidOnline() {
		Zhifufangshi a = pay("MP0005");
		click(a, R.id.upay);
		awaitToast("该订单为现场支付，无需在线支付");
		assertNull(shadowOf(a).peekNextStartedActivity());
		click(a, R.id.wangye);
		assertEquals("该功能暂未开发，尽请期待！", toast());
		click(a, R.id.epay);
		awaitToast("该订单为现场支付，无需在线支付");
	}

	/** Both payment numbers fail to arrive: each failure is said and the loading dialog goes; closed, the screen stops its queue. */
	@Test
	public void aFailedFetchIsShownAndTheScreenStopsItsQueue() {
		int before = dispatchers();
		ActivityController<Zhifufangshi> c = payScreen("MP0001");
		standIn.server.stop();
		click(c.get(), R.id.epay);
		awaitToast("网络异常，获取数据失败!!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(c.get(), R.id.upay);
		awaitToast("网络异常，获取银联交易流水号失败!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		c.pause().stop().destroy();
		awaitStopped(before);
	}
}
