/*
 * Shows a paged list of scenic spots for a ticket code, filtered by area, rank, browse type, sort
 * order and a search keyword. onCreate reads the code and user from the intent extras. It then
 * runs a chain of requests: getlpDetail (only when a username is given), then getdata, which
 * stores mLPCodeInfo, then getJingqu, which posts the list query. Every filter change resets page
 * to 1 and calls getJingqu again, while a pull from the end asks for the next page. A failed load
 * rolls page back so the next pull retries the same page. When the server returns an error
 * message, a dialog triggers an unbind request and the activity finishes. Every request is tagged
 * with this activity so onDestroy can cancel it.
 */
package cn.rentevio.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.alviro.huitu.datas.LPUserInfoEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.PaixuUtils;
import com.alviro.huitu.utils.PopWindow;
import com.alviro.huitu.utils.QuerenDialog;
import com.alviro.huitu.utils.SegmentedGroup;
import com.alviro.huitu.utils.TopMenu;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the header views and as the item listener for both the scenic
 * ListView and the sort TopMenu; onItemClick tells the two apart by the parent type.
 */
public class LpScenicListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	TextView xuliehaoTextView;
	LinearLayout xiangqing_l, bottom_l, jingqu_l;
	EditText et_keyword;
	ImageView imageView;
	SegmentedGroup segmented;
	MyScrollListView listview;
	TopMenu topMenu;
	MyListAdapter adapter;
	TextView zhineng;
	PullToRefreshScrollView mPullToRefreshScrollView;
	LinearLayout ll_neterror, ll_norecord;
	/**
	 * Created lazily by whichever request method runs first, so every method checks for null
	 * before adding to it.
	 */
	RequestQueue mQueue = null;
	String codenumber = "";
	String username = "";
	String riqi = null;
	String shenfenzheng = "";
	/**
	 * Backing data for MyListAdapter; a page-1 response replaces its contents and later pages
	 * append to it.
	 */
	private List<LPScenicListItem> itemdataScenicListItems = new ArrayList<LPScenicListItem>();
	/**
	 * One-based page index sent as the "page" parameter; the pull listener increments it before
	 * requesting, and failures decrement it again.
	 */
	int page = 1;
	int pagesize = 20;
	/**
	 * Copied from the last list response's hasnext flag so onResume can turn the pull-from-end
	 * mode back on.
	 */
	boolean hasNext = false;
	boolean fromLianpiaoXiangqing = false;
	/**
	 * Set by a successful getdata; getJingqu refuses to query while it is null, and onItemClick
	 * reads its typeid.
	 */
	LPCodeInfo mLPCodeInfo;
	String state = "";
	/**
	 * Holds strings of the form "position,value,label": position 0 is area, 1 is rank and 2 is
	 * browse type. LpScenicSelectActivity's result replaces it as a whole.
	 */
	ArrayList checkedlist = new ArrayList();
	/**
	 * Labels shown in the sort TopMenu; the clicked index i becomes orderby i+1 in onItemClick.
	 */
	ArrayList<String> itemslist = new ArrayList<String>(Arrays.asList("推荐度",
			"市场价", "预订价", "景区级别"));
	private String longitude = "";
	private String latitude = "";
	/**
	 * Sent as "bid" by jiechubangdingAuto.
	 */
	String id = "";// 捆绑ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lp_scenic_list);
		initView();
		// These getStringExtra values are overwritten from the bundle below whenever extras exist.
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		// Without extras no request starts, so the list stays empty.
		if (getIntent().getExtras() != null) {
			Bundle bundle;
			bundle = getIntent().getExtras();
			codenumber = getIntent().getExtras().getString("codenumber");
			username = getIntent().getExtras().getString("username", "");
			riqi = bundle.getString("riqi");
			shenfenzheng = bundle.getString("shenfenzheng");
			fromLianpiaoXiangqing = getIntent().getExtras().getBoolean(
					"fromLianpiaoXiangqing", false);

			longitude = bundle.getString("longitude");
			latitude = bundle.getString("latitude");
			id = bundle.getString("id");

			// username defaults to "" rather than null, so equals is never called on null here; a
			// named user is validated first and getdata runs only after that succeeds.
			if (!username.equals("")) {
				getlpDetail();
			} else {
				getdata();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showJingqu();
	}

	@Override
	protected void onDestroy() {
		// cancelAll(this) matches the tag every request sets, so no callback touches views after
		// the activity is gone.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	void initView() {
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		jingqu_l = (LinearLayout) findViewById(R.id.tv_jingqu);
		et_keyword = (EditText) findViewById(R.id.keyword);
		et_keyword.setOnEditorActionListener(mOnEditorActionListener);
		listview = (MyScrollListView) findViewById(R.id.listview);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// The refresh fires only at the list end, because responses set the mode to PULL_FROM_END
		// or DISABLED, and it loads the next page.
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						page++;
						getJingqu();
					}
				});
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		zhineng = (TextView) findViewById(R.id.zhineng);
		((TextView) findViewById(R.id.diqu)).setOnClickListener(this);
		((TextView) findViewById(R.id.pingji)).setOnClickListener(this);
		((TextView) findViewById(R.id.zhineng)).setOnClickListener(this);
		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);

	}

	/**
	 * Posts codenumber and username to lp_user_info; success continues with getdata, and a
	 * non-empty server message opens the unbind dialog instead.
	 */
	void getlpDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("codenumber", codenumber);
		params.put("username", username);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		MultipartGsonRequest<LPUserInfoEntity> infoRequest = new MultipartGsonRequest<LPUserInfoEntity>(
				HttpAPI.lp_user_info, params, LPUserInfoEntity.class,
				new Response.Listener<LPUserInfoEntity>() {

					@Override
					public void onResponse(LPUserInfoEntity response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {
							getdata();
						} else if (response == null) {
							showToast("网络异常，获取数据失败!!");
						} else {
							if (!response.get_msg().equals("")) {
								showLPDialog(response.get_msg().replace("\"",
										""));
							}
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

	}

	/**
	 * Sends codenumber as a query string built by Utils.generateParams with a null body; success
	 * stores the code info and immediately loads the first list page.
	 */
	void getdata() {
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！",
					Toast.LENGTH_LONG).show();
		} else {

			Map<String, String> params = new HashMap<String, String>();
			params.put("codenumber", codenumber);
			if (mQueue == null) mQueue = Volley.newRequestQueue(this);
			MultipartGsonRequest<LPCodeInfoEntity> infoRequest = new MultipartGsonRequest<LPCodeInfoEntity>(
					HttpAPI.lp_code_info
							+ Utils.generateParams(params), null,
					LPCodeInfoEntity.class,
					new Response.Listener<LPCodeInfoEntity>() {

						@Override
						public void onResponse(LPCodeInfoEntity response) {
							dismissLoading();
							if (response != null
									&& success(response.get_status())) {
								mLPCodeInfo = response.get_data();
								getJingqu();
							} else if (response == null) {
								showToast("网络异常，获取数据失败!!");
							} else {
								// Quotes and square brackets are stripped so the message reads as
								// plain text in the dialog.
								showLPDialog(response
										.get_msg()
										.replace("\"", "")
										.replace("[", "")
										.replace("]", ""));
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
		}

	}

	/**
	 * The dialog can't be dismissed by touching outside, so the only way out is the button, which
	 * starts the unbind and ends the screen.
	 */
	void showLPDialog(String str) {
		QuerenDialog.Builder builer = new QuerenDialog.Builder(getActivity());
		builer.setTitle("友好提示");
		builer.setMessage(str + "");
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
	 * Posts the logged-in user's id and session key with the binding id; every outcome, success,
	 * failure status or network error, finishes the activity.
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
				new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {

							finish();

						} else {
							finish();

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						finish();
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
	}

	/**
	 * Filter values sent as provinceid, rank and orderby; null means the parameter is left out of
	 * the request.
	 */
	String diqu_paixu = null;
	String rank_paixu = null;
	String zhineng_paixu = null;

	/**
	 * Opens a PaixuUtils picker for the given type. The picked result is stored in the matching
	 * field, and the query restarts from page 1.
	 */
	void showPaixu(final PaixuUtils.Paixu type, final TextView textView) {
		PaixuUtils paixuUtils = new PaixuUtils(LpScenicListActivity.this, type,
				textView);
		paixuUtils.setOnFinishListner(new PaixuUtils.onFinishListener() {

			@Override
			public void onFinish(String result) {
				switch (type) {
				case DIQU:
					diqu_paixu = result;
					// Area choices must not pile up, so position-0 entries are removed before the
					// new one is appended; for example result "12" with label "X" becomes
					// "0,12,X", and a null result is stored as "0".
					if (checkedlist.size() > 0) {
						for (int i = 0; i < checkedlist.size(); i++) {
							String[] ary = ((String) checkedlist.get(i))
									.split(",");
							int position = Integer.valueOf(ary[0]);
							int value = Integer.valueOf(ary[1]);
							switch (position) {
							case 0:
								checkedlist.remove(i);
								break;

							default:
								break;
							}

						}
					}
					checkedlist.add("0" + "," + (diqu_paixu == null ? "0" : diqu_paixu)
							+ "," + textView.getText().toString());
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
				page = 1;
				getJingqu();
			}
		});
		paixuUtils.show();
	}

	/**
	 * Builds the list query from the code's typeid, the page and all active filters, then posts it
	 * to lp_scenic_list.
	 */
	void getJingqu() {
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！",
					Toast.LENGTH_LONG).show();
			mPullToRefreshScrollView.onRefreshComplete();
			if (page > 1) page--;// the next pull asks for the same page again
		} else {

			// getdata must have succeeded first, since typeid comes from the code info.
			if (mLPCodeInfo == null) {
				showToast("票号不存在");
			} else {
				if (mQueue == null) {
					mQueue = Volley.newRequestQueue(this);
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("typeid", mLPCodeInfo.get_typeid());
				params.put("page", String.valueOf(page));

				// Each entry is "position,value,label"
				for (int i = 0; i < checkedlist.size(); i++) {
					String[] ary = ((String) checkedlist.get(i)).split(",");
					int position = Integer.valueOf(ary[0]);
					int value = Integer.valueOf(ary[1]);
					switch (position) {
					case 0:
						// Value 0 leaves any earlier area choice in place instead of clearing it.
						if (value != 0) {
							diqu_paixu = value + "";
						}
						((TextView) findViewById(R.id.diqu)).setText((ary[2]));
						break;
					case 1:
						// Rank values are shifted by one before sending, except 0: value 2 sends
						// rank "3", and value 0 sends "0".
						if (value == 0) {
							rank_paixu = value + "";
						} else {
							rank_paixu = (value + 1) + "";
						}
						((TextView) findViewById(R.id.pingji)).setText((ary[2]));
						break;
					case 2:
						// Browse type goes straight into params instead of through a field, so it
						// is sent only while an entry for it exists.
						params.put("browsetype", value + "");
						((TextView) findViewById(R.id.pingji)).setText((ary[2]));
						break;
					default:
						break;
					}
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

				MultipartGsonRequest<LPScenicListItemsEntity> lp_scenic_list = new MultipartGsonRequest<LPScenicListItemsEntity>(
						HttpAPI.lp_scenic_list, params,
						LPScenicListItemsEntity.class,
						new Response.Listener<LPScenicListItemsEntity>() {

							@Override
							public void onResponse(LPScenicListItemsEntity response) {
								dismissLoading();
								if (response != null
										&& success(response.get_status())) {
									if (response.get_data() != null
											&& response.get_data().get_info() != null) {

										mPullToRefreshScrollView
												.onRefreshComplete();

										// Clearing only on page 1 makes a filter change replace
										// the list while pulls append to it.
										if (page == 1) {
											itemdataScenicListItems.clear();
										}
										// hasnext is parsed as an int: any positive value allows
										// pulling for more, and zero turns the pull gesture off.
										if (Integer.parseInt(response
												.get_data().get_hasnext()) > 0) {
											hasNext = true;
											mPullToRefreshScrollView
													.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
										} else {
											hasNext = false;
											mPullToRefreshScrollView
													.setMode(PullToRefreshBase.Mode.DISABLED);
										}
										// A hidden jingqu_l container overrides the above and
										// always disables pulling.
										if (jingqu_l.getVisibility() == View.GONE) {
											mPullToRefreshScrollView
													.setMode(PullToRefreshBase.Mode.DISABLED);
										}
										itemdataScenicListItems.addAll(response
												.get_data().get_info());
										// The empty-state view follows the size of this response's
										// page alone.
										if (response.get_data().get_info()
												.size() > 0) {
											ll_norecord
													.setVisibility(View.GONE);
										} else {
											ll_norecord
													.setVisibility(View.VISIBLE);
										}
										adapter.notifyDataSetChanged();
									}
								} else {
									mPullToRefreshScrollView.onRefreshComplete();
									// A non-success status rolls the page back the same way a
									// network error does.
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
				lp_scenic_list.setTag(this);
				mQueue.add(lp_scenic_list);
				// The loading indicator is shown only for first-page loads; later pages rely on
				// the pull-to-refresh indicator.
				if (page == 1) {
					showLoading();
				}

			}

		}

	}

	/**
	 * Only ever turns pulling on; turning it off is left to the list responses.
	 */
	void showJingqu() {
		if (hasNext) {
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diqu:
			showPaixu(PaixuUtils.Paixu.DIQU, (TextView) v);
			break;
		// The current checkedlist goes to the selection screen, which returns the edited list
		// under request code 40.
		case R.id.pingji:
			Intent intent = new Intent(LpScenicListActivity.this,
					LpScenicSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("checkedlist", checkedlist);
			intent.putExtras(bundle);
			startActivityForResult(intent, 40);
			break;
		case R.id.zhineng:
			final ArrayList<String> list = new ArrayList<String>(Arrays.asList(
					"推荐度", "市场价", "预订价", "景区级别"));
			// Passing this as the item listener routes menu clicks into onItemClick's non-ListView
			// branch.
			topMenu = new TopMenu(getActivity(), v, itemslist);
			topMenu.setOnItemClickLisner(this);
			break;
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 40 matches the pingji launch; the returned list replaces checkedlist and
		// the query restarts from page 1.
		if (resultCode == Activity.RESULT_OK && requestCode == 40) {

			checkedlist = data.getExtras().getStringArrayList("checkedlist");
			page = 1;
			getJingqu();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List rows open the detail screen with the row item plus the code, user and typeid
		// context it needs.
		if (parent instanceof ListView) {
			LPScenicListItem item = itemdataScenicListItems.get(position);
			Intent intent = new Intent(LpScenicListActivity.this,
					LpScenicDetailActivity.class);
			Bundle bundle = new Bundle();

			bundle.putSerializable("data", item);

			bundle.putString("codenumber", codenumber);
			bundle.putString("username", username);
			bundle.putString("typeid", mLPCodeInfo.get_typeid());
			bundle.putString("shenfenzheng", shenfenzheng);

			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			topMenu.dismiss();
			zhineng.setText(itemslist.get(position) + "");
			// Menu index maps to orderby index+1, so the first label sends "1" and the second
			// sends "2".
			zhineng_paixu = String.valueOf(position + 1);
			page = 1;
			getJingqu();
		}
	}

	/**
	 * getItem and getItemId return placeholders because onItemClick reads rows straight from
	 * itemdataScenicListItems.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (itemdataScenicListItems != null) ? itemdataScenicListItems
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
			ViewHolder holder = null;

			// A new row inflates its views once and caches them in a ViewHolder on the tag;
			// recycled rows reuse the holder.
			if (convertView == null) {
				holder = new ViewHolder();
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
				TextView ptype = (TextView) convertView
						.findViewById(R.id.ptype);
				ImageView downarrow = (ImageView) convertView
						.findViewById(R.id.downarrow);

				holder.scenicName = scenicName;
				holder.rank = rank;
				holder.province = province;
				holder.price = price;
				holder.timelimit = timelimit;
				holder.ptype = ptype;
				holder.imageView = imageView;
				holder.downarrow = downarrow;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LPScenicListItem dataBrief = itemdataScenicListItems.get(position);

			holder.scenicName.setText(dataBrief.get_scenicName());
			holder.rank.setText(Utils.getRank(dataBrief.get_rank()));
			if (holder.province == null) {
				Log("holder.province");
			}
			holder.province.setText("中国" + "   " + dataBrief.get_province()
					+ "  " + dataBrief.get_city());
			holder.price.setText("￥" + dataBrief.get_price());
			// timelimit is parsed as an int. 0 hides the arrow, and any other value shows an arrow
			// that pops up a single "start至end" entry. The click listener is set again on each
			// bind so it captures this row's times.
			if (Integer.parseInt(dataBrief.get_timelimit()) == 0) {
				holder.timelimit.setText("不限时");
				holder.downarrow.setVisibility(View.GONE);
			} else {
				final String stime = dataBrief.get_starttime() + "至"
						+ dataBrief.get_endtime();
				holder.timelimit.setText("限时游览");
				holder.downarrow.setVisibility(View.VISIBLE);

				holder.downarrow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<String> items = new ArrayList<String>();
						items.add(stime);
						final PopWindow pwindow = new PopWindow(
								LpScenicListActivity.this, v, items);
						pwindow.setOnItemClickLisner(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								pwindow.dismiss();
							}
						});

					}
				});
			}
			// ptype 0 shows the free label; any other value shows the pmoney amount.
			holder.ptype
					.setText(Integer.parseInt(dataBrief.get_ptype()) == 0 ? "免票 "
							: ("抵用" + dataBrief.get_pmoney() + "元"));
			// The error drawable is set first so a recycled row never keeps the previous row's
			// picture while the new one loads.
			holder.imageView.setBackgroundResource(R.drawable.error);

			// Skip loading when the picture is only the bare image host
			if (!dataBrief.get_picture()
					.equals("http://lp.tickets.example/")) {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						holder.imageView, R.drawable.error,
						R.drawable.error, dataBrief.get_picture());
				mImageLoader.get(dataBrief.get_picture(), listener);
			}

			return convertView;
		}

	}

	class ViewHolder {
		public TextView scenicName;
		public TextView rank;
		public TextView ptype;
		public TextView timelimit;
		public TextView price;
		public TextView province;
		public ImageView imageView;
		public ImageView downarrow;
	}

	/**
	 * The search action with non-empty text sets keyword and reloads from page 1. The search
	 * action is consumed even when the text is empty, and other actions pass through unhandled.
	 */
	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (!TextUtils.isEmpty(et_keyword.getText().toString())) {
					keyword = et_keyword.getText().toString();
					page = 1;
					getJingqu();
				}
				handled = true;
			}
			return handled;
		}
	};
	/**
	 * Null until the first search, so scenicname is omitted until then; nothing sets it back to
	 * null afterwards.
	 */
	String keyword;

}
