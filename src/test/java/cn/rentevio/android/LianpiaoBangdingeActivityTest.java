package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;

/** Binding a registered pass to the member's account: lp_code_userverify, then user_lp_bind. */
public class LianpiaoBangdingeActivityTest extends LpTestBase {

	@Test
	public void memberBindsARegisteredPass() {
		login();
		// The serial passed as "xuliehao" prefills the code field, so only the name is typed.
		LianpiaoBangdingeActivity form = start(LianpiaoBangdingeActivity.class, extras("xuliehao", "88880005"));
		type(form, R.id.username, "王五");
		click(form, R.id.yanzhenghebangding);
		awaitToast("绑定成功!");
		assertTrue(boundToMember("88880005"));
	}

	@Test
	public void checksFieldsAndShowsRefusals() {
		login();
		// No extras, so the code field starts empty and the first check fires.
		LianpiaoBangdingeActivity form = start(LianpiaoBangdingeActivity.class, null);
		click(form, R.id.yanzhenghebangding);
		assertEquals("请输入或者扫描联票序列号", toast());
		click(form, R.id.btn_right);
		assertTrue(started(form, CaptureActivity.class).getBooleanExtra("needresult", false));
		// The scanner's answer is handed back as the system would, and its "result" fills the code
		// field.
		shadowOf(form).receiveResult(new Intent(form, CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", "88880002"));
		assertEquals("88880002", text(form, R.id.codenumber));
		click(form, R.id.yanzhenghebangding);
		assertEquals("请输入您的姓名", toast());
		type(form, R.id.username, "李四");
		click(form, R.id.yanzhenghebangding);
		// 88880002 belongs to 张三 and is already held by the seeded member, so a wrong name and
		// then the right one meet two different refusals.
		awaitToast("联票注册人姓名不符");
		type(form, R.id.username, "张三");
		click(form, R.id.yanzhenghebangding);
		awaitToast("您已绑定该联票");
		// The proxy now points at a dead port, so the same submit fails as a network error.
		offline();
		click(form, R.id.yanzhenghebangding);
		awaitToast("网络异常，验证失败!");

		click(form, R.id.lpzhuce);
		started(form, LianpiaoZhuceActivity.class);
		assertTrue(form.isFinishing());
	}
}
