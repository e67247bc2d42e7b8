/*
 * Runs the user account tab. onResume picks a logged-out or logged-in layout from Instance's login
 * state. When logged in, it first shows the nickname and signature cached in shared prefs, then
 * fetches the profile through getUserInfo when "isfresh" is set or no profile is held yet. A
 * successful fetch fills mUserInfo, and updateUserInfo writes the fields back to prefs and clears
 * "isfresh". A failed fetch drops the login and wipes the cached prefs. Logout goes from the
 * confirm dialog to tuichudenglu. Both request methods share one lazily built queue, which
 * onDetach cancels and discards.
 */
package com.alviro.huitu.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevio.android.CollectListActivity;
import cn.rentevio.android.JingdianmenpiaoDingdanActivity;
import cn.rentevio.android.JingqutaopiaoDingdanActivity;
import cn.rentevio.android.LoginActivity;
import cn.rentevio.android.MyDianpingActivity;
import cn.rentevio.android.MyMessageActivity;
import cn.rentevio.android.PersonageDataActivity;
import cn.rentevio.android.R;
import cn.rentevio.android.WodelianpiaoActivity;
import cn.rentevio.android.XiugaiMimaActivity;
import cn.rentevio.android.ZhuceActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.datas.UserInfo;
import com.alviro.huitu.datas.UserInfoEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.CircleImageView;
import com.alviro.huitu.utils.MyToast;
import com.alviro.huitu.utils.QuerenDialog;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 用户信息tab
 * 
 */
public class WodeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * One shared instance, created when the class loads, is what newInstance always returns.
	 */
	static WodeFragment instaFragment = new WodeFragment();

	public static WodeFragment newInstance() {
		return instaFragment;

	}

	/**
	 * Profile from the last successful fetch. While it is null, the profile screen will not open
	 * and onResume fetches again.
	 */
	UserInfo mUserInfo;

	/**
	 * Built by whichever request method runs first; onDetach resets it to null.
	 */
	RequestQueue mQueue = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_wode, container,
				false);
		((TextView) parentView.findViewById(R.id.tv_title))
				.setText(R.string.tab_user);
		((TextView) parentView.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.tab_normal));
		initView(parentView);
		return parentView;
	}

	LinearLayout ll_person;
	TextView btn_right;
	TextView tv_mycomments;
	CircleImageView headpic;
	Button loginButton;
	TextView nicheng;
	ImageView rightarrow;
	TextView signname;
	TextView tv_changepass;
	TextView tv_collect;

	/**
	 * Binds the views and routes every clickable one to this fragment's onClick. It must run
	 * before onResume, which dereferences these fields without null checks.
	 */
	void initView(View rootView) {

		rootView.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		btn_right = (TextView) rootView.findViewById(R.id.btn_right);
		btn_right.setText("注册");
		btn_right.setTextColor(getResources().getColor(R.color.tab_normal));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);

		ll_person = (LinearLayout) rootView.findViewById(R.id.ll_person);
		((TextView) rootView.findViewById(R.id.tv_wodelianpiao))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.tv_mymessage))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.jingqutaopiao))
				.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.jingqumenpiao))
				.setOnClickListener(this);
		headpic = (CircleImageView) rootView.findViewById(R.id.head_icon);
		headpic.setOnClickListener(this);
		nicheng = (TextView) rootView.findViewById(R.id.nicheng);
		nicheng.setOnClickListener(this);
		signname = (TextView) rootView.findViewById(R.id.signname);
		signname.setOnClickListener(this);
		rightarrow = (ImageView) rootView.findViewById(R.id.rightarrow);
		rightarrow.setOnClickListener(this);
		loginButton = (Button) rootView.findViewById(R.id.login);
		loginButton.setOnClickListener(this);

		tv_changepass = (TextView) rootView.findViewById(R.id.changepass);
		tv_changepass.setOnClickListener(this);
		tv_mycomments = (TextView) rootView.findViewById(R.id.mycomments);
		tv_mycomments.setOnClickListener(this);
		tv_collect = (TextView) rootView.findViewById(R.id.tv_collect);
		tv_collect.setOnClickListener(this);
	}

	//判断是否已经登录
	public void onResume() {
		// Logged out: clears the nickname, offers the login button and register link, and makes
		// the avatar a non-clickable default icon.
		if (!Instance.getInstance().isLogin()) {
			nicheng.setText("");
			loginButton.setText("登录");
			loginButton.setVisibility(View.VISIBLE);
			rightarrow.setVisibility(View.GONE);
			signname.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);
			headpic.setClickable(false);
			headpic.setImageResource(R.drawable.icon_head);
		} else {
			nicheng.setVisibility(View.VISIBLE);
			loginButton.setText("退出登录");
			rightarrow.setVisibility(View.VISIBLE);
			signname.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.INVISIBLE);
			// An empty stored nickname falls back to the "zhanghao" value, e.g. nickname "" and
			// zhanghao "abc" display "abc".
			if (getSharedPrefs().getData("nickname", "").equals("")) {
				nicheng.setText("" + getSharedPrefs().getData("zhanghao", ""));
			} else {
				nicheng.setText("" + getSharedPrefs().getData("nickname", ""));
			}

			if (getSharedPrefs().getData("signname", "").equals("")) {
				signname.setText("签名:暂无");
			} else {
				signname.setText("签名:"
						+ getSharedPrefs().getData("signname", ""));
			}
			// "isfresh" defaults to true, so a fetch happens until updateUserInfo has stored
			// false. After that, the profile is refetched only while mUserInfo is null; otherwise
			// the cached headpic URL is redrawn.
			if (getSharedPrefs().getData("isfresh", true)) {
				getUserInfo();
			} else {
				if (mUserInfo == null) {
					getUserInfo();
				} else {
					if (!getSharedPrefs().getData("headpic", "").equals("")) {
						headpic.setVisibility(View.VISIBLE);
						ll_person.setBackgroundResource(R.drawable.bg_person);
						// icon_head serves as both the placeholder and the error image.
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(
								headpic, R.drawable.icon_head,
								R.drawable.icon_head,
								getSharedPrefs().getData("headpic", ""));
						mImageLoader.get(
								getSharedPrefs().getData("headpic", ""),
								listener);
					}
					headpic.setClickable(true);
				}
			}

		}
		super.onResume();
	}

	void getUserInfo() {
		// The first fetch builds the queue and keeps it in mQueue for later fetches, onDetach and logout.
		if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
		Map<String, String> params = new HashMap<String, String>();
		// getUserInfo is called only from onResume's logged-in branch, so the login data is
		// expected to be present here.
		params.put("uid", Instance.getInstance().getLoginData().get_userid());
		params.put("session_key", Instance.getInstance().getLoginData()
				.get_session_key());
		MultipartGsonRequest<UserInfoEntity> jsonObjectRequest = new MultipartGsonRequest<UserInfoEntity>(
				HttpAPI.user_info,
				params,
				UserInfoEntity.class,
				new Response.Listener<UserInfoEntity>() {

					@Override
					public void onResponse(UserInfoEntity response) {
						if (response != null) Log(response.get_status());
						// Success is decided by the base class's success() on the returned status.
						if (response != null
								&& success(response.get_status())) {
							mUserInfo = response.get_data();
							updateUserInfo();

							loginButton.setText("退出登录");
							nicheng.setVisibility(View.VISIBLE);
							rightarrow.setVisibility(View.VISIBLE);
							signname.setVisibility(View.VISIBLE);

						} else {
							String msg = "网络异常，获取数据失败!";
							if (response != null) msg = response.get_msg();
							showToast(msg);
							loginButton.setText("登录");
							loginButton.setVisibility(View.VISIBLE);
							nicheng.setVisibility(View.GONE);
							rightarrow.setVisibility(View.GONE);
							signname.setVisibility(View.GONE);
							btn_right.setVisibility(View.VISIBLE);
							Instance.getInstance().setLoginData(null);
							removeZhanghao();
						}
					}
				}, new Response.ErrorListener() {
					// A transport error only shows a toast; the login state and views are left as
					// they were.
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，获取数据失败!");
					}
				});
		// Tagged with this fragment so that cancelAll(this) in onDetach drops it if it is still
		// pending.
		jsonObjectRequest.setTag(this);
		mQueue.add(jsonObjectRequest);

	}

	/**
	 * Copies each non-empty profile field into the views and into prefs, so later resumes can
	 * redraw without a fetch. An empty nickname or signature is shown as a fallback, and the
	 * stored pref is left as it was.
	 */
	void updateUserInfo() {
		if (mUserInfo != null) {

			if (mUserInfo.get_nickname() == null
					|| TextUtils.isEmpty(mUserInfo.get_nickname())) {
				nicheng.setText("" + getSharedPrefs().getData("zhanghao", ""));
			} else {
				nicheng.setText("" + mUserInfo.get_nickname());
				getSharedPrefs().setData("nickname", mUserInfo.get_nickname());
			}

			if (TextUtils.isEmpty(mUserInfo.get_personalized())) {
				signname.setText("签名:暂无");
			} else {
				signname.setText("签名:" + mUserInfo.get_personalized());
				getSharedPrefs().setData("signname",
						mUserInfo.get_personalized());
			}

			if (!TextUtils.isEmpty(mUserInfo.get_headpic())) {
				headpic.setVisibility(View.VISIBLE);
				ll_person.setBackgroundResource(R.drawable.bg_person);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(headpic,
						R.drawable.icon_head, R.drawable.icon_head,
						mUserInfo.get_headpic());
				mImageLoader.get(mUserInfo.get_headpic(), listener);
				getSharedPrefs().setData("headpic", mUserInfo.get_headpic());
			}
			// Cleared only after a successful update, which lets later resumes skip the network
			// while mUserInfo is held.
			getSharedPrefs().setData("isfresh", false);
			headpic.setClickable(true);
		}
	}

	/**
	 * 退出登录
	 */
	void tuichudenglu() {
		// Reached only through the quit dialog, which opens when the login button reads "退出登录";
		// that text is set only on logged-in paths.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Instance.getInstance().getLoginData().get_userid());
		params.put("session_key", Instance.getInstance().getLoginData()
				.get_session_key());
		MultipartGsonRequest<ResponseBean> jsonObjectRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_logout, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(ResponseBean response) {
						// Success, a failure reply and a network error all end with the login data
						// cleared and removeZhanghao called, so the local logout always completes.
						// Only the toast text differs between them.
						if (response != null
								&& success(response.get_status())) {
							showToast("退出登录成功");
							loginButton.setText("登录");
							rightarrow.setVisibility(View.INVISIBLE);
							btn_right.setVisibility(View.VISIBLE);
							// Only the success path resets the avatar background to the default
							// icon.
							headpic.setBackgroundResource(R.drawable.icon_head);
							Instance.getInstance().setLoginData(null);
							removeZhanghao();
						} else {
							String msg = "退出登录成功";
							if (response != null) msg = response.get_msg();
							showToast(msg);
							loginButton.setText("登录");
							rightarrow.setVisibility(View.INVISIBLE);
							btn_right.setVisibility(View.VISIBLE);
							Instance.getInstance().setLoginData(null);
							removeZhanghao();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("退出登录成功");
						loginButton.setText("登录");
						rightarrow.setVisibility(View.INVISIBLE);
						btn_right.setVisibility(View.VISIBLE);
						Instance.getInstance().setLoginData(null);
						removeZhanghao();
					}
				});
		jsonObjectRequest.setTag(this);
		mQueue.add(jsonObjectRequest);

	}

	/**
	 * Blanks the five cached account keys; "isfresh" is left unchanged.
	 */
	void removeZhanghao() {
		getSharedPrefs().setData("zhanghao", "");
		getSharedPrefs().setData("mima", "");
		getSharedPrefs().setData("nickname", "");
		getSharedPrefs().setData("signname", "");
		getSharedPrefs().setData("headpic", "");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		// Cancels this fragment's pending requests and stops the queue. Nulling it makes the next
		// request build a new queue.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
			mQueue = null;
		}
		super.onDetach();
	}

	/**
	 * Does nothing until a profile has been fetched; the profile travels to the screen as the
	 * Serializable extra "data".
	 */
	void startPersonageDataActivity() {
		if (mUserInfo != null) {
			Intent intent = new Intent(getActivity(),
					PersonageDataActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", mUserInfo);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}

	}

	/** Opens the screen for a logged-in user, otherwise the login screen, as tv_mymessage does. */
	private void startIfLogin(Class<?> screen) {
		// "showFeihuiyuan" is set to false whichever screen is opened.
		Intent intent = new Intent(getActivity(), Instance.getInstance().isLogin() ? screen : LoginActivity.class);
		intent.putExtra("showFeihuiyuan", false);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:

			Intent intent1 = new Intent(getActivity(), ZhuceActivity.class);
			getActivity().startActivity(intent1);

			break;

		case R.id.login:
			// The button's current text picks the action. "退出登录" asks for confirmation; any other
			// text opens the login screen with "showFeihuiyuan" false in its Bundle.
			if ("退出登录".equals(loginButton.getText().toString())) {
				showQuitDialog();

			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("showFeihuiyuan", false);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.changepass:
			startIfLogin(XiugaiMimaActivity.class);
			break;
		case R.id.jingqumenpiao:
			startIfLogin(JingdianmenpiaoDingdanActivity.class);
			break;
		case R.id.jingqutaopiao:
			startIfLogin(JingqutaopiaoDingdanActivity.class);
			break;
		// The signature, avatar, nickname and arrow all open the same profile screen.
		case R.id.signname:
			startPersonageDataActivity();
			break;
		case R.id.head_icon:
			startPersonageDataActivity();
			break;
		case R.id.nicheng:
			startPersonageDataActivity();
			break;
		case R.id.rightarrow:
			startPersonageDataActivity();
			break;

		case R.id.tv_wodelianpiao:
			if (Instance.getInstance().isLogin()) {
				Intent intent2 = new Intent(getActivity(),
						WodelianpiaoActivity.class);
				getActivity().startActivity(intent2);
			} else {
				Intent intenta = new Intent(getActivity(), LoginActivity.class);
				Bundle bundlea = new Bundle();
				bundlea.putBoolean("showFeihuiyuan", false);
				intenta.putExtras(bundlea);
				getActivity().startActivity(intenta);
			}
			break;
		case R.id.tv_mymessage:
			if (Instance.getInstance().isLogin()) {
				Intent intent3 = new Intent(getActivity(),
						MyMessageActivity.class);
				getActivity().startActivity(intent3);
			} else {
				Intent intenta = new Intent(getActivity(), LoginActivity.class);
				Bundle bundlea = new Bundle();
				bundlea.putBoolean("showFeihuiyuan", false);
				intenta.putExtras(bundlea);
				getActivity().startActivity(intenta);
			}
			break;
		// When logged out, collect and mycomments show a toast instead of redirecting to login.
		case R.id.tv_collect:
			if (Instance.getInstance().isLogin()) {
				Intent intent4 = new Intent(getActivity(),
						CollectListActivity.class);
				// Started through the fragment itself rather than through getActivity().
				startActivity(intent4);
			} else {
				MyToast.getInstance(getActivity()).show("亲,您还没有登录!");
			}
			break;
		case R.id.mycomments:
			if (Instance.getInstance().isLogin()) {
				Intent intent5 = new Intent(getActivity(),
						MyDianpingActivity.class);
				getActivity().startActivity(intent5);
			} else {
				MyToast.getInstance(getActivity()).show("亲,您还没有登录!");
			}
			break;

		default:
			break;
		}

	}

	void showQuitDialog() {
		QuerenDialog.Builder builer = new QuerenDialog.Builder(getActivity());
		builer.setTitle("退出登录");
		builer.setMessage("请确认是否退出登录？");

		builer.setPositiveButton("退出",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tuichudenglu();
						dialog.dismiss();
					}
				});
		builer.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		QuerenDialog quiterDialog = builer.create();
		// Touching outside cannot close the dialog; only "退出" starts the logout request, and "取消"
		// just dismisses.
		quiterDialog.setCanceledOnTouchOutside(false);
		quiterDialog.show();
	}



}
