// Stand-in for the UnionPay payment plugin's pay screen (com.unionpay.uppay), billing that can't be had here.
// Nobody pays here: with no transaction number it answers "fail", otherwise the user backs out ("cancel");
// the answer goes back as the "pay_result" extra. Nothing becomes paid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		Intent data = new Intent();
		data.putExtra("pay_result", TextUtils.isEmpty(tn) ? "fail" : "cancel");
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
