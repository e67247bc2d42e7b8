/*
 * Shows the paged comment list for the scenic spot whose id arrives as the hosting activity's
 * "tpid" intent extra. getdata posts sid, typeid, page and pagesize to
 * HttpAPI.get_comments_scenic, stores the returned list in datas, and refreshes CommentsAdapter,
 * which draws each row. Because one static instance is handed out, datas survives view
 * re-creation. The prefs keys "tpid" and "tp_comment_nodata" record which spot was loaded last and
 * whether it was empty, so a new view can skip the request.
 */
package com.alviro.huitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.android.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.CommentItem;
import com.alviro.huitu.datas.CommentItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * newInstance returns this same object every time, which is why datas and page persist across
	 * views for the cache check in onCreateView.
	 */
	static CommentsFragment instaFragment = new CommentsFragment();

	MyScrollListView lv_comments;
	PullToRefreshScrollView mPullToRefreshScrollView;
	LinearLayout ll_norecord;

	public static CommentsFragment newInstance() {
		return instaFragment;
	}

	private Button btn_comments;
	RequestQueue mQueue = null;
	/**
	 * Sent as strings with each request; the pull-to-refresh listener resets page to 1 when
	 * pulling from the start.
	 */
	int page=1;
	int pagesize=20;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comments_existence_item, null);

		lv_comments = (MyScrollListView) view.findViewById(R.id.lv_comments);
		ll_norecord = (LinearLayout) view.findViewById(R.id.ll_norecord);
		mPullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		// Only pulling from the start is enabled, so onRefresh takes the page=1 branch.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					page=1;
					getdata();
				} else{
					page++;
					getdata();
				}
				
			}
		});
		
		adapter = new CommentsAdapter();
		lv_comments.setAdapter(adapter);
		
		// 同一景点已加载过时不再重新请求
		if (datas == null || !getSharedPrefs().getData("tpid", "").equals(getActivity().getIntent().getStringExtra("tpid"))){
			getdata();
		}else{
			// Reusing the cached list still needs the empty-state view restored, since the freshly
			// inflated layout starts with its default visibility.
			if (getSharedPrefs().getData("tp_comment_nodata", false)){
				ll_norecord.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}

	@Override
	public void onDestroy() {
		// mQueue is created lazily in getdata, so it may still be null; cancelAll(this) matches
		// the tag set on each request.
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}

	void getdata() {
		// Without a network it ends the refresh animation and returns before showLoading, so no
		// dialog is left to dismiss.
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			mPullToRefreshScrollView.onRefreshComplete();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// sid comes from the intent's "tpid" extra, and typeid is always "1" here.
		params.put("sid", getActivity().getIntent().getStringExtra("tpid"));
		params.put("typeid", "1");
		params.put("page", page+"");
		params.put("pagesize", pagesize+"");
		if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
		MultipartGsonRequest<CommentItemsEntity> infoRequest = new MultipartGsonRequest<CommentItemsEntity>(
				HttpAPI.get_comments_scenic, params,
				CommentItemsEntity.class,
				new Response.Listener<CommentItemsEntity>() {
					@Override
					public void onResponse(CommentItemsEntity response) {
						// Both listeners end the loading dialog and refresh animation first, so a
						// non-success status or a null response still clears the UI, with no
						// toast.
						dismissLoading();
						mPullToRefreshScrollView.onRefreshComplete();
						if (response != null) {
							if (success(response.get_status())) {
								// The response list replaces datas entirely, so the adapter shows
								// only the last page received. For example, 0 items shows
								// ll_norecord and stores true under "tp_comment_nodata".
								datas = response.get_data().get_info();
								if (response.get_data().get_info().size() > 0) {
									ll_norecord.setVisibility(View.GONE);
									getSharedPrefs().setData("tp_comment_nodata", false);
								} else {
									ll_norecord.setVisibility(View.VISIBLE);
									getSharedPrefs().setData("tp_comment_nodata", true);
								}
								adapter.notifyDataSetChanged();
								getSharedPrefs().setData("tpid", getActivity().getIntent().getStringExtra("tpid"));
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mPullToRefreshScrollView.onRefreshComplete();
						dismissLoading();
						Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_LONG)
								.show();
					}
				});
		// The tag lets onDestroy cancel this request. showLoading runs after queueing because
		// Volley posts its callbacks to the main thread, so they run only after this method
		// returns and then dismiss that dialog.
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		showLoading();
	}

	private CommentsAdapter adapter;
	private List<CommentItem> datas;

	@Override
	public void onClick(View v) {

	}

	private class CommentsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while datas is null, so the list is empty until the first successful
			// response.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are not used for rows; getView reads datas by position
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored as the view's tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.comments_listview_item, null);
				holder = new ViewHolder();
				holder.tv_levle = (TextView) convertView
						.findViewById(R.id.tv_level);
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommentItem item = datas.get(position);
			holder.tv_name.setText(item.get_username());
			holder.tv_levle
					.setText(getRankString(item.get_praise_rank()));
			holder.tv_time.setText(item.get_time());
			holder.tv_content.setText(item.get_contents());
			
			// comments_head_ic serves as both the placeholder and the error image; whether images
			// show at all follows the "liuliang" setting applied in BaseFragment.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_head,
					R.drawable.comments_head_ic, R.drawable.comments_head_ic,item.get_headpic());
			mImageLoader.get(item.get_headpic(), listener);
			
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_levle;
		TextView tv_content;
		TextView tv_time;
	}

	/**
	 * An empty string counts as rank 0. For example, "" or "0" gives 差评, "1" gives 中评, "2" gives
	 * 好评, and "5" gives an empty string; a non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	String getRankString(String ranks) {
		int rank = 0;
		if (!ranks.equals("")) {
			rank = Integer.parseInt(ranks);
		}
		switch (rank) {
		case 0:
			return "差评";
		case 1:
			return "中评";
		case 2:
			return "好评";
		default:
			return "";
		}
	}
}
