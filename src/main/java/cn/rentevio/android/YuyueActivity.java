/*
 * Shows one scenic-spot reservation in one of two modes chosen by the hasYuyue extra: a new
 * booking built from a LPScenicListItem, or an existing order built from a LPOderItem whose
 * details are then fetched from the server. onCreate reads the extras, initView binds the views
 * and sets visibility from the mode and time limits, and for an existing order getOderInfo fills
 * the views through updateInfoView. The date comes back from CalendarView through
 * onActivityResult, and onClick then sends a new booking (tijiao), a date change (genggai) or a
 * cancel (quxiaoyuyue). All requests share one lazily created Volley queue and are tagged with the
 * activity so onDestroy can cancel them.
 */
package cn.rentevio.android;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.easier.ui.CalendarView;
import com.alviro.huitu.datas.LPOderInfo;
import com.alviro.huitu.datas.LPOderInfoEntity;
import com.alviro.huitu.datas.LPOderItem;
import com.alviro.huitu.datas.LPScenicListItem;
import com.alviro.huitu.datas.LPyuyueEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyDateUtils;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class YuyueActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only one of these two is set, depending on hasYuyue; the other stays null, so methods
	 * reading mLPOderItem assume an existing order and those reading mLPScenicListItem assume a
	 * new booking.
	 */
	LPOderItem mLPOderItem;
	LPScenicListItem mLPScenicListItem;
	LPOderInfo mLPOderInfo;
	TextView riqi;
	String username, codenumber, qianmianderiqi;
	LinearLayout chuyou_l;
	LinearLayout tijiao_l;
	LinearLayout ll_getmode, ll_yltime;
	FrameLayout fl_l, fl_yltime;
	Button tijiao, quxiao;
	/**
	 * Mode switch read in onCreate; stays false, the new-booking mode, when the extra is absent.
	 */
	boolean hasYuyue = false;
	Calendar calendar = Calendar.getInstance();
	/**
	 * Created by whichever request method runs first and reused afterwards; onDestroy cancels its
	 * pending requests and stops it.
	 */
	RequestQueue mQueue = null;
	String traveltime = "";
	String getmode = "";
	/**
	 * oldDate holds the server's travel time for an existing order and newDate the last date
	 * returned by the calendar; onClick compares them to refuse a change request with no new date.
	 */
	String oldDate = "";
	String newDate = "";
	TextView tv_yltime;
	TextView tv_getmode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyue);
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			hasYuyue = bundle.getBoolean("hasYuyue", false);
			if (hasYuyue)
				mLPOderItem = (LPOderItem) bundle.getSerializable("data");
			else
				mLPScenicListItem = (LPScenicListItem) bundle
						.getSerializable("data");
			codenumber = bundle.getString("codenumber");
			username = bundle.getString("username");
			qianmianderiqi = bundle.getString("riqi");
		}
		// initView must come after the extras are read because it branches on hasYuyue and reads
		// the item fields; the order fetch follows so its reply finds the views already bound.
		initView();
		if (hasYuyue) {
			getOderInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Every request is tagged with this activity, so cancelAll(this) drops the pending ones
		// and their listeners are not delivered after the screen is gone.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	void initView() {

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);

		riqi = (TextView) findViewById(R.id.riqi);
		riqi.setOnClickListener(this);

		chuyou_l = (LinearLayout) findViewById(R.id.chuyou_l);
		tijiao_l = (LinearLayout) findViewById(R.id.tijiao_l);

		ll_getmode = (LinearLayout) findViewById(R.id.ll_getmode);
		ll_yltime = (LinearLayout) findViewById(R.id.ll_yltime);
		tv_yltime = (TextView) findViewById(R.id.tv_yltime);
		fl_yltime = (FrameLayout) findViewById(R.id.fl_yltime);
		tv_getmode = (TextView) findViewById(R.id.tv_getmode);
		tv_getmode.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_getmode.setScrollbarFadingEnabled(false);
		fl_l = (FrameLayout) findViewById(R.id.fl_line);

		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		quxiao = (Button) findViewById(R.id.quxiao);
		quxiao.setOnClickListener(this);

		if (hasYuyue) {// 已有预约
			tv_title.setText("预约详情");
			tijiao.setText("提交更改");
			// Changes and cancelling stay open until noon on the travel day: the date string is
			// completed with 12:00:00 before comparing with now, so at 11:59 that day both buttons
			// still show, while from 12:00 cancel is hidden, submit is gone and the date label
			// stops taking clicks.
			if (MyDateUtils.getNow().getTime() < MyDateUtils.strToLongDate(
					mLPOderItem.get_traveltime() + " 12:00:00").getTime()) {// 可以取消
				chuyou_l.setVisibility(View.VISIBLE);
				quxiao.setVisibility(View.VISIBLE);
				riqi.setClickable(true);
				tijiao.setVisibility(View.VISIBLE);
			} else {
				chuyou_l.setVisibility(View.VISIBLE);
				quxiao.setVisibility(View.INVISIBLE);
				riqi.setClickable(false);
				tijiao.setVisibility(View.GONE);
			}

		} else {
			tv_title.setText("预约");
			tijiao.setText("提交预约");
			chuyou_l.setVisibility(View.GONE);
			quxiao.setVisibility(View.GONE);

			// parseInt throws NumberFormatException on a non-numeric timelimit. A time-limited
			// spot with an end date is bookable only before 00:00 of that end date, so once the
			// end day has begun the submit button stays visible but is grayed and unclickable.
			if (Integer.parseInt(mLPScenicListItem.get_timelimit()) == 1
					&& !mLPScenicListItem.get_endtime().equals("")) {
				if (MyDateUtils.getNow().getTime() < MyDateUtils
						.strToLongDate(mLPScenicListItem.get_endtime()
								+ " 00:00:00").getTime()) {
					tijiao_l.setVisibility(View.VISIBLE);

				} else {
					tijiao_l.setVisibility(View.VISIBLE);
					tijiao.setClickable(false);
					tijiao.setBackgroundResource(R.drawable.bg_button_gray);
				}
			}
		}
		// For a new booking the spot details come straight from the list item; for an existing
		// order they are filled later by updateInfoView from the server reply. The ID card field
		// is left blank here.
		if (!hasYuyue) {
			((TextView) findViewById(R.id.scenicName)).setText(mLPScenicListItem
					.get_scenicName());
			((TextView) findViewById(R.id.rank)).setText(Utils.getRank(mLPScenicListItem
					.get_rank()));
			((TextView) findViewById(R.id.ptype)).setText(Integer
					.parseInt(mLPScenicListItem.get_ptype()) == 0 ? "免票"
					: "优惠");
			((TextView) findViewById(R.id.timelimit)).setText(Integer
					.parseInt(mLPScenicListItem.get_timelimit()) == 0 ? "不限时"
					: "限时游览");
			// The validity-period row is shown only for time-limited spots, as start and end times
			// joined by a separator.
			if (Integer.parseInt(mLPScenicListItem.get_timelimit()) == 0) {
				ll_yltime.setVisibility(View.GONE);
				fl_yltime.setVisibility(View.GONE);
			} else {
				ll_yltime.setVisibility(View.VISIBLE);
				fl_yltime.setVisibility(View.VISIBLE);
				tv_yltime.setText(mLPScenicListItem.get_starttime() + "至"
						+ mLPScenicListItem.get_endtime());
			}
			((TextView) findViewById(R.id.address)).setText(mLPScenicListItem
					.get_province()
					+ "  "
					+ mLPScenicListItem.get_city()
					+ "  "
					+ mLPScenicListItem.get_address());
			((TextView) findViewById(R.id.xuliehao)).setText(codenumber);
			((TextView) findViewById(R.id.username)).setText(username);
			((TextView) findViewById(R.id.idcard)).setText("");
		}

		// A date picked on the previous screen is prefilled; for an existing order updateInfoView
		// later overwrites it with the server's travel time.
		if (qianmianderiqi != null) {
			riqi.setText(qianmianderiqi);
		}
	}

	/**
	 * Posts the order id and codenumber to the order-info endpoint; on a success status the
	 * reply's data becomes mLPOderInfo and the views are refreshed, otherwise the server message
	 * or a fixed network error is shown.
	 */
	void getOderInfo() {
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", mLPOderItem.get_orderid());
		params.put("codenumber", codenumber);

		MultipartGsonRequest<LPOderInfoEntity> infoRequest = new MultipartGsonRequest<LPOderInfoEntity>(
				HttpAPI.lp_order_info, params, LPOderInfoEntity.class,
				new Response.Listener<LPOderInfoEntity>() {

					@Override
					public void onResponse(LPOderInfoEntity response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {
							mLPOderInfo = response.get_data();
							updateInfoView();
						} else {
							// A null response falls back to the fixed message since there is no
							// server text to show.
							showToast(response != null ? response.get_msg() : "网络异常，获取数据失败!!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络异常，获取数据失败!!");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		// The loading indicator is shown after queueing; both the success and error listeners
		// dismiss it, whichever path completes.
		showLoading();
	}

	void updateInfoView() {
		if (mLPOderInfo != null) {
			((TextView) findViewById(R.id.scenicName)).setText(mLPOderInfo
					.get_scenicName());
			((TextView) findViewById(R.id.rank)).setText(Utils.getRank(mLPOderInfo
					.get_rank()));
			((TextView) findViewById(R.id.ptype)).setText(Integer
					.parseInt(mLPOderInfo.get_ptype()) == 0 ? "免票"
					: "优惠");
			((TextView) findViewById(R.id.timelimit)).setText(Integer
					.parseInt(mLPOderInfo.get_timelimit()) == 0 ? "不限时"
					: "限时游览");
			if (Integer.parseInt(mLPOderInfo.get_timelimit()) == 0) {
				ll_yltime.setVisibility(View.GONE);
				fl_yltime.setVisibility(View.GONE);
			} else {
				ll_yltime.setVisibility(View.VISIBLE);
				fl_yltime.setVisibility(View.VISIBLE);
				tv_yltime.setText(mLPOderInfo.get_starttime() + "至"
						+ mLPOderInfo.get_endtime());
			}
			// The pick-up mode row is shown only when the server sends non-empty text; otherwise
			// it keeps the visibility set by the layout.
			if (!mLPOderInfo.get_getmode().equals("")) {
				ll_getmode.setVisibility(View.VISIBLE);
				tv_getmode.setText(mLPOderInfo.get_getmode());
			}
			((TextView) findViewById(R.id.address)).setText(mLPOderInfo
					.get_address());
			((TextView) findViewById(R.id.xuliehao)).setText(codenumber);
			((TextView) findViewById(R.id.username)).setText(username);
			((TextView) findViewById(R.id.idcard)).setText(mLPOderInfo
					.get_idcard());

			String travelTime = mLPOderInfo.get_traveltime();
			riqi.setText(travelTime);
			// Recorded as the baseline for onClick, so choosing the same date again is rejected
			// instead of sending a modify request.
			oldDate = travelTime;
			((TextView) findViewById(R.id.state)).setText(Integer
					.parseInt(mLPOderInfo.get_state()) == 1 ? "已出游" : "未出游");
		}
	}

	/**
	 * Formats the picked date as year-month-day with month and day zero-padded to two digits; the
	 * picker's month is zero-based, so month index 2 and day 5 give -03-05. The shared calendar
	 * field also seeds the dialog, so it reopens at the last choice.
	 */
	void showRiqi() {
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				calendar.set(year, month, dayOfMonth);
				riqi.setText(new StringBuilder().append(year).append("-")
						.append((month + 1) < 10 ? "0" : "")
						.append((month + 1)).append("-")
						.append(dayOfMonth < 10 ? "0" : "").append(dayOfMonth).toString());
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * Closes the existing order; on success the screen finishes, on failure it stays open so the
	 * user can retry.
	 */
	void quxiaoyuyue() {
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", mLPOderItem.get_orderid());
		params.put("codenumber", codenumber);

		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.lp_order_close, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {
							showToast("取消成功!");
							finish();
						} else {
							showToast(response != null ? response.get_msg() : "网络异常，取消失败!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络异常，取消失败!");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		showLoading();
	}

	void tijiao() {
		// The label counts as a chosen date only if it contains '-', the separator used in the
		// dates written into it.
		if (riqi.getText().toString().contains("-")) {
			if (mQueue == null)
				mQueue = Volley.newRequestQueue(this);

			Map<String, String> params = new HashMap<String, String>();
			params.put("codenumber", codenumber);
			params.put("username", username);
			params.put("scenicid", mLPScenicListItem.get_scenicId());
			params.put("time", riqi.getText().toString());

			MultipartGsonRequest<LPyuyueEntity> infoRequest = new MultipartGsonRequest<LPyuyueEntity>(
					HttpAPI.lp_order_post, params, LPyuyueEntity.class,
					new Response.Listener<LPyuyueEntity>() {

						@Override
						public void onResponse(LPyuyueEntity response) {
							dismissLoading();
							if (response != null
									&& success(response.get_status())) {// 成功
								// Travel time and pick-up mode from the reply are kept in fields
								// for yuyuechengg; a null pick-up mode becomes an empty string.
								traveltime = response.get_data().get_traveltime();
								getmode = response.get_data().get_getmode() == null ? ""
										: response.get_data().get_getmode();
								yuyuechengg();
							} else {
								showToast(response != null ? response.get_msg() : "网络异常，提交预约失败!");// 失败
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("网络异常，提交预约失败!");
						}
					});
			infoRequest.setTag(this);
			mQueue.add(infoRequest);
			showLoading();
		} else {
			showToast("请选择出行日期");
		}
	}

	/**
	 * Hands the booking result to TijiaoChenggongActivity, passing on the ID card extra this
	 * screen received, then finishes so going back does not return to the submitted form.
	 */
	void yuyuechengg() {
		Intent intent = new Intent(this, TijiaoChenggongActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("fromyuyue", true);
		bundle.putString("name", mLPScenicListItem.get_scenicName());
		bundle.putString("xingming", username);
		bundle.putString("shoujihao", Instance.getInstance().getLoginData()
				.get_mobile());
		bundle.putString("riqi", Utils.getStringDate());
		bundle.putSerializable("data", mLPScenicListItem);
		bundle.putString("shenfenzheng",
				getIntent().getStringExtra("shenfenzheng"));
		bundle.putString("traveltime", traveltime);
		bundle.putString("getmode", getmode);
		bundle.putString("codenumber", codenumber);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends the date currently in the label as the new travel time; onClick calls this only after
	 * checking that newDate is set and differs from oldDate.
	 */
	void genggai() {
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", mLPOderItem.get_orderid());
		params.put("codenumber", codenumber);
		params.put("time", riqi.getText().toString());

		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.lp_order_modify, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {
							showToast("更改预约成功!");
							finish();
						} else {
							showToast(response != null ? response.get_msg() : "网络异常，更改预约失败!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络异常，更改预约失败!");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		showLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 30 must match the one passed in startCalendarViewActivity; other codes and
		// cancelled results are ignored. The returned date both fills the label and becomes
		// newDate, which gates the change request.
		if (resultCode == RESULT_OK && requestCode == 30) {// 日历
			String date = data.getExtras().getString("result");
			riqi.setText(date);
			newDate = date;
		}
	}

	public void startCalendarViewActivity() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, CalendarView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivityForResult(intent, 30);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.riqi:
			startCalendarViewActivity();
			break;
		case R.id.quxiao:// 取消预约
			quxiaoyuyue();
			break;
		// Existing orders need a calendar pick that differs from the stored date before a change
		// is sent; new bookings go straight to tijiao, which does its own date check.
		case R.id.tijiao:// 提交预约或更改
			if (hasYuyue) {
				if (newDate.equals("")) {
					showToast("请先选择更改日期!");
				} else if (newDate.equals(oldDate)) {
					showToast("请先选择新的日期!");
				} else {
					genggai();
				}
			} else {
				tijiao();
			}
			break;
		}
	}
}
