/*
 * Shows picture pages for one scenic spot, whose id arrives in the "scenicid" extra and is passed
 * to FragmentAdapter. Two radio buttons and a ViewPager stay in step: tapping a button moves the
 * pager to page 0 or 1, and swiping checks the button for the new page. initView runs in onCreate
 * and again on every onResume, looking up the views and setting a fresh adapter each time.
 * addListener runs once in onCreate, after the first initView, because it needs viewPager already
 * assigned.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easier.adapter.FragmentAdapter;

public class MenpiaoXiangqingPicActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * TAB_NOR and TAB_MEB serve both as pager positions and as mIndex values.
	 */
	public static final int TAB_NOR = 0; // 普通门票
	public static final int TAB_MEB = 1; // 会员门票
	private int mIndex; // 当前选择
	private Intent intent;
	private RadioButton tab_pic_nor,tab_pic_member;
	private ViewPager viewPager;
	
	private String scenicid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scenicid = getIntent().getStringExtra("scenicid");
		setContentView(R.layout.activity_menpiaoxiangqing_pic);
		// mIndex is set only here, so getCheckedId always starts on the normal-ticket tab.
		mIndex = 0;
		initView();
		addListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	private void addListener() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case TAB_NOR:
					tab_pic_nor.setChecked(true);
					break;

				case TAB_MEB:
					tab_pic_member.setChecked(true);
					break;

				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("图片展示");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.icon_cream);
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);
		radioGroup.check(getCheckedId());

		tab_pic_nor = (RadioButton) findViewById(R.id.tab_pic_nor);
		tab_pic_member = (RadioButton) findViewById(R.id.tab_pic_member);
		tab_pic_nor.setOnClickListener(this);
		tab_pic_member.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// With two pages, a limit of 1 keeps both pages alive whichever one is shown.
		viewPager.setOffscreenPageLimit(1);
		// 创建adapter对象
		FragmentAdapter adapter = new FragmentAdapter(
				getSupportFragmentManager(),scenicid);
		viewPager.setAdapter(adapter);

	}

	private int getCheckedId() {
		int checkedId = R.id.tab_pic_nor;
		switch (mIndex) {
		case TAB_NOR:
			checkedId = R.id.tab_pic_nor;
			break;
		case TAB_MEB:
			checkedId = R.id.tab_pic_member;
			break;
		default:
			break;
		}
		return checkedId;
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager; the page listener then checks the matching button.
		switch (v.getId()) {
		case R.id.btn_right:
			showToast("工程师正在努力 ^_^");
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.tab_pic_nor:
			viewPager.setCurrentItem(TAB_NOR);
			break;
		case R.id.tab_pic_member:
			viewPager.setCurrentItem(TAB_MEB);
			break;
		default:
			break;
		}
	}

}
