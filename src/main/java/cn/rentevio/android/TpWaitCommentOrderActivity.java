/*
 * Lists the logged-in user's ticket-package orders that still await a review, fetched page by page
 * from the order-list endpoint with Volley inside a pull-to-refresh scroll view. onResume calls
 * getdata, and pulling from the top resets page to 1 and fetches again. The response listener
 * clears datas only for page 1, appends the new items and toggles the empty-state layout. Tapping
 * a row opens the order detail, tapping its 点评 label opens the review writer with the order's ids,
 * and the empty-state button opens the ticket list and closes this screen.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alviro.huitu.datas.TPOrderItem;
import com.alviro.huitu.datas.TPOrderItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 还未点评的套票订单列表
 *
 */

public class TpWaitCommentOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	PullToRefreshScrollView mPullToRefreshScrollView;
	MyScrollListView listview;
	LinearLayout ll_norecord;
	MyListAdapter adapter;
	
	/**
	 * One-based page index sent as the page parameter; at 1 the response replaces datas, and
	 * higher values append to it.
	 */
	int page=1;//分页
	int pagesize=20;//分页条数
	String keyword;
	/**
	 * Created on the first request that gets past the network and login checks, then reused for
	 * later fetches.
	 */
	RequestQueue mQueue=null;//queue
	/**
	 * Backs the list adapter; getView and onItemClick index into it by row position.
	 */
	List<TPOrderItem> datas=new ArrayList<TPOrderItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tp_wait_comment_order);
		initView();
		adapter=new MyListAdapter();
		listview.setAdapter(adapter);
	}
	
	/**
	 * methods for init view
	 */
	void initView(){
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("待点评套票订单");
		TextView btn_left=(TextView)findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		
		ll_norecord=(LinearLayout)findViewById(R.id.ll_norecord);
		((Button)findViewById(R.id.btn_yuyue)).setOnClickListener(this);
		
		listview=(MyScrollListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		
		mPullToRefreshScrollView=(PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		// Only pulling from the top is enabled, which restarts loading at page 1.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page=1;
					getdata();
				} else {
					page++;
					getdata();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// mQueue stays null when no request was ever built, for example when there was no network
		// or no login.
		if(mQueue!=null){
			// Cancels every request tagged with this activity in getdata, so their listeners do
			// not touch the views of a destroyed screen.
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Fetches again on every resume with the current page value, so coming back from another
		// screen reloads the list.
		getdata();
		super.onResume();
	}

	/**
	 * method for get order data
	 */
	void getdata(){
		// Each early return still calls onRefreshComplete so that the pull indicator stops
		// spinning.
		if(!Utils.isConnectNet(getActivity())){
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
			mPullToRefreshScrollView.onRefreshComplete();
			return;
		}
		// A user who is not logged in gets no request and no message; the list keeps what it had.
		if(!Instance.getInstance().isLogin())
		{
			mPullToRefreshScrollView.onRefreshComplete();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid",Instance.getInstance().getLoginData().get_userid());
		params.put("session_key",Instance.getInstance().getLoginData().get_session_key());
		params.put("page", String.valueOf(page));
		params.put("order_state", "3");
		params.put("is_coms", "0");
		if(mQueue==null)
			mQueue= Volley.newRequestQueue(this);
		MultipartGsonRequest<TPOrderItemsEntity> infoRequest=new MultipartGsonRequest<TPOrderItemsEntity>
		(HttpAPI.tp_order_list,params,TPOrderItemsEntity.class,
				new Response.Listener<TPOrderItemsEntity>() {
					@Override
					public void onResponse(TPOrderItemsEntity response) {
						dismissLoading();
						mPullToRefreshScrollView.onRefreshComplete();
						if(response!=null&&success(response.get_status())){
							// Only a first-page response clears old rows, so a refresh replaces
							// the list instead of duplicating it.
							if(page==1)
								datas.clear();
							datas.addAll(response.get_data().get_info());
							// The empty-state layout follows the size of the page just received,
							// not the size of datas.
							if(response.get_data().get_info().size()>0)
								ll_norecord.setVisibility(View.GONE);
							else
								ll_norecord.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}else{
							// A null response falls back to a fixed network-error message.
							showToast(response!=null?response.get_msg():"网络异常，获取数据失败!");
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						mPullToRefreshScrollView.onRefreshComplete();
						showToast("网络异常，获取数据失败!!");
					}
				});
		// The tag lets onDestroy cancel this request through cancelAll.
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		// The loading indicator is shown only for first-page loads; both listeners dismiss it.
		if(page==1){
			showLoading();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_yuyue:
			Intent intent=new Intent(this, JingdianmenpiaoActivity.class);
			startActivity(intent);
			finish();
			break;
		// Reached from each row's 点评 label, whose tag getView sets to that row's TPOrderItem.
		case R.id.status:
			if(v.getTag()!=null){
				TPOrderItem item=(TPOrderItem)v.getTag();
				intent=new Intent(this, CommentWriteActivity.class);
				intent.putExtra("sid", item.get_tpid());
				intent.putExtra("orderid", item.get_orderId());
				intent.putExtra("scenicname", item.get_title());
				intent.putExtra("typeid", "1");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes datas directly, and the whole order item is passed on as a
		// Serializable extra.
		TPOrderItem item = datas.get(position);
		Intent intent=new Intent(this, TPOrderDetail.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", item);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas!=null?datas.size():0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; the click handlers read rows from datas
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Child views are looked up only when a row is first inflated; recycled rows reuse
			// them through the ViewHolder tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.activity_waitcomment_order_item,null);
				ImageView imageView=(ImageView)convertView.findViewById(R.id.imageview);
				TextView number=(TextView)convertView.findViewById(R.id.number);
				TextView scenicName=(TextView)convertView.findViewById(R.id.scenicName);
				TextView traveltime=(TextView)convertView.findViewById(R.id.traveltime);
				TextView totalamount=(TextView)convertView.findViewById(R.id.totalamount);
				TextView status=(TextView)convertView.findViewById(R.id.status);
				holder.imageView=imageView;
				holder.scenicName=scenicName;
				holder.traveltime=traveltime;
				holder.number=number;
				holder.totalamount=totalamount;
				holder.status=status;
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			TPOrderItem item=datas.get(position);
			// Every row sets the same drawable; no image is loaded from the item.
			holder.imageView.setBackgroundResource(R.drawable.error);
			holder.scenicName.setText(item.get_title());
			holder.number.setText("数量: "+item.get_num());
			holder.traveltime.setText("出游: "+item.get_traveltime());
			holder.status.setText("点评");
			// The tag and listener are set on each bind, so a recycled label always points to the
			// order it now shows.
			holder.status.setTag(item);
			holder.status.setOnClickListener(TpWaitCommentOrderActivity.this);
			return convertView;
		}
		
	};
	
	class ViewHolder{
		public ImageView imageView;
		public TextView scenicName;
		public TextView number;
		public TextView totalamount;
		public TextView status;
		public TextView traveltime;
		
	}
	
}
