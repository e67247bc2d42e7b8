/*
 * Shows the signed-in user's favourites as a paged list inside a pull-to-refresh scroll view, and
 * opens the matching detail screen when a row is tapped. initView wires the list, adapter and
 * refresh listener, then fires the first getdata. getdata posts the user id, session key and page
 * number through a lazily created Volley queue, and its callbacks fill collectList, which
 * MyListAdapter reads by position. The page field is shared: the refresh listener resets or
 * advances it, and the callbacks step it back on failure. Requests are tagged with the activity so
 * onDestroy can cancel them before stopping the queue.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alviro.huitu.datas.CollectListItem;
import com.alviro.huitu.datas.CollectListItemsEntity;
import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectListActivity extends BaseActivity implements View.OnClickListener {
	private TextView btn_left, tv_title;
	private MyScrollListView lv_collect;
	private LinearLayout ll_norecord;
	PullToRefreshScrollView mPullToRefreshScrollView;
	RequestQueue mQueue = null;
	/**
	 * Backing list for both the adapter and the click listener; a page 1 result replaces its
	 * contents and later pages are appended.
	 */
	List<CollectListItem> collectList = new ArrayList<CollectListItem>();
	MyListAdapter adapter;
	/**
	 * 1-based page number sent with each request; the refresh listener sets it before every call
	 * to getdata.
	 */
	int page = 1;
	int pagesize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		initView();
	}

	private void initView() {
		lv_collect = (MyScrollListView) findViewById(R.id.lv_collect);
		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
		adapter = new MyListAdapter();
		lv_collect.setAdapter(adapter);
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's getItem returns null, so the tapped row is read straight from
				// collectList at the same position the adapter drew.
				CollectListItem item = collectList.get(position);
				// typeid "0" is a scenic spot, "1" is a ticket package
				if (item.get_typeid().equals("0")) {
					Intent intent = new Intent(CollectListActivity.this,
							MenpiaoXiangqingActivity.class);
					// Only the fields the scenic detail screen needs are copied into a
					// ScenicBrief, passed as a Serializable extra under the key "data".
					ScenicBrief brief = new ScenicBrief();
					brief.set_city(item.get_city());
					brief.set_province(item.get_province());
					brief.set_scenicId(item.get_sid());
					brief.set_scenicName(item.get_scenic_name());

					Bundle bundle = new Bundle();
					bundle.putSerializable("data", brief);
					intent.putExtras(bundle);

					startActivity(intent);
				} else if (item.get_typeid().equals("1")) {
					Intent intent = new Intent(CollectListActivity.this,
							TaopiaoDetailActivity.class);

					// Ticket packages reuse sid as the package id and the row price as the minimum
					// price; a typeid other than "0" or "1" opens nothing.
					TPListItem tpItem = new TPListItem();
					tpItem.set_tpid(item.get_sid());
					tpItem.set_title(item.get_scenic_name());
					tpItem.set_minprice(item.get_price());
					tpItem.set_picture(item.get_picture());

					Bundle bundle = new Bundle();
					bundle.putSerializable("data", tpItem);
					intent.putExtras(bundle);

					startActivity(intent);
				}

			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_left = (TextView) findViewById(R.id.btn_left);

		tv_title.setText("我的收藏");

		btn_left.setOnClickListener(this);

		getdata();
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pull-from-top is enabled at first; a response reporting more pages switches to
		// BOTH, so pulling from the bottom can load the next page.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// pulling from the top reloads the first page, otherwise the next page is loaded
						if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							page = 1;
							getdata();
							Log.e("buffer::", collectList.size() + "----------");
						} else {
							// The page number is advanced before the request is sent; a failure steps it back.
							page = page + 1;
							getdata();
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Cancelling by this activity's tag drops pending requests so their listeners do not run
		// against a finished screen, then the dispatchers are stopped.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Sends the login uid and session_key with the page number. With no connection it only shows a
	 * toast, ends the pull and sends nothing. A failed next page steps the page number back.
	 */
	void getdata() {
		if (!Utils.isConnectNet(getActivity())) { // 判断网络
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！",
					Toast.LENGTH_LONG).show();
			if (page > 1) page--;
			// getdata runs from initView before the view is looked up
			if (mPullToRefreshScrollView != null) mPullToRefreshScrollView.onRefreshComplete();
		} else {
			// The queue is created on first use and reused for every later page.
			if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Instance.getInstance().getLoginData()
					.get_userid());
			params.put("session_key", Instance.getInstance().getLoginData()
					.get_session_key());
			params.put("page", String.valueOf(page));
			MultipartGsonRequest<CollectListItemsEntity> jsonObjectRequest = new MultipartGsonRequest<CollectListItemsEntity>(
					HttpAPI.my_collect_list, params, CollectListItemsEntity.class,
					new Response.Listener<CollectListItemsEntity>() {

						@Override
						public void onResponse(
								CollectListItemsEntity response) {
							dismissLoading();
							// Volley delivers on the main thread after initView has returned, so
							// the pull view is already assigned here.
							if (response == null
									|| !success(response.get_status())) {
								// The step back never goes below 1; e.g. a failed pull for page 3
								// leaves page at 2, so the next bottom pull asks for page 3 again.
								if (page > 1) page--;
								mPullToRefreshScrollView.onRefreshComplete();
								showToast("网络异常，获取数据失败!!");
								return;
							}
							if(response.get_data() != null && response.get_data().get_info() != null){
								// Only the clear depends on page == 1; despite the indentation,
								// the lines below run for every page, so page 1 replaces the list
								// and later pages append.
								if(page == 1)
									collectList.clear();
									mPullToRefreshScrollView.onRefreshComplete();
									// hasnext arrives as a string and is parsed; e.g. "1" enables
									// BOTH modes, while "0" limits the view to pull-from-top so no
									// further page can be requested.
									if(Integer.parseInt(response.get_data().get_hasnext()) > 0){
										mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
									}else{
										mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									collectList.addAll(response.get_data().get_info());
									// The empty-state layout follows the size of the page just
									// received, not of the accumulated list.
									if(response.get_data().get_info().size() > 0){
										ll_norecord.setVisibility(View.GONE);
									}else{
										ll_norecord.setVisibility(View.VISIBLE);							
									}
									adapter.notifyDataSetChanged();		
								}else{
									// A missing data or info block shows the empty-state layout
									// and leaves collectList untouched.
									ll_norecord.setVisibility(View.VISIBLE);
								}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							if (page > 1) page--;
							mPullToRefreshScrollView.onRefreshComplete();
							showToast("网络异常，获取数据失败!!");
						}
					});
			// The tag is what onDestroy's cancelAll matches against.
			jsonObjectRequest.setTag(this);
			mQueue.add(jsonObjectRequest);
			// Page 1 requests, including pull-from-top refreshes, show the loading dialog that
			// both callbacks dismiss; later pages rely on the pull indicator alone.
			if (page == 1) {
				showLoading();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public TextView title;
		public TextView minprice;
		public ImageView imageView;
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collectList.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A null view means no row is available for recycling, so a new one is inflated and
			// its holder attached.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.activity_jingqutaopiao_item, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageview);
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView minprice = (TextView) view
						.findViewById(R.id.minprice);
				holder.title = title;
				holder.minprice = minprice;
				holder.imageView = imageView;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			CollectListItem dataBrief = collectList.get(position);
			holder.title.setText(dataBrief.get_scenic_name());
			holder.minprice
					.setText("￥" + dataBrief.get_price());
			// The listener is bound to this holder's ImageView, and the picture URL is fetched
			// through the inherited image loader.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.imageView, R.drawable.ic_empty,
					R.drawable.error, dataBrief.get_picture());
			mImageLoader.get(dataBrief.get_picture(), listener);
			return view;
		}

	}
}
