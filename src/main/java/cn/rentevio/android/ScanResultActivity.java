/*
 * Shows the details of a scenic combo ticket whose serial number arrives in the "result" extra,
 * plus a paged list of the scenic spots that ticket covers. onCreate builds the views and calls
 * getdata, which fetches the ticket info; on success updateView fills the detail pane and
 * getJingqu loads page 1 of the spot list. A segmented control switches between the detail pane
 * and the list pane. A pull from the end of the list loads the next page, while the filter dialogs
 * and keyword search reset to page 1. The page counter, hasNext flag, filter values, keyword and
 * the item list read by MyListAdapter are shared by these paths.
 */
package cn.rentevio.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.LPCodeInfo;
import com.alviro.huitu.datas.LPCodeInfoEntity;
import com.alviro.huitu.datas.LPScenicListItem;
import com.alviro.huitu.datas.LPScenicListItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.PaixuUtils;
import com.alviro.huitu.utils.QuerenDialog;
import com.alviro.huitu.utils.SegmentedGroup;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanResultActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Created by getdata, or lazily by getJingqu if still null; every request is tagged with this
	 * activity so onDestroy can cancel them all at once.
	 */
	RequestQueue mQueue = null;
	/**
	 * Set only when the info request succeeds; getJingqu and showDialog do nothing useful while it
	 * is null.
	 */
	LPCodeInfo mLPCodeInfo;

	TextView xuliehaoTextView;
	EditText et_keyword;
	ImageView imageView;

	SegmentedGroup segmented;
	LinearLayout xiangqing_l;
	LinearLayout jingqu_l;
	LinearLayout bottom_l;

	PullToRefreshScrollView mPullToRefreshScrollView;
	MyListAdapter adapter;
	MyScrollListView listview;

	/**
	 * Backing list read by MyListAdapter: a successful page-1 response replaces its contents,
	 * later pages append to it.
	 */
	private List<LPScenicListItem> itemdataScenicListItems = new ArrayList<LPScenicListItem>();
	/**
	 * One-based page number sent to the server; a pull raises it before the request and a failed
	 * request lowers it again when above 1.
	 */
	int page = 1;
	int pagesize = 20;
	/**
	 * Mirrors the server's hasnext flag from the last successful list response; showJingqu uses it
	 * to re-enable pulling when the list pane is shown.
	 */
	boolean hasNext = false;
	String xueliehao;
	String keyword;

	boolean fromLianpiaoXiangqing = false;
	/**
	 * Status label set by updateView; stays empty until ticket info arrives, so showXiangqing
	 * hides the bottom bar before then.
	 */
	String state = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanresult);
		initView();
		// Runs before any data exists, so state is still empty and the bottom bar starts hidden
		// until updateView sets it.
		showXiangqing();
		// Without extras no request is made and the screen keeps its empty layout.
		if (getIntent().getExtras() != null) {
			xueliehao = getIntent().getExtras().getString("result");
			fromLianpiaoXiangqing = getIntent().getExtras().getBoolean(
					"fromLianpiaoXiangqing", false);
			xuliehaoTextView.setText(xueliehao);
			getdata();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume because initView runs before the extras are read, when this
		// flag still holds its default false.
		if (fromLianpiaoXiangqing) {
			segmented.check(R.id.rb_qr);
			showJingqu();
			bottom_l.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Only requests tagged with this activity are cancelled before the queue stops, so no
		// listener fires into a destroyed activity.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}

		super.onDestroy();
	}

	void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("景区联票");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		xuliehaoTextView = (TextView) findViewById(R.id.xuliehao);
		imageView = (ImageView) findViewById(R.id.imageview);
		bottom_l = (LinearLayout) findViewById(R.id.bottom_l);

		((Button) findViewById(R.id.lpzhuce)).setOnClickListener(this);
		((TextView) findViewById(R.id.bangding)).setOnClickListener(this);
		((TextView) findViewById(R.id.lpIntro)).setOnClickListener(this);

		segmented = (SegmentedGroup) findViewById(R.id.segmented2);
		segmented.setTintColor(getResources().getColor(
				R.color.radio_button_selected_color2));

		// When onCreate calls this, the flag still holds its default false, so the detail tab is
		// the one checked here.
		if (fromLianpiaoXiangqing) {
			segmented.check(R.id.rb_qr);
			bottom_l.setVisibility(View.GONE);

		} else {
			segmented.check(R.id.rb_xiangqing);
			bottom_l.setVisibility(View.VISIBLE);
		}

		// Registered after the initial check so that check does not trigger onCheckedChanged.
		segmented.setOnCheckedChangeListener(this);
		xiangqing_l = (LinearLayout) findViewById(R.id.xiangqing);
		jingqu_l = (LinearLayout) findViewById(R.id.tv_jingqu);
		et_keyword = (EditText) findViewById(R.id.keyword);
		et_keyword.setOnEditorActionListener(mOnEditorActionListener);

		listview = (MyScrollListView) findViewById(R.id.listview);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Advances to the next page before fetching; getJingqu undoes this on
						// failure, e.g. page 2 fails, drops back to 1, and the next pull asks for
						// 2 again.
						page++;
						getJingqu();
					}
				});

		adapter = new MyListAdapter();
		listview.setAdapter(adapter);

		((TextView) findViewById(R.id.diqu)).setOnClickListener(this);
		((TextView) findViewById(R.id.pingji)).setOnClickListener(this);
		((TextView) findViewById(R.id.zhineng)).setOnClickListener(this);

		((LinearLayout) findViewById(R.id.jingqushuliang_l))
				.setOnClickListener(this);

	}

	/**
	 * Fetches ticket info for the serial number; success chains into updateView and then
	 * getJingqu, while a reply that is null or not successful closes the screen.
	 */
	void getdata() {
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("codenumber", xueliehao);
		// A new queue is made on each call; here the parameters are appended to the URL and null
		// is passed as the second argument, unlike getJingqu, which passes the map itself.
		mQueue = Volley.newRequestQueue(this);
		MultipartGsonRequest<LPCodeInfoEntity> infoRequest = new MultipartGsonRequest<LPCodeInfoEntity>(
				HttpAPI.lp_code_info + Utils.generateParams(params), null,
				LPCodeInfoEntity.class,
				new Response.Listener<LPCodeInfoEntity>() {
					@Override
					public void onResponse(LPCodeInfoEntity response) {
						dismissLoading();
						// Any reply that is null or has a failing status is treated as an unknown
						// ticket number, and the activity finishes.
						if (response != null
								&& success(response.get_status())) {
							mLPCodeInfo = response.get_data(); // 信息获取完毕
							updateView();
							getJingqu();
						} else {
							showToast("票号不存在");
							finish();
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

		showLoading();

	}

	/**
	 * Filter values chosen in the sort dialogs; null means no filter, and the matching request
	 * parameter is then left out.
	 */
	String diqu_paixu = null;
	String rank_paixu = null;
	String zhineng_paixu = null;

	void showPaixu(final PaixuUtils.Paixu type, TextView view) {
		PaixuUtils paixuUtils = new PaixuUtils(this, type, view);
		paixuUtils.setOnFinishListner(new PaixuUtils.onFinishListener() {

			@Override
			public void onFinish(String result) {
				switch (type) {
				case DIQU:
					diqu_paixu = result;
					break;
				case RANK:
					rank_paixu = result;
					break;
				case ZHINENG:
					zhineng_paixu = result;
					break;
				default:
					break;
				}

				// Resetting to page 1 makes the next successful response clear the old list
				// instead of appending to it.
				showLoading();
				page = 1;
				getJingqu();
			}

		});
		paixuUtils.show();
	}

	void getJingqu() {

		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			mPullToRefreshScrollView.onRefreshComplete();
			if (page > 1)
				page--;// the next pull asks for the same page again
			return;
		}

		// The list query needs the ticket's typeid, so nothing is requested before getdata has
		// succeeded.
		if (mLPCodeInfo == null) {
			showToast("票号不存在");
			return;
		}

		if (mQueue == null)
			mQueue = Volley.newRequestQueue(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("typeid", mLPCodeInfo.get_typeid());
		params.put("page", String.valueOf(page));
		// The keyword stays set once searched; later pages and filter changes keep sending it.
		if (keyword != null)
			params.put("scenicname", keyword);

		if (diqu_paixu != null)
			params.put("provinceid", diqu_paixu);
		if (rank_paixu != null)
			params.put("rank", rank_paixu);
		if (zhineng_paixu != null)
			params.put("orderby", zhineng_paixu);

		MultipartGsonRequest<LPScenicListItemsEntity> lp_scenic_list = new MultipartGsonRequest<LPScenicListItemsEntity>(
				HttpAPI.lp_scenic_list, params, LPScenicListItemsEntity.class,
				new Response.Listener<LPScenicListItemsEntity>() {

					@Override
					public void onResponse(LPScenicListItemsEntity response) {
						dismissLoading();
						if (response != null && success(response.get_status())
								&& response.get_data() != null
								&& response.get_data().get_info() != null) {
							mPullToRefreshScrollView.onRefreshComplete();
							// Only a page-1 result replaces the list; for example, after a search
							// page is 1 and the old items are cleared before the new ones are
							// added.
							if (page == 1)
								itemdataScenicListItems.clear();

							// The server flag is parsed as an integer; any value above 0 allows
							// pulling for another page, 0 turns pulling off.
							if (Integer.parseInt(response.get_data().get_hasnext()) > 0) {
								hasNext = true;
								mPullToRefreshScrollView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							} else {
								hasNext = false;
								mPullToRefreshScrollView
										.setMode(PullToRefreshBase.Mode.DISABLED);
							}

							// Pulling stays off while the list pane is hidden; showJingqu turns it
							// back on when hasNext is true.
							if (jingqu_l.getVisibility() == View.GONE)
								mPullToRefreshScrollView
										.setMode(PullToRefreshBase.Mode.DISABLED);

							itemdataScenicListItems.addAll(response.get_data()
									.get_info());
							adapter.notifyDataSetChanged();
						} else {
							// A reply without data counts as a failure: the spinner stops and the
							// page counter is rolled back so the same page can be retried.
							mPullToRefreshScrollView.onRefreshComplete();
							if (page > 1)
								page--;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						mPullToRefreshScrollView.onRefreshComplete();
						if (page > 1)
							page--;
						showToast("网络异常，获取数据失败!!");
					}
				});
		lp_scenic_list.setTag(this);
		mQueue.add(lp_scenic_list);
	}

	void updateView() {
		if (mLPCodeInfo != null) {
			imageView.setVisibility(View.VISIBLE);
			// This base address or an empty string means there is no picture, so a bundled image
			// is shown instead of loading one.
			if (mLPCodeInfo.get_picurl().equals("http://lp.ticketing.example/")
					|| mLPCodeInfo.get_picurl().equals("")) {
				imageView.setImageResource(R.drawable.lunbotu1);
			} else {
				// The error drawable stays visible as a background until the loader replaces the
				// image, and it is also shown if loading fails.
				imageView.setBackgroundResource(R.drawable.error);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						imageView, R.drawable.error, R.drawable.error,
						mLPCodeInfo.get_picurl());
				mImageLoader.get(mLPCodeInfo.get_picurl(), listener);
			}

			((TextView) findViewById(R.id.lpName)).setText(mLPCodeInfo
					.get_lpName());
			((TextView) findViewById(R.id.scenic_num)).setText(mLPCodeInfo
					.get_scenic_num() + "家");
			((TextView) findViewById(R.id.reg_endtime)).setText(mLPCodeInfo
					.get_reg_endtime());
			((TextView) findViewById(R.id.use_endtime)).setText(mLPCodeInfo
					.get_use_endtime());
			((TextView) findViewById(R.id.company)).setText(mLPCodeInfo
					.get_company());
			((TextView) findViewById(R.id.validitytime)).setText(mLPCodeInfo
					.get_validitytime() + "个月");

			// Status codes set the label and which actions are usable: 0 disables only binding, 1
			// greys out registering, 2 disables both; other codes leave state unchanged.
			switch (Integer.parseInt(mLPCodeInfo.get_state())) {
			case 0:
				state = "正常";
				bottom_l.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.lpzhuce)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.bangding)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.bangding)).setClickable(false);
				((TextView) findViewById(R.id.bangding)).setTextColor(getResources().getColor(R.color.card_content));
				
				break;
			case 1:
				state = "已注册";
				bottom_l.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.lpzhuce)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.lpzhuce)).setClickable(false);
				((Button) findViewById(R.id.lpzhuce))
						.setBackgroundResource(R.drawable.bg_button_gray);
				((TextView) findViewById(R.id.bangding)).setVisibility(View.VISIBLE);
				break;
			case 2:
				state = "已过期";
				bottom_l.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.lpzhuce)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.lpzhuce)).setClickable(false);
				((Button) findViewById(R.id.lpzhuce))
						.setBackgroundResource(R.drawable.bg_button_gray);
				((TextView) findViewById(R.id.bangding)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.bangding)).setClickable(false);
				((TextView) findViewById(R.id.bangding)).setTextColor(getResources().getColor(R.color.card_content));
				break;

			default:
				break;
			}

			((TextView) findViewById(R.id.state)).setText(state);

			TextView tv_intro = ((TextView) findViewById(R.id.direction));

			// Makes the text scroll inside its own box, with the scrollbar always visible, so long
			// instructions do not stretch the detail layout.
			tv_intro.setMovementMethod(ScrollingMovementMethod.getInstance());
			tv_intro.setScrollbarFadingEnabled(false);

			if (mLPCodeInfo.get_direction().equals("")) {
				tv_intro.setText("暂无说明");
			} else {
				tv_intro.setText(mLPCodeInfo.get_direction());
			}
		}
	}

	void showXiangqing() {
		jingqu_l.setVisibility(View.GONE);
		xiangqing_l.setVisibility(View.VISIBLE);
		// The bottom action bar appears only for the normal or registered status; expired or
		// unknown tickets, and tickets whose info has not arrived, get no bar.
		if (state.equals("正常") || state.equals("已注册"))
			bottom_l.setVisibility(View.VISIBLE);
		else
			bottom_l.setVisibility(View.GONE);

		mPullToRefreshScrollView.onRefreshComplete();
		// Ends any pending refresh and turns pulling off so a pull on the detail pane cannot load
		// more list pages.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	void showJingqu() {
		xiangqing_l.setVisibility(View.GONE);
		jingqu_l.setVisibility(View.VISIBLE);
		// Pulling is switched on only when more pages exist; otherwise it keeps whatever mode was
		// last set.
		if (hasNext)
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.diqu:
			showPaixu(PaixuUtils.Paixu.DIQU, (TextView) v);
			break;

		case R.id.pingji:
			showPaixu(PaixuUtils.Paixu.RANK, (TextView) v);
			break;

		case R.id.zhineng:
			showPaixu(PaixuUtils.Paixu.ZHINENG, (TextView) v);
			break;

		// Binding requires a login: a logged-in user goes to the binding screen with the serial
		// and this screen closes, while a guest is sent to the login screen and this screen stays
		// open.
		case R.id.bangding:
			if (Instance.getInstance().isLogin()) {
				Intent intent = new Intent(this, LianpiaoBangdingeActivity.class);
				bundle.putString("xuliehao", xueliehao);
				intent.putExtras(bundle);
				startActivity(intent);
				
				this.finish();
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				bundle.putString("feihuiyuanStr", "");
				bundle.putBoolean("showFeihuiyuan", false);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}

			break;
			
		// Registering opens the member flow when logged in, or the guest activation screen with
		// the serial otherwise; in both cases this screen stays open.
		case R.id.lpzhuce:
			if (Instance.getInstance().isLogin()) {
				Intent intent = new Intent(this, LianpiaoZhuceActivity.class);
				bundle.putString("xuliehao", xueliehao);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginByGuestActivity.class);
				bundle.putString("feihuiyuanStr", "非会员直接激活");
				bundle.putString("xuliehao", xueliehao);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			
			break;

		case R.id.btn_left:
			finish();
			break;

		case R.id.lpIntro:
			showDialog();
			break;

		// Opens the full spot list for this serial, passing a flag that marks it as opened from
		// the ticket details.
		case R.id.jingqushuliang_l:
			Intent intent = new Intent(this, LpScenicListActivity.class);
			bundle.putString("codenumber", xueliehao);
			bundle.putString("username", "");
			bundle.putBoolean("fromLianpiaoXiangqing", true);
			intent.putExtras(bundle);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	public void showDialog() {
		// Does nothing until ticket info has loaded, since the dialog shows its instructions text.
		if (mLPCodeInfo != null) {
			LayoutInflater layoutInflater = getLayoutInflater();

			// 找到布局文件
			final View textEntryView = layoutInflater.inflate(
					R.layout.dialog_lianpiao_intro,
					(ViewGroup) findViewById(R.id.customDialog));

			TextView introTextView = ((TextView) textEntryView
					.findViewById(R.id.tv_intro));
			if (mLPCodeInfo.get_direction().equals("")) {
				introTextView.setText("暂无说明");
			} else {
				introTextView.setText(mLPCodeInfo.get_direction());
			}

			// 构造对话框
			final QuerenDialog dialog = new QuerenDialog.Builder(this)
					.setTitle("联票使用说明").setContentView(textEntryView)
					.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			// 显示对话框
			dialog.show();

			// 获取窗口管理器
			WindowManager m = this.getWindowManager();
			// 获取屏幕尺寸
			Display d = m.getDefaultDisplay();
			// The dialog is sized from the screen after it is shown; for example, a 1080 by 1920
			// display gives 864 wide and 1152 high.
			int height = (int) (d.getHeight() * 0.6);
			int width = (int) (d.getWidth() * 0.8);
			// 设置对话框的高，宽
			dialog.getWindow().setLayout(width, height);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rb_xiangqing:
			showXiangqing();
			break;
		case R.id.rb_qr:
			showJingqu();
			// The list pane never shows the bottom action bar.
			bottom_l.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Renders the shared item list; getItem and getItemId return placeholders, so rows are
	 * identified only by their position.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count always follows the current list size, so notifyDataSetChanged after addAll
			// or clear is enough to refresh the rows.
			return itemdataScenicListItems != null ? itemdataScenicListItems
					.size() : 0;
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
			ViewHolder viewHolder;
			// Inflates a row only when there is no recycled view; the holder stored in the tag
			// spares the findViewById calls when a row is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.lianpiaodetail_jingqu_item, null);
				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				TextView scenicName = (TextView) convertView
						.findViewById(R.id.scenicName);
				TextView rank = (TextView) convertView.findViewById(R.id.rank);
				TextView province = (TextView) convertView
						.findViewById(R.id.province);
				TextView price = (TextView) convertView
						.findViewById(R.id.price);
				TextView timelimit = (TextView) convertView
						.findViewById(R.id.timelimit);
				TextView ptype = (TextView) convertView.findViewById(R.id.ptype);

				viewHolder.scenicName = scenicName;
				viewHolder.rank = rank;
				viewHolder.province = province;
				viewHolder.price = price;
				viewHolder.timelimit = timelimit;
				viewHolder.ptype = ptype;
				viewHolder.imageView = imageView;

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			LPScenicListItem dataBrief = itemdataScenicListItems.get(position);

			viewHolder.scenicName.setText(dataBrief.get_scenicName());
			viewHolder.rank.setText(Utils.getRank((dataBrief.get_rank())));

			if (viewHolder.province == null) {
				Log("holder.province");
			}

			viewHolder.province.setText("中国   " + dataBrief.get_province() + "  "
					+ dataBrief.get_city());
			viewHolder.price.setText("￥" + dataBrief.get_price());

			// A timelimit of 0 means unlimited visiting; any other value shows the start and end
			// times on two lines.
			if (Integer.parseInt(dataBrief.get_timelimit()) == 0)
				viewHolder.timelimit.setText("不限时");
			else
				viewHolder.timelimit.setText("限时游览\n"
						+ dataBrief.get_starttime() + "至"
						+ dataBrief.get_endtime());

			// A ptype of 0 is shown as a free ticket and every other value as discounted.
			viewHolder.ptype.setText(Integer
					.parseInt(dataBrief.get_ptype()) == 0 ? "免票 " : "优惠");

			// The background is reset on every bind so a recycled row never keeps the previous
			// item's image; the base address means there is no picture to load.
			viewHolder.imageView.setBackgroundResource(R.drawable.error);
			if (!dataBrief.get_picture().equals(
					"http://lp.ticketing.example/")) {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						viewHolder.imageView, R.drawable.error,
						R.drawable.error, dataBrief.get_picture());
				mImageLoader.get(dataBrief.get_picture(), listener);
			}

			return convertView;

		}

	}

	/**
	 * Caches the row's child views for reuse through the convertView tag.
	 */
	class ViewHolder {
		public TextView scenicName;
		public TextView rank;
		public TextView province;
		public TextView timelimit;
		public TextView price;
		public TextView ptype;
		public ImageView imageView;
	}

	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 处理搜索事件
				// Empty input leaves the previous keyword and list unchanged, yet the search
				// action is still consumed because handled is set below.
				if (!TextUtils.isEmpty(et_keyword.getText().toString())) {
					keyword = et_keyword.getText().toString();
					showLoading();
					page = 1;
					getJingqu();
				}
				handled = true;
			}

			return handled;
		}
	};

}
