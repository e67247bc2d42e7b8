/*
 * Binds a combined-ticket code to the signed-in user in two chained requests. The code comes from
 * typing, from the xuliehao extra or from the QR scanner's result; yanzhenghebangding checks that
 * both fields are filled, then posts the code and name for verification. A successful verification
 * stores the returned LPCodeRegisterResult and calls bangding, which posts those details with the
 * login uid and session_key to the bind endpoint. On that path the loading overlay shown after the
 * first request stays up across both requests, until the bind callback dismisses it.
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
import com.alviro.huitu.datas.LPCodeRegisterResult;
import com.alviro.huitu.datas.LPCodeRegisterResultEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.Map;

public class LianpiaoBangdingeActivity extends BaseActivity implements View.OnClickListener {
	EditText codenumber;
	EditText username;
	RequestQueue mQueue = null;
	/**
	 * Result of the last successful verification; bangding sends its fields and does nothing while
	 * it is null.
	 */
	LPCodeRegisterResult mLPCodeRegisterResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianpiaobangding);
		initView();
		// Prefills the code field when the launching intent carries a xuliehao extra.
		if(getIntent().getExtras()!=null){
			codenumber.setText(getIntent().getExtras().getString("xuliehao"));
		}
	}
	
	@Override
	protected void onDestroy() {
		/* 使用mQueue取消以本页面为标记的请求 */
		if (null != mQueue) {
			mQueue.cancelAll(this);
		}
		super.onDestroy();
	}

	void initView() {
		TextView tv_tittle = (TextView) findViewById(R.id.tv_title);
		tv_tittle.setText("联票绑定");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		
		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.icon_saoyisao);
		btn_right.setVisibility(TextView.VISIBLE);
		btn_right.setOnClickListener(this);
		//联票注册选项
		TextView lpzhuce=(TextView) findViewById(R.id.lpzhuce);
		lpzhuce.setOnClickListener(this);
		//验证并绑定选项
		Button yanzhenghebangding=(Button) findViewById(R.id.yanzhenghebangding);
		yanzhenghebangding.setOnClickListener(this);
		codenumber=(EditText) findViewById(R.id.codenumber);
		username=(EditText) findViewById(R.id.username);
	}
	
	void yanzhenghebangding(){
		// Both fields must be non-empty before any request is made; each missing field gets its
		// own toast and stops here.
		if(TextUtils.isEmpty(codenumber.getText().toString())){
			showToast("请输入或者扫描联票序列号");
			return;
		}
		if(TextUtils.isEmpty(username.getText().toString())){
			showToast("请输入您的姓名");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("codenumber", codenumber.getText().toString());
		params.put("username", username.getText().toString());
		
		// A new queue is created on each verify attempt and assigned to mQueue, which bangding
		// then reuses.
		mQueue = Volley.newRequestQueue(this);
		// 使用自己的MultipartGsonRequest进行请求
		MultipartGsonRequest<LPCodeRegisterResultEntity> infoRequest = new MultipartGsonRequest<LPCodeRegisterResultEntity>(
				HttpAPI.lp_code_userverify, params,LPCodeRegisterResultEntity.class,
				new Response.Listener<LPCodeRegisterResultEntity>() {
			@Override
			public void onResponse(LPCodeRegisterResultEntity response) {
				// On success the loading overlay is left showing, because bangding's callbacks
				// dismiss it after the second request.
				if(response!=null&&success(response.get_status())){
					mLPCodeRegisterResult=response.get_data();
					showToast("验证成功，进行绑定!");
					bangding();
				}else{
					dismissLoading();
					showToast(response==null?"网络异常，验证失败!":response.get_msg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				showToast("网络异常，验证失败!");
			}
		});

		mQueue.add(infoRequest);
		showLoading();
	}
	
	/**
	 * Called from the verify success callback; the bind parameters come from the server's
	 * verification result, not from the text fields.
	 */
	void bangding(){
		if(mLPCodeRegisterResult==null){
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Instance.getInstance().getLoginData().get_userid());
		params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
		params.put("lpcode", mLPCodeRegisterResult.get_codeNumber());
		params.put("lpuser", mLPCodeRegisterResult.get_username());
		params.put("typename", mLPCodeRegisterResult.get_lpName());
		params.put("typepic", mLPCodeRegisterResult.get_picurl());
		params.put("endtime", mLPCodeRegisterResult.get_endtime());
		params.put("regtime", mLPCodeRegisterResult.get_regtime());
		// Already set when called after yanzhenghebangding; the check keeps bangding from failing
		// if mQueue is still unset.
		if (null == mQueue) {
			mQueue = Volley.newRequestQueue(this);
		}
		Log(HttpAPI.user_lp_bind);
		// 使用自己的MultipartGsonRequest进行请求
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_lp_bind, params,ResponseBean.class,
				new Response.Listener<ResponseBean>() {
			@Override
			public void onResponse(ResponseBean response) {
				dismissLoading();
				if(response!=null&&success(response.get_status())){
					showToast("绑定成功!");
				}else{
					dismissLoading();
					showToast(response==null?"网络异常，绑定失败!":response.get_msg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				showToast("网络异常，绑定失败!");
			}
		});

		mQueue.add(infoRequest);
	}
	
	public void startQRScanActivity() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Passes needresult=true to the scanner; the scanned text comes back through
		// onActivityResult under the key result.
		bundle.putBoolean("needresult", true);
		intent.setClass(this, CaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		// The request code 20 must match the check in onActivityResult for the scanned code to
		// be picked up.
		this.startActivityForResult(intent, 20);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode && 20 == requestCode) {
			// Replaces the code field with the scanned text; the name still has to be typed before
			// verifying.
			String qr = data.getExtras().getString("result");
			codenumber.setText(qr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			startQRScanActivity();
			break;			
		case R.id.lpzhuce:
			// Opening registration finishes this screen, so pressing back from there does not
			// return here.
			Intent lianpiaozhuce=new Intent(this, LianpiaoZhuceActivity.class);
			startActivity(lianpiaozhuce);
			finish();
			break;
		case R.id.yanzhenghebangding:
			yanzhenghebangding();
		}
	}
}
