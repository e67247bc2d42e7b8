/*
 * Lists the signed-in user's linked tickets page by page from the server, with keyword search,
 * pull-down refresh and links to the detail, scenic-spot, reservation, register and bind screens.
 * The load path is the same for every trigger: onResume, a pull-down or a search sets page and
 * keyword, then calls getdata. getdata posts them through a lazily created Volley queue, and its
 * response listener replaces or extends datas, toggles the empty panel and notifies the adapter.
 * Each row's two buttons carry their UserLPItem as a tag and report back to onClick. onItemClick
 * serves both the list and the top-right popup menu.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.alviro.huitu.datas.UserLPItem;
import com.alviro.huitu.datas.UserLPItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.TopRightMenu;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WodelianpiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// ---title start---
	RelativeLayout titleView;

	/**
	 * Created anew on each right-button click; onItemClick dismisses it, so a menu must have been
	 * opened before one of its items is handled.
	 */
	TopRightMenu topMenu;
	TextView btn_right;

	/**
	 * Empty-state panel with the register button, shown when a loaded page holds no items.
	 */
	LinearLayout ll_norecord;

	MyListAdapter adapter;

	MyScrollListView listview;

	EditText et_keyword;
	/**
	 * Stays null until a non-empty search is submitted, so no keyword parameter is sent before
	 * that; once set it is reused by every later load.
	 */
	String keyword;

	PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * Built on the first getdata call; every request is tagged with this activity, so onDestroy
	 * can cancel whatever is still pending.
	 */
	RequestQueue mQueue = null;
	/**
	 * Shared by the response listener, the adapter and onItemClick, so list positions index
	 * straight into it.
	 */
	List<UserLPItem> datas = new ArrayList<UserLPItem>();

	/**
	 * Page 1 makes the next successful response replace datas; any other page appends to it.
	 */
	int page = 1;
	int pagesize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodelianpiao);
		initView();

		// Created after initView because listview is only looked up there.
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Reloads every time the screen returns to the foreground, using whatever page and keyword
		// are current.
		getdata();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Matches the setTag(this) in getdata, so only this screen's requests are cancelled
			// before the queue stops.
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	void initView() {
		// ---title start---
		titleView = (RelativeLayout) findViewById(R.id.title_view);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的联票");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);

		btn_right = (TextView) findViewById(R.id.btn_right);
		Drawable ivrightdrawable = getResources().getDrawable(R.drawable.icon_right);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		ivrightdrawable.setBounds(0, 0, ivrightdrawable.getMinimumWidth(), ivrightdrawable.getMinimumHeight());
		btn_right.setCompoundDrawables(null, null, ivrightdrawable, null);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);

		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
		Button btn_zhuce = (Button) findViewById(R.id.btn_zhuce);
		btn_zhuce.setOnClickListener(this);

		listview = (MyScrollListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pull-down is enabled, and a pull-down resets to page 1 so the list is rebuilt from
		// the start.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新
				if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 1;
					getdata();
				} else {
					page++;
					getdata();
				}
			}
		});

		et_keyword = (EditText) findViewById(R.id.keyword);
		et_keyword.setOnEditorActionListener(mOnEditorActionListener);
	}

	void getdata() {
		// Without a connection only a toast is shown and no request is sent.
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();

			// A signed-in user sends their id and session key; otherwise uid "0" is sent with no
			// session key.
			if (Instance.getInstance().isLogin()) {
				params.put("uid", Instance.getInstance().getLoginData().get_userid());
				params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
			} else {
				params.put("uid", "0");
			}

			if (keyword != null) {
				params.put("keyword", keyword);
			}

			params.put("page", String.valueOf(page));

			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(this);
			}

			MultipartGsonRequest<UserLPItemsEntity> infoRequest = new MultipartGsonRequest<UserLPItemsEntity>(HttpAPI.user_lp_list, params,
					UserLPItemsEntity.class, new Response.Listener<UserLPItemsEntity>() {
						@Override
						public void onResponse(UserLPItemsEntity response) {
							dismissLoading();
							// Ends the pull indicator on every response, including loads not
							// started by a pull.
							mPullToRefreshScrollView.onRefreshComplete();
							// On a failed status the server message is toasted; a null response
							// changes nothing beyond hiding the loading state.
							if (response != null && success(response.get_status())) {
								if (page == 1) {
									datas.clear();
								}

								datas.addAll(response.get_data().get_info());

								// The panel follows only this page's size: if page 1 held 20 items
								// and the next page returns 0, the panel shows while the 20 rows
								// stay in datas.
								if (response.get_data().get_info().size() > 0) {
									ll_norecord.setVisibility(View.GONE);
								} else {
									ll_norecord.setVisibility(View.VISIBLE);
								}

								adapter.notifyDataSetChanged();

							} else if (response != null) {
								showToast(response.get_msg());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							mPullToRefreshScrollView.onRefreshComplete();
							showToast("网络异常，获取数据失败!!");
						}
					});
			infoRequest.setTag(this);
			mQueue.add(infoRequest);
			// Loading is shown after the request is queued; both listeners hide it again.
			showLoading();
		}

	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_right:
			// Items come from itemslist, and their clicks arrive in onItemClick through this
			// activity.
			topMenu = new TopRightMenu(getActivity(), v, itemslist);
			topMenu.setOnItemClickLisner(this);
			break;
		case R.id.tv_jingqu:
			// getView tags this button with its row's UserLPItem, so the tag selects which ticket
			// to open.
			if (v.getTag() != null) {
				UserLPItem data = (UserLPItem) v.getTag();
				intent = new Intent(WodelianpiaoActivity.this, LpScenicListActivity.class);
				bundle.putBoolean("fromLianpiaoXiangqing", true);
				bundle.putString("codenumber", data.get_lpcode());
				bundle.putString("username", data.get_lpuser());
				bundle.putString("id", data.get_id());

				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
			
		case R.id.btn_zhuce:
			intent = new Intent(getActivity(), LianpiaoRegisterActivity.class);
			getActivity().startActivity(intent);
			break;
			
		case R.id.btn_left:
			finish();
			break;
		case R.id.yuyue:
			if (v.getTag() != null) {
				UserLPItem data = (UserLPItem) v.getTag();
				intent = new Intent(WodelianpiaoActivity.this, YuyueListActivity.class);
				bundle.putString("codenumber", data.get_lpcode());
				bundle.putString("username", data.get_lpuser());
				bundle.putString("id", data.get_id());
				bundle.putString("shenfenzheng", "");

				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks from the ticket list open the detail screen; any other AdapterView is treated as
		// the top-right menu.
		if (parent instanceof ListView) {
			Intent intent = new Intent(WodelianpiaoActivity.this, WodelianpiaoDetailActivity.class);
			Bundle bundle = new Bundle();
			// The whole item is passed as a Serializable extra under "data".
			bundle.putSerializable("data", datas.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			topMenu.dismiss();
			Intent intent;
			// Index 0 is the first menu entry, registration; any other index opens binding,
			// matching the order of itemslist.
			if (position == 0) {
				intent = new Intent(getActivity(), LianpiaoRegisterActivity.class);
				getActivity().startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				intent = new Intent(WodelianpiaoActivity.this, LianpiaoBangdingeActivity.class);
				bundle.putString("xuliehao", "");
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

	}

	/**
	 * Entry order sets the menu positions read in onItemClick: 0 register, 1 bind.
	 */
	ArrayList<String> itemslist = new ArrayList<String>(Arrays.asList(new String[] { "联票注册", "联票绑定" }));

	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search key is consumed; an empty field returns true without changing
			// keyword, so the previous search term stays in effect.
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

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows datas, which is what onItemClick and getView index.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from datas by position instead of through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: child views are looked up once, cached in a ViewHolder, and
			// reused through the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_wodelianpiao_item, null);

				ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
				TextView lpcode = (TextView) convertView.findViewById(R.id.lpcode);
				TextView lpuser = (TextView) convertView.findViewById(R.id.lpuser);
				TextView typename = (TextView) convertView.findViewById(R.id.typename);
				TextView endtime = (TextView) convertView.findViewById(R.id.endtime);
				TextView regtime = (TextView) convertView.findViewById(R.id.regtime);
				TextView jingqu = (TextView) convertView.findViewById(R.id.tv_jingqu);
				TextView yuyue = (TextView) convertView.findViewById(R.id.yuyue);
				holder.lpcode = lpcode;
				holder.lpuser = lpuser;
				holder.typename = typename;
				holder.endtime = endtime;
				holder.regtime = regtime;
				holder.imageView = imageView;
				holder.jingqu = jingqu;
				holder.yuyue = yuyue;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserLPItem data = datas.get(position);
			// Leading spaces pad the code and registration time away from whatever sits before
			// them in the layout.
			holder.lpcode.setText("  " + data.get_lpcode());
			holder.lpuser.setText("注册人: " + data.get_lpuser());
			holder.typename.setText(data.get_typename());
			holder.regtime.setText("  " + data.get_regtime());
			holder.endtime.setText("有效期: " + data.get_endtime());

			// 景区列表
			holder.jingqu.setTag(data);
			holder.jingqu.setOnClickListener(WodelianpiaoActivity.this);
			holder.yuyue.setTag(data);
			holder.yuyue.setOnClickListener(WodelianpiaoActivity.this);

			// Resetting to the error image first keeps a recycled row from showing the previous
			// ticket's picture while the new one loads.
			holder.imageView.setBackgroundResource(R.drawable.error);
			// A network load is requested only when typepic differs from a fixed prefix string;
			// otherwise the error image stays.
			if (!data.get_typepic().equals("http://lp.tickets.example/")) {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.drawable.error, R.drawable.error, data.get_typepic());
				mImageLoader.get(data.get_typepic(), listener);
			}

			return convertView;
		}

	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		public TextView lpcode;
		public TextView endtime;
		public TextView lpuser;
		public TextView typename;
		public TextView regtime;
		public TextView jingqu;
		public TextView yuyue;

		public ImageView imageView;
		
	}

}
