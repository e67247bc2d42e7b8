/*
 * Collects the quantity, travel date, name and phone number for a package order, posts it with an
 * MD5 signature, and on success opens the payment screen. totalNmber and totalPice are shared
 * state. The plus and minus buttons change the count and call updatePrice, and typing in et_number
 * updates both through mTextWatcher. tijiao checks the form, disables the pay button while the
 * request runs, and re-enables it on any failure. The date comes back from CalendarView under
 * request code 30.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.easier.ui.CalendarView;
import com.alviro.huitu.datas.OderPostResult;
import com.alviro.huitu.datas.OderPostResultEntity;
import com.alviro.huitu.datas.TPInfo;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MD5;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 套票订单填写: books the package passed as "data" (TPInfo), then goes on to payment.
 */
public class TaopiaoDingdantianxieActivity extends BaseActivity implements View.OnClickListener {

	TextView zaixinzhifu;
	EditText et_number;
	EditText yuding_xingming;
	EditText yuding_shoujihao;
	TextView dingdanjine;
	TextView tv_riqi;

	RequestQueue mQueue = null;
	TPInfo mTPInfo;
	/**
	 * Starts at 1. Only the minus button enforces 1 as the lowest value; a typed number is taken
	 * as entered.
	 */
	int totalNmber = 1;
	/**
	 * Count times unit price. The screen shows it cut to an int: a price of 58.5 with a count of 3
	 * gives 175.5, shown as ￥175.
	 */
	float totalPice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taopiao_dingdantianxie);
		mTPInfo = (TPInfo) getIntent().getExtras().getSerializable("data");
		initView();
	}

	void initView() {
		TextView title = (TextView) this.findViewById(R.id.tv_title);
		title.setText("订单填写");
		TextView btn_left = (TextView) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		((TextView) findViewById(R.id.add)).setOnClickListener(this);
		((TextView) findViewById(R.id.jian)).setOnClickListener(this);
		tv_riqi = (TextView) findViewById(R.id.riqi);
		tv_riqi.setOnClickListener(this);
		zaixinzhifu = (TextView) findViewById(R.id.zaixinzhifu);
		zaixinzhifu.setOnClickListener(this);
		dingdanjine = (TextView) findViewById(R.id.dingdanjine);
		et_number = (EditText) findViewById(R.id.et_number);
		yuding_xingming = (EditText) findViewById(R.id.yuding_xingming);
		yuding_shoujihao = (EditText) findViewById(R.id.yuding_shoujihao);
		((TextView) findViewById(R.id.name)).setText(mTPInfo.get_title());
		((TextView) findViewById(R.id.bookprice)).setText("￥" + (int) Utils.stringToFloat(mTPInfo.get_price()));
		updatePrice();
		// Attached after the first updatePrice. Later updatePrice calls set et_number's text,
		// which fires the watcher and recomputes the same totals.
		et_number.addTextChangedListener(mTextWatcher);
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text leaves the previous count and total in place until a number is typed.
			if (et_number.getText().toString().length() > 0) {
				totalNmber = Integer.parseInt(et_number.getText().toString());
				totalPice = totalNmber * Utils.stringToFloat(mTPInfo.get_price());
				dingdanjine.setText("￥" + (int) totalPice);
			}
		}
	};

	void updatePrice() {
		totalPice = totalNmber * Utils.stringToFloat(mTPInfo.get_price());
		et_number.setText(String.valueOf(totalNmber));
		dingdanjine.setText("￥" + (int) totalPice);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the calendar's result, request code 30, is handled; its "result" text becomes the
		// date.
		if (resultCode == RESULT_OK && requestCode == 30) {
			tv_riqi.setText(data.getExtras().getString("result"));
		}
	}

	public void startCalendarViewActivity() {
		Intent intent = new Intent();
		intent.setClass(this, CalendarView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 30);
	}

	void tijiao() {
		// The date counts as chosen only once the text contains a "-", which the calendar's result
		// is expected to include.
		if (!tv_riqi.getText().toString().contains("-")) {
			showToast("请选择出行日期");
		} else if (TextUtils.isEmpty(yuding_xingming.getText().toString())) {
			showToast("请输入您的姓名");
		} else if (TextUtils.isEmpty(yuding_shoujihao.getText().toString())) {
			showToast("请输入您的手机号");
		} else {
			// Blocks repeat submissions until the response or error handler re-enables the button.
			zaixinzhifu.setClickable(false);
			Map<String, String> params = new HashMap<String, String>();
			// uid and session_key are sent only when logged in; otherwise the order is posted
			// without them.
			if (Instance.getInstance().isLogin()) {
				params.put("uid", Instance.getInstance().getLoginData().get_userid());
				params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
			}
			params.put("tpid", mTPInfo.get_tpid());
			params.put("number", String.valueOf(totalNmber));
			params.put("travel_time", tv_riqi.getText().toString());
			params.put("receive_name", yuding_xingming.getText().toString());
			params.put("receive_moblie", yuding_shoujihao.getText().toString());
			// Request signature: MD5 of the order fields followed by the API key
			String sigStr = "" + mTPInfo.get_tpid() + totalNmber + tv_riqi.getText().toString()
					+ yuding_shoujihao.getText().toString() + HttpAPI.api_key;
			try {
				// The signature joins tpid, count, date, phone and API key with no separators,
				// leaves out the name, and lowercases the whole string before hashing. If MD5 is
				// unavailable the request is sent without "sig".
				params.put("sig", MD5.getMD5(sigStr.toLowerCase()));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// A new queue is created for each submission.
			mQueue = Volley.newRequestQueue(this);
			MultipartGsonRequest<OderPostResultEntity> infoRequest = new MultipartGsonRequest<OderPostResultEntity>(HttpAPI.tp_order_post, params,
					OderPostResultEntity.class, new Response.Listener<OderPostResultEntity>() {
						@Override
						public void onResponse(OderPostResultEntity response) {
							dismissLoading();
							if (response != null && success(response.get_status())) {
								zaixianzhifu(response.get_data());
							} else {
								if (response != null) {
									showToast(response.get_msg());
								}
								// Re-enabled on any failure, whether or not the server sent a
								// message.
								zaixinzhifu.setClickable(true);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("提交订单失败，请再次提交!");
							zaixinzhifu.setClickable(true);
						}
					});
			mQueue.add(infoRequest);
			showLoading();
		}
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// cancelAll(this) drops queued requests whose tag is this activity.
			mQueue.cancelAll(this);
		}
		super.onDestroy();
	}

	// A new package order has status "0" until staff confirm the stock; Zhifufangshi tells the user so.
	void zaixianzhifu(OderPostResult data) {
		Intent intent = new Intent(this, Zhifufangshi.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putString("url", HttpAPI.tp_pay_order_get);
		bundle.putString("orderid", data.get_orderId());
		bundle.putString("state", "0");
		bundle.putString("chanpin", mTPInfo.get_title());
		bundle.putString("chuxingriqi", tv_riqi.getText().toString());
		bundle.putString("shuliangString", String.valueOf(totalNmber) + "套");
		// Uses the float total, so a total of 117 is sent as "￥117.0", unlike the whole number
		// shown on the form.
		bundle.putString("dingdanjine", "￥" + totalPice);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zaixinzhifu:
			tijiao();
			break;
		case R.id.jian:
			// The count never drops below 1 from this button.
			if (totalNmber != 1) {
				totalNmber--;
				updatePrice();
			}
			break;
		case R.id.add:
			totalNmber++;
			updatePrice();
			break;
		case R.id.riqi:
			startCalendarViewActivity();
			break;
		case R.id.btn_left:
			this.finish();
			break;
		}
	}
}
