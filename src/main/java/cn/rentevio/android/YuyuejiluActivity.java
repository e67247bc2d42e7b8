/*
 * Shows a paged list of booking records for the ticket code and user passed in the launching
 * Intent, with a filter menu in the title bar. onResume, a pull from the top and a filter change
 * each set page to 1 and call getdata. getdata posts codenumber, username, ordertype and page to
 * HttpAPI.lp_order_list through a Volley queue created on first use. Its response replaces or
 * extends datas, which MyListAdapter renders, and switches the pull mode by hasnext. The page
 * field is shared by all these paths, and each failure path steps it back so the next pull retries
 * the same page.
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
import com.alviro.huitu.datas.LPOderItem;
import com.alviro.huitu.datas.LPOderItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyDateUtils;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.TopRightMenu;
import com.alviro.huitu.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YuyuejiluActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	MyScrollListView listview;
	TextView btn_right;
	LinearLayout ll_norecord;
	
	PullToRefreshScrollView mPullToRefreshScrollView; //下拉刷新
	 /**
	  * One-based page number sent to the server; raised before a load-more request and lowered
	  * again if that request fails.
	  */
	 int page = 1;
	 int pagesize = 20;
	 MyListAdapter adapter;
	 
	 RequestQueue  mQueue  = null;
	 String codenumber;
	 String shenfenzheng;
	 String username;
	 String keyword;
	 TopRightMenu topMenu;
	 
	 /**
	  * The position of each label in this list is sent as ordertype, so position 0 is the first
	  * label.
	  */
	 ArrayList<String> itemslist = new ArrayList<String>(Arrays.asList("全部", "待游玩", "已出游"));
	 /**
	  * Index of the label last chosen in the filter menu; starts at 0, the first label.
	  */
	 int ordertype = 0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyuejilu);
		initView();
		// Without extras, codenumber, username and shenfenzheng stay null and are passed on as
		// null in requests and Intents.
		if(getIntent().getExtras() != null) {
			Bundle mBundle = getIntent().getExtras();
			codenumber = mBundle.getString("codenumber");
			username = mBundle.getString("username");
			shenfenzheng = mBundle.getString("shenfenzheng");
		}
		// The adapter reads datas directly, so it is set once here and later refreshed only
		// through notifyDataSetChanged.
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
	}
	
	 @Override
	  protected void onResume() {
		 super.onResume();
		 // Reloads from page 1 whenever the screen comes to the front.
		 page = 1;
		 getdata();
	 }
	 
	 @Override
	 protected void onDestroy() {
		 // The queue exists only after the first getdata call; cancelAll(this) drops requests
		 // tagged with this activity so their listeners do not run after the views are gone.
		 if (mQueue!=null) {
			 mQueue. cancelAll(this);
			 mQueue.stop();
		 }
		 super.onDestroy();
	 }
	 
	 void getdata() {
		 // When offline no request is made: the spinner is stopped and a load-more page number is
		 // rolled back.
		 if (!Utils.isConnectNet(getActivity())) {
				Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
				mPullToRefreshScrollView.onRefreshComplete();
				if (page > 1) page--;// the next pull asks for the same page again
				return;
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("codenumber", codenumber);
			params.put("username", username);
			params.put("ordertype", ordertype+"");
			params.put("page", String.valueOf(page));

			if (mQueue == null) mQueue = Volley.newRequestQueue(this);
			MultipartGsonRequest<LPOderItemsEntity> infoRequest = new MultipartGsonRequest<LPOderItemsEntity>(
					 HttpAPI.lp_order_list,
					params,
					LPOderItemsEntity.class,
	                new Response.Listener<LPOderItemsEntity>() {
	                    @Override
	                    public void onResponse(LPOderItemsEntity response) {
	                         dismissLoading();
	                         mPullToRefreshScrollView.onRefreshComplete();
	                         if (response!=null && success(response.get_status())) {
	                        	 // A page-1 response replaces the list instead of appending, so a
	                        	 // pull from the top after several pages starts over.
	                        	 if (page == 1) datas.clear();
	                        	 // A positive hasnext turns pulling into load-more from the
	                        	 // bottom. Otherwise pulling is disabled at both ends until the
	                        	 // mode is set again.
	                        	 if (Integer.parseInt(response.get_data().get_hasnext()) > 0)  {
	 								hasNext = true;
	 								mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	 							} else {
	 								hasNext = false;
	 								mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
	 							}
	                        	 datas.addAll(response.get_data().get_info());
	                        	 
	                        	 // The empty-state view follows the size of this response only,
	                        	 // not the total in datas.
	                        	 if (response.get_data().get_info().size() > 0) {
	                        		 ll_norecord.setVisibility(View.GONE);
	                        	 } else {
	                        		 ll_norecord.setVisibility(View.VISIBLE);
	                        	 }
	                        		 
	                        	 
	                        	 adapter.notifyDataSetChanged();
	                         } else {
	                        	 // A failed status rolls the page back like a network error. The
	                        	 // toast shows the server message, or a generic text when the
	                        	 // response is null.
	                        	 if (page > 1) page--;
	                        	 showToast(response!=null ? response.get_msg() : "网络异常，获取数据失败!!");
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
			// The tag links the request to this activity for cancelAll in onDestroy.
			infoRequest.setTag(this);
			mQueue.add(infoRequest);
			// Only the first page shows the loading dialog; load-more relies on the pull
			// indicator.
			if(page == 1) {
				showLoading();
			}
			
	 }
	
	void initView(){
		((TextView)findViewById(R.id.tv_title)).setText("预约记录");
		TextView btn_left = (TextView)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (TextView)findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		ll_norecord = (LinearLayout)findViewById(R.id.ll_norecord);
		((Button)findViewById(R.id.btn_yuyue)).setOnClickListener(this);
		
		listview = ((MyScrollListView)findViewById(R.id.listview));
		listview.setOnItemClickListener(this);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The current mode tells which end was pulled. For example, with page 2 loaded, a
				// pull from the end requests page 3. If that fails, page drops back to 2.
				if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 1;
					getdata();
				} else {
					page++;
					getdata();
				}

			}

		});
	}
	
	@Override
	public void onClick(View v) {
			Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btn_right:
			// The menu is kept in topMenu so onItemClick can dismiss it, and this activity is its
			// item listener, so menu taps also arrive in onItemClick.
			topMenu = new TopRightMenu(getActivity(), v, itemslist);
			topMenu.setOnItemClickLisner(this);
			break;
			
		case R.id.btn_yuyue:
			// Forwards the same three extras and finishes, so the booking screen replaces this one
			// rather than stacking on it.
			Intent intent = new Intent(this, YuyueListActivity.class);
			bundle.putString("codenumber", codenumber);
			bundle.putString("username", username);
			bundle.putString("shenfenzheng", shenfenzheng);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	 /**
	  * Rows shown by the adapter: cleared by each successful page-1 response and extended by later
	  * pages.
	  */
	 List<LPOderItem> datas = new ArrayList<LPOderItem>();
	 boolean hasNext = false;
	
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas!=null ? datas.size() : 0;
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
			// A row is inflated once and its child views are cached in a ViewHolder stored as the
			// view's tag, then reused for recycled rows.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_yuyuejilu_item, null);
				TextView codeNumber = (TextView) convertView.findViewById(R.id.codeNumber);
				TextView scenicName = (TextView) convertView.findViewById(R.id.scenicName);
				TextView traveltime = (TextView) convertView.findViewById(R.id.traveltime);
				TextView state = (TextView) convertView.findViewById(R.id.state);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
				holder.scenicName = scenicName;
				holder.codeNumber = codeNumber;
				holder.traveltime = traveltime;
				holder.state = state;
				holder.imageView = imageView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LPOderItem item = datas.get(position);
			// Every row gets the same fixed drawable; no image is loaded per record.
			holder.imageView.setBackgroundResource(R.drawable.error);
			holder.scenicName.setText(item.get_scenicName());
			holder.codeNumber.setText("票号: " + item.get_codeNumber());
			holder.traveltime.setText("日期: " + item.get_traveltime());
			holder.state.setText(Integer.parseInt(item.get_state()) == 1 ? "已出游" : "未出游");
			
			// The label set on the line above is replaced here. A state of 1 shows as travelled.
			// Otherwise the record counts as expired once now is past traveltime plus " 24:00:00"
			// as parsed by strToLongDate, which is the end of the travel day.
			if (Integer.parseInt(item.get_state()) == 1) {
				holder.state.setText("已出游");
			} else {
				if (MyDateUtils.getNow().getTime() > MyDateUtils.strToLongDate(item.get_traveltime() + " 24:00:00").getTime()) {
					holder.state.setText("已过期");
				} else {
					holder.state.setText("未出游");
				}
			}
			
			return convertView;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the record list and the filter menu deliver clicks here. A ListView parent is taken
		// as a record tap, and any other parent as a menu choice.
		if (parent instanceof ListView)  {
			LPOderItem item = datas.get(position);
			Intent intent = new Intent(YuyuejiluActivity.this,YuyueActivity.class);
			Bundle bundle = new Bundle();
			// Opens the detail screen with the hasYuyue flag set and the whole record passed as
			// the serializable data extra.
			bundle.putBoolean("hasYuyue", true);
			bundle.putString("codenumber", item.get_codeNumber());
			bundle.putString("username", username);
			bundle.putSerializable("data", item);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// The menu choice is shown on the button, becomes the new ordertype and reloads from
			// page 1.
			topMenu.dismiss();
			btn_right.setText(itemslist.get(position)+" ");
			// The menu position becomes the filter value, listed from page 1.
			ordertype = position;
			page = 1;
			getdata();
		}
		
	}
	
	/**
	 * Caches the child views of one row so getView avoids repeated findViewById calls on recycled
	 * rows.
	 */
	class ViewHolder {
		public TextView codeNumber;
		public TextView scenicName;
		public TextView traveltime;
		public TextView state;
		public ImageView imageView;
	}
	

}
