package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Checking a pass code (typed, scanned or from a link) and the pass page it opens. */
public class ScanResultActivityTest extends LpTestBase {

	static void search(Activity a, String text) {
		EditText box = (EditText) a.findViewById(R.id.keyword);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void typedCodeOpensItsPassPage() {
		LianpiaoRegisterActivity a = start(LianpiaoRegisterActivity.class, null);
		click(a, R.id.btn_queding);
		assertEquals("请输入联票序列号", toast());
		type(a, R.id.codenumber, "99999999");
		click(a, R.id.btn_queding);
		awaitToast("票号不存在");
		type(a, R.id.codenumber, "88880001");
		click(a, R.id.btn_queding);
		ScanResultActivity page = awaitOpen(a, ScanResultActivity.class);
		assertTrue(StandIn.await(() -> "安徽旅游年票".equals(text(page, R.id.lpName))));
		assertEquals("正常", text(page, R.id.state));
		assertEquals("12家", text(page, R.id.scenic_num));
		assertFalse(page.findViewById(R.id.bangding).isClickable());
		click(page, R.id.lpzhuce);
		assertEquals("88880001", next(page, LoginByGuestActivity.class).getStringExtra("xuliehao"));
		login();
		click(page, R.id.lpzhuce);
		assertEquals("88880001", next(page, LianpiaoZhuceActivity.class).getStringExtra("xuliehao"));
		click(page, R.id.jingqushuliang_l);
		Intent spots = next(page, LpScenicListActivity.class);
		assertEquals("88880001", spots.getStringExtra("codenumber"));
		assertEquals("", spots.getStringExtra("username"));

		click(a, R.id.test);
		next(a, LianpiaoRegActivity.class);
		click(a, R.id.tv_scan);
		next(a, CaptureActivity.class);
	}

	/** An NV21 preview frame of a QR code holding this text, at the camera's preview size. */
	static byte[] frame(String text, Camera camera) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				nv21[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	@Test
	public void scannedCodeOpensThePassPageOrGoesBackToTheForm() throws Exception {
		Camera camera = Camera.open();
		CaptureActivity scan = start(CaptureActivity.class, null);
		scan.onPreviewFrame(new byte[camera.getParameters().getPreviewSize().width * camera.getParameters().getPreviewSize().height * 3 / 2],
				camera);
		assertFalse(scan.isFinishing());
		scan.onPreviewFrame(frame("88880002", camera), camera);
		assertEquals("88880002", next(scan, ScanResultActivity.class).getStringExtra("result"));
		assertTrue(scan.isFinishing());

		CaptureActivity forForm = start(CaptureActivity.class, extras("needresult", true));
		forForm.onPreviewFrame(frame("88880003", camera), camera);
		assertEquals(Activity.RESULT_OK, shadowOf(forForm).getResultCode());
		assertEquals("88880003", shadowOf(forForm).getResultIntent().getStringExtra("result"));
	}

	// A link to the app (Splash, ACTION_VIEW) carries the code as its last path segment; MainActivity passes it on.
	@Test
	public void linkOpensThePassPage() {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.tourapp.example/lp/88880002"));
		Splash splash = Robolectric.buildActivity(Splash.class, link).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		MainActivity main = startMain(next(splash, MainActivity.class));
		assertEquals("88880002", next(main, ScanResultActivity.class).getStringExtra("result"));
	}

	@Test
	public void passPageShowsStateAndPagesFiltersItsSpots() {
		ScanResultActivity page = start(ScanResultActivity.class, extras("result", "88880002"));
		assertTrue(StandIn.await(() -> rows(page) == 5));
		assertEquals("已注册", text(page, R.id.state));
		assertFalse(page.findViewById(R.id.lpzhuce).isClickable());
		click(page, R.id.rb_qr);
		pull(page);
		assertTrue(StandIn.await(() -> rows(page) == 10));
		pull(page);
		assertTrue(StandIn.await(() -> rows(page) == 12));
		assertFalse(page.mPullToRefreshScrollView.isPullToRefreshEnabled());

		search(page, "黄山");
		assertTrue(StandIn.await(() -> rows(page) == 2));
		click(page, R.id.pingji);
		choose(3, "确定");
		assertEquals("AAA", text(page, R.id.pingji));
		assertTrue(StandIn.await(() -> rows(page) == 1));
		click(page, R.id.diqu);
		choose(1, "确定");
		assertTrue(StandIn.await(() -> rows(page) == 0));
		click(page, R.id.diqu);
		choose(0, "确定");
		assertTrue(StandIn.await(() -> rows(page) == 1));

		click(page, R.id.lpIntro);
		assertEquals("注册后一年内有效，凭联票及身份证预约游览以下景区，每个景区限一次。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_intro)).getText().toString());
		click(page, R.id.bangding);
		assertEquals("", next(page, LoginActivity.class).getStringExtra("feihuiyuanStr"));
		login();
		click(page, R.id.bangding);
		assertEquals("88880002", next(page, LianpiaoBangdingeActivity.class).getStringExtra("xuliehao"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void expiredPassOffersNeitherAndUnknownCodeCloses() {
		ScanResultActivity expired = start(ScanResultActivity.class, extras("result", "88880003"));
		assertTrue(StandIn.await(() -> "已过期".equals(text(expired, R.id.state))));
		assertFalse(expired.findViewById(R.id.lpzhuce).isClickable());
		assertFalse(expired.findViewById(R.id.bangding).isClickable());
		ScanResultActivity unknown = start(ScanResultActivity.class, extras("result", "1234"));
		assertTrue(StandIn.await(() -> unknown.isFinishing()));
		assertEquals("票号不存在", toast());
	}
}
