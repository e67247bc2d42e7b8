/*
 * Hosts the app's tabbed home screen: a RadioGroup of tabs chooses which fragment fills
 * main_content, and one index opens JingqulianpiaoActivity instead. On creation it sends Volley
 * requests through the shared queue mQueue: an automatic login from stored credentials, a version
 * check, and a device report that is sent until the server accepts it once. The version check can
 * lead to an update dialog, then an APK download, a signature check and the system installer.
 * Every request is tagged with this activity, so onDestroy can cancel them together before
 * stopping the queue. onResume registers a connectivity receiver and a close-system-dialogs
 * receiver, which onStop and onPause unregister. A scan result passed in the launching intent is
 * forwarded to ScanResultActivity.
 */
package cn.rentevio.android;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.alviro.huitu.datas.AppVersionData;
import com.alviro.huitu.datas.AppVersionDataEntity;
import com.alviro.huitu.datas.LoginDataEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.fragment.DingdanFragment;
import com.alviro.huitu.fragment.GengduoFragment;
import com.alviro.huitu.fragment.MainFragment;
import com.alviro.huitu.fragment.WodeFragment;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.CommonProgressDialog;
import com.alviro.huitu.utils.QuerenDialog;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MainActivity extends BaseActivity implements
		OnCheckedChangeListener, OnClickListener {
	/**
	 * Index of the shown tab, 0 to 5 as read by showFragmentPage; onCreate resets it to 0 and
	 * nothing restores it from a saved bundle.
	 */
	private int mSelectedTabIndex = 0;
	private static String SELECTED_TAB_INDEX = "selected_tab_index";
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Shared Volley queue, created lazily by whichever request method runs first and stopped in
	 * onDestroy.
	 */
	RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSelectedTabIndex = 0;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
		// autoLogin() always creates mQueue, so the null checks in getVersion and Addmobile reuse that
		// queue because they run after it.
		autoLogin();

		/**
		 *  检测版本
		 */
		getVersion();
		/**
		 * 新安装之后，把机型添加到后台
		 */
		 SharedPreferences setting = getSharedPreferences(SHAREDPREFERENCES_NAME,MODE_PRIVATE);
		 // The flag defaults to true, so a fresh install with no stored preference sends the
		 // device report. It stays true until a report succeeds, so a failed report is retried on
		 // every launch.
		 isFirst = setting.getBoolean("isFirst", true);
		 if (isFirst) {
		 Addmobile();
		 }
		 
			SDKInitializer.initialize(getApplicationContext());

		 // The "result" extra carries scanned QR content when this activity is launched with one;
		 // an absent or empty value skips the hand-off.
		 String resultString =this.getActivity().getIntent().getStringExtra("result");
			// 显示扫描到的内容
			if (resultString != null && !resultString.equals("")) {
				startScanResultActivity(resultString);
			}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is shown on every resume, so returning to this activity commits a fresh
		// fragment for the current index.
		showFragmentPage(mSelectedTabIndex);
		// Both receivers are registered on each resume; netRefresh is unregistered in onStop and
		// the home-key receiver in onPause.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netRefresh, mFilter);
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onPause() {
		if (mHomeKeyEventReceiver != null)
			unregisterReceiver(mHomeKeyEventReceiver);
		super.onPause();
	}

	private void initView() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);
		// getCheckedId maps mSelectedTabIndex, which is 0 right after onCreate, to its radio
		// button id, so the home tab starts checked.
		radioGroup.check(getCheckedId());
		// The listener is attached after the initial check, so that check does not call
		// onCheckedChanged; onResume shows the page instead.
		radioGroup.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.tab_main_page))
				.setOnClickListener(this);
	}

	/**
	 * 根据用扫描的二维码内容在不同页面显示
	 * @param resultString 扫描的二维码内容
	 * */
	private void startScanResultActivity(String resultString) {
		// The scanned text goes into the Bundle under "result", the same key this activity read it
		// from.
		Intent resultIntent = new Intent(this, ScanResultActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putString("result", resultString); 
	    resultIntent.putExtras(bundle);
	    startActivity(resultIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	
	// 新安装之后，把机型添加到后台

	private static final String SHAREDPREFERENCES_NAME = "first_pref_install";
	boolean isFirst = false;

	/**
	 * Reports the app version, device model, brand, OS version, screen size in pixels and density
	 * to API_mobile. On success it clears isFirst in the first_pref_install preferences so later
	 * launches skip the report. On a server error it shows the returned message, and on a network
	 * error it only calls dismissLoading.
	 */
	void Addmobile() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("application_version", getVersionName());
		params.put("mobile_model", getDevice());
		params.put("mobile_brand", getVendor());
		params.put("os_version", getOSVersion());
		// Numbers become strings by concatenation: a width of 1080 pixels is sent as "1080", and a
		// density of 1.5 is sent as "1.5".
		params.put("screen_height", "" + height);
		params.put("screen_width", "" + width);
		params.put("density", "" + density);
		params.put("from_mobile", "android");

		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.API_mobile, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {
					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if (response != null) {
							if (success(response.get_status())) {
								SharedPreferences sp = getSharedPreferences(
										SHAREDPREFERENCES_NAME, MODE_PRIVATE);
								Editor editor = sp.edit();
								editor.putBoolean("isFirst", false);
								editor.commit();
							} else {
                                // Strips double quotes and square brackets from the message, so
                                // ["invalid"] is shown as invalid.
                                showToast(response.get_msg().replace("\"", "").replace("[", "").replace("]", ""));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);

	}

	/**
	 * Logs in silently only when both the "zhanghao" and "mima" preferences hold non-empty
	 * strings; otherwise nothing is sent. A successful response's data is stored in the Instance
	 * singleton, while failures and network errors are ignored and leave no login data set.
	 */
	void autoLogin() {
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(getApplicationContext());
		// The null checks use a null default and the isEmpty checks use a "" default, so both a
		// missing value and an empty value skip the login.
		if (getSharedPrefs().getData("zhanghao", null) != null
				&& getSharedPrefs().getData("mima", null) != null
				&& !TextUtils.isEmpty(getSharedPrefs().getData("zhanghao", "")) &&
				!TextUtils.isEmpty(getSharedPrefs().getData("mima", ""))) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", getSharedPrefs().getData("zhanghao", null));
			params.put("password", getSharedPrefs().getData("mima", null));
			MultipartGsonRequest<LoginDataEntity> infoRequest = new MultipartGsonRequest<LoginDataEntity>(
					HttpAPI.user_login, params, LoginDataEntity.class,
					new Response.Listener<LoginDataEntity>() {
						@Override
						public void onResponse(LoginDataEntity response) {
							if (response != null) {
								if (success(response.get_status())) {
									Instance.getInstance().setLoginData(response.get_data());
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			infoRequest.setTag(this);
			mQueue.add(infoRequest);
		}
	}

	/**
	 * Fetches the server's version record with no parameters. If the installed version code is
	 * lower than the server's, it offers an update, which is forced when ismust equals 1.
	 */
	void getVersion() {
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(getApplicationContext());
		MultipartGsonRequest<AppVersionDataEntity> infoRequest = new MultipartGsonRequest<AppVersionDataEntity>(
				HttpAPI.app_ver, null, AppVersionDataEntity.class,
				new Response.Listener<AppVersionDataEntity>() {
					@Override
					public void onResponse(final AppVersionDataEntity response) {
						if (response != null) {
							if (success(response.get_status())) {
								// Any exception while reading the version data, such as a null
								// data object, is caught and logged so the callback does not
								// throw.
								try {
									server_version = response.get_data();
									// 判断app version
									int local_versioncode = Utils
											.getVersionCode(MainActivity.this);
									// With a local version code of 5 and a server code of 6 the
									// dialog appears; an equal or higher local code shows nothing.
									if (local_versioncode < server_version
											.getVerCode()) {
										showUpdateDialog(server_version.getIsmust() == 1,
												server_version.getUrl());
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
	}

	/**
	 * Last version record received by getVersion.
	 */
	AppVersionData server_version;

	/**
	 * 显示更新对话框
	 */
	void showUpdateDialog(final boolean isMust, final String url) {

		// A mandatory update gets no cancel button and ignores touches outside the dialog, so its
		// only button starts the download. An optional update adds a cancel button that just
		// closes the dialog.
		QuerenDialog.Builder builer = new QuerenDialog.Builder(this);
		builer.setTitle("版本升级");
		if (isMust) {
			builer.setMessage("需要升级到新版本才能使用！");
		} else {
			builer.setMessage("有新版本，是否需要更新！");
		}
		builer.setPositiveButton(isMust ? "立刻更新" : "更新最新版本",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoadApk(isMust, url);
						dialog.dismiss();
					}
				});
		if (!isMust) {
			builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		QuerenDialog dialog = builer.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 下载apk安装包
	 */
	protected void downLoadApk(final boolean isMust, final String url) {
		// The progress dialog is handed to Utils.getFileFromServer on a background thread. Any
		// failure lands in the catch, including a null file or an archive rejected by
		// hasSameSignature. The catch shows a toast, closes the dialog and, for a mandatory
		// update, finishes this activity.
		final CommonProgressDialog pd = new CommonProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = Utils.getFileFromServer(url, pd);
					// A rejected archive is deleted before the throw, so installApk is never
					// reached for it.
					if (file == null || !hasSameSignature(file)) {
						if (file != null)
							file.delete();
						throw new IllegalStateException();
					}
					sleep(3000);
					installApk(file);
					pd.dismiss();

				} catch (Exception e) {
					showToast("下载新版本失败!");
					pd.dismiss();
					if (isMust)
						finish();
				}
			}
		}.start();
	}

	/**
	 * 安装包的包名和签名需与当前应用一致
	 */
	private boolean hasSameSignature(File file) {
		// The downloaded archive must parse, carry at least one signature and declare this app's
		// package name; otherwise it is rejected before the installed package is queried.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Signatures are compared as sets, so their order does not matter: installed {A, B}
			// matches archive {B, A}, but {A} does not match {A, B}.
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	protected void installApk(File file) {
		// A VIEW intent on a file URI with the package-archive MIME type hands the APK to the
		// system installer.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		// Cancels every request tagged with this activity, which covers all three requests made
		// here, then stops the queue's dispatchers.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * The bundle is left empty and super is not called, so a recreated activity starts from the
	 * defaults set in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Indices 0 to 4 swap a fragment into main_content, 5 opens JingqulianpiaoActivity, and any
	 * other value does nothing.
	 */
	private void showFragmentPage(int index) {
		switch (index) {
		case 0:
			showMain();
			break;

		case 1:
			showXiaoxi();
			break;
		case 2:
			showDingdan();
			break;
		case 3:
			showWode();
			break;
		case 4:
			showGengduo();
			break;

		case 5:
			showJingqulianpiao();
			break;

		default:
			break;
		}
	}

	/**
	 * Each tab method commits a replace with a fade and adds it to the back stack, so every tab
	 * switch pushes one back-stack entry.
	 */
	private void showDingdan() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment details = getSupportFragmentManager().findFragmentById(
				R.id.main_content);
		details = new DingdanFragment();
		fragmentTransaction.replace(R.id.main_content, details);
		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private void showXiaoxi() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment details = getSupportFragmentManager().findFragmentById(
				R.id.main_content);
		fragmentTransaction.replace(R.id.main_content, details);
		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private void showWode() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment details = getSupportFragmentManager().findFragmentById(
				R.id.main_content);
		details = WodeFragment.newInstance();
		fragmentTransaction.replace(R.id.main_content, details);
		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private void showGengduo() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment details = getSupportFragmentManager().findFragmentById(
				R.id.main_content);
		details = new GengduoFragment();
		fragmentTransaction.replace(R.id.main_content, details);
		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * 显示首页
	 */
	public void showMain() {
		// Resets the index to 0 without touching the radio group.
		mSelectedTabIndex = 0;
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment details = getSupportFragmentManager().findFragmentById(
				R.id.main_content);
		details = MainFragment.newInstance();
		fragmentTransaction.replace(R.id.main_content, details);
		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * 景区联票
	 */
	public void showJingqulianpiao() {
		Intent intent = new Intent(this, JingqulianpiaoActivity.class);
		startActivity(intent);

	}

	/**
	 * 扫二维码
	 */
	public void startQRScanActivity() {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		// CLEAR_TOP brings an existing CaptureActivity in the task to the top, closing the
		// activities above it, instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the five tab ids to indices 0 to 4; an unknown id keeps the previous index, which
		// is then shown again.
		switch (checkedId) {
		case R.id.tab_main_page:
			mSelectedTabIndex = 0;
			break;
		case R.id.tab_message:
			mSelectedTabIndex = 1;
			break;
		case R.id.tab_order:
			mSelectedTabIndex = 2;
			break;
		case R.id.tab_user:
			mSelectedTabIndex = 3;
			break;
		case R.id.tab_more:
			mSelectedTabIndex = 4;
			break;
		default:
			break;
		}

		showFragmentPage(mSelectedTabIndex);
	}

	/**
	 * Inverse of the mapping in onCheckedChanged; index 5 or any other value falls back to the
	 * home tab.
	 */
	private int getCheckedId() {
		int checkedId = R.id.tab_main_page;
		switch (mSelectedTabIndex) {
		case 0:
			checkedId = R.id.tab_main_page;
			break;
		case 1:
			checkedId = R.id.tab_message;
			break;
		case 2:
			checkedId = R.id.tab_order;
			break;
		case 3:
			checkedId = R.id.tab_user;
			break;
		case 4:
			checkedId = R.id.tab_more;
			break;
		default:
			break;
		}
		return checkedId;
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit hint.
	 */
	private long touchTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键：订单页回到首页，其余页面两秒内连按两次退出程序
			// On the order tab, back checks the home button instead, which runs onCheckedChanged
			// and shows the main page without counting toward exit.
			if (mSelectedTabIndex == 2)
				((RadioGroup) findViewById(R.id.navigation_tab)).check(R.id.tab_main_page);
			else {
				// A second back press within 2000 ms exits. A press at 10000 shows the hint and
				// one at 11500 (1500 ms later) exits, while one at 12500 shows the hint again and
				// restarts the window.
				if (System.currentTimeMillis() - touchTime < 2 * 1000) {
					finish();
					// After finish, the process is killed and the VM is exited, so no other
					// component of the app keeps running.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				} else {
					Toast.makeText(
							getActivity(),
							new StringBuilder().append(
									getString(R.string.common_exit_hint))
									.append(getString(R.string.app_name))
									.toString(), Toast.LENGTH_LONG).show();
					touchTime = System.currentTimeMillis();
				}
			}
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicking the home tab only acts when the order index is current.
		if (mSelectedTabIndex == 2)
			showMain();
	}

	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * gives false.
	 */
	public boolean isConnectNet() {

		ConnectivityManager conn_manager = (ConnectivityManager) this
				.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo all_info[] = conn_manager.getAllNetworkInfo();
		NetworkInfo active_info = conn_manager.getActiveNetworkInfo();
		if (active_info != null && active_info.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	private BroadcastReceiver netRefresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on each connectivity-change broadcast; Utils.checkNetWork is called only when
			// no connection is found.
			boolean isRun = isConnectNet();
			if (!isRun) {
				Utils.checkNetWork(MainActivity.this);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(netRefresh);
	}

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// The close-system-dialogs broadcast's "reason" extra is "homekey" for a Home press and
		// "recentapps" for the recents key; either one finishes this activity.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {

					finish();

				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

					finish();
				}
			}
		}
	};

	private String getMaker() {
		String sMake = android.os.Build.MANUFACTURER.toLowerCase();
		if (sMake == null) {
			sMake = "";
		}
		return sMake;
	}

	public String getDevice() {
		return android.os.Build.MODEL;
	}

	public String getVendor() {
		return android.os.Build.BRAND;
	}

	public int getSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getVersionName() {
		// Falls back to "0.0.0" if this package's info cannot be found; Addmobile sends the result
		// as application_version.
		String version = "0.0.0";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(),0);
             version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	
}
