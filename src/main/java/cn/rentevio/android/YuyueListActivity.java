/*
 * Shows a paged, filterable list of scenic spots for a pass code passed in the launching intent,
 * and opens booking or detail screens from its rows. On each resume, getdata checks the code
 * against lp_code_info; on success it stores mLPCodeInfo and calls getJingqu, which builds a query
 * from checkedlist, keyword, riqi, the three *_paixu fields and page, then fills datas for
 * MyListAdapter. Pull-to-refresh, the filter popups, the search box, the sort menu and
 * onActivityResult each reset or move page and query again. A failure message from either request
 * opens a dialog whose confirm button unbinds the code and finishes the activity. All requests are
 * tagged with the activity so onDestroy can cancel them.
 */
package cn.rentevio.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.LPCodeInfo;
import com.alviro.huitu.datas.LPCodeInfoEntity;
import com.alviro.huitu.datas.LPScenicListItem;
import com.alviro.huitu.datas.LPScenicListItemsEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.PaixuUtils;
import com.alviro.huitu.utils.PaixuUtils.Paixu;
import com.alviro.huitu.utils.PaixuUtils.onFinishListener;
import com.alviro.huitu.utils.PopWindow;
import com.alviro.huitu.utils.QuerenDialog;
import com.alviro.huitu.utils.TopMenu;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YuyueListActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	/**
	 * Read from the intent extras; onResume reloads only when it is non-empty.
	 */
	String codenumber;
	String username;
	/**
	 * Sent as "time" only when not null.
	 */
	String riqi = null;
	String shenfenzheng = "";

	/**
	 * One-based page sent with the list request: pull-up adds one, and a failed load takes one
	 * back off so the same page is asked for again.
	 */
	int page = 1;
	int pagesize = 20;
	PullToRefreshScrollView mPullToRefreshScrollView;
	RequestQueue mQueue = null;
	LinearLayout ll_neterror;
	/**
	 * Mirrors the server's hasnext flag from the last successful list response; showJingqu reads
	 * it to restore pull-up mode.
	 */
	boolean hasNext = false;
	MyListAdapter adapter;
	MyScrollListView listview;
	/**
	 * Backs both the adapter and the row index in onItemClick; it is cleared only when a page-1
	 * response arrives, so old rows stay visible until then.
	 */
	List<LPScenicListItem> datas = new ArrayList<LPScenicListItem>();

	// 筛选条件，每项格式为 "位置,值,显示文字"
	ArrayList checkedlist = new ArrayList();
	TopMenu topMenu;
	TextView zhineng;

	/**
	 * Labels for the sort menu: index p is sent as orderby p+1, so picking "预订价" at index 2 sends
	 * orderby 3.
	 */
	ArrayList<String> itemslist = new ArrayList<String>(Arrays.asList(
			"推荐度", "市场价", "预订价", "景区级别"));
	LinearLayout ll_norecord;

	/**
	 * Binding id from the extras, sent as bid when the code is unbound.
	 */
	String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyuelist);
		initView();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 软键盘弹出时平移窗口(adjustPan)
		// The adapter is attached after initView because initView is what finds listview; no
		// request is made here, and the first load comes from onResume.
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		zhineng = (TextView) findViewById(R.id.zhineng);
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			codenumber = bundle.getString("codenumber");
			username = bundle.getString("username");
			riqi = bundle.getString("riqi");
			shenfenzheng = bundle.getString("shenfenzheng");
			id = bundle.getString("id");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume re-validates the code and, on success, reloads the list, so returning from
		// a booking or detail screen shows fresh state from page 1.
		if (!codenumber.equals("")) {
			page = 1;
			getdata();
		}
		showJingqu();
	}

	@Override
	protected void onDestroy() {
		// Cancelling every request tagged with this activity keeps late callbacks from touching
		// views after destruction; stop then ends the queue's threads.
		if (mQueue != null) {
			mQueue.cancelAll(YuyueListActivity.this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Checks the pass code and, only on success, hands off to getJingqu; with no network it shows
	 * a toast and returns without touching page.
	 */
	void getdata() {
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("codenumber", codenumber);

		// Created lazily and shared by every request in this activity.
		if (mQueue == null) mQueue = Volley.newRequestQueue(this);
		// Parameters go into the URL query through generateParams, and the body is null.
		MultipartGsonRequest<LPCodeInfoEntity> infoRequest = new MultipartGsonRequest<LPCodeInfoEntity>(
				HttpAPI.lp_code_info + Utils.generateParams(params), null,
				LPCodeInfoEntity.class,
				new Listener<LPCodeInfoEntity>() {
					@Override
					public void onResponse(LPCodeInfoEntity response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {
							mLPCodeInfo = response.get_data();
							getJingqu();
						} else if (response == null) {
							showToast("网络异常，获取数据失败!!");
						} else {
							String msg = response.get_msg();
							// Quotes and square brackets are stripped, so a message sent as a
							// JSON-style array shows as bare text.
							showLPDialog(msg.replace("\"", "").replace("[", "")
									.replace("]", ""));
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络异常，获取数据失败!!");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
	}

	/**
	 * Set only by a successful code check; onItemClick reads its typeid, so opening a detail
	 * screen depends on that response having arrived.
	 */
	LPCodeInfo mLPCodeInfo;

	/**
	 * Touching outside does not close this dialog; its confirm button leads to unbinding and
	 * finishing.
	 */
	void showLPDialog(String message) {
		QuerenDialog.Builder builer = new QuerenDialog.Builder(getActivity());
		builer.setTitle("友好提示");
		builer.setMessage("" + message);
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				jiechubangdingAuto();
				dialog.dismiss();
			}
		});

		QuerenDialog dialog = builer.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Sends uid and session_key from the login singleton with bid = id to unbind the code; every
	 * outcome (success, failure status, null response, network error) finishes the activity.
	 */
	void jiechubangdingAuto() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Instance.getInstance().getLoginData().get_userid());
		params.put("session_key", Instance.getInstance().getLoginData()
				.get_session_key());
		params.put("bid", id);

		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_lp_unbind, params, ResponseBean.class,
				new Listener<ResponseBean>() {
					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {
							finish();
						} else {
							finish();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						finish();
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		// The spinner is shown after enqueueing; each callback dismisses it.
		showLoading();
	}

	/**
	 * Restores pull-up mode when another page is known; with hasNext false the current mode is
	 * left as it is.
	 */
	void showJingqu() {
		if (hasNext) {
			mPullToRefreshScrollView.setMode(Mode.PULL_FROM_END);
		}
	}

	void getJingqu() {
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			mPullToRefreshScrollView.onRefreshComplete();
			if (page > 1) page--;// the next pull asks for the same page again
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("codenumber", codenumber);
		params.put("username", username);

		// Decodes each "position,value,label" entry: position 0 sets diqu_paixu (a value of 0
		// leaves it unchanged), and position 1 sends rank v+1 for v>0, so "1,2,x" gives rank 3
		// while value 0 gives rank "0". Position 2 goes straight into browsetype. Each case also
		// copies the label into its header TextView.
		for (int i = 0; i < checkedlist.size(); i++) {
			String[] ary = ((String) checkedlist.get(i)).split(",");
			int position = Integer.valueOf(ary[0]);
			int value = Integer.valueOf(ary[1]);
			switch (position) {
			case 0:
				if (value != 0) {
					diqu_paixu = value + "";
				}
				TextView diqu = (TextView) findViewById(R.id.diqu);
				diqu.setText(ary[2]);
				break;
			case 1:
				if (value == 0) {
					rank_paixu = value + "";
				} else {
					rank_paixu = (value + 1) + "";
				}
				TextView pingji = (TextView) findViewById(R.id.pingji);
				pingji.setText(ary[2]);
				break;
			case 2:
				params.put("browsetype", "" + value);
				TextView pingji1 = (TextView) findViewById(R.id.pingji);
				pingji1.setText(ary[2]);
				break;
			}
		}

		// Optional filters are added only when set, so the server receives no parameter at all
		// rather than a "null" string.
		if (riqi != null) {
			params.put("time", riqi);
		}

		if (keyword != null) {
			params.put("scenicname", keyword);
		}

		if (diqu_paixu != null) {
			params.put("provinceid", diqu_paixu);
		}

		if (rank_paixu != null) {
			params.put("rank", rank_paixu);
		}

		if (zhineng_paixu != null) {
			params.put("orderby", zhineng_paixu);
		}

		params.put("page", String.valueOf(page));

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		MultipartGsonRequest<LPScenicListItemsEntity> infoRequest = new MultipartGsonRequest<LPScenicListItemsEntity>(
				HttpAPI.lp_scenic_sel, params, LPScenicListItemsEntity.class,
				new Listener<LPScenicListItemsEntity>() {
					@Override
					public void onResponse(LPScenicListItemsEntity response) {
						dismissLoading();
						mPullToRefreshScrollView.onRefreshComplete();
						if (response != null && success(response.get_status())) {
							// Page 1 replaces the list and any later page appends to it.
							if (page == 1) {
								datas.clear();
							}
							// hasnext is parsed as an integer: above 0 enables pull-up for the
							// next page; otherwise pulling is disabled in both directions.
							if (Integer.parseInt(response.get_data().get_hasnext()) > 0) {
								hasNext = true;
								mPullToRefreshScrollView
										.setMode(Mode.PULL_FROM_END);
							} else {
								hasNext = false;
								mPullToRefreshScrollView.setMode(Mode.DISABLED);
							}
							datas.addAll(response.get_data().get_info());

							// Visibility follows the size of this response's page, not the size of
							// datas.
							if (response.get_data().get_info().size() > 0) {
								ll_norecord.setVisibility(View.GONE);
							} else {
								ll_norecord.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} else if (response == null) {
							if (page > 1) page--;
							showToast("网络异常，获取数据失败!!");
						} else if (!response.get_msg().equals("")) {
							showLPDialog(response.get_msg().replace("\"", ""));
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						mPullToRefreshScrollView.onRefreshComplete();
						if (page > 1) page--;
						showToast("网络异常，获取数据失败!!");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		// The blocking spinner appears only for the first page; later pages rely on the
		// pull-to-refresh indicator.
		if (page == 1) {
			showLoading();
		}

	}

	void initView() {
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		listview = (MyScrollListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Starts in pull-down mode; the first list response switches it to PULL_FROM_END or
		// DISABLED.
		mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The mode that fired decides the action: pulling from the start reloads
						// page 1, and any other mode fetches the next page.
						if (mPullToRefreshScrollView.getCurrentMode() == Mode.PULL_FROM_START) {
							page = 1;
							getJingqu();
						} else {
							page++;
							getJingqu();
						}
					}
				});

		et_keyword = (EditText) findViewById(R.id.keyword);
		et_keyword.setOnEditorActionListener(mOnEditorActionListener);

		((TextView) findViewById(R.id.diqu)).setOnClickListener(this);
		((TextView) findViewById(R.id.pingji)).setOnClickListener(this);
		((TextView) findViewById(R.id.zhineng)).setOnClickListener(this);

		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
	}

	/**
	 * PaixuUtils shows a chooser for the given type and writes its label into textView; on finish
	 * the result goes into the matching field and the list reloads from page 1.
	 */
	void showPaixu(Paixu type, TextView textView) {
		PaixuUtils paixuUtils = new PaixuUtils(this, type, textView);
		paixuUtils.setOnFinishListner(new onFinishListener() {
			@Override
			public void onFinish(String result) {
				switch (type) {
				case DIQU:
					diqu_paixu = result;
					// Existing position-0 entries are removed, then a fresh "0,value,label" entry
					// is appended with the current label, so the decoding in getJingqu reapplies
					// the area. A null result is stored as 0, which getJingqu treats as leaving
					// diqu_paixu unchanged.
					if (checkedlist.size() > 0) {
						for (int i = 0; i < checkedlist.size(); i++) {
							String[] ary = ((String) checkedlist.get(i))
									.split(",");
							int position = Integer.valueOf(ary[0]);
							Integer.valueOf(ary[1]);
							switch (position) {
							case 0:
								checkedlist.remove(i);
								break;
							}
						}
					}
					checkedlist.add("0," + (diqu_paixu == null ? "0" : diqu_paixu) + ","
							+ textView.getText().toString());
					break;
				case RANK:
					rank_paixu = result;
					break;
				case ZHINENG:
					zhineng_paixu = result;
					break;
				}
				page = 1;
				getJingqu();
			}
		});
		paixuUtils.show();
	}

	/**
	 * Null means not sent: diqu_paixu becomes provinceid, rank_paixu becomes rank, and
	 * zhineng_paixu becomes orderby.
	 */
	String diqu_paixu = null;
	String rank_paixu = null;
	String zhineng_paixu = null;

	/**
	 * A search action with non-empty text stores keyword and reloads through getdata, which checks
	 * the code again first. Empty text still consumes the action but sends nothing and keeps the
	 * previous keyword.
	 */
	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (!TextUtils.isEmpty(et_keyword.getText().toString())) {
					keyword = et_keyword.getText().toString();
					page = 1;
					getdata();
				}
				return true;
			}
			return false;
		}
	};
	EditText et_keyword;

	/**
	 * Null until the first search; nothing here clears it afterwards.
	 */
	String keyword;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diqu:
			showPaixu(Paixu.DIQU, (TextView) v);
			break;
		case R.id.pingji:
			// Opens the selection screen with the current checkedlist; its answer comes back in
			// onActivityResult under request code 41.
			Intent intent = new Intent(this, LpScenicSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("checkedlist", checkedlist);
			intent.putExtras(bundle);
			startActivityForResult(intent, 41);
			break;
		case R.id.zhineng:
			ArrayList<String> list = new ArrayList<String>(Arrays.asList("推荐度",
					"市场价", "预订价", "景区级别"));
			// The popup is anchored on the tapped view; its item taps arrive in the non-ListView
			// branch of onItemClick.
			topMenu = new TopMenu(getActivity(), v, itemslist);
			topMenu.setOnItemClickLisner(this);
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_yuyue:
			// The tag is the row item that getView attached to this button.
			LPScenicListItem data = (LPScenicListItem) v.getTag();
			int state = Integer.parseInt(data.get_state());
			int opened = Integer.parseInt(data.get_opened());
			// Booking opens only for state 1 with opened "1". Past this check state is 1, so hasYuyue
			// is always false.
			if (state != 1 || opened != 1) {
				return;
			}
			Intent intent1 = new Intent(this, YuyueActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean("hasYuyue", state == 2);
			// Passes the code, user name, ID number and date to the booking screen together with
			// the row item.
			bundle1.putString("codenumber", codenumber);
			bundle1.putString("username", username);
			bundle1.putString("shenfenzheng", shenfenzheng);
			bundle1.putString("riqi", riqi);
			bundle1.putSerializable("data", data);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only an OK result for request 41 replaces checkedlist as a whole and reloads page 1; a
		// cancelled result keeps the current filters.
		if (resultCode == RESULT_OK && requestCode == 41) {
			checkedlist = intent.getExtras().getStringArrayList("checkedlist");
			page = 1;
			getJingqu();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both the list rows and the TopMenu, so the parent's type tells them
		// apart. A sort pick maps menu position to orderby position+1, relabels the header and
		// reloads through getdata.
		if (parent instanceof ListView) {
			LPScenicListItem data = datas.get(position);
			Intent intent = new Intent(this, LpScenicDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", data);
			bundle.putString("codenumber", codenumber);
			bundle.putString("username", username);
			bundle.putString("typeid", mLPCodeInfo.get_typeid());
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			topMenu.dismiss();
			zhineng.setText(itemslist.get(position) + "");
			zhineng_paixu = String.valueOf(position + 1);
			page = 1;
			getdata();
		}

	}

	/**
	 * Draws one row per entry in datas, reusing recycled views through ViewHolder.
	 */
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up only when a row is inflated; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.activity_yuyuelist_item, null);
				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				TextView scenicName = (TextView) convertView
						.findViewById(R.id.scenicName);
				TextView address = (TextView) convertView
						.findViewById(R.id.address);
				TextView timelimit = (TextView) convertView
						.findViewById(R.id.timelimit);
				TextView tv_yuyue = (TextView) convertView
						.findViewById(R.id.tv_yuyue);
				ImageView downarrow = (ImageView) convertView
						.findViewById(R.id.downarrow);
				holder.scenicName = scenicName;
				holder.address = address;
				holder.timelimit = timelimit;
				holder.imageView = imageView;
				holder.tv_yuyue = tv_yuyue;
				holder.downarrow = downarrow;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LPScenicListItem data = datas.get(position);
			holder.scenicName.setText(data.get_scenicName());
			holder.address.setText("中国    " + data.get_province() + "  "
					+ data.get_city());
			// A timelimit of 0 means no time limit and hides the arrow; any other value shows the
			// arrow, which opens a popup with the "start至end" range.
			int timelimit = Integer.parseInt(data.get_timelimit());
			if (timelimit == 0) {
				holder.timelimit.setText("不限时");
				holder.downarrow.setVisibility(View.GONE);
			} else {
				final String stime = data.get_starttime() + "至"
						+ data.get_endtime();
				holder.timelimit.setText("限时游览");
				holder.downarrow.setVisibility(View.VISIBLE);
				holder.downarrow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> items = new ArrayList<String>();
						items.add(stime);
						final PopWindow pwindow = new PopWindow(
								YuyueListActivity.this, v, items);
						pwindow.setOnItemClickLisner(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								pwindow.dismiss();
							}
						});

					}
				});
			}
			// Maps state to label and style: 0 is closed, 1 is bookable only when opened is "1", 2
			// is booked and 3 is visited. Any other state leaves the text empty and keeps the
			// recycled row's styling.
			int state = Integer.parseInt(data.get_state());
			String state_txt = "";
			switch (state) {
			case 0:
				state_txt = "已闭园";
				holder.tv_yuyue.setBackgroundResource(R.drawable.bg_wodelianpiao_item_jingqu);
				holder.tv_yuyue.setTextColor(getResources().getColor(
						R.color.yellow2));
				break;
			case 1:
				if (data.get_opened().equals("1")) {
					state_txt = "预约";
					holder.tv_yuyue
							.setBackgroundResource(R.drawable.bg_wodelianpiao_item_yuyue);
					holder.tv_yuyue.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					state_txt = "已闭园";
					holder.tv_yuyue.setBackgroundResource(R.drawable.bg_wodelianpiao_item_jingqu);
					holder.tv_yuyue.setTextColor(getResources().getColor(
							R.color.yellow2));
				}
				break;
			case 2:
				state_txt = "已预约";
				holder.tv_yuyue
						.setBackgroundResource(R.drawable.bg_wodelianpiao_item_jingqu);
				holder.tv_yuyue.setTextColor(getResources().getColor(
						R.color.yellow2));
				break;
			case 3:
				state_txt = "已出游";
				holder.tv_yuyue
						.setBackgroundResource(R.drawable.bg_wodelianpiao_item_jingqu);
				holder.tv_yuyue.setTextColor(getResources().getColor(
						R.color.yellow2));
				break;
			}
			holder.tv_yuyue.setText(state_txt);
			// The tag and the listener route taps on this button to the tv_yuyue case in onClick.
			holder.tv_yuyue.setTag(data);
			holder.tv_yuyue.setOnClickListener(YuyueListActivity.this);
			// The error drawable is set as every row's background, and the loader uses it as both
			// the default and the failure image. A picture equal to the constant compared here
			// loads nothing.
			holder.imageView.setBackgroundResource(R.drawable.error);
			if (!data.get_picture().equals("http://pictures.example/")) {
				ImageListener listener = ImageLoader.getImageListener(
						holder.imageView, R.drawable.error, R.drawable.error,
						data.get_picture());
				mImageLoader.get(data.get_picture(), listener);
			}
			return convertView;
		}
	}

	/**
	 * Holds one inflated row's six child views so that getView can rebind them without looking
	 * them up again.
	 */
	class ViewHolder {
		public TextView scenicName;
		public TextView address;
		public TextView timelimit;
		public ImageView imageView;
		public TextView tv_yuyue;
		public ImageView downarrow;
	}
}
