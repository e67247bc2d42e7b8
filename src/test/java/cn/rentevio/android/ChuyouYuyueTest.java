/*
 * Drives the 出游预约 button on JingqulianpiaoActivity and on MainActivity through changing bound-pass
 * states and checks which screen each tap starts. The server's state is changed with post() calls
 * between taps, so each tap sees the server as last changed. awaitStarted waits for that tap's
 * answer before the next intent is read. The home-tab test goes on from the no-pass case into the
 * YuyueTianxieActivity form, its prompts, and the paged YuyueListActivity after a booking. The
 * last test expects the server's refusal message as a toast.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;

import com.alviro.huitu.datas.UserLPItem;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.instance.Instance;

/** 出游预约 on the pass home and the home tab: where it leads depends on how many passes the member has bound now. */
public class ChuyouYuyueTest extends LpTestBase {

	/**
	 * Waits for the tap's answer to start WodelianpiaoDetailActivity and reads the pass code of
	 * the UserLPItem in its "data" extra. It fails if a screen of another class starts.
	 */
	static String detailCode(Activity from) {
		return ((UserLPItem) awaitStarted(from, WodelianpiaoDetailActivity.class).getSerializableExtra("data")).get_lpcode();
	}

	/** On another device the member swaps the bound pass 88880002 (bind id 1) for 88880005. */
	static void swapPass() {
		post(HttpAPI.user_lp_unbind, session("bid", "1"));
		post(HttpAPI.user_lp_bind, session("lpcode", "88880005", "lpuser", "王五"));
	}

	@Test
	public void passHomeOpensTheLatestSinglePassThenTheList() {
		login();
		JingqulianpiaoActivity a = start(JingqulianpiaoActivity.class, null);
		click(a, R.id.button2);
		assertEquals("88880002", detailCode(a));
		swapPass();
		click(a, R.id.button2);
		assertEquals("88880005", detailCode(a));
		// Binding 88880002 again leaves two passes bound, so the same button now opens the pass
		// list instead of one pass's detail.
		post(HttpAPI.user_lp_bind, session("lpcode", "88880002", "lpuser", "张三"));
		click(a, R.id.button2);
		awaitStarted(a, WodelianpiaoActivity.class);
	}

	// With no pass bound the member types one in: YuyueTianxieActivity hands code, name and date on to the spot list.
	@Test
	public void homeTabOpensTheLatestSinglePassThenTheForm() {
		login();
		MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		click(main, R.id.btn_chuyouyuyue);
		assertEquals("88880002", detailCode(main));
		swapPass();
		click(main, R.id.btn_chuyouyuyue);
		assertEquals("88880005", detailCode(main));
		// Unbinding bind id 2 leaves no pass bound, so the tab falls through to the typing form.
		post(HttpAPI.user_lp_unbind, session("bid", "2"));
		click(main, R.id.btn_chuyouyuyue);
		YuyueTianxieActivity form = awaitOpen(main, YuyueTianxieActivity.class);

		// Each submit stops at the first empty field, in the order code, name, date, and names
		// that field in a toast.
		click(form, R.id.yanzhenghebangding);
		assertEquals("请输入或者扫描联票序列号", toast());
		type(form, R.id.codenumber, "88880002");
		click(form, R.id.yanzhenghebangding);
		assertEquals("请输入您的姓名", toast());
		type(form, R.id.username, "张三");
		click(form, R.id.yanzhenghebangding);
		assertEquals("请选择出行日期", toast());
		click(form, R.id.riqi);
		// The date field starts the calendar, and its answer is fed back by hand as RESULT_OK with
		// the day in "result", the extra the form reads.
		started(form, com.easier.ui.CalendarView.class);
		shadowOf(form).receiveResult(new Intent(form, com.easier.ui.CalendarView.class), Activity.RESULT_OK,
				new Intent().putExtra("result", "2030-01-02"));
		click(form, R.id.yanzhenghebangding);
		Intent list = started(form, YuyueListActivity.class);
		assertEquals("88880002", list.getStringExtra("codenumber"));
		assertEquals("张三", list.getStringExtra("username"));
		assertEquals("2030-01-02", list.getStringExtra("riqi"));

		// Back from booking a spot with page 2 loaded, the list shows page 1 afresh.
		ActivityController<YuyueListActivity> c = Robolectric.buildActivity(YuyueListActivity.class, list).setup();
		YuyueListActivity spots = c.get();
		// The first page holds five rows and one pull appends five more, so the booking below
		// starts with page 2 loaded.
		await(() -> rows(spots) == 5);
		pull(spots);
		await(() -> rows(spots) == 10);
		row(spots, 0).findViewById(R.id.tv_yuyue).performClick();
		YuyueActivity booking = open(spots, YuyueActivity.class);
		YuyueActivityTest.pickDay(booking, YuyueActivityTest.day(3));
		click(booking, R.id.tijiao);
		awaitStarted(booking, TijiaoChenggongActivity.class);
		// Pausing and resuming the list is what reloads it; the five buttons awaited are page 1's
		// rows only, so page 2's rows are gone.
		c.pause().resume();
		await(() -> "[已预约, 已预约, 预约, 已出游, 预约]".equals(YuyueActivityTest.buttons(spots).toString()));
	}

	@Test
	public void refusedListShowsTheServersMessage() {
		login();
		// Overwriting the session key after login makes the server refuse the next call, so a
		// toast is expected instead of a screen.
		Instance.getInstance().getLoginData().set_session_key("expired");
		JingqulianpiaoActivity a = start(JingqulianpiaoActivity.class, null);
		click(a, R.id.button2);
		awaitToast("登录已失效，请重新登录");
	}
}
