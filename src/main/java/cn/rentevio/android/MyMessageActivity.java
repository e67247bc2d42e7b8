/*
 * Shows the logged-in user's message list from the server, with a pull-down gesture that reloads
 * it. getdata posts the user id and session key through a Volley queue kept in mQueue. Each
 * successful response replaces datas, shows or hides the empty-state layout and notifies
 * MyListAdapter, which reads datas directly. Tapping a row opens a detail screen with that row's
 * Xiaoxi, and onDestroy stops the queue.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.Xiaoxi;
import com.alviro.huitu.datas.XiaoxiListEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	PullToRefreshScrollView mPullToRefreshScrollView;
	LinearLayout ll_norecord;
	private TextView btn_left;
	/**
	 * Stays null until the first successful response, and each later success replaces the whole
	 * list rather than appending to it.
	 */
	private List<Xiaoxi> datas;
	private TextView tv_title;
	MyScrollListView listview;
	MyListAdapter adapter;
	int page = 1;
	int pagesize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);
		initView();
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		//第一次进入activity时候加载网络数据，数据不为空时不重新加载
		if(datas == null && mQueue == null){
			getdata();
		}
	}
	
	private void initView(){
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_left = (TextView)findViewById(R.id.btn_left);
		tv_title.setText("我的消息");
		btn_left.setVisibility(View.VISIBLE);
		ll_norecord = (LinearLayout)findViewById(R.id.ll_norecord);
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (MyScrollListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		
		//刷新
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only the pull-down gesture is enabled, and the response handler sets this mode again
		// after every successful reply.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// A pull from the top resets page to 1 before reloading; any other mode advances
				// page by one.
				if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 1;
					MyMessageActivity.this.getdata();
				}else {
					page ++ ;
					MyMessageActivity.this.getdata();	
				}
			}
		});
	}
	
	RequestQueue mQueue = null;
	/**
	 * Without a network connection, this shows a toast, ends the pull and returns before any request
	 * or loading indicator starts.
	 */
	void getdata(){
		if(!Utils.isConnectNet(getActivity())){
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
			mPullToRefreshScrollView.onRefreshComplete();
			return;
		}
		// Stays null when no user is logged in and is passed to the request as it is.
		Map<String, String> mmap = null;
		if(Instance.getInstance().isLogin()){
			mmap = new HashMap<String, String>();
			mmap.put("uid", Instance.getInstance().getLoginData().get_userid());
			mmap.put("session_key", Instance.getInstance().getLoginData().get_session_key());
		}
		
		// The first call makes the queue and later calls reuse it. A non-null mQueue also marks that a
		// load has started, which onCreate checks.
		if(mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
		MultipartGsonRequest<XiaoxiListEntity> infoRequest = new MultipartGsonRequest<XiaoxiListEntity>(
				HttpAPI.user_message_list,
				mmap,
				XiaoxiListEntity.class,
				new Response.Listener<XiaoxiListEntity>() {
					@Override
					public void onResponse(XiaoxiListEntity response) {
						// Both listeners end the loading indicator and the refresh animation, so
						// neither a reply nor a failure leaves the pull header spinning.
						MyMessageActivity.this.dismissLoading();
						mPullToRefreshScrollView.onRefreshComplete();
						mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						if(response != null){
							// Only a status accepted by success() replaces the list; on any other
							// status the rows already shown stay.
							if(MyMessageActivity.this.success(response.get_status())){
							datas = response.get_data().get_info();
							// An empty info list, for example 0 items, shows the ll_norecord
							// placeholder; one or more items hide it.
							if(response.get_data().get_info().size()>0){
								ll_norecord.setVisibility(View.GONE);
							}else{
								ll_norecord.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
							}
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed request changes no data, so the previous rows stay on screen.
						MyMessageActivity.this.dismissLoading();
						mPullToRefreshScrollView.onRefreshComplete();
					}
				});
		mQueue.add(infoRequest);
		// Volley runs the request asynchronously and calls its listeners on the main thread, so
		// showing the indicator after add still comes before its dismissal.
		showLoading();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads when the screen closes.
		if(mQueue != null) mQueue.stop();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_right:
			// Clears only the list held in memory and redraws it; the server is not contacted.
			if(datas != null && datas.size() > 0){
			datas.clear();
			adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// The row position indexes datas directly, because the adapter draws exactly one row per
		// datas entry.
		if(parent instanceof ListView){
			Intent intent = new Intent(getActivity(), XiaoxiXingqingActivity.class);
			Bundle bundle = new Bundle();
			// The Xiaoxi goes into the bundle as a Serializable under the key "data".
			bundle.putSerializable("data", datas.get(position));
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}	
	}
	
	class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returning 0 while datas is null keeps getView from running before the first load.
			return datas != null ? datas.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; onItemClick reads datas itself instead.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call rather than reusing convertView.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xiaoxi_item, null);
			ImageView preview = (ImageView)convertView.findViewById(R.id.imageview);
			Xiaoxi xiaoxi = datas.get(position);
			TextView title = (TextView)convertView.findViewById(R.id.title);
			title.setText(xiaoxi.get_title());
			TextView content = (TextView)convertView.findViewById(R.id.content);
			content.setText(xiaoxi.get_content());
			TextView addtime = (TextView)convertView.findViewById(R.id.addtime);
			// The raw add time is formatted by Utils.getStringDate before display.
			addtime.setText(Utils.getStringDate(xiaoxi.get_addtime()));

			return convertView;
		}	
	}
}
