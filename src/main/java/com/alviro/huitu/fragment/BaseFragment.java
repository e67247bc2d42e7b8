/*
 * Base for the app's fragments, giving subclasses shared setup and helpers. onCreate records the
 * screen size and creates a toast helper, a shared-preferences wrapper, and a Volley queue with an
 * image loader; onDestroy stops that queue. Subclasses must let super.onCreate run before they
 * touch mImageLoader or getSharedPrefs, since both are null until then. The other helpers cover
 * the "0" success check, logging, toasts, swapping a ViewPager's scroller, and one loading dialog
 * at a time.
 */
package com.alviro.huitu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import cn.rentevio.android.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BitmapLruCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.utils.FixedSpeedScroller;
import com.alviro.huitu.utils.LoadingDialog;
import com.alviro.huitu.utils.Log;
import com.alviro.huitu.utils.MySharedPreference;
import com.alviro.huitu.utils.MyToast;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {
	private int screenWidth = 0;
	private int screenHeight = 0;

	private MyToast toast = null;
	protected ImageLoader mImageLoader;
	private RequestQueue mImageQueue;

	private MySharedPreference msp = null;
	LoadingDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager manager = getActivity().getWindowManager();
		Display dm = manager.getDefaultDisplay();
		// Read once in onCreate, so the getters keep these values even if the display later
		// changes size.
		screenWidth = dm.getWidth();
		screenHeight = dm.getHeight();

		toast = new MyToast(getActivity());
		msp = new MySharedPreference(getActivity(), null);

		// Each fragment owns its own image queue, and onDestroy stops it, so onDestroy assumes
		// onCreate has run.
		mImageQueue = Volley.newRequestQueue(getActivity());
		 mImageLoader = new ImageLoader(mImageQueue,new BitmapLruCache());
		// 是否加载图片由"liuliang"设置决定
		mImageLoader.setShowImage(msp.getData("liuliang",false));
	}

	@Override
	public void onDestroy() {
		mImageQueue.stop();
		super.onDestroy();
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public MySharedPreference getSharedPrefs() {
		return msp;
	}

	/**
	 * 请求成功根据返回码status来判断
	 * 
	 * @param status
	 *            返回码
	 */
	protected boolean success(String status) {
		// Only the exact string "0" counts as success; null, empty or any other code gives false.
		if ("0".equals(status))
			return true;
		else
			return false;
	}

	protected void Log(String msg) {
		Log.d(msg);
	}

	public void showToast(int rid) {
		toast.show(rid);
	}

	public void showToast(String msg) {
		toast.show(msg);
	}

	/**
	 * 设置滑动view的速度
	 * 
	 * @param view
	 *            滑动的view
	 * @param speedType
	 *            速度类型
	 */
	public void setScrollSpeed(View view, FixedSpeedScroller.SpeedType speedType) {
		Field mField;
		try {
			// Reaches ViewPager's private mScroller through reflection and replaces it with a
			// FixedSpeedScroller. The view must be a ViewPager, or set throws
			// IllegalArgumentException; that error, and a missing field, are only printed, leaving
			// the default scroller in place.
			mField = ViewPager.class.getDeclaredField("mScroller");

			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(
					view.getContext(), new AccelerateInterpolator(), speedType);
			mField.set(view, mScroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载提示框
	 */
	protected void showLoading() {
		// Each call creates a new dialog and overwrites the field, so dismissLoading only reaches
		// the most recent one; keep showLoading and dismissLoading calls paired.
		dialog = new LoadingDialog(getActivity(), R.style.FullHeightDialog);
		dialog.show();
	}

	/**
	 * 取消提示框
	 */
	protected void dismissLoading() {
		// Any exception from dismiss is swallowed, and in that case the field is not cleared.
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {

		}

	}
}
