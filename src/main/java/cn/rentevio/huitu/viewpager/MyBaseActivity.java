/*
 * Abstract base activity that gives each subclass shared helpers: preferences, toasts, a Volley
 * image loader and a loading dialog. onCreate builds all of these before it calls the subclass's
 * initMyView, so the subclass can use them from there. A stored "liuliang" preference decides
 * whether the image loader shows images. onResume records the activity in a static field.
 * onDestroy stops the image request queue that onCreate created. showLoading and dismissLoading
 * share the dialog field.
 */
package cn.rentevio.huitu.viewpager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cn.rentevio.android.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BitmapLruCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.utils.LoadingDialog;
import com.alviro.huitu.utils.Log;
import com.alviro.huitu.utils.MySharedPreference;
import com.alviro.huitu.utils.MyToast;

public abstract class MyBaseActivity extends FragmentActivity {

	/**
	 * Set in onResume; nothing in this class ever clears it.
	 */
	public static MyBaseActivity foregroundActivity = null;
	protected ImageLoader mImageLoader;
	private RequestQueue mImageQueue;
	private Context context = null;
	private MySharedPreference msp = null;
	private MyToast toast = null;

	LoadingDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		msp = new MySharedPreference(context, null);
		toast = new MyToast(context);

		mImageQueue = Volley.newRequestQueue(getActivity());
		mImageLoader = new ImageLoader(mImageQueue, new BitmapLruCache());
		// The stored flag defaults to false when the key is absent.
		mImageLoader.setShowImage(msp.getData("liuliang", false));

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// This runs last, so mImageLoader, msp and toast already exist when the subclass builds
		// its views.
		initMyView();
	}

	protected void onResume() {
		foregroundActivity = this;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mImageQueue.stop();
		super.onDestroy();
	}

	public static MyBaseActivity getForegroundActivity() {
		return foregroundActivity;
	}

	public Activity getActivity() {
		return this;
	}

	public MySharedPreference getSharedPrefs() {
		return msp;
	}

	public void showToast(int res) {
		toast.show(res);
	}

	public void showToast(String res) {
		toast.show(res);
	}

	protected abstract void initMyView();

	protected boolean success(String state) {
		// Only the exact string "0" counts as success; null or any other code gives false.
		return "0".equals(state);
	}

	protected void Log(String str) {
		Log.d(str);
	}

	protected void showLoading() {
		// Each call creates a new dialog and overwrites the field, so dismissLoading closes only
		// the latest one.
		dialog = new LoadingDialog(this,R.style.FullHeightDialog);
		dialog.show();

	}

	protected void dismissLoading() {
		// Any exception from dismiss is swallowed. Clearing the field makes later calls do
		// nothing.
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}

}
