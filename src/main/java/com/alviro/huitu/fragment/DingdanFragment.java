/*
 * Order tab screen. onCreateView sets the title, then initView registers this fragment as the
 * click listener on each entry TextView. onClick routes by view id: when Instance reports a
 * logged-in user it opens the matching order list, and otherwise it opens LoginActivity with
 * "showFeihuiyuan" set to false. The wodehuodong entry instead opens HelpActivity on a web page
 * built by startHuodong, with the session key and uid in the query.
 */
package com.alviro.huitu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rentevio.android.JingdianmenpiaoDingdanActivity;
import cn.rentevio.android.JingqutaopiaoDingdanActivity;
import cn.rentevio.android.LoginActivity;
import cn.rentevio.android.R;
import cn.rentevio.android.TpWaitCommentOrderActivity;
import cn.rentevio.android.WaitCommentOrdersActivity;

import com.alviro.huitu.more.HelpActivity;
import com.alviro.instance.Instance;

/**
 * 订单
 * 
 */
public class DingdanFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Only delegates, so the screen size, toast, prefs and image loader set up in BaseFragment are
	 * in place before onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing container with false lets the fragment manager attach the view while the layout
		// params come from the parent.
		View parentView = inflater.inflate(R.layout.fragment_dingdan,
				container, false);
	((TextView) parentView.findViewById(R.id.tv_title))
			.setText(R.string.tab_order);
		((TextView) parentView.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.tab_normal));
	
		initView(parentView);
		
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Registers clicks only; what each entry does is decided in onClick's switch, and ids without
	 * a case reach default and do nothing.
	 */
	void initView(View rootView) {
		((TextView) rootView.findViewById(R.id.daidianping))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.tpdaidianping))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.jiudian))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.jipiao))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.ziyouxing))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.jingqutaopiao))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.jingqumenpiao))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.wodehuodong))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Login is checked at click time, so a user who logs in and comes back opens the order
		// screen on the next tap without rebuilding the view.
		switch (v.getId()) {
		case R.id.jingqumenpiao:
			if (Instance.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), JingdianmenpiaoDingdanActivity.class);
				getActivity().startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("showFeihuiyuan", false);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.jingqutaopiao:
			if (Instance.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), JingqutaopiaoDingdanActivity.class);
				getActivity().startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("showFeihuiyuan", false);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.wodehuodong:
			if (Instance.getInstance().isLogin()) {
				// startHuodong is reached only with a logged-in user, so its own logged-out
				// branches give empty session_key and uid values only if it is called from
				// elsewhere.
				startHuodong();
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("showFeihuiyuan", false);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.tpdaidianping:// 待点评订单列表
			if (Instance.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), TpWaitCommentOrderActivity.class);
				// These two cases call the fragment's startActivity, while the others call the
				// activity's; since no result is requested, both start the screen the same way.
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("showFeihuiyuan", false);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.daidianping:
			if (Instance.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), WaitCommentOrdersActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("showFeihuiyuan", false);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Appends login values to a fixed page URL. With the current literal, indexOf("?") is
	 * positive, so it appends "&session_key=<key>&uid=<id>"; a URL without a query would start one
	 * with "?" instead.
	 */
	void startHuodong() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(getActivity(), HelpActivity.class);
		String url = "http://m.app.example/wap/index.php/api/app/getOrderList?from=android";
		if (!url.equals("")) {// 带参数
			if (url.indexOf("?") > 0) {// 后面已经有参数
				if (Instance.getInstance().isLogin()) {
					url += "&session_key="
							+ Instance.getInstance().getLoginData()
									.get_session_key()
							+ "&uid="
							+ Instance.getInstance().getLoginData().get_userid();
				} else {
					url += "&session_key=&uid=";
				}

			} else {
				if (Instance.getInstance().isLogin()) {
					url += "?session_key="
							+ Instance.getInstance().getLoginData()
									.get_session_key()
							+ "&uid="
							+ Instance.getInstance().getLoginData().get_userid();
				} else {
					url += "?session_key=&uid=";
				}
			}
		}
		// HelpActivity receives the page title and the finished URL under the keys titleString and
		// url.
		bundle.putString("titleString", "我的活动");
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
