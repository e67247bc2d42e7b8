/*
 * Shows the settings screen with two toggles, push and data saving, and a row that clears the
 * cache. Each toggle's checked state is loaded from shared preferences when the screen is created.
 * On every tap the state is flipped and saved, and the right-hand icon switches between the on and
 * off images. flag and tflag mirror the two toggles so onClick can choose the icon.
 */
package com.alviro.huitu.more;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.rentevio.android.BaseActivity;
import cn.rentevio.android.R;

import com.alviro.huitu.utils.DataCleanManager;

public class SettingActivity extends BaseActivity implements OnClickListener {
	/**
	 * flag follows the push toggle and tflag the data-saving toggle; both are set from the stored
	 * values in initView and inverted on each tap.
	 */
	boolean flag = false;
	boolean tflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("设置");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);// 左边返回按钮点击事件

		CheckedTextView tuisong = (CheckedTextView) findViewById(R.id.tuisong);
		tuisong.setOnClickListener(this);
		CheckedTextView liuliang = (CheckedTextView) findViewById(R.id.shengliuliang);
		liuliang.setOnClickListener(this);
		tuisong.setChecked(getSharedPrefs().getData("tuisong", false));// 记录推送点击的值
		liuliang.setChecked(getSharedPrefs().getData("liuliang", false));// 记录节省流量的点击的值
		flag = tuisong.isChecked();
		tflag = liuliang.isChecked();

		TextView clearcache = (TextView) findViewById(R.id.clearcache);
		clearcache.setOnClickListener(this);
	}

	/** 清除缓存 **/
	void clearcache() {
		// The cleanup is handed to DataCleanManager with an empty extra argument, and the toast
		// appears as soon as that call returns.
		DataCleanManager.cleanApplicationData(this, "");
		showToast("缓存已清除！");
	}

	/** 推送点击 **/
	void saveTuisong(boolean isTuisong) {
		getSharedPrefs().setData("tuisong", isTuisong);
	}

	/** 流量点击 **/
	void saveLiuliang(boolean isLiuliang) {
		getSharedPrefs().setData("liuliang", isLiuliang);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.clearcache:
			clearcache();
			break;
		case R.id.tuisong:
			CheckedTextView tView = (CheckedTextView) v;
			// The new state is saved at once, so the stored value matches the view after the tap.
			tView.setChecked(!tView.isChecked());
			saveTuisong(tView.isChecked());
			// flag still holds the state from before this tap: true means the toggle was on and is
			// now off, so the off icon is shown.
			if (flag) {
				flag = false;
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_off);
				// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
				// are first set to its minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tView.setCompoundDrawables(null, null, drawable, null);
			} else {
				flag = true;
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_on);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tView.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		case R.id.shengliuliang:
			CheckedTextView tsView = (CheckedTextView) v;
			tsView.setChecked(!tsView.isChecked());
			saveLiuliang(tsView.isChecked());
			// Same flow as the push toggle, using tflag and the liuliang preference key.
			if (tflag) {
				tflag = false;
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_off);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tsView.setCompoundDrawables(null, null, drawable, null);
			} else {
				tflag = true;
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_on);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tsView.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		default:
			break;
		}
	}
}
