/*
 * Tests the member's bound-pass list and a pass's detail screen against the server held in
 * standIn. The list tests wait for the rows, then check that each tap starts the expected screen
 * with the expected extra. The detail tests go through the booking links, the intro dialog, the QR
 * code and unbinding, and then read myPasses() to see what the server kept. Failure tests blank
 * one server call, change the holder name or go offline, then check the toast and which buttons
 * are hidden. The last test counts dispatchers before it opens any screen, so that leave() has a
 * count to compare against.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.huitu.datas.UserLPItem;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** My passes (user_lp_list) and a pass's detail (lp_user_info, its QR code, unbinding). */
public class WodelianpiaoActivityTest extends LpTestBase {

	@Test
	public void listShowsTheBoundPassesAndOpensTheirScreens() {
		login();
		WodelianpiaoActivity a = start(WodelianpiaoActivity.class, null);
		// The list fills asynchronously, so the test polls until the single bound pass is shown
		// before it reads the row.
		await(() -> rows(a) == 1);
		View row = row(a, 0);
		assertEquals("注册人: 张三", text(row, R.id.lpuser));
		tapRow(a, 0);
		// The row hands over the whole UserLPItem as the "data" extra, and the code 88880002
		// identifies which pass was sent.
		assertEquals("88880002", ((UserLPItem) started(a, WodelianpiaoDetailActivity.class).getSerializableExtra("data")).get_lpcode());
		row.findViewById(R.id.tv_jingqu).performClick();
		assertEquals("1", started(a, LpScenicListActivity.class).getStringExtra("id"));
		row.findViewById(R.id.yuyue).performClick();
		assertEquals("张三", started(a, YuyueListActivity.class).getStringExtra("username"));
		click(a, R.id.btn_right);
		// menu(1) picks the second entry of the right-button menu, which opens binding with an
		// empty "xuliehao" extra.
		menu(1);
		assertEquals("", started(a, LianpiaoBangdingeActivity.class).getStringExtra("xuliehao"));

		// A search that matches no pass empties the list and shows the no-record panel, whose
		// register button then opens registration.
		search(a, "北京");
		await(() -> rows(a) == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_norecord).getVisibility());
		click(a, R.id.btn_zhuce);
		started(a, LianpiaoRegisterActivity.class);
	}

	@Test
	public void listRefusedShowsTheServersMessage() {
		// No login() here, so the server refuses the list and its refusal text is shown as a
		// toast.
		WodelianpiaoActivity a = start(WodelianpiaoActivity.class, null);
		awaitToast("请先登录");
	}

	@Test
	public void detailShowsThePassItsQrCodeAndUnbinds() throws Exception {
		login();
		WodelianpiaoDetailActivity d = start(WodelianpiaoDetailActivity.class, extras("data", myPasses().get(0)));
		// The "12家" count shows that the lp_user_info answer has arrived, so the fields checked
		// after it are already filled.
		await(() -> "12家".equals(text(d, R.id.scenic_num)));
		assertEquals("340104199001011234", text(d, R.id.idcard));
		assertEquals("安徽旅游年票", text(d, R.id.lpName));
		click(d, R.id.woyaoyuyue);
		assertEquals("340104199001011234", started(d, YuyueListActivity.class).getStringExtra("shenfenzheng"));
		click(d, R.id.yuyuejilu);
		// The history screen is driven further: its own booking button must pass on the same ID
		// number.
		YuyuejiluActivity history = open(d, YuyuejiluActivity.class);
		assertEquals("88880002", history.getIntent().getStringExtra("codenumber"));
		click(history, R.id.btn_yuyue);
		assertEquals("340104199001011234", started(history, YuyueListActivity.class).getStringExtra("shenfenzheng"));
		click(d, R.id.jingqushuliang);
		assertEquals("张三", started(d, LpScenicListActivity.class).getStringExtra("username"));
		click(d, R.id.lpIntro);
		// The intro opens in a dialog, so its text is read from the latest dialog rather than from
		// the activity.
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_intro)).getText().toString().startsWith("注册后一年内有效"));

		click(d, R.id.lp_qrcode);
		assertEquals("88880002", text(d, R.id.tv_lpcode_qr));
		Bitmap qr = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.im_qr)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		for (int i = 0; i < px.length; i++) {
			// Pixels with the value 0 are transparent black. RGBLuminanceSource ignores alpha and
			// would read them as dark, so they are turned opaque white to give the reader a light
			// background.
			px[i] = px[i] == 0 ? 0xffffffff : px[i];
		}
		// Decoding the image with ZXing proves that the image itself encodes 88880002, and not
		// only the text beside it.
		assertEquals("88880002", new QRCodeReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
		// On the QR view the left button goes back to the details instead of finishing the
		// activity.
		click(d, R.id.btn_left);
		assertFalse(d.isFinishing());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_xiangqing).getVisibility());

		click(d, R.id.jiechubangding);
		awaitToast("解除绑定成功!");
		assertTrue(myPasses().isEmpty());
	}

	// A pass whose holder no longer matches: the app offers to unbind it and closes; without network it only hides the buttons.
	@Test
	public void detailRefusedOffersUnbindingAndCloses() {
		login();
		UserLPItem item = myPasses().get(0);
		// Changing the holder name to 李四 makes the server refuse the pass, which drives the
		// refusal path below.
		item.set_lpuser("李四");
		WodelianpiaoDetailActivity d = start(WodelianpiaoDetailActivity.class, extras("data", item));
		await(() -> d.findViewById(R.id.jiechubangding).getVisibility() == View.GONE);
		assertEquals(View.GONE, d.findViewById(R.id.woyaoyuyue).getVisibility());
		click(d, R.id.yuyuejilu);
		assertEquals("联票号码不存在", toast());
		// Confirming the dialog's offer unbinds the pass and closes the screen, so myPasses()
		// comes back empty.
		choose(-1, "确定");
		await(() -> d.isFinishing());
		assertTrue(myPasses().isEmpty());

		// Offline, the same item gets only the network toast, and the booking button is still
		// hidden.
		offline();
		WodelianpiaoDetailActivity off = start(WodelianpiaoDetailActivity.class, extras("data", item));
		awaitToast("网络异常，获取数据失败!!");
		assertEquals(View.GONE, off.findViewById(R.id.woyaoyuyue).getVisibility());
	}

	// An empty answer is a network failure: no unbinding is offered, and a failed unbinding says so.
	@Test
	public void detailTakesEmptyAnswersAsFailures() {
		login();
		standIn.server.blank("lp.user.info");
		WodelianpiaoDetailActivity d = start(WodelianpiaoDetailActivity.class, extras("data", myPasses().get(0)));
		awaitToast("网络异常，获取数据失败!!");
		assertEquals(View.GONE, d.findViewById(R.id.jiechubangding).getVisibility());
		// A second screen gets the full answer, which gives a loaded detail whose unbind call can
		// then be blanked.
		WodelianpiaoDetailActivity ok = start(WodelianpiaoDetailActivity.class, extras("data", myPasses().get(0)));
		await(() -> "12家".equals(text(ok, R.id.scenic_num)));
		standIn.server.blank("user.lp.unbind");
		click(ok, R.id.jiechubangding);
		awaitToast("网络异常，解除绑定失败!");
		assertEquals(1, myPasses().size());
	}

	// Leaving the list or a pass's detail stops the screen's queue and drops the answer on its way.
	@Test
	public void leavingStopsTheQueueAndDropsTheAnswer() throws Exception {
		login();
		// The count is taken before either screen opens, so leave() can compare against it.
		int before = dispatchers();
		ActivityController<WodelianpiaoActivity> list = Robolectric.buildActivity(WodelianpiaoActivity.class, null).setup();
		await(() -> rows(list.get()) == 1);
		// The search request is still on its way when the screen is left. The list keeps its one
		// row, so that answer never landed.
		search(list.get(), "北京");
		leave(list, before);
		assertEquals(1, rows(list.get()));
		ActivityController<WodelianpiaoDetailActivity> d = Robolectric.buildActivity(WodelianpiaoDetailActivity.class,
				extras("data", myPasses().get(0))).setup();
		await(() -> "12家".equals(text(d.get(), R.id.scenic_num)));
		// If the count of shown toasts is unchanged after leaving, the unbind answer never reached
		// the screen.
		int shown = ShadowToast.shownToastCount();
		click(d.get(), R.id.jiechubangding);
		leave(d, before);
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
