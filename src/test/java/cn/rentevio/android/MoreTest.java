/*
 * Robolectric tests for the More tab and the screens its rows open. Each test hosts
 * GengduoFragment or starts a screen through AccountTestBase helpers, then drives it with clicks
 * and typed text. It then checks toasts, saved preferences, started intents and what
 * standIn.server recorded. SettingActivity's preferences are read back through getSharedPrefs, so
 * a second SettingActivity must show the switch state the first one saved. Tests that need a
 * member call login() before starting screens.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alviro.huitu.fragment.GengduoFragment;
import com.alviro.huitu.more.AboutActivity;
import com.alviro.huitu.more.FeedbackActivity;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.more.SettingActivity;
import com.alviro.huitu.utils.QuerenDialog;

import cn.rentevio.welcome.WelcomeActivity;

/** The More tab (GengduoFragment): settings, feedback, help and web pages, about, the update check. */
public class MoreTest extends AccountTestBase {

	/** The screen a row of the More tab opens. */
	private <T extends android.app.Activity> T open(int row, Class<T> screen) {
		// A fresh fragment is hosted on each call, so every open() starts from the tab's initial
		// state. The open(tab, screen) on the last line is the two-argument overload from the base
		// class, not a recursive call: tab is a FragmentActivity, not an int.
		FragmentActivity tab = host(new GengduoFragment());
		click(tab, row);
		return open(tab, screen);
	}

	/**
	 * Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom).
	 * getCurrent() picks the state drawable now in use, so the resource id follows the checked
	 * state.
	 */
	private static int icon(CheckedTextView v) {
		return shadowOf(v.getCompoundDrawables()[2].getCurrent()).getCreatedFromResId();
	}

	@Test
	public void pushSwitchIsKeptAndShowsItsState() {
		SettingActivity setting = open(R.id.setting, SettingActivity.class);
		CheckedTextView push = (CheckedTextView) setting.findViewById(R.id.tuisong);
		assertEquals(R.drawable.icon_off, icon(push));
		push.performClick();
		assertTrue(push.isChecked());
		// The default passed to getData is the opposite of the expected value, so the assertion
		// passes only if "tuisong" was really written.
		assertTrue(setting.getSharedPrefs().getData("tuisong", false));
		assertEquals(R.drawable.icon_on, icon(push));
		// A new SettingActivity must restore the checked state and icon from the saved preference,
		// since the old view is gone.
		setting = start(SettingActivity.class, null);
		push = (CheckedTextView) setting.findViewById(R.id.tuisong);
		assertTrue(push.isChecked());
		assertEquals(R.drawable.icon_on, icon(push));
		push.performClick();
		// The default is true this time, so only a stored false passes.
		assertFalse(setting.getSharedPrefs().getData("tuisong", true));
		assertEquals(R.drawable.icon_off, icon(push));
	}

	@Test
	public void savingDataStopsImageDownloads() throws Exception {
		login();
		SettingActivity setting = start(SettingActivity.class, null);
		CheckedTextView liuliang = (CheckedTextView) setting.findViewById(R.id.shengliuliang);
		liuliang.performClick();
		assertTrue(setting.getSharedPrefs().getData("liuliang", false));
		assertEquals(R.drawable.icon_on, icon(liuliang));
		CollectListActivity collect = start(CollectListActivity.class, null);
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		// Five rows are awaited before the first row's image is read, so the adapter has bound its
		// data.
		await(() -> list.getAdapter().getCount() == 5);
		ImageView picture = (ImageView) row(list, 0).findViewById(R.id.imageview);
		// The sleep, then idling the main looper, gives any image load started for the row time to
		// post its result before the assertion that nothing was downloaded.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(downloaded(picture));
	}

	@Test
	public void clearCacheKeepsTheAccount() throws Exception {
		login();
		SettingActivity setting = start(SettingActivity.class, null);
		File cached = new File(setting.getCacheDir(), "picture.png");
		// An empty file is enough, since only its deletion is checked.
		new FileOutputStream(cached).close();
		click(setting, R.id.clearcache);
		awaitToast("缓存已清除！");
		assertFalse(cached.exists());
		// Clearing the cache must leave the saved "zhanghao" equal to MOBILE.
		assertEquals(MOBILE, setting.getSharedPrefs().getData("zhanghao", ""));
	}

	@Test
	public void feedbackIsPostedWithItsKind() {
		FeedbackActivity feedback = open(R.id.feedback, FeedbackActivity.class);
		click(feedback, R.id.tijiao);
		awaitToast("请填写您的手机号");
		type(feedback, R.id.shoujihao, MOBILE);
		// new char[1001] holds 1001 '\0' characters, each replaced, giving 1001 copies of one
		// character, over the 500 the toast names.
		type(feedback, R.id.content, new String(new char[1001]).replace('\0', '长'));
		click(feedback, R.id.tijiao);
		awaitToast("请输入500个字以内的内容！");
		// After tousu is clicked, the posted ftype is "2".
		feedback.findViewById(R.id.tousu).performClick();
		type(feedback, R.id.content, "取票等了很久");
		click(feedback, R.id.tijiao);
		awaitToast("提交成功，感谢您的建议或反馈！");
		Map<String, Object> posted = standIn.server.feedback().get(0);
		assertEquals("2", posted.get("ftype"));
		assertEquals(MOBILE, posted.get("mobile"));
		assertEquals("取票等了很久", posted.get("content"));
	}

	@Test
	public void helpPagesLoadInPlaceAndALinkWithBackurlGoesToLogin() {
		HelpActivity help = open(R.id.help, HelpActivity.class);
		assertEquals("帮助中心", text(help, R.id.tv_title));
		WebView web = (WebView) help.findViewById(R.id.webview);
		// The help page loads its start URL as soon as the screen opens.
		assertEquals("http://m.travelapp.example/help/", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// true means the WebView does not load the URL itself; the app loads it into the same
		// view, as getLastLoadedUrl shows, and next(help) confirms no screen was started.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m.travelapp.example/help/faq.html"));
		assertEquals("http://m.travelapp.example/help/faq.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(null, next(help));
		// A URL with a backurl query starts LoginActivity carrying that backurl. The default true
		// in getBooleanExtra makes the check fail if showFeihuiyuan is missing.
		client.shouldOverrideUrlLoading(web, "http://m.travelapp.example/help/login.html?backurl=http://m.app.example/wap/act");
		Intent login = started(help, LoginActivity.class);
		assertEquals("http://m.app.example/wap/act", login.getStringExtra("backurl"));
		assertFalse(login.getBooleanExtra("showFeihuiyuan", true));
	}

	@Test
	public void ratingWithoutAnAppStoreSaysSo() {
		// checkActivities(true) makes startActivity throw for an intent no activity resolves, so
		// the rating click finds no market and shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(host(new GengduoFragment()), R.id.pingfen);
		assertEquals("未找到应用市场！", toast());
	}

	@Test
	public void aboutShowsTheVersionAndTheGuideAgain() {
		AboutActivity about = open(R.id.about, AboutActivity.class);
		assertEquals("版本号 1.0", text(about, R.id.banbenhao));
		click(about, R.id.tv_welcome);
		Intent guide = started(about, WelcomeActivity.class);
		assertEquals("", guide.getStringExtra("result"));
	}

	@Test
	public void updateCheckOffersANewVersionWhoseUnsignedFileIsRefused() {
		// External storage is marked mounted, because the check below looks for update.apk in that
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentActivity tab = host(new GengduoFragment());
		// Order matters: the first check gets a blank answer and shows the network failure toast,
		// and the second reports the current version 1.0.
		standIn.server.blank("/index.php/app_ver");
		click(tab, R.id.check_new);
		awaitToast("网络连接失败！");
		click(tab, R.id.check_new);
		awaitToast("已是最新版本1.0");
		// release(2, false) offers version 2. After confirming, a ProgressDialog whose max equals
		// the stub apk's length shows, the download fails, and no update.apk is left on external
		// storage.
		standIn.server.release(2, false);
		click(tab, R.id.check_new);
		// The confirm dialog is awaited by its type because the check answers asynchronously.
		await(() -> ShadowDialog.getLatestDialog() instanceof QuerenDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickText(dialog.getWindow().getDecorView(), "更新最新版本");
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		awaitToast("下载新版本失败!");
		assertEquals(new File("stubs/data/update.apk").length(), download.getMax());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "update.apk").exists());
	}
}
