/*
 * Screen for replacing the user's mobile number. It names the old number from the "shoujihao"
 * extra and runs a 60-second countdown that locks the resend button. onClick routes to fasongyanz,
 * which asks the server to send a code for the old number and restarts the countdown on success.
 * It also routes to tijiao, which checks the input and posts the new number with the code and the
 * stored login's uid and session key. Both methods create and share one request queue on demand,
 * which onDestroy cancels and stops.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.Map;

public class ChangeMobileActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Normalised to empty when the extra is missing, so the notice text and the request parameters
	 * never hold null.
	 */
	String shoujihao;
	EditText yanzhengma,phone,querenphone;
	Button yanzheng;
	RequestQueue mQueue = null;
	int current;
	Handler handler=new Handler();
	/**
	 * Countdown length in seconds; current counts down from here one step per second.
	 */
	static int MAX_TIME=60;
	String newPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_mobile);
		shoujihao=getIntent().getStringExtra("shoujihao");
		if(shoujihao==null){
			shoujihao="";
		}
		current=MAX_TIME;
		initView();
		// Starts the countdown at once, so the resend button is locked on entry just as if a code
		// had just been sent.
		handler.post(runnable);
	}

	@Override
	protected void onDestroy() {
		// This cancels the requests, all tagged with this activity, and stops the queue's threads.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("修改手机号");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		findViewById(R.id.tijiao).setOnClickListener(this);
		yanzhengma = (EditText) findViewById(R.id.checkma);
		phone = (EditText) findViewById(R.id.phone);
		((TextView) findViewById(R.id.tv_notice)).setText("已经发送短信验证码到"+shoujihao+",五分钟内输入有效！");
		yanzheng = (Button) findViewById(R.id.yanzheng);
		yanzheng.setOnClickListener(this);
	}

	void fasongyanz() {
		// Created only on first use; onDestroy checks for null because a screen closed without
		// sending any request never builds it.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", shoujihao);
		params.put("t", "");
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_validcode_send, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if (response != null
								&& success(response.get_status())) {
							showToast("系统给您手机发了验证码，请注意查收短信，五分钟内输入有效！");
							// Resetting current to MAX_TIME before posting makes the countdown
							// begin again, showing 59 on its first tick.
							current=MAX_TIME;
							handler.post(runnable);
						} else if (response != null) {
							showToast(response.get_msg());
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络请求异常，验证码发送失败!");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
	}

	void tijiao() {
		if (TextUtils.isEmpty(yanzhengma.getText().toString())) {
			showToast("请填写验证码！");
		} else {
			newPhone=phone.getText().toString();
			// An empty code already stopped at the first check; a badly formed new number stops
			// here, before the queue is created or the loading dialog is shown.
			if(!Utils.isMobileNum(newPhone)){
				showToast("手机号码格式不正确，请重新输入！");
				return;
			}
			if (mQueue == null) mQueue = Volley.newRequestQueue(this);
			Map<String, String> params = new HashMap<String, String>();
			// The uid and session key come from the login data held by Instance, which must be set
			// before this screen submits.
			params.put("uid", Instance.getInstance().getLoginData()
					.get_userid());
			params.put("session_key", Instance.getInstance()
					.getLoginData().get_session_key());
			params.put("type", "mobile");
			params.put("value", newPhone);
			params.put("old_mobile", shoujihao);
			params.put("validcode", yanzhengma.getText().toString());
			MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
					HttpAPI.user_update_data, params, ResponseBean.class,
					new Response.Listener<ResponseBean>() {

						@Override
						public void onResponse(ResponseBean response) {
							dismissLoading();
							if (response != null
									&& success(response.get_status())) {
								// On success the new number goes back to the caller as "result"
								// together with "typeid" 5 and RESULT_OK, and the screen closes.
								Intent intent=new Intent();
								intent.putExtra("result", newPhone);
								intent.putExtra("typeid", 5);
								setResult(RESULT_OK,intent);
								finish();
							} else if (response != null) {
								showToast(response.get_msg());
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("网络异常，重新设置密码失败!");
						}
					});

			infoRequest.setTag(this);
			mQueue.add(infoRequest);
			// The dialog is shown after the request is queued; both callbacks dismiss it.
			showLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yanzheng:
			fasongyanz();
			break;
		case R.id.tijiao:
			tijiao();
			break;
			
		case R.id.btn_left:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	// once-a-second countdown on the resend button
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// Decrementing before the check means the first tick after a reset shows 59, and the
			// button stays locked through 0. The tick that takes current to -1 unlocks the button
			// and stops reposting, about 60 seconds after the start.
			current--;
			if (current >=0) {
				yanzheng.setClickable(false);
				yanzheng.setText(current + "秒");
				handler.postDelayed(this, 1000);
			} else {
				yanzheng.setClickable(true);
				yanzheng.setText("重新发送");
			}
		}
	};
}
