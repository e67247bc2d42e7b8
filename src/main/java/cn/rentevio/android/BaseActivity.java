/*
 * Shared base for the app's screens: onCreate builds an application context, a preference store, a
 * toast helper and a Volley image queue whose ImageLoader caches bitmaps in an LRU cache, and
 * onDestroy stops that queue. Subclasses call super.onCreate first, then use the toast,
 * loading-dialog and status helpers around their server calls.
 */
package cn.rentevio.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BitmapLruCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.utils.LoadingDialog;
import com.alviro.huitu.utils.Log;
import com.alviro.huitu.utils.MySharedPreference;
import com.alviro.huitu.utils.MyToast;

public class BaseActivity extends FragmentActivity {
	
	protected ImageLoader mImageLoader ;
	private RequestQueue mImageQueue;
	
	private Context context = null;
	private MySharedPreference msp = null;
	private MyToast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		msp = new MySharedPreference(context, null);
		toast = new MyToast(context);
	
		// The image queue belongs to this activity alone, and onDestroy stops it before the
		// superclass teardown.
		mImageQueue = Volley.newRequestQueue(getActivity());
		mImageLoader 
					= new ImageLoader(mImageQueue, new BitmapLruCache());
		// Whether the loader shows images follows the boolean stored under "liuliang", which is
		// false when nothing is stored.
		mImageLoader.setShowImage(msp.getData("liuliang", false));
		
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
			);
	}
	
	@Override
	protected void onDestroy() {
		mImageQueue.stop();
		super.onDestroy();
	}
	
	public Activity getActivity(){
		return this;
	}
	
	public MySharedPreference getSharedPrefs(){
		return msp;
	}
	
	public void showToast(int resId){
		toast.show(resId);
	}
	
	public void showToast(String msg){
		toast.show(msg);	
	}
	
	// the server reports success with status "0"
	protected boolean success(String status){
		return "0".equals(status);
	}
	
	protected void Log(String msg){
		Log.d(msg);
	}
	
	LoadingDialog dialog;
	protected void showLoading(){
		dialog = new LoadingDialog(this, R.style.FullHeightDialog);
		dialog.show();
	}
	/**
	 * Does nothing when no dialog is open, and clears the reference after dismissing so repeated
	 * calls are no-ops; any exception thrown by dismiss is swallowed.
	 */
	protected void dismissLoading(){
		try {
			if(dialog!=null){
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}
}
