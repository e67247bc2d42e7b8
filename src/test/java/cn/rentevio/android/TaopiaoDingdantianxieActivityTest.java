package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.net.HttpAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaopiaoDingdantianxieActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private TaopiaoDingdantianxieActivity openForm() {
		TPListItem item = new TPListItem();
		item.set_tpid("2002");
		ActivityController<TaopiaoDetailActivity> controller = Robolectric.buildActivity(TaopiaoDetailActivity.class,
				new Intent().putExtra("data", item)).setup();
		final TaopiaoDetailActivity detail = controller.get();
		assertTrue(StandIn.await(() -> detail.findViewById(R.id.bottom_l).getVisibility() == View.VISIBLE));
		detail.findViewById(R.id.lijiyuding).performClick();
		Intent book = Shadows.shadowOf(detail).getNextStartedActivity();
		// the detail's tabs are shared fragment instances: a detail left alive keeps them from the next one
		controller.destroy();
		return Robolectric.buildActivity(TaopiaoDingdantianxieActivity.class, book).setup().get();
	}

	private static void fill(TaopiaoDingdantianxieActivity form, String date) {
		form.findViewById(R.id.riqi).performClick();
		Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", date));
		((EditText) form.findViewById(R.id.yuding_xingming)).setText("张三");
		((EditText) form.findViewById(R.id.yuding_shoujihao)).setText("13800000000");
		form.findViewById(R.id.zaixinzhifu).performClick();
	}

	@Test
	public void bookedPackageGoesOnToPayment() {
		TaopiaoDingdantianxieActivity form = openForm();
		form.findViewById(R.id.add).performClick();
		fill(form, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)));
		assertTrue(StandIn.await(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null));
		Intent pay = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(Zhifufangshi.class.getName(), pay.getComponent().getClassName());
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
		assertTrue(StandIn.await(() -> "该日期不可预订，请重新选择出行日期".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, Shadows.shadowOf(form).getNextStartedActivity());
		assertTrue(form.findViewById(R.id.zaixinzhifu).isClickable());
	}
}
