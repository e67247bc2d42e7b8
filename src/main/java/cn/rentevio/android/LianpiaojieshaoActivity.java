/*
 * Shows the pass introduction from a string resource below a titled bar whose left button closes
 * the screen.
 */
package cn.rentevio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 联票介绍: the pass's introduction.
 */
public class LianpiaojieshaoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianpiaojieshao);
		((TextView) findViewById(R.id.tv_title)).setText("联票介绍");
		findViewById(R.id.btn_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_content)).setText(R.string.lianpiao_jieshao);
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is registered, so it is the only view that can reach this
		// listener.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
