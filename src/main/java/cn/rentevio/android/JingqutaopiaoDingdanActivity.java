/*
 * Shows the signed-in user's scenic-ticket-package orders in a pull-to-refresh list and opens an
 * order's details when it is tapped. getdata posts uid, session_key and page to the order-list
 * endpoint through a Volley queue that is created once, on first use. Its response callback fills
 * the shared datas list, shows or hides the empty-state panel and tells MyListAdapter to redraw.
 * The adapter and onItemClick both index into that same datas list, so each row matches the order
 * that is opened. onResume reloads every time the screen comes to the foreground, and onDestroy
 * cancels queued requests tagged with this activity.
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

public class JingqutaopiaoDingdanActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	MyScrollListView listview;
	MyListAdapter adapter;
	/**
	 * Page number sent to the server; at 1 the response replaces the list, and at any higher value
	 * it appends.
	 */
	int page=1;
	int pagesize=20;
	RequestQueue mQueue = null;
	/**
	 * Backing list shared by the adapter, the response callback and onItemClick; list view
	 * positions are indexes into it.
	 */
	List<TPOrderItem> datas=new ArrayList<TPOrderItem>();
	String keyword;
	PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * Empty-state panel, shown or hidden by the response callback.
	 */
	LinearLayout ll_norecord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingqutaopiao_dingdan);
		initView();
		// The adapter has to be set after initView, because listview is looked up there.
		adapter=new MyListAdapter();
		listview.setAdapter(adapter);
	}
	void initView(){
		TextView tv_tittle=(TextView) findViewById(R.id.tv_title);
		tv_tittle.setText("景点套票订单");
		
		TextView btn_left=(TextView) findViewById(R.id.btn_left);
		btn_left.setVisibility(TextView.VISIBLE);
		btn_left.setOnClickListener(this);
		
		ll_norecord=(LinearLayout) findViewById(R.id.ll_norecord);
		Button btn_yuyue=(Button) findViewById(R.id.btn_yuyue);
		btn_yuyue.setOnClickListener(this);
		
		listview=(MyScrollListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		mPullToRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Pull-down from the top is the only gesture enabled on the scroll view.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {                
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling from the start goes back to page 1, so the response clears datas; any
				// other mode asks for the next page, whose rows are appended.
				if(mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					page = 1;
					getdata();
				}else{
					page++;
					getdata();
				}
			}
		  });
	}
	
	@Override
	protected void onDestroy() {
		/* 使用mQueue取消以本页面为标记的请求 */
		if (null != mQueue) {
			mQueue.cancelAll(this);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Runs on the first start right after onCreate and again on every return to the
		// foreground, using whatever page is current.
		getdata();
		super.onResume();
	}
	void getdata(){
		// With no network the user gets a toast; a logged-out user returns silently and no request
		// is sent.
		if(!Utils.isConnectNet(getActivity())){
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
			return;
		}
		if(!Instance.getInstance().isLogin()){
			return;
		}
		// 请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Instance.getInstance().getLoginData().get_userid());
		params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
		params.put("page", String.valueOf(page));
		
		// 获取RequestQueue对象，用于管理请求序列
		if (null == mQueue) {
			mQueue = Volley.newRequestQueue(this);
		}
		// 使用自己的MultipartGsonRequest进行请求
		MultipartGsonRequest<TPOrderItemsEntity> infoRequest = new MultipartGsonRequest<TPOrderItemsEntity>(
				HttpAPI.tp_order_list, params,TPOrderItemsEntity.class,
				new Response.Listener<TPOrderItemsEntity>(){
			@Override
			public void onResponse(TPOrderItemsEntity response) {
				dismissLoading();
				mPullToRefreshScrollView.onRefreshComplete();
				if(response!=null&&success(response.get_status())){
					// Page 1 replaces the list; later pages add to its end.
					if(page==1){
						datas.clear();
					}
					datas.addAll(response.get_data().get_info());
					// The panel follows the size of this batch only: if page 1 returns 3 orders it
					// hides, and an empty later page would show it while earlier rows are still
					// listed.
					if(response.get_data().get_info().size()>0){
						ll_norecord.setVisibility(LinearLayout.GONE);
					}else{
						ll_norecord.setVisibility(LinearLayout.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}else{
					showToast(response==null?"网络异常，获取数据失败!":response.get_msg());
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
		mQueue.add(infoRequest);
		// The loading overlay appears only for page 1, and both callbacks dismiss it.
		if(page==1){
			showLoading();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_yuyue:
			// Opens the ticket-package screen and finishes this one, so pressing back from there
			// does not return to the order list.
			Intent i_jingqutaopiao=new Intent(this, JingqutaopiaoActivity.class);
			startActivity(i_jingqutaopiao);
			finish();
			break;
		}
	}
	/**
	 * Keeps a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		public ImageView imageView;
		public TextView scenicName;
		public TextView traveltime;
		public TextView addtime;
		public TextView totalamount;
		public TextView status;
	}
	/**
	 * Renders one row per datas entry; onItemClick reads datas by position instead of going
	 * through getItem.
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
			final ViewHolder holder;
			// A new row inflates the layout and stores a ViewHolder as its tag; a recycled row
			// reuses that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.activity_scenicticket_oder_item, null);
				ImageView imageView = (ImageView)convertView
						.findViewById(R.id.imageview);
				TextView traveltime=(TextView)convertView
						.findViewById(R.id.traveltime);
				TextView scenicName = (TextView)convertView
						.findViewById(R.id.scenicName);
				TextView addtime = (TextView)convertView
						.findViewById(R.id.addtime);
				TextView totalamount = (TextView)convertView
						.findViewById(R.id.totalamount);
				TextView status = (TextView)convertView
						.findViewById(R.id.status);
				holder.imageView=imageView;
				holder.scenicName=scenicName;
				holder.traveltime=traveltime;
				holder.addtime=addtime;
				holder.totalamount=totalamount;
				holder.status=status;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TPOrderItem data=datas.get(position);
			// Every row gets the same drawable; no image is loaded for each order.
			holder.imageView.setBackgroundResource(R.drawable.error);
			holder.scenicName.setText(data.get_title());
			holder.addtime.setText("下单日期: "+data.get_addtime());
			holder.traveltime.setText("出行日期: "+data.get_traveltime());
			holder.totalamount.setText("￥"+data.get_totalamount());
			holder.status.setText(getStatusString(Utils.stringToInt(data.get_status())));
			
			// Codes below 2 (new, awaiting payment) get the yellow style; 2 and above, for example
			// 3 for tickets collected or 9 for cancelled, get white text on the other background.
			if(Utils.stringToInt(data.get_status())<2){
				holder.status.setBackgroundResource(R.drawable.bg_wodelianpiao_item_jingqu);
				holder.status.setTextColor(getResources().getColor(R.color.yellow2));
			}else{
				holder.status.setBackgroundResource(R.drawable.bg_wodelianpiao_item_yuyue);
				holder.status.setTextColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight to datas, and the order goes to TPOrderDetail as a
		// Serializable extra under the key data.
		TPOrderItem data=datas.get(position);
		Intent i_tpOderDetail=new Intent(this, TPOrderDetail.class);
		Bundle bd=new Bundle();
		bd.putSerializable("data", data);
		i_tpOderDetail.putExtras(bd);
		startActivity(i_tpOderDetail);
	}
	
	/*
	 *   0:新订单；1:待支付；2:已支付；3:已取票；9:订单已取消
	 * */
	String getStatusString(int status){
		// Maps the status codes listed above to labels; any other code, such as 4, yields an empty
		// string.
		String str="";
		switch(status){
		case 0:
			str="新订单";
			break;
		case 1:
			str="待支付";
			break;
		case 2:
			str="已支付";
			break;
		case 3:
			str="已取票";
			break;
		case 9:
			str="已取消";
			break;
		}
		return str;
	}
}
