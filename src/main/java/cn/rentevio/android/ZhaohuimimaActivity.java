/*
 * Requests a password-recovery verification code by SMS for a phone number typed by the user.
 * tijiao checks the field locally, then posts mobile and an empty t to HttpAPI.user_validcode_send
 * through a Volley queue created on first submit. On success it opens ChongzhimimaActivity with
 * the number and closes this screen. On failure it shows the server message or a generic toast and
 * leaves the screen open for another try.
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
import com.alviro.huitu.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码的动作：手机验证码
 * 
 */
public class ZhaohuimimaActivity extends BaseActivity implements View.OnClickListener {
	
	EditText shoujihao;
	/**
	 * Created on the first submit and reused for later attempts.
	 */
	RequestQueue  mQueue  = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaohuimima);
		initView();
	}
	 @Override
	 protected void onDestroy() {
		 if (mQueue!=null) {
			 mQueue. cancelAll(this);
		 }
		 super.onDestroy();
	 }
	
	void initView() {
		((TextView)findViewById(R.id.tv_title)).setText("找回密码");
		TextView btn_left = (TextView)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		
		((Button)findViewById(R.id.tijiao)).setOnClickListener(this);
		shoujihao = (EditText)findViewById(R.id.shoujihao);
		
	}
	
	void tijiao() {
		// The empty check runs before the format check so each case gets its own message, and no
		// request is sent unless both pass.
		if (TextUtils.isEmpty(shoujihao.getText().toString())) {
			showToast("请填写手机号！");
			return;
		}
		if (!Utils.isMobileNum(shoujihao.getText().toString())) {
			showToast("手机号码格式不正确，请重新输入！");
			return;
		}
		
		if(mQueue == null){
    		mQueue = Volley.newRequestQueue(this);
    	}

    	Map<String, String> params = new HashMap<String, String>();
    	params.put("mobile",  shoujihao.getText().toString() );
    	// The t parameter is always sent as an empty string.
    	params.put("t",  "");
    	
    	MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
    			HttpAPI.user_validcode_send,
    			params,
    			ResponseBean.class,
                new Response.Listener<ResponseBean>() {
    			
                    @Override
                    public void onResponse(ResponseBean response) {
                    	 dismissLoading();
                    	 // On success the next screen is started first and then this one finishes,
                    	 // so back from the reset screen skips this screen.
                    	 if (response!=null && success(response.get_status())  ) {
                    		showToast("系统已通过短信给您发了验证码，五分钟内输入有效，请注意查收短信!");
                    		showChongzhi();
                    		finish();
                    	 } else {
                    		 showToast(response!=null ? response.get_msg() : "网络请求异常，验证码发送失败!");
                    	 }
                    }
            }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                         showToast("网络请求异常，验证码发送失败!");
                    }
            });
    	mQueue.add(infoRequest);
    	// The loading dialog is shown after queueing, and both listeners dismiss it.
    	showLoading();
	}
	
	void showChongzhi(){
    	// The number is read from the field again at this point and passed under the key
    	// shoujihao.
    	Intent intent = new Intent(this,ChongzhimimaActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("shoujihao", shoujihao.getText().toString());
    			intent.putExtras(bundle);
    			startActivity(intent);
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tijiao:
			tijiao();
			break;
		default:
			break;
		}
	}

}
