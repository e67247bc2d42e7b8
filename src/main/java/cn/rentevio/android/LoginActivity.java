/*
 * Signs a user in with a mobile number and password through a Volley multipart request. On success
 * it either returns RESULT_OK to the caller or opens HelpActivity on a return address with the
 * session appended. onCreate settles the return address and the button state from the launching
 * intent before initView wires the views. startweb and saveZhanghao run only after a successful
 * response has been stored in Instance. The request queue is created on the first login, and
 * onDestroy cancels the requests tagged with this activity.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	EditText zhanghaoEditText;
	EditText mimaEditText;

	RequestQueue mQueue = null;
	/**
	 * Label for the feihuiyuan button; it also picks the onClick branch, so it must equal the
	 * literal checked there to route to the activation screens.
	 */
	String feihuiyuanStr;
	/**
	 * Defaults to true and is turned off when the activity is opened from a VIEW link.
	 */
	boolean showFeihuiyuan = true;
	/**
	 * Return address after login; kept as "" rather than null so the later equals calls on it
	 * cannot throw.
	 */
	String backurl="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// The default label is applied only when extras exist; with no extras feihuiyuanStr stays
		// null and initView keeps the layout's own text.
		if(this.getIntent().getExtras()!=null){
			feihuiyuanStr = this.getIntent().getStringExtra("feihuiyuanStr");
			showFeihuiyuan = this.getIntent().getBooleanExtra("showFeihuiyuan", true);
			if(feihuiyuanStr==null){
				feihuiyuanStr = "非会员直接预订";
			}
		}
		backurl = getIntent().getStringExtra("backurl");
		if(backurl==null||backurl.equals("")){
			backurl="";
		}
		Intent i_getvalue = getIntent();  
		String action = i_getvalue.getAction();  
		// A VIEW intent's backurl query parameter overrides any extra. If the link has no such
		// parameter, getQueryParameter returns null, and the host check below turns that into "".
		if (Intent.ACTION_VIEW.equals(action)) {  
			Uri uri = i_getvalue.getData();  
			if (uri != null) {  
				backurl = uri.getQueryParameter("backurl");
				showFeihuiyuan = false;
			}  
		}  
		// The session is handed on only to the app's own activity pages; any other address is dropped.
		if(backurl==null||!"m.app.example".equals(Uri.parse(backurl).getHost())){
			backurl="";
		}
		
		initView();
	}

	@Override
	protected void onDestroy() {
		// The queue exists only after login() has run; cancelling by this tag stops pending
		// responses from being delivered to a destroyed activity.
		if(mQueue!=null){
			mQueue.cancelAll(LoginActivity.this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	void initView(){
		TextView tView = (TextView) findViewById(R.id.tv_title);
		tView.setText("登录");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setText("注册");
		btn_right.setTextColor(getResources().getColor(R.color.black_item));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);



		Button button = (Button)findViewById(R.id.login);
		button.setOnClickListener(this);
		Button feihuiyuan = (Button)findViewById(R.id.feihuiyuan);
		if(showFeihuiyuan){
			feihuiyuan.setVisibility(View.VISIBLE);
			feihuiyuan.setOnClickListener(this);
		}else{
			// INVISIBLE hides the button but keeps its space in the layout.
			feihuiyuan.setVisibility(View.INVISIBLE);
		}
		if(feihuiyuanStr!=null)
			feihuiyuan.setText(feihuiyuanStr);
		TextView quicklogin = (TextView)findViewById(R.id.quicklogin);
		quicklogin.setOnClickListener(this);
		TextView wangjimima = (TextView)findViewById(R.id.zhaohuimima);
		wangjimima.setOnClickListener(this);
		zhanghaoEditText = (EditText) findViewById(R.id.zhanghao);
		mimaEditText = (EditText)findViewById(R.id.phone);
		// Prefills the number that saveZhanghao stored after the last successful login.
		zhanghaoEditText.setText(getSharedPrefs().getData("zhanghao", ""));

	}

	/**
	 * The checks run in order and stop at the first failure with a toast: empty number, number
	 * rejected by Utils.isMobileNum, then empty password. Only after all three pass is a request
	 * queued and the loading indicator shown.
	 */
	void login(){
		if (TextUtils.isEmpty(zhanghaoEditText.getText().toString())) {
			showToast("请输入手机号！");
			return;
		}
		if (!Utils.isMobileNum(zhanghaoEditText.getText().toString())) {
			showToast("请输入正确的手机号码！");
			return;
		}
		if (TextUtils.isEmpty(mimaEditText.getText().toString())) {
			showToast("请输入登录密码！");
			return;
		}
		if(mQueue == null) mQueue = Volley.newRequestQueue(LoginActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", zhanghaoEditText.getText().toString());
		params.put("password", mimaEditText.getText().toString());
		MultipartGsonRequest<LoginDataEntity> infoRequest = new MultipartGsonRequest<LoginDataEntity>(
				HttpAPI.user_login, params, LoginDataEntity.class,new Response.Listener<LoginDataEntity>() {

					@Override
					public void onResponse(LoginDataEntity response) {
						dismissLoading();
						// A null body or a status that success rejects keeps the user on this
						// screen; the server's message is shown only when a body arrived.
						if(response==null||!success(response.get_status())){
							if(response!=null)
								showToast(response.get_msg());
							return;
						}
						getSharedPrefs().setData("isfresh", true);
						saveZhanghao();
						Instance.getInstance().setLoginData(response.get_data());
						// With no return address the caller gets RESULT_OK. Otherwise the web page
						// opens and this activity is not finished.
						if(backurl.equals("")){
							setResult(RESULT_OK);
							LoginActivity.this.finish();
						}else{
							startweb(backurl);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，登录失败！");
						dismissLoading();
					}
				});
		// The tag lets onDestroy cancel this request.
		infoRequest.setTag(LoginActivity.this);
		mQueue.add(infoRequest);
		showLoading();
	}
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
	 * Stores the entered number and password in shared preferences; initView reads the number
	 * back.
	 */
	void saveZhanghao(){
		getSharedPrefs().setData("zhanghao", zhanghaoEditText.getText().toString());
		getSharedPrefs().setData("mima", mimaEditText.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent(LoginActivity.this, ZhuceActivity.class);
			startActivity(intent);
			break;
		// Passes the return address on to the code-login screen and closes this one, so going back
		// from there does not return to this screen.
		case R.id.quicklogin:
			Intent lt = new Intent(LoginActivity.this, LoginByGuestActivity.class);
			if(!backurl.equals(""))
				lt.putExtra("backurl", backurl);
			startActivity(lt);
			this.finish();
			break;
		case R.id.zhaohuimima:
			Intent wjmima = new Intent(LoginActivity.this, ZhaohuimimaActivity.class);
			startActivity(wjmima);
			break;
		case R.id.login:
			login();
			break;
		// The inner check only picks the next screen: when the label is the activation text, a
		// logged-in user goes to LianpiaoZhuceActivity and anyone else to LoginByGuestActivity
		// with that text. In every case this screen then reports RESULT_OK and closes.
		case R.id.feihuiyuan:
			if("非会员直接激活".equals(feihuiyuanStr))
				if(Instance.getInstance().isLogin()){
					Intent intent_feihuiyuanlianpiao = new Intent(getActivity(), LianpiaoZhuceActivity.class);
					getActivity().startActivity(intent_feihuiyuanlianpiao);
				}else{
					Intent intent_login = new Intent(getActivity(), LoginByGuestActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("feihuiyuanStr", "非会员直接激活");
					intent_login.putExtras(bundle);
					getActivity().startActivity(intent_login);
				}
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

}
