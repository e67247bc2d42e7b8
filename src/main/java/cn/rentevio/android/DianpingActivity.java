/*
 * Lists the comments for the scenic spot or package named by the launching intent's scenicid and
 * typeid extras, inside a pull-to-refresh scroll view. initView sets up the views and refresh
 * listener and makes the first request. getdata posts sid, typeid, page and pagesize through a
 * lazily created Volley queue, and a successful response swaps in its info list as datas, which
 * CommentsAdapter renders. Each row shows a label from getRankString along with the commenter's
 * name, time, text and head picture.
 */
package cn.rentevio.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.alviro.huitu.datas.CommentItem;
import com.alviro.huitu.datas.CommentItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DianpingActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshScrollView mPullToRefreshScrollView;
	LinearLayout ll_norecord, ll_dianping;
	MyScrollListView lv_comments;
	RequestQueue mQueue = null;
	/**
	 * Null until the first successful response; the adapter reports zero rows while it is null.
	 */
	private List<CommentItem> datas;
	private CommentsAdapter adapter;
	int page = 1;
	/**
	 * Sent with every request as the number of comments per page.
	 */
	int pagesize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianping);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("点评");
		TextView btn_left=((TextView) findViewById(R.id.btn_left));
		btn_left.setOnClickListener(this);
		lv_comments = (MyScrollListView) findViewById(R.id.lv_comments);
		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
		ll_dianping = (LinearLayout) findViewById(R.id.ll_dianping);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Pull-from-top is the only mode set, and it resets page to 1 before reloading.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							page = 1;
							getdata();
						} else {
							page = page + 1;
							getdata();
						}
					}
				});
		adapter = new CommentsAdapter();
		lv_comments.setAdapter(adapter);
		// Both fields start null and getdata creates the queue, so this fetch runs on the first
		// pass through initView.
		if (datas == null && mQueue == null)
			getdata();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null)
			mQueue.stop();
		super.onDestroy();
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

	void getdata() {
		// Offline, only a toast is shown; no request is made and the pull indicator is not
		// completed.
		if (!Utils.isConnectNet(getActivity())) { // 判断网络
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！",
					Toast.LENGTH_LONG).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// getExtras() is read directly, so the activity expects to be started with the
			// scenicid and typeid extras.
			params.put("sid", getIntent().getExtras().getString("scenicid"));
			params.put("typeid", getIntent().getExtras().getString("typeid"));
			params.put("page", page+"");
			params.put("pagesize", pagesize+"");
			if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
			MultipartGsonRequest<CommentItemsEntity> infoRequest = new MultipartGsonRequest<CommentItemsEntity>(
					HttpAPI.get_comments_scenic, params,
					CommentItemsEntity.class,
					new Response.Listener<CommentItemsEntity>() {

						@Override
						public void onResponse(CommentItemsEntity response) {
							dismissLoading();
							// The pull indicator is completed before the status check, so an
							// unsuccessful response also ends it while leaving the list and
							// visibility unchanged.
							mPullToRefreshScrollView.onRefreshComplete();
							if (response == null
									|| !success(response.get_status())) {
								return;
							}
							// Each response replaces datas with its info list rather than
							// appending to it.
							datas = response.get_data().get_info();
							// A non-empty list shows the comment block and hides the empty-state
							// layout; an empty one does the reverse.
							if (response.get_data().get_info().size() > 0) {
								ll_norecord.setVisibility(View.GONE);
								ll_dianping.setVisibility(View.VISIBLE);
							} else {
								ll_norecord
										.setVisibility(View.VISIBLE);
								ll_dianping.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors end the pull and dismiss the dialog without a message,
							// keeping whatever list was already shown.
							mPullToRefreshScrollView.onRefreshComplete();
							dismissLoading();
						}
					});
			mQueue.add(infoRequest);
			showLoading();
		}
	}

	// maps the praise rank code to its label: 2 good, 1 neutral, 0 bad
	String getRankString(String ranks) {
		String type = "";
		int rank = 0;
		// Only a non-empty code is parsed; otherwise rank stays 0. E.g. "1" gives 中评, a number
		// outside 0 to 2 matches no case, and a non-numeric code makes parseInt throw
		// NumberFormatException.
		if(!ranks.equals("")){
			rank = Integer.parseInt(ranks);	
		}
		
		switch (rank) {
		case 2:
			type = "好评";
			break;
		case 1:
			type = "中评";
			break;
		case 0:
			type = "差评";
			break;
		default:
			break;
		}
		return type;
	}

	class ViewHolder {
		TextView tv_levle, tv_name, tv_time, tv_content;
		ImageView iv_head;
	}

	private class CommentsAdapter extends BaseAdapter {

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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder mViewHolder = null;

			// Recycled rows reuse the holder stored in their tag; only new rows are inflated and
			// looked up.
			if (view == null) {
				view = View.inflate(getActivity(),
						R.layout.comments_listview_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv_levle = (TextView) view
						.findViewById(R.id.tv_level);
				mViewHolder.iv_head = (ImageView) view
						.findViewById(R.id.iv_head);
				mViewHolder.tv_name = (TextView) view
						.findViewById(R.id.tv_name);
				mViewHolder.tv_time = (TextView) view
						.findViewById(R.id.tv_time);
				mViewHolder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			CommentItem item = datas.get(position);
			mViewHolder.tv_levle.setText(getRankString(item.get_praise_rank()));
			mViewHolder.tv_name.setText(item.get_username());
			mViewHolder.tv_time.setText(item.get_time());
			mViewHolder.tv_content.setText(item.get_contents());
			// The head picture is loaded through the inherited image loader, with comments_head_ic
			// passed for both drawable arguments.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					mViewHolder.iv_head, R.drawable.comments_head_ic,
					R.drawable.comments_head_ic, item.get_headpic());
			mImageLoader.get(item.get_headpic(), listener);
			return view;
		}

	}

}
