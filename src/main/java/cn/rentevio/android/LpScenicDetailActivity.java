/*
 * Shows the detail of one scenic spot chosen from a list, and lets the user book a visit, collect
 * the spot or open related screens. onCreate reads the ticket holder's fields and the spot item
 * from the launching intent. getlpDetail then posts them to the server, and on success stores the
 * returned info in mLPScencInfo before updateXiangqing fills the views from both the item and that
 * info. The booking button, the collect row and the four tabs each start another activity or a
 * second request. The two requests share one lazily created Volley queue, which onDestroy cancels
 * with this activity as the tag. updateXiangqing and the booking click read mLPScencInfo, so they
 * rely on the detail request having succeeded first.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.LPScencInfo;
import com.alviro.huitu.datas.LPScencInfoEntity;
import com.alviro.huitu.datas.LPScenicListItem;
import com.alviro.huitu.datas.LPUserInfo;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements both listener interfaces itself, so one onClick switch handles every view wired in
 * initView and onCheckedChanged handles the tab group.
 */
public class LpScenicDetailActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	LinearLayout ll_address;

	LinearLayout bottom_l;
	Button woyaoyuyue;
	/**
	 * Holds the data part of a successful lp_scenic_info response and stays null until one
	 * arrives.
	 */
	LPScencInfo mLPScencInfo;
	LPUserInfo mLPUserInfo;
	RelativeLayout titleView;
	/**
	 * Holds the spot passed under the "data" extra; while it is null, no detail request is sent
	 * and updateXiangqing does nothing.
	 */
	LPScenicListItem scenicitem = null;

	/**
	 * Is created on first use by getlpDetail or getCollectInfo and then reused by both.
	 */
	RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lp_scenic_detail);
		initView();
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			codenumber = bundle.getString("codenumber");
			username = bundle.getString("username");
			riqi = bundle.getString("riqi");
			shenfenzheng = bundle.getString("shenfenzheng");
			typeid = bundle.getString("typeid");
			scenicitem = (LPScenicListItem) getIntent().getExtras()
					.getSerializable("data");
			codenumber = getIntent().getStringExtra("codenumber");

		}
		// Runs even without extras; getlpDetail then returns at once because scenicitem is still
		// null.
		getlpDetail();

	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Cancels queued requests tagged with this activity, so their callbacks do not update
			// views after the screen is gone.
			mQueue.cancelAll(this);
		}
		super.onDestroy();
	}

	void initView() {
		titleView = (RelativeLayout) findViewById(R.id.title_view);
		((TextView) findViewById(R.id.tv_title)).setText("景点详情");

		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);

		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);

		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);
		// Checks the tab for mSelectedTabIndex before the listener is attached, so this initial
		// selection starts no activity.
		radioGroup.check(getCheckedId());
		radioGroup.setOnCheckedChangeListener(this);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		// The address row gets the click listener but is made non-clickable, and onClick has no
		// case for it.
		ll_address.setClickable(false);
		bottom_l = (LinearLayout) findViewById(R.id.bottom_l);
		woyaoyuyue = (Button) findViewById(R.id.woyaoyuyue);
		woyaoyuyue.setOnClickListener(this);
	}

	/**
	 * Records the last chosen tab; onCheckedChanged sets it and getCheckedId reads it.
	 */
	private int mSelectedTabIndex = 0;
	private LinearLayout ll_collect;

	/**
	 * Maps mSelectedTabIndex 0 to 3 onto the tab ids; any other index falls back to the detail
	 * tab, so for example 5 gives tab_detail_page.
	 */
	private int getCheckedId() {
		int resId = R.id.tab_detail_page;
		switch (mSelectedTabIndex) {
		case 0: {
			resId = R.id.tab_detail_page;
		}
			break;
		case 1: {
			resId = R.id.tab_picture;
		}
			break;
		case 2: {
			resId = R.id.tab_near;
		}
			break;
		case 3: {
			resId = R.id.tab_intro;
		}
			break;
		default:
			break;
		}
		return resId;
	}

	/**
	 * Ticket holder values from the launching extras: codenumber and typeid go into the detail
	 * request, and codenumber, username, shenfenzheng and riqi are forwarded to later screens.
	 */
	String codenumber = "";// 验证码
	String username = "";// 取票人姓名
	String riqi = null;// 开始行程日期
	String shenfenzheng = "";// 取票人证件号
	String typeid = "";// 证件类型

	/**
	 * Posts codenumber, typeid and the spot id to lp_scenic_info as a multipart request whose
	 * reply is parsed into LPScencInfoEntity.
	 */
	void getlpDetail() {
		if (scenicitem != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("codenumber", codenumber);
			params.put("typeid", typeid);
			params.put("scenicid", scenicitem.get_scenicId());
			if (mQueue == null) {
				mQueue = Volley
						.newRequestQueue(this);
			}
			MultipartGsonRequest<LPScencInfoEntity> infoRequest = new MultipartGsonRequest<LPScencInfoEntity>(
					HttpAPI.lp_scenic_info, params,
					LPScencInfoEntity.class,
					new Response.Listener<LPScencInfoEntity>() {

						@Override
						public void onResponse(LPScencInfoEntity response) {
							// Both callbacks hide the loading indicator that is shown once the
							// request has been queued.
							dismissLoading();
							if (response != null && success(response.get_status())) {
								mLPScencInfo = response.get_data();
								
								updateXiangqing();
							} else {
								// A null response and a failed status both show a message and grey
								// out the booking button, the same as the network error path.
								showToast(response != null ? response
										.get_msg() : "网络异常，获取数据失败!");
								woyaoyuyue.setClickable(false);
								woyaoyuyue.setBackgroundResource(R.drawable.bg_button_gray);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("网络异常，获取数据失败!!");
							woyaoyuyue.setClickable(false);
							woyaoyuyue.setBackgroundResource(R.drawable.bg_button_gray);
						}
					});
			mQueue.add(infoRequest);
			showLoading();
		}
	}

	void updateXiangqing() {
		if (scenicitem != null) {
			ImageView imageview = (ImageView) findViewById(R.id.imageview);
			// The error drawable is set first, so a spot without a picture still shows it.
			imageview.setBackgroundResource(R.drawable.error);
			// the bare base address means the scenic spot has no picture
			if (!scenicitem.get_picture().equals(
					"http://lp.ticketing.example/")) {
				// Uses the error drawable as both the placeholder and the failure image while the
				// spot picture loads through mImageLoader.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						imageview, R.drawable.error, R.drawable.error,
						scenicitem.get_picture());
				mImageLoader.get(scenicitem.get_picture(), listener);
			}
			((TextView) findViewById(R.id.title)).setText("【"
					+ scenicitem.get_scenicName() + "】");
			

			((TextView) findViewById(R.id.address)).setText(scenicitem
					.get_province() + " " + scenicitem.get_city());

			((TextView) findViewById(R.id.scenicname)).setText(scenicitem
					.get_scenicName());
			((TextView) findViewById(R.id.rank)).setText(Utils
					.getRank(scenicitem.get_rank()));
			((TextView) findViewById(R.id.youhuifangshi))
					.setText(Integer.parseInt(scenicitem.get_ptype()) == 0 ? "免票 "
							: "优惠");
			// A timelimit of 0 shows the unlimited text; any other value shows the start and end
			// times joined by 至.
			if (Integer.parseInt(scenicitem.get_timelimit()) == 0) {
				((TextView) findViewById(R.id.opentime)).setText(
						"不限时");
			} else {
				String stime = scenicitem.get_starttime() + "至"
						+ scenicitem.get_endtime();
				((TextView) findViewById(R.id.opentime)).setText(""
						+ stime);
			}
			TextView state = ((TextView) findViewById(R.id.state));

			// Booking stays enabled only when the spot is open (opened equals "1") and the info
			// state is 1; every other combination greys out the button, while the bottom bar is
			// made visible in all of them.
			if (scenicitem.get_opened().equals("1")) {
				state.setText("开放");
				if(Integer.parseInt(mLPScencInfo.get_state())==1){
					bottom_l.setVisibility(View.VISIBLE);
				}else{
					bottom_l.setVisibility(View.VISIBLE);
					woyaoyuyue.setClickable(false);
					woyaoyuyue.setBackgroundResource(R.drawable.bg_button_gray);
				}
			} else {
				state.setText("闭园");
				bottom_l.setVisibility(View.VISIBLE);
				woyaoyuyue.setClickable(false);
				woyaoyuyue.setBackgroundResource(R.drawable.bg_button_gray);
			}

			String yuyuestate = "";

			// Turns state into status text: 0 means no booking needed, 1 means bookable if the
			// spot is open and not bookable otherwise, 2 means booked and 3 means already visited;
			// any other value leaves the text empty.
			switch (Integer.parseInt(mLPScencInfo.get_state())) {
			case 0:
				yuyuestate = "不需预约";
				break;
			case 1:
				if (scenicitem.get_opened().equals("1")) {
					yuyuestate = "可预约";
				}
				else {
					yuyuestate = "不可预约";
				}
				break;
			case 2:
				yuyuestate = "已预约";
				break;
			case 3:
				yuyuestate = "已出游";
				break;
			}

			((TextView) findViewById(R.id.yuyuestate)).setText(yuyuestate);

			 TextView intro = (TextView)
			 findViewById(R.id.tv_intro);
			 // A null instruct leaves the intro view untouched, and an empty one shows a
			 // no-description placeholder.
			 if(mLPScencInfo.get_instruct()!=null){
			 if (mLPScencInfo.get_instruct().equals("")) {
			 intro.setText("暂无说明");
			 } else {
			 intro.setText(mLPScencInfo.get_instruct());
			 }
			 }

		}
	}

	@Override
	public void onClick(View v) {
		// A bundle is created for every click but filled only on the booking path.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.woyaoyuyue: {
			if(scenicitem != null){
				// Opens YuyueActivity only when the info state is 1, passing hasYuyue false along
				// with the holder fields and the spot.
				if(Integer.parseInt(mLPScencInfo.get_state())==1){
					Intent intent = new Intent(this,
							YuyueActivity.class);
					bundle.putBoolean("hasYuyue", false);

					bundle.putString("codenumber", codenumber);
					bundle.putString("username", username);
					bundle.putString("shenfenzheng", shenfenzheng);
					bundle.putString("riqi", riqi);
					bundle.putSerializable("data", scenicitem);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
			break;
		case R.id.ll_collect:
			// Collecting needs a login; without one, the login screen opens and no request is
			// sent.
			if (Instance.getInstance().isLogin()) {
				getCollectInfo();
			} else {
				Intent intent = new Intent(this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Sends the spot id, typeid "2", and the logged-in user's id and session key to the collect
	 * endpoint.
	 */
	void getCollectInfo() {
		if (mQueue == null) {
			mQueue = Volley
					.newRequestQueue(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", scenicitem.get_scenicId());
		params.put("typeid", "2");
		params.put("uid",
				Instance.getInstance().getLoginData().get_userid());
		params.put("session_key",
				Instance.getInstance().getLoginData().get_session_key());

		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.collect, params,
				ResponseBean.class,
				new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if (response != null
								&& success(response.get_status())) {
							showToast("收藏成功！");
						} else if (response != null) {
							// Shows the failure message with double quotes and square brackets
							// removed, so for example ["x"] is shown as x.
							showToast(response
									.get_msg()
									.replace("\"", "")
									.replace("[", "")
									.replace("]",
											""));
						} else {
							showToast("网络异常，获取数据失败!");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络异常，获取数据失败!!");
					}
				});
		mQueue.add(infoRequest);
		showLoading();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Bundle bundle = new Bundle();
		// The detail tab only records index 0, while each other tab records its index and opens
		// another screen for this spot.
		switch (checkedId) {
		case R.id.tab_detail_page: {
			mSelectedTabIndex = 0;
		}
			break;
		case R.id.tab_picture: {
			mSelectedTabIndex = 1;
			Intent intent = new Intent(getActivity(),
					MenpiaoXiangqingPicActivity.class);
			bundle.putString("scenicid", scenicitem.get_scenicId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.tab_near: {
			mSelectedTabIndex = 2;
			// Forwards the spot's coordinates only when the longitude is non-null, non-empty and
			// not "0.000000"; otherwise both coordinates are sent as "0.000000", with the same
			// code number and user name.
			if (scenicitem.get_lng() != null) {
				if(!scenicitem.get_lng().equals("0.000000") && !scenicitem.get_lng().equals("")){
					Intent intent = new Intent(getActivity(),
							LpScenicListActivity.class);
					bundle.putBoolean("fromLianpiaoXiangqing", true);
					bundle.putString("codenumber", codenumber);
					bundle.putString("username", username);
					bundle.putString("longitude", scenicitem.get_lng());
					bundle.putString("latitude", scenicitem.get_lat());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
				else{
					Intent intent = new Intent(getActivity(),
							LpScenicListActivity.class);
					bundle.putBoolean("fromLianpiaoXiangqing", true);
					bundle.putString("codenumber", codenumber);
					bundle.putString("username", username);
					bundle.putString("longitude", "0.000000");
					bundle.putString("latitude", "0.000000");
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}
			else{
				Intent intent = new Intent(getActivity(),
						LpScenicListActivity.class);
				bundle.putBoolean("fromLianpiaoXiangqing", true);
				bundle.putString("codenumber", codenumber);
				bundle.putString("username", username);
				bundle.putString("longitude", "0.000000");
				bundle.putString("latitude", "0.000000");
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		}
			break;
		case R.id.tab_intro: {
			mSelectedTabIndex = 3;
			Intent intent = new Intent(getActivity(), HelpActivity.class);
			bundle.putString("titleString", "景区简介");
			// The intro tab opens HelpActivity on a web page address built by appending the spot
			// id.
			bundle.putString(
					"url",
					"http://m.tourapp.example/app/scenic/content?scenicid="
							+ scenicitem.get_scenicId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}
}
