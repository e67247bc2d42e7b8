/*
 * Signs a user in with a mobile number and an SMS code. fasongyanz asks the server to send the
 * code and starts a one-second countdown on the send button; tijiao submits the number and code to
 * the quick-login endpoint. On success the login data goes into Instance and shared preferences
 * are updated. The feihuiyuanStr extra and backurl then decide whether LianpiaoZhuceActivity,
 * HelpActivity or the caller comes next, and the activity closes. Both requests share one Volley
 * queue created on first use, and the countdown state lives in current, handler and runnable.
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
import com.alviro.huitu.datas.LoginDataEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.Map;

public class LoginByGuestActivity extends BaseActivity implements
		View.OnClickListener {

	TextView tv_hits;
	EditText shoujihaoEditText;
	EditText yanzhenghaoEditText;
	RequestQueue mQueue = null;
	String backurl="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_guest);
		// The return address comes from the extra and is normalized to "" rather than null.
		backurl = getIntent().getStringExtra("backurl");
		if(backurl==null||backurl.equals("")){
			backurl="";
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null)
			mQueue.cancelAll(LoginByGuestActivity.this);
		super.onDestroy();
	}

	void initView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		tView.setText("快捷登录");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);

		Button button = (Button) findViewById(R.id.tijiao);
		button.setOnClickListener(this);

		shoujihao = (EditText) findViewById(R.id.shoujihao);
		yanzhenghaoEditText = (EditText) findViewById(R.id.yanzhengma);

		yanzheng = (Button) findViewById(R.id.yanzheng);
		yanzheng.setOnClickListener(this);
		tv_hits = (TextView) findViewById(R.id.tv_hits);
		// The first-use hint appears only for the activation text while isfirstlogin is still at
		// its default of true. tijiao clears that flag after a successful login, so later visits
		// get the generic hint.
		if(this.getIntent().getStringExtra("feihuiyuanStr")!=null)
			if("非会员直接激活".equals(this.getIntent().getStringExtra("feihuiyuanStr")) && getSharedPrefs().getData("isfirstlogin", true)){
				tv_hits.setText("第一次使用，请验证您的手机号");
			}else
				tv_hits.setText("提示:请您在下面输入您的手机号码，然后点击获取验证码，系统将通过短信把验证码发到您的手机");
		else
			tv_hits.setText("提示:请您在下面输入您的手机号码，然后点击获取验证码，系统将通过短信把验证码发到您的手机");

	}

	/**
	 * Checks only the number, first for empty and then with Utils.isMobileNum; the code field is
	 * sent as entered.
	 */
	void tijiao() {
		if (TextUtils.isEmpty(shoujihao.getText().toString())) {
			showToast("请填写手机号！");
			return;
		}
		if (!Utils.isMobileNum(shoujihao.getText().toString())) {
			showToast("手机号码格式不正确，请重新输入！");
			return;
		}

		if (mQueue == null)
			mQueue = Volley.newRequestQueue(LoginByGuestActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", shoujihao.getText().toString());
		params.put("validcode", yanzhenghaoEditText.getText().toString());
		MultipartGsonRequest<LoginDataEntity> infoRequest = new MultipartGsonRequest<LoginDataEntity>(
				HttpAPI.user_quick_login, params, LoginDataEntity.class,
				new Response.Listener<LoginDataEntity>() {

					@Override
					public void onResponse(LoginDataEntity response) {
						dismissLoading();
						if (response == null || !success(response.get_status())) {
							if (response != null)
								showToast(response.get_msg());
							return;
						}
						getSharedPrefs().setData("isfresh", true);
						// Cleared here so the first-use hint no longer shows.
						getSharedPrefs().setData("isfirstlogin", false);
						saveZhanghao();
						Instance.getInstance().setLoginData(response.get_data());
						// Routing: the activation text opens LianpiaoZhuceActivity with xuliehao
						// forwarded, and any other feihuiyuanStr only sets RESULT_OK. Without the
						// extra, backurl decides between RESULT_OK and the web page.
						if(getIntent().getStringExtra("feihuiyuanStr")!=null){
							if("非会员直接激活".equals(getIntent().getStringExtra("feihuiyuanStr"))){
								Intent intent_feihuiyuanlianpiao = new Intent(LoginByGuestActivity.this, LianpiaoZhuceActivity.class);
								Bundle b = new Bundle();
								// getString returns null when the launching bundle has no xuliehao
								// key, as with the bundle LoginActivity builds, so null can be
								// forwarded.
								if(getIntent().getExtras()!=null)
									b.putString("xuliehao", getIntent().getExtras().getString("xuliehao"));
								else{
									b.putString("xuliehao", "");
								}
								intent_feihuiyuanlianpiao.putExtras(b);
								startActivity(intent_feihuiyuanlianpiao);
							}else{
								setResult(RESULT_OK);
							}
						}else{
							if(backurl.equals("")){
								setResult(RESULT_OK);
							}else{
								startweb(backurl);
							}
						}

						// Runs on every success path, so this screen closes even after it has
						// started the next one.
						finish();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，登录失败！");
						dismissLoading();
					}
				});
		mQueue.add(infoRequest);
		showLoading();
	}

	/**
	 * Works like LoginActivity.startweb: it adds session_key and uid to the backurl field, joining
	 * with & when a ? appears past the first character and with ? otherwise. The url argument is
	 * not read.
	 */
	void startweb(String url){
		if(backurl.indexOf("?")>0){
			backurl += "&session_key="+Instance.getInstance().getLoginData().get_session_key()+"&uid="+Instance.getInstance().getLoginData().get_userid();
		}else{
			backurl += "?session_key="+Instance.getInstance().getLoginData().get_session_key()+"&uid="+Instance.getInstance().getLoginData().get_userid();
		}
		Bundle b = new Bundle();
		Intent intent = new Intent(getActivity(),HelpActivity.class);
		b.putString("titleString", "我的活动");
		b.putString("url", backurl);
		intent.putExtras(b);
		startActivity(intent);
	}
	/**
	 * Keeps the number for the password screen's prefill and stores an empty value under mima,
	 * which overwrites any password the password screen saved.
	 */
	void saveZhanghao() {
		getSharedPrefs().setData("zhanghao",
				shoujihao.getText().toString());
		getSharedPrefs().setData("mima", "");
	}

	/**
	 * Starts at MAX_TIME and is reset to it before each countdown.
	 */
	int current = MAX_TIME;
	static int MAX_TIME = 60;

	Handler handler = new Handler();
	// counts down on the resend button, one tick per second
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The decrement comes first, so a run started at 60 shows 59 at once and 0 after 59
			// more seconds. The next tick takes it to -1, which re-enables the button and stops
			// reposting.
			current--;
			if (current >= 0) {
				yanzheng.setClickable(false);
				yanzheng.setText(current + "秒");
				handler.postDelayed(this, 1000);
			}else{
				yanzheng.setClickable(true);
				yanzheng.setText("重新获取验证码");
			}
		}
	};

	EditText shoujihao;
	Button yanzheng;

	/**
	 * Applies the same number checks as tijiao, then requests a code with t=register. Success
	 * shows a toast, resets current and posts the runnable immediately.
	 */
	public void fasongyanz() {

		if (TextUtils.isEmpty(shoujihao.getText().toString())) {
			showToast("请填写手机号！");
			return;
		}
		if (!Utils.isMobileNum(shoujihao.getText().toString())) {
			showToast("手机号码格式不正确，请重新输入！");
			return;
		}
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(LoginByGuestActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", shoujihao.getText().toString());
		params.put("t", "register");
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_validcode_send, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if (response == null || !success(response.get_status())) {
							if (response != null)
								showToast(response.get_msg());
							return;
						}
						showToast("验证码发送成功，五分钟内输入有效，请注意查收!");
						// Resetting before posting means a send after a finished countdown starts
						// again from MAX_TIME.
						current = MAX_TIME;
						handler.post(runnable);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络请求异常，验证码发送失败!");
					}
				});
		mQueue.add(infoRequest);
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
		}
	}

}
