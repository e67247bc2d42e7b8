package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.net.HttpAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TaopiaoDingdantianxieActivityTest extends JobTest {

	private TaopiaoDingdantianxieActivity openForm() {
		TPListItem item = new TPListItem();
		item.set_tpid("2002");
		ActivityController<TaopiaoDetailActivity> controller = Robolectric.buildActivity(TaopiaoDetailActivity.class,
				new Intent().putExtra("data", item)).setup();
		final TaopiaoDetailActivity detail = controller.get();
		await(() -> detail.findViewById(R.id.bottom_l).getVisibility() == View.VISIBLE);
		click(detail, R.id.lijiyuding);
		Intent book = next(detail);
		// the detail's tabs are shared fragment instances: a detail left alive keeps them from the next one
		controller.destroy();
		return start(TaopiaoDingdantianxieActivity.class, book);
	}

	private static void fill(TaopiaoDingdantianxieActivity form, String date) {
		click(form, R.id.riqi);
		shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putExtra("result", date));
		type(form, R.id.yuding_xingming, "张三");
		type(form, R.id.yuding_shoujihao, "13800000000");
		click(form, R.id.zaixinzhifu);
	}

	@Test
	public void bookedPackageGoesOnToPayment() {
		TaopiaoDingdantianxieActivity form = openForm();
		click(form, R.id.add);
		fill(form, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)));
		Intent pay = awaitStarted(form, Zhifufangshi.class);
		assertEquals(HttpAPI.tp_pay_order_get, pay.getStringExtra("url"));
		assertEquals("0", pay.getStringExtra("state"));
		assertTrue(pay.getStringExtra("orderid").startsWith("TP"));
		assertEquals("2套", pay.getStringExtra("shuliangString"));
		assertEquals("￥336.0", pay.getStringExtra("dingdanjine"));
	}

	@Test
	public void refusedOrderShowsWhyAndStays() {
		TaopiaoDingdantianxieActivity form = openForm();
		fill(form, "2000-01-01");
		awaitToast("该日期不可预订，请重新选择出行日期");
		assertEquals(null, next(form));
		assertTrue(form.findViewById(R.id.zaixinzhifu).isClickable());
	}
}
