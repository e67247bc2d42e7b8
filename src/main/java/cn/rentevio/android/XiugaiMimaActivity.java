/*
 * Changes the logged-in user's password: the submit button validates the old, new and confirm
 * fields, then posts the old and new passwords with the uid and session key from the Instance
 * login data. On success it sends a logout request, whose own success clears the login data and
 * the saved password, and then opens LoginActivity and closes this screen. Both requests go
 * through one Volley queue created on first use.
 */
package cn.rentevio.android;

import android.content.Intent;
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
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class XiugaiMimaActivity extends BaseActivity implements View.OnClickListener {
	String shoujihao;
	EditText jiumima;
	EditText mima;
	EditText querenmima;
	RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugai_mima);
		initView();

	}
	@Override
	protected void onDestroy() {
		if(null != mQueue){
			mQueue.cancelAll(this);
		}
		super.onDestroy();
		
	}


	void initView() {
		TextView titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("修改密码");
		TextView backBtn = (TextView) findViewById(R.id.btn_left);
		backBtn.setOnClickListener(this);
		Button tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		jiumima=(EditText) findViewById(R.id.checkma);
		// The new-password field has the layout id phone.
		mima=(EditText) findViewById(R.id.phone);
		querenmima=(EditText) findViewById(R.id.querenmima);
	}

	void tijiao() {
		// Checks run in order and stop at the first failure: old password empty, either new field
		// empty, mismatch, then format.
		if(TextUtils.isEmpty(jiumima.getText().toString())){
			showToast("请填写旧密码！");
		}else if(TextUtils.isEmpty(mima.getText().toString())||TextUtils.isEmpty(querenmima.getText().toString())){
			
			showToast("请填写密码！");
		}else {
			String mima1 = mima.getText().toString();
			String mima2 = querenmima.getText().toString();
			if (!mima1.equals(mima2)) {
				showToast("两次填写的密码不一致！");
			}else if(!Pattern.matches("^[0-9a-zA-Z]{6,18}", mima1)){
				
				// Pattern.matches has to match the whole string, so only 6 to 18 ASCII letters or
				// digits pass: abc12 and abc_123 fail, abc123 passes.
				showToast("密码格式不正确，请重新输入6-18位字母数字！");
			}else{
				
				// The first submit creates the queue and later submits reuse it.
				if(mQueue == null) mQueue = Volley.newRequestQueue(this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", Instance.getInstance().getLoginData().get_userid());
				params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
				params.put("new_pass", mima1);
				// The old password is sent as typed, without the format check.
				params.put("old_pass", jiumima.getText().toString());
				MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
						HttpAPI.user_password_change, params, ResponseBean.class, new Response.Listener<ResponseBean>() {

							@Override
							public void onResponse(ResponseBean res) {
								dismissLoading();
								if (null != res && success(res.get_status())) {
									// Logout is only enqueued here, so the toast, LoginActivity
									// and finish() all run before its response arrives.
									tuichudenglu();
									showToast("修改密码成功");
									startLoginActivity();
									finish();
								}else{
									String msg = "网络异常，修改密码失败!!";
									if(res != null) msg = res.get_msg();
									showToast(msg);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								dismissLoading();
								showToast("网络异常，修改密码失败!!");
							}
						});

				mQueue.add(infoRequest);
				showLoading();
			}
			
		}
	}

	void startLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
	
		Bundle b = new Bundle();
		b.putBoolean("showFeihuiyuan", false);
		intent.putExtras(b);
		startActivity(intent);
	}
	/**
	 * 退出登录
	 */
	void tuichudenglu() {
		if (null == mQueue) {
			// When called from tijiao the queue already exists, so this branch does not run.
			mQueue = Volley.newRequestQueue(getActivity());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Instance.getInstance().getLoginData().get_userid());
		params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
		

		MultipartGsonRequest<ResponseBean> jsonObjectRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_logout, params, ResponseBean.class, new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(ResponseBean response) {
						if (null != response && success(response.get_status())) {
							// Login data is cleared only when the server confirms the logout; on a
							// failure or error it stays set.
							Instance.getInstance().setLoginData(null);
							removeZhanghao();
						} else {
							showToast("网络异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(
							VolleyError error) {

						showToast("网络异常！");
					}
				});

		mQueue.add(jsonObjectRequest);
		
	}
	/**
	 * 删除保存的密码
	 */
	void removeZhanghao() {
		// Only the saved password entry is replaced; this method leaves other stored data as it
		// is.
		getSharedPrefs().setData("mima", "");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao:
			tijiao();
			break;
		// Back closes the screen without sending anything.
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

}
