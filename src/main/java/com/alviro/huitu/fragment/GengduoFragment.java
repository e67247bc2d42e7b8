/*
 * The "more" tab screen turns each tapped entry into either a new activity or an in-place action,
 * all through one click handler. Rating opens the app's store page. Checking for updates fetches
 * the server's version over Volley and offers an upgrade when the server's version code is higher.
 * Accepting the upgrade downloads the APK on a background thread and hands it to the installer
 * only if its package name and signatures match the installed app.
 */
package com.alviro.huitu.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rentevio.android.CaptureActivity;
import cn.rentevio.android.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.AppVersionData;
import com.alviro.huitu.datas.AppVersionDataEntity;
import com.alviro.huitu.more.AboutActivity;
import com.alviro.huitu.more.FeedbackActivity;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.more.SettingActivity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.CommonProgressDialog;
import com.alviro.huitu.utils.QuerenDialog;
import com.alviro.huitu.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class GengduoFragment extends BaseFragment implements View.OnClickListener {
	TextView tv_changepass;
	/**
	 * Created on the first version check and reused for later ones, so repeated taps share one
	 * queue.
	 */
	RequestQueue mQueue = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View parentView = inflater.inflate(R.layout.fragment_gengduo, container, false);
		((TextView) parentView.findViewById(R.id.tv_title)).setText(R.string.tab_more);
		((TextView) parentView.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.tab_normal));
		initView(parentView);
		return parentView;
	}

	/**
	 * Each entry reports to onClick, so every id wired here needs a matching case there.
	 */
	void initView(View rootView) {
		((TextView) rootView.findViewById(R.id.setting)).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.saoyisao)).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.feedback)).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.help)).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.pingfen)).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.check_new)).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.about)).setOnClickListener(this);
	}

	void check_new() {
		getVersion();
	}

	void pingfen() {
		// The market: scheme is handled by an installed app store; without one the user is told so.
		String mAddress = "market://details?id=" + getActivity().getPackageName();
		Intent marketIntent = new Intent("android.intent.action.VIEW");
		marketIntent.setData(Uri.parse(mAddress));
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			showToast("未找到应用市场！");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The loading indicator is shown after the request is queued, and the success and error
	 * listeners both dismiss it.
	 */
	void getVersion() {
		if (null == mQueue) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
		MultipartGsonRequest<AppVersionDataEntity> infoRequest = new MultipartGsonRequest<AppVersionDataEntity>(
				HttpAPI.app_ver, null, AppVersionDataEntity.class,
				new Response.Listener<AppVersionDataEntity>() {
					@Override
					public void onResponse(AppVersionDataEntity response) {
						dismissLoading();
						// A null response or a status that success() rejects goes to the else
						// branch and shows a message instead of comparing versions.
						if (response != null && success(response.get_status())) {
							try {
								AppVersionData server_version = response.get_data();
								String local_version = Utils.getVersionName(getActivity());
								int local_versioncode = Utils.getVersionCode(getActivity());
								// The comparison uses the integer version code, and the name only
								// appears in the toast; for example, local code 12 against server
								// code 13 opens the update dialog, while 13 against 13 shows
								// "已是最新版本" with the local name.
								if (local_versioncode < server_version.getVerCode()) {
									// 本地版本小于服务器版本
									showUpdateDialog(server_version.getUrl());
								} else {
									showToast("已是最新版本" + local_version);
								}
							} catch (Exception e) {
								// An exception while reading the versions is only printed, so the
								// user sees no message and the loading indicator is already gone.
								e.printStackTrace();
							}
						} else {
							// String concatenation turns a null server message into the text
							// "null" rather than throwing.
							showToast(response == null ? "网络连接失败！" : "" + response.get_msg());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络连接失败！");
					}
				});
		mQueue.add(infoRequest);
		showLoading();
	}

	/**
	 * The url is captured and used only if the user picks the positive button.
	 */
	void showUpdateDialog(final String url) {
		QuerenDialog.Builder builer = new QuerenDialog.Builder(getActivity());
		builer.setTitle("版本升级");
		builer.setMessage("有新版本，是否需要更新！");
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("更新最新版本", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk(url);
				dialog.dismiss();
			}
		});
		// 当点取消按钮时关闭对话框
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		QuerenDialog dialog = builer.create();
		// Touching outside the dialog does not close it, so the user has to pick one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 下载并安装apk
	protected void downLoadApk(final String url) {
		// The dialog is shown before the thread starts and is passed with the url to
		// Utils.getFileFromServer.
		final CommonProgressDialog pd = new CommonProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置水平进度条
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The download runs off the main thread, and every failure, including a rejected package,
		// ends in the same catch, which shows a toast and closes the progress dialog.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = Utils.getFileFromServer(url, pd);
					// The file is deleted and an exception thrown so that a mismatched archive
					// takes the same failure path as a failed download.
					if (!hasSameSigner(file)) {
						file.delete();
						throw new IOException("apk package or signature mismatch");
					}
					// Waits three seconds after the check passes and before handing the file to
					// the installer.
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					showToast("下载新版本失败!");
					pd.dismiss();
				}
			}
		}.start();
	}

	/**
	 * Returns false if the archive cannot be parsed, declares a different package name or has no
	 * signatures. Otherwise it compares signature arrays with Arrays.equals, which needs the same
	 * count and order. A NameNotFoundException from looking up the installed package goes up to
	 * downLoadApk's catch.
	 */
	private boolean hasSameSigner(File file) throws PackageManager.NameNotFoundException {
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !packageName.equals(archive.packageName) || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		return Arrays.equals(archive.signatures, installed.signatures);
	}

	/**
	 * The system installer is reached through a file URI tagged with the APK MIME type.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		this.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Rating and version check act on their own and leave the intent null, so only navigation
		// entries start an activity at the end.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			break;
		case R.id.saoyisao:
			intent = new Intent(getActivity(), CaptureActivity.class);
			break;
		case R.id.feedback:
			intent = new Intent(getActivity(), FeedbackActivity.class);
			break;
		case R.id.help:
			intent = new Intent(getActivity(), HelpActivity.class);
			break;
		case R.id.pingfen:
			pingfen();
			break;
		case R.id.check_new:
			check_new();
			break;
		case R.id.about:
			intent = new Intent(getActivity(), AboutActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			getActivity().startActivity(intent);
		}
	}
}
