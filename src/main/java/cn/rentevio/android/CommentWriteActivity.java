/*
 * Collects a review for an item named by the launching intent and posts it to the server. initView
 * wires the title bar, the anonymous toggle and the rating radio group. onClick and
 * onCheckedChanged only update is_anonymity and type, which tijiao reads when the post button is
 * pressed. tijiao sends the login uid and session key, the intent's sid, typeid and orderid, the
 * stored head picture and the form values, and closes the screen once the server reports success.
 */
package cn.rentevio.android;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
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

public class CommentWriteActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	EditText shoujihao, content;
	/**
	 * flag and is_anonymity always change together in onClick: false goes with "0", true with "1".
	 */
	boolean flag = false;
	String is_anonymity = "0";
	/**
	 * Praise rank sent as praise_rank: 2 for R.id.good, 1 for R.id.middle, 0 for R.id.bad; it
	 * starts at 2, so a form posted without touching the group sends 2.
	 */
	int type = 2;
	TextView tv_niming, scenicname;
	RequestQueue mQueue = null;
	int rank = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_write);
		initView();
	}

	void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("发表点评");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);

		TextView btn_right = ((TextView) findViewById(R.id.btn_right));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("发表");
		btn_right.setTextColor(getResources().getColor(R.color.black_item));
		btn_right.setOnClickListener(this);
		shoujihao = (EditText) findViewById(R.id.shoujihao);

		content = (EditText) findViewById(R.id.content);

		scenicname = (TextView) findViewById(R.id.scenicname);
		scenicname.setText(getIntent().getStringExtra("scenicname"));

		tv_niming = (TextView) findViewById(R.id.tv_niming);
		tv_niming.setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.dptype);
		radioGroup.setOnCheckedChangeListener(this);
	}

	void tijiao() {

		// Text longer than 1000 characters is refused with a toast and nothing is sent; e.g. 1000
		// characters pass, 1001 do not.
		if (content.getText().toString() != null
				&& content.getText().toString().length() > 1000) {
			showToast("请输入500个字以内的内容！");
		} else {
			
			if (mQueue == null)
				mQueue = Volley.newRequestQueue(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Instance.getInstance().getLoginData()
					.get_userid());
			params.put("session_key", Instance.getInstance().getLoginData()
					.get_session_key());
			params.put("sid", getIntent().getStringExtra("sid"));
			params.put("typeid", getIntent().getStringExtra("typeid"));
			// The head picture comes from shared preferences rather than from the login data.
			params.put("headpic", getSharedPrefs().getData("headpic", ""));
			params.put("praise_rank", type+"");
			params.put("orderid", getIntent().getStringExtra("orderid"));

			params.put("contents", content.getText().toString());
			params.put("is_anonymity", is_anonymity);

			MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
					HttpAPI.comments_add, params, ResponseBean.class,
					new Response.Listener<ResponseBean>() {

						@Override
						public void onResponse(ResponseBean response) {
							dismissLoading();
							// On failure the server's own message is shown when a response
							// arrived, and only a null response falls back to the fixed error
							// text; the screen stays open so the user can resend.
							if (response != null
									&& success(response.get_status())) {
								showToast("点评发表成功");
								finish();
							} else {
								showToast(response != null ? response.get_msg()
										: "网络异常，提交失败!");
								return;
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("网络异常，提交失败!");
						}
					});
			mQueue.add(infoRequest);
			// The loading dialog is shown after queuing and dismissed in both callbacks.
			showLoading();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			tijiao();
			break;
		case R.id.tv_niming:
			// toggles anonymous posting and its switch icon
			if (flag) {
				flag = false;
				is_anonymity = "0";
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_off);
				// setCompoundDrawables draws nothing without bounds, so each icon is sized to its
				// minimum dimensions before being placed right of the label.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_niming.setCompoundDrawables(null, null, drawable, null);
			} else {
				flag = true;
				is_anonymity = "1";
				Drawable drawable = getResources().getDrawable(R.drawable.icon_on);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_niming.setCompoundDrawables(null, null, drawable, null);
			}
			break;

		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// IDs not listed leave type unchanged.
		switch (checkedId) {
		case R.id.good:
			type = 2;
			break;
		case R.id.middle:
			type = 1;
			break;
		case R.id.bad:
			type = 0;
			break;

		default:
			break;
		}
	}

}
