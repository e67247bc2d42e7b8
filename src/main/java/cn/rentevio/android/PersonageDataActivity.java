/*
 * Shows the profile from the "data" extra and opens an editor when a field is tapped. Text fields
 * open PersonDataChangeActivity with a typeid. The mobile field first asks the server to send a
 * validation code and opens ChangeMobileActivity only if that succeeds. Both editors use request
 * code 1, and onActivityResult picks the TextView to update from the returned "typeid", so an
 * editor must send back that id along with its "result".
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.datas.UserInfo;
import com.alviro.huitu.net.HttpAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料: the profile passed as "data". A tap on a field opens its editor, whose "result" (with
 * its "typeid") is shown on return.
 */
public class PersonageDataActivity extends BaseActivity implements View.OnClickListener {

	private UserInfo mUserInfo;
	private TextView nickname;
	private TextView realname;
	private TextView personalized;
	private TextView mobile;
	private TextView email;
	/**
	 * Created the first time a code is requested and reused for later requests.
	 */
	RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personage_data);
		((TextView) findViewById(R.id.tv_title)).setText("个人资料");
		findViewById(R.id.btn_left).setOnClickListener(this);
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("data");
		// Each field keeps its TextView so onActivityResult can update it. The same listener
		// routes taps by view id.
		nickname = showField(R.id.nickname, mUserInfo.get_nickname());
		realname = showField(R.id.realname, mUserInfo.get_realname());
		personalized = showField(R.id.personalized, mUserInfo.get_personalized());
		mobile = showField(R.id.mobile, mUserInfo.get_mobile());
		email = showField(R.id.email, mUserInfo.get_email());
	}

	private TextView showField(int id, String text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		view.setOnClickListener(this);
		return view;
	}

	// typeid: 1 nickname, 2 name, 4 signature, 6 email
	private void startPersonDataChangeActivity(int typeid) {
		Intent intent = new Intent(this, PersonDataChangeActivity.class);
		intent.putExtra("typeid", typeid);
		// Request code 1 is shared with the mobile change, so onActivityResult relies on typeid
		// rather than the request code.
		startActivityForResult(intent, 1);
	}

	// ChangeMobileActivity tells the user that a code has been sent to the old number: send it first.
	void fasongyanz() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mUserInfo.get_mobile());
		// "t" is always sent empty.
		params.put("t", "");
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_validcode_send, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {
					@Override
					public void onResponse(ResponseBean response) {
						// Hides the loading indicator shown right after the request was queued.
						dismissLoading();
						if (response != null && success(response.get_status())) {
							Intent intent = new Intent(PersonageDataActivity.this, ChangeMobileActivity.class);
							intent.putExtra("shoujihao", mUserInfo.get_mobile());
							startActivityForResult(intent, 1);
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
		mQueue.add(infoRequest);
		showLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			String result = data.getStringExtra("result");
			// An absent typeid reads as 0, which matches no case, so nothing changes.
			switch (data.getIntExtra("typeid", 0)) {
			case 1:
				nickname.setText(result);
				break;
			case 2:
				realname.setText(result);
				break;
			case 4:
				personalized.setText(result);
				break;
			case 5:
				// Only the mobile case also updates mUserInfo, so the next code request goes to
				// the new number.
				mUserInfo.set_mobile(result);
				mobile.setText(result);
				break;
			case 6:
				email.setText(result);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nickname:
			startPersonDataChangeActivity(1);
			break;
		case R.id.realname:
			startPersonDataChangeActivity(2);
			break;
		case R.id.personalized:
			startPersonDataChangeActivity(4);
			break;
		case R.id.email:
			startPersonDataChangeActivity(6);
			break;
		case R.id.mobile:
			fasongyanz();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
