/*
 * Shows a help page, or any page passed in, inside a WebView with JavaScript enabled. The title
 * and URL come from the launching intent's titleString and url extras. When these are missing or
 * empty, a fixed title and help address are used instead. Links that mention backurl open
 * LoginActivity with the rest of the link, and other links load in the same view. The back key
 * steps through the web history before closing the screen.
 */
package com.alviro.huitu.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.rentevio.android.BaseActivity;
import cn.rentevio.android.LoginActivity;
import cn.rentevio.android.MyObject;
import cn.rentevio.android.R;

@SuppressLint("JavascriptInterface")
public class HelpActivity extends BaseActivity implements OnClickListener {
	WebView webview;
	String titleString;
	String url;
	ProgressBar pb;
	/**
	 * Created on the main thread and handed to MyObject together with this activity.
	 */
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// Without extras both fields stay null, which initView treats the same as empty.
		if (this.getIntent().getExtras() != null) {
			titleString = this.getIntent().getStringExtra("titleString");
			url = this.getIntent().getStringExtra("url");
		}
		initView();
	}

	void initView() {
		final TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		if (titleString != null && !titleString.equals("")) {
			titleTextView.setText(titleString);
		} else {
			titleTextView.setText("帮助中心");
		}
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);// 左边返回按钮点击事件

		 TextView btn_right=(TextView)findViewById(R.id.btn_right);
			btn_right.setText("分享");
			btn_right.setOnClickListener(this);
btn_right.setVisibility(View.GONE);
		
		pb = (ProgressBar) findViewById(R.id.pb);
		webview = (WebView) findViewById(R.id.webview);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.requestFocusFromTouch();
		
		// 4.2 以下网页可经此对象反射调用任意方法, 只在 4.2 起挂上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webview.addJavascriptInterface(new MyObject(this,handler), "myObject");  



		webview.setWebViewClient(new WebViewClient() {
			// 页面加载
			public void onProgressChanged(WebView view, int newProgress) {
				HelpActivity.this.pb.setProgress(newProgress * 100);
				if (newProgress == 100) {
					HelpActivity.this.pb.setVisibility(View.GONE);
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("backurl") >= 0) {
					String backurl = url.substring(
							url.indexOf("backurl=") + 8, url.length());
					Intent intent = new Intent(HelpActivity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("showFeihuiyuan", false);
					bundle.putString("backurl", backurl);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// Returning true in both branches stops the WebView's default handling, so each
				// link is either loaded here by loadUrl or replaced by the login screen.
				return true;
			}
		});

		webview.setWebChromeClient(new webchromeclient());

		if (url != null && !url.equals("")) {
			webview.loadUrl(url);
		} else {
			webview.loadUrl("http://m.travelapp.example/help/");
		}

	}

	/**
	 * Moves the progress bar with the 0 to 100 value the WebView reports, and hides the bar once
	 * loading reaches 100.
	 */
	public class webchromeclient extends WebChromeClient {
		// 页面加载
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			HelpActivity.this.pb.setProgress(newProgress);
			if (newProgress == 100) {
				HelpActivity.this.pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Gives the WebView focus again each time the screen returns to the foreground.
		webview.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// Back first steps through the page history; only when there is no history left does the
		// default handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
