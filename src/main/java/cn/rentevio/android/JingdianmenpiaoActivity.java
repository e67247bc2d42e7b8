/*
 * Shows a paged list of scenic spots with ticket prices, fetched from a server and narrowed by
 * intent extras, a keyword search, sort tabs, popup pickers and a separate filter screen. Each
 * trigger either resets the shared page counter to 1 or advances it, then calls getdata. getdata
 * builds a parameter map from the current filter fields and queues a Volley multipart request. The
 * response replaces the list on page 1 or appends to it on later pages, and failures roll the page
 * back. Row taps open a detail screen, and the right button sends every loaded item's coordinates
 * to a map screen.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.datas.ScenicListEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MidLineTextView;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.PaixuUtils;
import com.alviro.huitu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JingdianmenpiaoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds every page loaded so far and is cleared only by a successful page-1 response, so the
	 * adapter and row clicks index into it directly by position.
	 */
	List<ScenicBrief> scenicList = new ArrayList<ScenicBrief>();
	MyListAdapter adapter;
	RequestQueue mQueue = null;
	EditText et_keyword;
	String keyword;
	private int mSelectedTabIndex = 0;
	MyScrollListView listview;
	RadioButton tab_filter;
	/**
	 * Each entry is a "position,value" string that getdata splits: position 0 sets the region, 1
	 * the rank and 2 the price band; the list is sent to the filter screen and replaced by what it
	 * returns.
	 */
	ArrayList<String> checkedlist = new ArrayList<String>();
	/**
	 * Rebuilt from scenicList on each map-button press and handed to the map screen as a string
	 * array list.
	 */
	ArrayList infolist = new ArrayList();
	private String longitude = "";
	private String latitude = "";
	String cityName;
	String cityid;
	String zhuti;
	LinearLayout ll_neterror;
	LinearLayout ll_norecord;
	PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * One-based page number: any filter or sort change resets it to 1, a pull from the end
	 * increments it, and every failure path decrements it again without going below 1.
	 */
	int page = 1;
	int pagesize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingdianmenpiao);
		// The region seeded here stays in diqu_paixu until a filter or popup changes it, and
		// getdata decides whether it is sent as provinceid or areaid.
		diqu_paixu = getIntent().getStringExtra("provinceid");
		// Any of these extras may be absent; getdata leaves out each one that is null.
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		cityName = getIntent().getStringExtra("cityname");
		cityid = getIntent().getStringExtra("cityid");
		zhuti = getIntent().getStringExtra("zhuti");
		initView();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The adapter exists before the first request because the response callback calls
		// notifyDataSetChanged on it.
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		getdata();
	}

	void initView() {
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.navigation_tab);
		// The tab is checked before the listener is attached, so this does not start a request;
		// the first load comes from onCreate with zhineng_paixu still null.
		mRadioGroup.check(R.id.tab_recommend);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		tab_filter = (RadioButton) findViewById(R.id.tab_filter);
		tab_filter.setOnClickListener(this);
		listview = (MyScrollListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		mPullToRefreshScrollView = ((PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview));
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pulling from the end asks for the next page, and the response appends
						// it; if the request fails, page is decremented so the next pull asks for
						// the same page again.
						page++;
						getdata();
					}
				});

		et_keyword = (EditText) findViewById(R.id.keyword);
		et_keyword.setOnEditorActionListener(mOnEditorActionListener);
		TextView btn_diqu = (TextView) findViewById(R.id.diqu);
		btn_diqu.setOnClickListener(this);
		TextView btn_rank = (TextView) findViewById(R.id.pingji);
		btn_rank.setOnClickListener(this);
		TextView btn_paixu = (TextView) findViewById(R.id.zhineng);
		btn_paixu.setOnClickListener(this);
		ll_norecord = ((LinearLayout) findViewById(R.id.ll_norecord));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The code 40 matches the startActivityForResult call for the filter tab in onClick.
		if ((resultCode == RESULT_OK) && (requestCode == 40)) {
			// The returned selection fully replaces the earlier one and is parsed again by
			// getdata, starting from page 1.
			checkedlist = data.getExtras().getStringArrayList("checkedlist");
			page = 1;
			getdata();
		}
	}

	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(final TextView v, final int actionId,
				final KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Empty input leaves any earlier keyword in place, but the search action is still
				// consumed by returning true.
				if (!TextUtils.isEmpty(et_keyword.getText().toString())) {
					keyword = et_keyword.getText().toString();
					// 执行搜索
					page = 1;
					getdata();
				}
				return true;
			}
			return false;
		}
	};
	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final RadioGroup group, final int checkedId) {
			// The first three tabs map to orderby values "1", "2" and "3"; the filter tab only
			// records its index, because its click handler opens the filter screen.
			switch (checkedId) {
			case R.id.tab_recommend:
				mSelectedTabIndex = 0;
				zhineng_paixu = "1";
				page = 1;
				getdata();
				break;
			case R.id.tab_salenumber:
				mSelectedTabIndex = 1;
				zhineng_paixu = "2";
				page = 1;
				getdata();
				break;
			case R.id.tab_reputation:
				mSelectedTabIndex = 2;
				zhineng_paixu = "3";
				page = 1;
				getdata();
				break;
			case R.id.tab_filter:
				mSelectedTabIndex = 3;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The screen's requests carry this activity as their tag: they are cancelled and the
		// queue is stopped.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	void getdata() {
		if (Utils.isConnectNet(getActivity())) {
			if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
			Map<String, String> params = new HashMap<String, String>();
			// Example: "2,1" puts min_price 0 and max_price 50; "1,2" sets rank_paixu to "3";
			// "1,0" sets it to "0"; "0,0" clears diqu_paixu; any other value for position 0
			// becomes the region id.
			for (int i = 0; i < checkedlist.size(); i++) {
				String[] ary = checkedlist.get(i).split(",");
				int position = Integer.valueOf(ary[0]);
				int value = Integer.valueOf(ary[1]);
				switch (position) {
				case 0:
					// 按地区排序
					if (value == 0) {
						// 不限
						diqu_paixu = null;
					} else {
						// provinceid
						diqu_paixu = value + "";
					}
					break;
				case 1:
					// 按评级排序
					if (value == 0) {
						// 不限
						rank_paixu = value + "";
					} else {
						// rank
						rank_paixu = value + 1 + "";
					}
					break;
				case 2:
					// 按价格排序
					if (value == 0) {
						// 不限
					} else if (value == 1) {
						// min_price
						// max_price
						params.put("min_price", "0");
						params.put("max_price", "50");
					} else if (value == 2) {
						// min_price
						// max_price
						params.put("min_price", "50");
						params.put("max_price", "100");
					} else if (value == 3) {
						// min_price
						// max_price
						params.put("min_price", "100");
						params.put("max_price", "1000");
					}
					break;
				}
			}

			// The rank and region fields persist across calls, while the price bounds are rebuilt
			// from checkedlist each time.
			if (keyword != null) {
				params.put("keyword", keyword);
			}
			if (diqu_paixu != null) {
				// The second comma-separated field of each provinces entry is joined into a string
				// with a trailing comma per entry; if the region id followed by a comma occurs in
				// it, the value is sent as provinceid, otherwise as areaid.
				String provinces[] = getResources().getStringArray(
						R.array.provinces);
				StringBuilder sb = new StringBuilder();
				for (int j = 0; j < provinces.length; j++) {
					String cityary[] = provinces[j].split(",");
					sb.append(cityary[1] + ",");
				}
				if (sb.indexOf(diqu_paixu + ",") >= 0) {
					params.put("provinceid", diqu_paixu);
				} else {
					params.put("areaid", diqu_paixu);
				}
			}
			if (longitude != null) {
				params.put("longitude", longitude);
			}

			if (latitude != null) {
				params.put("latitude", latitude);
			}
			if (cityName != null) {
				params.put("cityname", cityName);
			}
			if (cityid != null) {
				params.put("cityid", cityid);
			}
			if (zhuti != null) {
				params.put("zhuti", zhuti);
			}
			if (rank_paixu != null) {
				params.put("rank", rank_paixu);
			}
			if (zhineng_paixu != null) {
				params.put("orderby", zhineng_paixu);
			}
			// The page number is always sent, even when no filters are set.
			params.put("page", String.valueOf(page));
			MultipartGsonRequest<ScenicListEntity> jsonObjectRequest = new MultipartGsonRequest<ScenicListEntity>(
					HttpAPI.scenic_list, params, ScenicListEntity.class,
					new Response.Listener<ScenicListEntity>() {
						@Override
						public void onResponse(ScenicListEntity response) {
							// The loading dialog is dismissed on every response, even though it is
							// shown only for page 1.
							dismissLoading();
							if ((response != null)
									&& success(response.get_status())) {
								if (response.get_data() != null) {
									if (response.get_data().get_info() != null) {
										// This runs only when the status succeeds and info is
										// non-null. Only then is the page-1 clear done; a failed
										// status stops the refresh spinner in the else below.
										if (page == 1) {
											scenicList.clear();
										}
										mPullToRefreshScrollView
												.onRefreshComplete();
										// When hasnext is positive, pulling from the end stays
										// enabled for the next page; otherwise pulling is disabled
										// until a later response again reports hasnext above zero.
										if (Integer.parseInt(response
												.get_data().get_hasnext()) > 0) {
											mPullToRefreshScrollView
													.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
										} else {
											mPullToRefreshScrollView
													.setMode(PullToRefreshBase.Mode.DISABLED);
										}
										scenicList.addAll(response.get_data()
												.get_info());

										// This checks only the size of this response's info, not
										// the accumulated list.
										if (response.get_data().get_info().size() > 0) {
											ll_norecord.setVisibility(View.GONE);
										} else {
											ll_norecord
													.setVisibility(View.VISIBLE);
										}

										adapter.notifyDataSetChanged();
									}
								}
							} else {
								mPullToRefreshScrollView.onRefreshComplete();
								// The failed page is rolled back so that a retry asks for it again
								// instead of skipping it.
								if (page > 1) page--;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							mPullToRefreshScrollView.onRefreshComplete();
							if (page > 1) page--;
							showToast("网络异常，获取数据失败!!");
						}
					});
			// The activity tag lets onDestroy cancel any request still pending.
			jsonObjectRequest.setTag(this);
			mQueue.add(jsonObjectRequest);
			// The blocking dialog appears only for a first-page load; later pages rely on the
			// pull-to-refresh indicator.
			if (page == 1) {
				showLoading();
			}

		} else {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			mPullToRefreshScrollView.onRefreshComplete();
			// Without a network, the pull indicator is stopped and the page rolled back, just as
			// on a failed request.
			if (page > 1) page--;
		}
	}

	class ViewHolder {
		public TextView scenicName;
		public TextView rank;
		public TextView address;
		public TextView minprice;
		// 原价
		public MidLineTextView price;
		public ImageView imageView;
	}

	/**
	 * getItem returns null and getItemId returns 0, so the click handler reads scenicList directly
	 * by position.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scenicList != null ? scenicList.size() : 0;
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
			// Each row is inflated once and its child views are cached in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_main_tehui_item, null);
				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.imageview);
				TextView scenicName = (TextView) convertView
						.findViewById(R.id.scenicName);
				TextView rank = (TextView) convertView.findViewById(R.id.rank);
				TextView address = (TextView) convertView
						.findViewById(R.id.address);
				TextView minprice = (TextView) convertView
						.findViewById(R.id.minprice);
				MidLineTextView price = (MidLineTextView) convertView
						.findViewById(R.id.price);
				holder.scenicName = scenicName;
				holder.rank = rank;
				holder.address = address;
				holder.minprice = minprice;
				holder.price = price;
				holder.imageView = imageView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ScenicBrief dataBrief = scenicList.get(position);
			holder.scenicName.setText(dataBrief.get_scenicName());
			holder.rank.setText(Utils.getRank(dataBrief.get_rank()));
			holder.address.setText(dataBrief.get_province() + "  "
					+ dataBrief.get_city());
			holder.minprice.setText(dataBrief.get_minprice());
			holder.price.setText(dataBrief.get_price());
			// The listener shows ic_empty while the picture loads and error if loading fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.imageView, R.drawable.ic_empty, R.drawable.error,
					dataBrief.get_picture());
			mImageLoader.get(dataBrief.get_picture(), listener);
			return convertView;
		}
	}

	/**
	 * These carry the region, rank and orderby choices between requests; they are written by the
	 * filter parsing, the popups and the tabs.
	 */
	String diqu_paixu = null;
	String rank_paixu = null;
	String zhineng_paixu = null;

	/**
	 * The popup's result overwrites the field matching its type, and the list then reloads from
	 * page 1.
	 */
	void showPaixu(final PaixuUtils.Paixu type, TextView tv) {
		PaixuUtils tipWindow = new PaixuUtils(this, type, tv);
		tipWindow.setOnFinishListner(new PaixuUtils.onFinishListener() {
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
				}
				page = 1;
				getdata();
			}
		});
		tipWindow.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// Each loaded item becomes "lat,lng,name,province city"; the map screen is opened even
			// when the list is empty.
			if (scenicList != null) {
				String info;
				infolist.clear();
				if (scenicList.size() > 0) {
					for (int i = 0; i < scenicList.size(); i++) {
						ScenicBrief sc = scenicList.get(i);
						info = sc.get_lat() + "," + sc.get_lng() + ","
								+ sc.get_scenicName() + "," + sc.get_province()
								+ " " + sc.get_city();
						infolist.add(info);
					}
				}
				Intent intent = new Intent(this, ScenicMapMarkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("infolist", infolist);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.diqu:
			showPaixu(PaixuUtils.Paixu.DIQU, (TextView) v);
			break;
		case R.id.pingji:
			showPaixu(PaixuUtils.Paixu.RANK, (TextView) v);
			break;
		case R.id.zhineng:
			showPaixu(PaixuUtils.Paixu.ZHINENG, (TextView) v);
			break;
		case R.id.tab_filter:
			Intent intent = new Intent(this, MpScenicFilterActivity.class);
			intent.putExtra("cityname", cityName);
			intent.putExtra("cityid", cityid);
			Bundle bundle = new Bundle();
			// The current selection is passed along so the filter screen can show it; request code
			// 40 is matched in onActivityResult.
			bundle.putStringArrayList("checkedlist", checkedlist);
			intent.putExtras(bundle);
			startActivityForResult(intent, 40);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MenpiaoXiangqingActivity.class);
		Bundle bundle = new Bundle();
		// The position indexes scenicList directly, and the whole ScenicBrief is passed as a
		// Serializable extra.
		bundle.putSerializable("data", scenicList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
