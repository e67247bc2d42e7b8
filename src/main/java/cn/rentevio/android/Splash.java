/*
 * Shows a splash layout, then after a one-second delay decides where to go and finishes itself. If
 * the app was opened with a VIEW intent, the last segment of the URI path is passed on as the
 * "result" extra. The isFirstIn flag in the "first_pref" preferences defaults to true, so a fresh
 * install goes to WelcomeActivity, which first stores false; every later launch goes to
 * MainActivity.
 */
package cn.rentevio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import cn.rentevio.welcome.WelcomeActivity;

public class Splash extends BaseActivity {
	private final int SPLASH_DISPLAY_LENGHT = 1000; // 延迟一秒
	boolean isFirstIn = false;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// A Handler made with no Looper argument in onCreate posts to the main thread, so the
		// Runnable can start activities directly.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String resultString = "";
				Intent i_getvalue = getIntent();
				String action = i_getvalue.getAction();
				if (Intent.ACTION_VIEW.equals(action)) {
					Uri uri = i_getvalue.getData();
					if (uri != null) {
						// Keeps the text after the last slash, e.g. "/a/b/123" gives "123"; with
						// no slash, lastIndexOf returns -1 and the whole path is kept.
						resultString = uri.getPath();
						resultString = resultString.substring(
								resultString.lastIndexOf("/") + 1,
								resultString.length());
					}
				}

				// 获取SharedPreferences对象
				SharedPreferences preferences = getSharedPreferences(
						SHAREDPREFERENCES_NAME, MODE_PRIVATE);
				isFirstIn = preferences.getBoolean("isFirstIn", true);
				if (!isFirstIn) {
					Intent mainIntent = new Intent(Splash.this,
							MainActivity.class);
					mainIntent.putExtra("result", resultString);
					startActivity(mainIntent);
				} else {
					startWelComeActivity(resultString);
				}
				finish();

			}
		}, SPLASH_DISPLAY_LENGHT);

	}

	private void startScanResultActivity(String resultString) {
		Intent resultIntent = new Intent(this, ScanResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("result", resultString);
		resultIntent.putExtras(bundle);
		this.startActivity(resultIntent);
	}
	
	private void startWelComeActivity(String resultString){
		
		 SharedPreferences sp=getSharedPreferences(SHAREDPREFERENCES_NAME,
	                Activity.MODE_PRIVATE);
	        // commit() writes synchronously, so the flag is already saved before the welcome
	        // screen opens and the next launch skips it.
	        Editor editor = sp.edit();
	        editor.putBoolean("isFirstIn", false);
	        editor.commit();
		
		Intent resultIntent = new Intent(this, WelcomeActivity.class);
		resultIntent.putExtra("result", resultString);
		this.startActivity(resultIntent);
	}

}
