/*
 * A three-step Android screen that either registers a new account or, when the launching intent
 * carries isZhaohui set to true, resets a password. onClick drives the step field. Step 1 checks
 * the phone number and copies it into the account field. Step 2 checks the account and password
 * and requests an SMS code. Step 3 submits everything. updateStep redraws labels and panels from
 * step, and the back key walks the steps backward. Each request method lazily creates the shared
 * Volley queue, which onDestroy cancels and stops.
 */
package cn.rentevio.android;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.LoginDataEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MD5;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ZhuceActivity extends BaseActivity implements View.OnClickListener {
	
	TextView tv_step1,tv_step2,tv_step3,tv_shouming,tv_tiaokuan;
	
	LinearLayout l_step1,l_step2,l_step3;
	
	EditText shoujihaoEditText,zhanghaoEditText,mimaEditText,yanzhenghaoEditText;
	
	Button next_step,yanzheng;
	
	/**
	 * Current wizard step, kept within 1 to 3: onClick submits instead of incrementing at 3, and
	 * onKeyUp finishes instead of decrementing at 1.
	 */
	int step=1;
	
	/**
	 * Stays null until the first request; every request method creates it on demand, so onDestroy
	 * must check for null.
	 */
	RequestQueue mQueue=null;
	
	/**
	 * Selects password-reset mode: it changes the title and the final button label, and makes
	 * zhuce hand off to zhaohuimiama.
	 */
	boolean isZhaohui = false;

	
	static int MAX_TIME = 60;
	
	int current = MAX_TIME;
	
	Handler handler = new Handler();
	
	/**
	 * Each run lowers current by one; while it is still at least 0 the button is disabled, shows
	 * the seconds left and is reposted after 1000 ms. Starting from 60, runs show 59 down to 0,
	 * and the 61st run, at -1, re-enables the button and restores its label.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			current --;
			if(current >=0){
				yanzheng.setClickable(false);
				yanzheng.setText(current+"秒");
				handler.postDelayed(runnable, 1000);
			}else {
				yanzheng.setClickable(true);
				yanzheng.setText("获取验证码");
			}
			 
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuce);
		// Launching without extras leaves registration mode, and a missing key also defaults to
		// false.
		if(getIntent().getExtras()!=null)
			isZhaohui = getIntent().getExtras().getBoolean("isZhaohui",false);
		
		// initView must run first because updateStep reads the views it binds.
		initView();
		updateStep();
	}
	
	
	@Override
	protected void onDestroy() {
		if(mQueue!=null){
			// Requests are tagged with this activity, so this drops any still pending and their
			// callbacks never reach a destroyed screen.
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}


	void initView(){
	 
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		if(isZhaohui)
			titleTextView.setText("找回密码");
		else titleTextView.setText("注册");
		
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		
		tv_step1 = (TextView) findViewById(R.id.tv_step1);
		tv_step2 = (TextView) findViewById(R.id.tv_step2);
		tv_step3 = (TextView) findViewById(R.id.tv_step3);
		
		tv_shouming = (TextView) findViewById(R.id.tv_shuoming);
		tv_tiaokuan = (TextView) findViewById(R.id.tv_tiaokuan);
		l_step1 = (LinearLayout) findViewById(R.id.l_step1);
		l_step2 = (LinearLayout) findViewById(R.id.l_step2);
		l_step3 = (LinearLayout) findViewById(R.id.l_step3);
		
		next_step = (Button) findViewById(R.id.next_step);
		next_step.setOnClickListener(this);
		
		shoujihaoEditText = (EditText) findViewById(R.id.shoujihao);
		zhanghaoEditText = (EditText) findViewById(R.id.zhanghao);
		mimaEditText = (EditText) findViewById(R.id.phone);
		yanzhenghaoEditText = (EditText) findViewById(R.id.yanzhengma);
		
		yanzheng = (Button) findViewById(R.id.yanzheng);
		yanzheng.setOnClickListener(this);
		
	}
	
	/**
	 * Highlights only the current step's label and shows only its panel; step 3 picks the submit
	 * label from isZhaohui, and any other value changes nothing.
	 */
	void updateStep(){
		switch (step) {
		case 1:
			tv_step1.setTextColor(getResources().getColor(R.color.green_title));
			tv_step2.setTextColor(getResources().getColor(R.color.black_item));
			tv_step3.setTextColor(getResources().getColor(R.color.black_item));
			l_step1.setVisibility(View.VISIBLE);
			l_step2.setVisibility(View.GONE);
			l_step3.setVisibility(View.GONE);
			next_step.setText("下一步");
			break;
		case 2:
			tv_step2.setTextColor(getResources().getColor(R.color.green_title));
			tv_step1.setTextColor(getResources().getColor(R.color.black_item));
			tv_step3.setTextColor(getResources().getColor(R.color.black_item));
			l_step2.setVisibility(View.VISIBLE);
			l_step1.setVisibility(View.GONE);
			l_step3.setVisibility(View.GONE);
			next_step.setText("下一步");
			break;
		case 3:
			tv_step3.setTextColor(getResources().getColor(R.color.green_title));
			tv_step2.setTextColor(getResources().getColor(R.color.black_item));
			tv_step1.setTextColor(getResources().getColor(R.color.black_item));
			l_step3.setVisibility(View.VISIBLE);
			l_step2.setVisibility(View.GONE);
			l_step1.setVisibility(View.GONE);
			if(isZhaohui)
				next_step.setText("找回密码");
			else next_step.setText("注     册");
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reached only from zhuce after the phone and password checks have passed. It posts mobile,
	 * password and code to user_password_set without a sig. On success it stores the credentials,
	 * returns RESULT_OK and closes.
	 */
	void zhaohuimiama(){
		if(TextUtils.isEmpty(yanzhenghaoEditText.getText().toString())){
			showToast("请填写验证码！");
			return;
		}
		
		if(mQueue==null){
			mQueue = Volley.newRequestQueue(this);
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", shoujihaoEditText.getText().toString());
		params.put("password", mimaEditText.getText().toString()); 
		params.put("validcode", yanzhenghaoEditText.getText().toString()); 
		
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(HttpAPI.user_password_set, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if(response!=null&&success(response.get_status())){
							
							saveZhanghao();
							setResult(RESULT_OK);
							showToast("重新设置密码成功");
							finish();
							
						}else{
			            	String msg = "网络请求异常，重新设置密码失败";
			            	// A null response keeps the generic network message; otherwise the
			            	// server's message is shown.
			            	if(response != null) msg = response.get_msg();
			            	showToast(msg);
			            }
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络请求异常，重新设置密码失败");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		showLoading();
	}
	
	void zhuce(){
		if(TextUtils.isEmpty(shoujihaoEditText.getText().toString())){
			showToast("请填写手机号！");
			return;
		}
		
		if(!Utils.isMobileNum(shoujihaoEditText.getText().toString())){
			showToast("手机号码格式不正确，请重新输入！");
			return;
		}
		
		if(TextUtils.isEmpty(mimaEditText.getText().toString())){
			showToast("请填写密码！");
			return;
		}
		// Pattern.matches must consume the whole input, so only 6 to 18 ASCII letters or digits
		// pass: "abc12" fails, "abc123" passes.
		if(!Pattern.matches("^[0-9a-zA-Z]{6,18}", mimaEditText.getText().toString())){
			showToast("密码格式不正确，请重新输入6-18位字母数字！");
			return;
		}
		
		// Reset mode reuses the same validation, then sends its own request instead of
		// registering.
		if(isZhaohui){
			zhaohuimiama();
			return;
		}
		
		if(mQueue==null) mQueue = Volley.newRequestQueue(this);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", shoujihaoEditText.getText().toString());
		params.put("password", mimaEditText.getText().toString()); 
		params.put("validcode", yanzhenghaoEditText.getText().toString()); 
		String sig="";
		// sig is the MD5 of phone, password and api_key joined in that order; if MD5 is
		// unavailable the error is printed and the request goes out without sig.
		try {
			sig = MD5.getMD5(shoujihaoEditText.getText().toString()+
					mimaEditText.getText().toString()+HttpAPI.api_key);
			params.put("sig", sig);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		
		MultipartGsonRequest<LoginDataEntity> infoRequest = new MultipartGsonRequest<LoginDataEntity>(HttpAPI.user_register, params, LoginDataEntity.class,
				new Response.Listener<LoginDataEntity>() {
					public void onResponse(LoginDataEntity response) {
						dismissLoading();
						if(response!=null&&success(response.get_status())){
							
							setResult(RESULT_OK);
							
							// The returned login data is stored in the object from
							// Instance.getInstance() before the screen closes.
							Instance.getInstance().setLoginData(response.get_data());
							showToast("注册成功！");
							finish();
							
						}else{
			            	String msg = "网络请求异常,注册失败！";
			            	if(response != null) msg = response.get_msg();
			            	showToast(msg);
			            }
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络请求异常,注册失败！");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		showLoading();
	}
	
	void saveZhanghao(){
		// Stores the account field, not the phone field, together with the new password under the
		// keys "zhanghao" and "mima".
		getSharedPrefs().setData("zhanghao", zhanghaoEditText.getText().toString());
		getSharedPrefs().setData("mima", mimaEditText.getText().toString());
		
	}
	
	/**
	 * Asks user_validcode_send to text a code to the phone field with t set to register; only a
	 * successful response starts the countdown.
	 */
	void fasongyanz(){ 
		if(mQueue==null){
			mQueue = Volley.newRequestQueue(this);
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", shoujihaoEditText.getText().toString());
		params.put("t", "register");
		
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(HttpAPI.user_validcode_send, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if(response!=null&&success(response.get_status())){
			            	showToast("系统已通过短信给您发了验证码，五分钟内输入有效，请注意查收短信!");
			            	handler.post(runnable);
			            }else{
			            	String msg = "网络请求异常，验证码发送失败!";
			            	if(response != null) msg = response.get_msg();
			            	showToast(msg);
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
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step:
			// At step 3 only a non-empty code is required here; zhuce then runs its own checks,
			// and break skips the increment below.
			if(step==3){
				if(TextUtils.isEmpty(yanzhenghaoEditText.getText().toString())){
					showToast("请输入验证码！");
					return;
				}
				zhuce(); 
				break;
			}else if(step==1){
				if(TextUtils.isEmpty(shoujihaoEditText.getText().toString())){
					showToast("请输入手机号码！");
					return;
				}
				if(!Utils.isMobileNum(shoujihaoEditText.getText().toString())){
					showToast("请输入正确的手机号码！");
					return;
				}
				// Pre-fills step 2's account field with the validated phone number.
				zhanghaoEditText.setText(shoujihaoEditText.getText().toString());
			}
			// Not chained to the step 1 branch: coming from step 1 the value is still 1, so this
			// block runs only when the user is already on step 2.
			if(step==2){
				if(TextUtils.isEmpty(zhanghaoEditText.getText().toString())){
					showToast("请输入账号！");
					return;
				}
				// The account is accepted if it is either a mobile number or an email address.
				if(!Utils.isMobileNum(zhanghaoEditText.getText().toString())
						&&!Utils.isEmail(zhanghaoEditText.getText().toString())){
					showToast("请输入正确的手机号！");
					return;
				}
				if(TextUtils.isEmpty(mimaEditText.getText().toString())){
					showToast("请输入密码！");
					return;
				}
				if(!Pattern.matches("^[0-9a-zA-Z]{6,18}", mimaEditText.getText().toString())){
					showToast("密码格式不正确，请重新输入6-18位字母数字！");
					return;
				}
				
				// Sending is asynchronous, so the wizard advances to step 3 and shows the notice
				// below whether or not the code request later succeeds.
				fasongyanz();
				
				tv_shouming.setText("验证码已经发送到"+zhanghaoEditText.getText().toString());
				tv_tiaokuan.setText("");
				
			}
			step++;
			updateStep();
			break;
			
		// Resends a code; while the countdown runs, the button is not clickable.
		case R.id.yanzheng:
			
			fasongyanz();
			break;

		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back on step 1 leaves the screen; on later steps it only returns one step, and returning
		// false reports the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (step == 1) {
				finish();
			} else {
				step--;
				updateStep();
			}
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
}
