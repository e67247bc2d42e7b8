/*
 * Android screen that resets the password for the phone number passed in the intent extra
 * "shoujihao". On open, and after each successful code request, a one-second Handler loop counts
 * down on the code button and keeps it unclickable until the count runs out. Tapping the button
 * sends the number to HttpAPI.user_validcode_send. Submitting checks the form locally, then posts
 * the number, password and code to HttpAPI.user_password_set, closing the screen on success. Both
 * requests share one lazily built Volley queue and are tagged with the activity, so onDestroy can
 * cancel and stop them together.
 */
package cn.rentevio.android;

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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ChongzhimimaActivity extends BaseActivity implements View.OnClickListener{

	RequestQueue mQueue = null;
	String shoujihao;
	EditText yanzhengma;
	EditText mima;
	EditText querenmima;
	Button yanzheng;
	static int MAX_TIME = 60;
	/**
	 * Seconds left in the countdown; the runnable decrements it on each tick and a successful code
	 * request resets it to MAX_TIME.
	 */
	int current = MAX_TIME;
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhimima);
		shoujihao = getIntent().getStringExtra("shoujihao");
		// A missing extra becomes an empty string, so both requests send "" as mobile instead of
		// null.
		if (shoujihao == null) {
			shoujihao = "";
		}
		initView();
		// Starts the countdown right away, so the code button stays disabled while the first 60
		// seconds run.
		handler.post(runnable);
	}
	
	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// cancelAll(this) matches the setTag(this) on each request, so queued callbacks do not
			// reach a destroyed activity.
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	void initView(){
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("重置密码");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		
		Button button = (Button) findViewById(R.id.tijiao);
        button.setOnClickListener(this);
        
        yanzhengma = (EditText) findViewById(R.id.checkma);
        mima = (EditText) findViewById(R.id.phone);
        querenmima = (EditText) findViewById(R.id.querenmima);
        
        yanzheng = (Button) findViewById(R.id.yanzheng);
        yanzheng.setOnClickListener(this);
        
	}
	
	/**
	 * 发送验证码
	 */
	void fasongyanz(){
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(ChongzhimimaActivity.this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", shoujihao);
		params.put("t", "");
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_validcode_send, params,ResponseBean.class, 
				new Response.Listener<ResponseBean>() {
					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if(response!=null&&success(response.get_status())){
							showToast("系统给您手机发了验证码，请注意查收短信，五分钟内输入有效！");
							// Restarts the countdown from 60 only when the server reports success,
							// so a failed send leaves the button usable.
							current = MAX_TIME;
							handler.post(runnable);
						}else if (response != null) {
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
	
	/**
	 * 重新设置密码
	 */
	void tijiao(){
		if(TextUtils.isEmpty(yanzhengma.getText().toString())){
			showToast("请填写验证码！");
			return;
		}
		if (TextUtils.isEmpty(mima.getText().toString())||TextUtils.isEmpty(querenmima.getText().toString())) {
			showToast("请填写密码！");
			return;
		}
		String mimas = mima.getText().toString();
		String querenm = querenmima.getText().toString();
		if (!mimas.equals(querenm)) {
			showToast("两次填写的密码不一致！");
			return;
		}
		// Pattern.matches needs the whole string to match, so only 6 to 18 ASCII letters or digits
		// pass: "abc12" fails, "abc123" passes.
		if (!Pattern.matches("^[0-9a-zA-Z]{6,18}", mimas)) {
			showToast("密码格式不正确，请重新输入6-18位字母数字！");
			return;
		}
		// The first request builds the queue and later ones reuse it.
		if (mQueue == null) mQueue = Volley.newRequestQueue(ChongzhimimaActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", shoujihao);
		params.put("password", mimas);
		params.put("validcode", yanzhengma.getText().toString());
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_password_set, params,ResponseBean.class, 
				new Response.Listener<ResponseBean>() {
					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if(response!=null&&success(response.get_status())){
							showToast("重新设置密码成功");
							// Closes the screen once the server accepts the new password; failures
							// keep the form open with the server's message.
							finish();
						}else if (response != null) {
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
		// The loading indicator shows after queuing, and both the success and error callbacks
		// dismiss it.
		showLoading();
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
	
	Runnable runnable= new Runnable(){
		@Override
		public void run() {
			current--;
			// Trace from 60: the first tick shows "59秒", later ticks count down to "0秒", and the
			// tick that makes current -1 re-enables the button without posting again.
			if (current>=0) {
				yanzheng.setClickable(false);
				yanzheng.setText(current + "秒");
				handler.postDelayed(this, 1 * 1000);
			}else{
				yanzheng.setClickable(true);
				yanzheng.setText("获取验证码");
			}
		}
	};

	
	
}
