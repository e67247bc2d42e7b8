/*
 * Shows the about screen: a title, the app version read through Utils, a back button that closes
 * the screen, and a link that opens WelcomeActivity. Both clicks are routed through onClick by
 * view id.
 */
package com.alviro.huitu.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.rentevio.android.BaseActivity;
import cn.rentevio.android.R;
import cn.rentevio.welcome.WelcomeActivity;

import com.alviro.huitu.utils.Utils;

public class AboutActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("关于我们");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);// 左边返回按钮点击事件

		// If reading the version fails, the error is only printed, so the label keeps its layout
		// text and the screen still opens.
		try {
			TextView banbenhao = (TextView) findViewById(R.id.banbenhao);
			banbenhao.setText("版本号 " + Utils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView tv_welcome = (TextView) findViewById(R.id.tv_welcome);
		tv_welcome.setOnClickListener(this);// 会途秀点击事件
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_welcome:
			startWelComeActivity("");
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * 启动欢迎界面
	 */
	private void startWelComeActivity(String resultString) {
		// Passes an empty string as the result extra; the tv_welcome click is the only caller.
		Intent resultIntent = new Intent(this, WelcomeActivity.class);
		resultIntent.putExtra("result", resultString);
		startActivity(resultIntent);
	}
}
