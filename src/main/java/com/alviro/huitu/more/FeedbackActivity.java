/*
 * Collects user feedback and posts it to the server. initView connects the back button, category
 * row, submit button, contact link and the suggestion/complaint radio group to this activity. The
 * radio group sets type, and the category dialog only updates leixing_tv. tijiao checks the phone
 * and content fields, then sends a multipart request and shows the result as a toast. The request
 * queue is created on the first submission and reused afterwards.
 */
package com.alviro.huitu.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.rentevio.android.BaseActivity;
import cn.rentevio.android.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	TextView leixing_tv;
	/**
	 * Category labels offered by the selection dialog, indexed by the dialog's checked position.
	 */
	String[] leixing = { "酒店", "机票", "景点", "周末游", "出境", "邮轮", "旅游攻略",
			"火车/汽车票", "返现/奖金类问题", "其他" };
	EditText shoujihao;
	EditText content;
	/**
	 * Sent as ftype: 1 for a suggestion, which is also the value before any radio click, and 2 for
	 * a complaint.
	 */
	int type = 1;
	RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("意见反馈");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);// 左边返回按钮点击事件
		FrameLayout leixing = (FrameLayout) findViewById(R.id.leixing);
		leixing.setOnClickListener(this);
		leixing_tv = (TextView) findViewById(R.id.leixing_tv);
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		content = (EditText) findViewById(R.id.content);
		Button tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.nannv);
		radioGroup.setOnCheckedChangeListener(this);

		// 联系客户
		TextView contact_text = (TextView) findViewById(R.id.contact);
		contact_text.setOnClickListener(this);
	}

	void xuanzeleixing() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
		builder.setIcon(R.drawable.ic_launcher);
		final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
		// Item 0 starts checked, matching ChoiceOnClickListener's initial which, so pressing OK
		// without touching the list picks the first label. A new listener is made for each dialog,
		// so every opening starts from item 0 again.
		builder.setSingleChoiceItems(leixing, 0, choiceListener);
		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				int witch = choiceListener.getWhich();// 取得用户选择的项目
				leixing_tv.setText(leixing[witch]);
			}
		};
		builder.setPositiveButton("确定", btnListener);
		builder.create().show();
	}

	/**
	 * Remembers the last tapped list position, because the OK button's own callback only receives
	 * the button index.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;// 记录用户的选择
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			which = i;
		}
		public int getWhich() {
			return which;
		}
	}

	void tijiao() {
		// Only an empty phone field is rejected here; a number made only of spaces passes on to
		// the request.
		if (TextUtils.isEmpty(shoujihao.getText().toString())) {
			showToast("请填写您的手机号");
			return;
		} else if (content.getText().toString() != null
				&& content.getText().toString().length() > 1000) {
			// Triggers when the content is longer than 1000 characters; for example, 1001
			// characters shows this toast and nothing is sent.
			showToast("请输入500个字以内的内容！");
			return;
		} else {
			// The queue is built on first use and then kept, so repeated submissions share one
			// queue.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(this);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("ftype", String.valueOf(type));
			params.put("mobile", shoujihao.getText().toString());
			params.put("content", content.getText().toString());
			MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
					HttpAPI.common_feedback_post,
				params,	ResponseBean.class, new Response.Listener<ResponseBean>() {
						@Override
						public void onResponse(ResponseBean response) {	
							// Both callbacks dismiss the loading indicator that is shown after
							// queueing, so either outcome clears it.
							dismissLoading();
							if (response != null
									&& success(response.get_status())) {
								showToast("提交成功，感谢您的建议或反馈！");
							} else {
								showToast("提交失败!");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("提交失败!");
						}
					});
			// showLoading runs after queueing, but Volley delivers callbacks later on the main
			// thread, so dismissLoading cannot run first.
			mQueue.add(infoRequest);
			showLoading();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tijiao:
			tijiao();
			break;
		case R.id.leixing:
			xuanzeleixing();
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.contact:
			// Opens the dialer with the number filled in rather than placing the call, so no call
			// permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400 000 0000")); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			FeedbackActivity.this.startActivity(intent);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.jianyi:
			type = 1;
			break;
		case R.id.tousu:
			type = 2;
			break;
		default:
			break;
		}
	}
}
