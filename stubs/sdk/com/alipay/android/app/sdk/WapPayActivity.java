// Stand-in for the old Alipay client SDK's web pay screen (com.alipay.android.app.sdk), billing that can't be had here:
// it shows the pay page address it was given and that web pay is unavailable; nothing becomes paid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WapPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("网页支付不可用\n" + getIntent().getStringExtra("url"));
		setContentView(text);
	}
}
