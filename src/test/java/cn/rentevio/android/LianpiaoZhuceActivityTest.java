package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.UserRegisterLinearLayout;

/** Registering a pass: the single form (LianpiaoZhuceActivity), the multi-person form (LianpiaoRegActivity), the success page. */
public class LianpiaoZhuceActivityTest extends LpTestBase {

	/** The real city picker, as the form started it: 安徽省, its first city 合肥市; it echoes the row's position. */
	static void pickCity(Activity form) {
		// The same intent serves to start the picker and, below, as the request the form's result
		// belongs to.
		Intent pick = started(form, ChengshixuanzeActivity.class);
		ChengshixuanzeActivity picker = start(ChengshixuanzeActivity.class, pick);
		ExpandableListView cities = (ExpandableListView) picker.findViewById(R.id.expandable_list);
		// With group 0 expanded, flat position 0 is the province header and position 1 its first
		// city.
		cities.expandGroup(0);
		cities.performItemClick(null, 1, 0);
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void memberRegistersAPassAndSeesIt() {
		login();
		LianpiaoZhuceActivity form = start(LianpiaoZhuceActivity.class, extras("xuliehao", "88880001"));
		type(form, R.id.xingming, "赵六");
		// This number passes the form's format check; the one ending in 2018 is refused in the
		// next test.
		type(form, R.id.zhengjianhaoma, "340104199003072019");
		click(form, R.id.suozaidi);
		pickCity(form);
		assertEquals("安徽省合肥市", text(form, R.id.suozaidi));
		type(form, R.id.shoujihaoma, "13911112222");
		form.findViewById(R.id.nv).performClick();
		click(form, R.id.quicklogin);
		// awaitOpen waits for the server's answer, since the form opens the success page only
		// after it arrives.
		LianpiaozhucechenggongActivity done = awaitOpen(form, LianpiaozhucechenggongActivity.class);
		assertTrue(form.isFinishing());
		assertEquals("88880001", text(done, R.id.tv_lpcode));
		assertEquals("赵六", text(done, R.id.tv_username));
		assertTrue(text(done, R.id.direction).startsWith("注册后一年内有效"));
		// Checked straight with the server: the code's info now carries state "1" and the pass is
		// bound to the member.
		assertTrue(post(HttpAPI.lp_code_info + "&codenumber=88880001").contains("\"state\":\"1\""));
		assertTrue(boundToMember("88880001"));
		click(done, R.id.chakanwode);
		started(done, WodelianpiaoActivity.class);
		click(done, R.id.jixuzhuce);
		assertTrue(done.isFinishing());
	}

	@Test
	public void formChecksFieldsInOrderThenShowsTheServersRefusal() {
		// No login here, so the binding link below goes first to LoginActivity.
		LianpiaoZhuceActivity form = start(LianpiaoZhuceActivity.class, null);
		click(form, R.id.quicklogin);
		assertEquals("请输入或者扫描联票序列号", toast());
		click(form, R.id.btn_right);
		assertTrue(started(form, CaptureActivity.class).getBooleanExtra("needresult", false));
		shadowOf(form).receiveResult(new Intent(form, CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", "88880002"));
		assertEquals("88880002", text(form, R.id.xuliehao));
		click(form, R.id.quicklogin);
		assertEquals("请输入您的姓名", toast());
		type(form, R.id.xingming, "张三");
		click(form, R.id.quicklogin);
		assertEquals("请输入您的证件号码", toast());
		type(form, R.id.zhengjianhaoma, "340104199003072018");
		click(form, R.id.quicklogin);
		assertEquals("身份证号码格式不正确，请重新输入！", toast());
		click(form, R.id.zhengjianleixing);
		// Choosing the second entry, 军官证, lifts the identity-card format check, so the next
		// failure is the missing region.
		choose(1, "确定");
		assertEquals("军官证", text(form, R.id.zhengjianleixing));
		click(form, R.id.quicklogin);
		assertEquals("请选择所在地区", toast());
		click(form, R.id.suozaidi);
		pickCity(form);
		// The phone is cleared explicitly so the empty-phone check fires.
		type(form, R.id.shoujihaoma, "");
		click(form, R.id.quicklogin);
		assertEquals("请输入您的手机号码", toast());
		type(form, R.id.shoujihaoma, "1391111");
		click(form, R.id.quicklogin);
		assertEquals("手机号码格式不正确，请重新输入！", toast());
		type(form, R.id.shoujihaoma, "13911112222");
		click(form, R.id.quicklogin);
		awaitToast("该联票已注册");

		// Binding needs a login: logged out it opens LoginActivity, logged in it opens the binding
		// form and closes this one.
		click(form, R.id.bangding);
		started(form, LoginActivity.class);
		login();
		click(form, R.id.bangding);
		started(form, LianpiaoBangdingeActivity.class);
		assertTrue(form.isFinishing());
		offline();
		click(form, R.id.quicklogin);
		awaitToast("注册失败，请再次提交!");
	}

	// The test link's form, a row per person: the lead's mend posts it to lp_code_register and goes on to bind and the success page.
	@Test
	public void multiPersonFormRegistersAndBinds() {
		login();
		LianpiaoRegActivity form = start(LianpiaoRegActivity.class, null);
		click(form, R.id.quicklogin);
		assertEquals("请输入或者扫描联票序列号", toast());
		type(form, R.id.xuliehao, "88880004");
		// Rows are found by id 2000 plus their index, and each row's region field by 1000 plus
		// that index.
		View row = form.findViewById(2000);
		((EditText) row.findViewById(R.id.xingming)).setText("钱七");
		((EditText) row.findViewById(R.id.zhengjianhaoma)).setText("340104199003072019");
		((EditText) row.findViewById(R.id.shoujihaoma)).setText("13911113333");
		row.findViewById(1000).performClick();
		pickCity(form);
		// The picker's answer also stores the city id on the row, not just the shown name.
		assertEquals("340100", ((UserRegisterLinearLayout) row).getCityid());
		// The right button adds a second row, ids 2001 and 1001.
		click(form, R.id.btn_right);
		View second = form.findViewById(2001);
		second.findViewById(1001).performClick();
		pickCity(form);
		assertEquals("安徽省合肥市", ((TextView) second.findViewById(1001)).getText().toString());
		((EditText) second.findViewById(R.id.xingming)).setText("孙八");
		((EditText) second.findViewById(R.id.zhengjianhaoma)).setText("340104199003072019");
		((EditText) second.findViewById(R.id.shoujihaoma)).setText("13911114444");
		click(form, R.id.quicklogin);
		LianpiaozhucechenggongActivity done = awaitOpen(form, LianpiaozhucechenggongActivity.class);
		assertEquals("88880004", text(done, R.id.tv_lpcode));
		assertEquals("钱七", text(done, R.id.tv_username));
		assertTrue(boundToMember("88880004"));
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("test")) {
			// 1391111[34]{4} covers both phone numbers typed in, 13911113333 and 13911114444.
			assertFalse(l.msg, l.msg.matches(".*(钱七|孙八|1391111[34]{4}|340104199003072019).*"));
		}
	}

	/** Submits the form twice, each refused by the server (a toast), then once more and leaves while the answer is on its way. */
	static int refusedThenLeft(ActivityController<?> c, int before) throws Exception {
		// The count two answers from now: each refused submit adds one toast, so waiting on shown
		// - 1 and then shown keeps the two answers apart.
		int shown = ShadowToast.shownToastCount() + 2;
		click(c.get(), R.id.quicklogin);
		await(() -> ShadowToast.shownToastCount() == shown - 1);
		click(c.get(), R.id.quicklogin);
		await(() -> ShadowToast.shownToastCount() == shown);
		// The third submit is still on its way when the screen is left, so no toast for it should
		// follow.
		click(c.get(), R.id.quicklogin);
		leave(c, before);
		return shown;
	}

	// Each submit reuses the form's one queue; leaving stops it and drops the answer on its way.
	@Test
	public void formsKeepOneQueueAndLeavingStopsIt() throws Exception {
		// Dispatcher count taken before the screen starts, so leaving can be checked against it.
		int before = dispatchers();
		ActivityController<LianpiaoZhuceActivity> c = Robolectric.buildActivity(LianpiaoZhuceActivity.class, extras("xuliehao", "88880002")).setup();
		LianpiaoZhuceActivity form = c.get();
		type(form, R.id.xingming, "张三");
		type(form, R.id.zhengjianhaoma, "340104199003072019");
		// The region text is set directly, skipping the picker.
		type(form, R.id.suozaidi, "安徽省合肥市");
		type(form, R.id.shoujihaoma, "13911112222");
		int shown = refusedThenLeft(c, before);
		assertEquals("该联票已注册", toast());
		// The toast count stays at two refusals: the third answer was dropped.
		assertEquals(shown, ShadowToast.shownToastCount());

		before = dispatchers();
		ActivityController<LianpiaoRegActivity> reg = Robolectric.buildActivity(LianpiaoRegActivity.class, null).setup();
		type(reg.get(), R.id.xuliehao, "88880002");
		View row = reg.get().findViewById(2000);
		((EditText) row.findViewById(R.id.xingming)).setText("张三");
		((EditText) row.findViewById(R.id.zhengjianhaoma)).setText("340104199003072019");
		((TextView) row.findViewById(1000)).setText("安徽省合肥市");
		((EditText) row.findViewById(R.id.shoujihaoma)).setText("13911112222");
		shown = refusedThenLeft(reg, before);
		// The multi-person form gets the same check with the same data.
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
