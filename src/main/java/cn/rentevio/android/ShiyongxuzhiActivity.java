/*
 * Shows the pass's terms of use from a string resource below a titled bar whose left button closes
 * the screen.
 */
package cn.rentevio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 使用须知: the pass's terms of use.
 */
public class ShiyongxuzhiActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiyongxuzhi);
		((TextView) findViewById(R.id.tv_title)).setText("使用须知");
		findViewById(R.id.btn_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_content)).setText(R.string.shiyong_xuzhi);
	}

	@Override
	public void onClick(View v) {
		// The left title button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
