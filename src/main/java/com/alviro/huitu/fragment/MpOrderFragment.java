/*
 * Shows the signed-in user's scenic-ticket orders, fetched with a fixed order_state of "3" and
 * is_coms of "0", in a pull-to-refresh scroll view that wraps a list. Each resume and each pull
 * calls getdata, which posts a Volley multipart request. Its callbacks replace or extend the datas
 * list depending on page, switch the empty-state layout and tell the adapter to redraw. Tapping a
 * row opens the order detail for that item, while the status button on each row opens the comment
 * screen for that order. The request queue is created on the first fetch and torn down in
 * onDestroy by cancelling every request tagged with this fragment.
 */
package com.alviro.huitu.fragment;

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

import cn.rentevio.android.CommentWriteActivity;
import cn.rentevio.android.JingdianmenpiaoActivity;
import cn.rentevio.android.R;
import cn.rentevio.android.ScenicTicketOderDetail;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.ScenicTicketOderItem;
import com.alviro.huitu.datas.ScenicTicketOderItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MpOrderFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * One shared object is created when the class loads and handed out by newInstance, so page,
	 * datas and the adapter carry over between uses of the fragment.
	 */
	static  MpOrderFragment instaFragment=new MpOrderFragment();
	String keyword;
	MyScrollListView listview;
	/**
	 * One-based page sent to the server; 1 means a fresh load that clears datas before the new
	 * rows are added.
	 */
	int page = 1;
	int pagesize = 20;
	PullToRefreshScrollView mPullToRefreshScrollView;
	RequestQueue mQueue = null;
	List<ScenicTicketOderItem> datas = new ArrayList<ScenicTicketOderItem>();
	MyListAdapter adapter;
	LinearLayout ll_norecord;
	public static MpOrderFragment newInstance(){
		return instaFragment;
	}
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_wait_comment_order,null);
		initView(view);
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		return view;
	}
	void initView(View view) {
		ll_norecord = (LinearLayout) view.findViewById(R.id.ll_norecord);
		Button btn_yuyue= (Button) view.findViewById(R.id.btn_yuyue);
		btn_yuyue.setOnClickListener(this);
		listview = (MyScrollListView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		mPullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		// Only pulling from the top is enabled, so getCurrentMode below reports PULL_FROM_START
		// and each pull resets page to 1; the page++ branch runs only if the mode is changed to
		// allow pulling from the end.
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
							page++;
							getdata();
						}
					}
				});
	}
	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}
	@Override
	public void onResume() {
		// Re-fetches on every resume, so returning from the comment or detail screen reloads
		// whatever page is current.
		getdata();
		super.onResume();
	}
	/**
	 * Takes one of three paths: with no network it shows a toast and stops the refresh spinner;
	 * with a login it sends the list request; otherwise it only stops the spinner, so the list
	 * keeps its old rows.
	 */
	void getdata() {
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
			mPullToRefreshScrollView.onRefreshComplete();
			return;
		}
		else if(Instance.getInstance().isLogin()){
			// The user id and session key come from the login data, which the isLogin check just
			// above requires to be present.
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Instance.getInstance().getLoginData().get_userid());
			params.put("session_key",
					Instance.getInstance().getLoginData().get_session_key());
			params.put("page", String.valueOf(page));
			// Fixed filter values sent with every page; page is the only parameter that changes
			// between calls.
			params.put("order_state", "3");
			params.put("is_coms", "0");

			// Created on first use and set back to null in onDestroy, so a later fetch builds a
			// new queue.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getActivity());
			}
			MultipartGsonRequest<ScenicTicketOderItemsEntity> infoRequest = new MultipartGsonRequest<ScenicTicketOderItemsEntity>(
					HttpAPI.scenic_ticket_order_list,
					params,
					ScenicTicketOderItemsEntity.class,
					new Response.Listener<ScenicTicketOderItemsEntity>() {
						@Override
						public void onResponse(
								ScenicTicketOderItemsEntity response) {
							dismissLoading();
							mPullToRefreshScrollView.onRefreshComplete();
							if (response != null && success(response.get_status())) {
								// Clearing only on page 1 means a refresh replaces the list while
								// higher pages append; with page 1 and three rows returned, datas
								// ends up holding exactly those three.
								if(page==1)
									datas.clear();
								datas.addAll(response.get_data().get_info());
								// The empty-state layout follows the size of this response alone,
								// not the size of datas, so an empty later page shows it even when
								// earlier rows are still listed.
								if(response.get_data().get_info().size()>0){
									ll_norecord.setVisibility(View.GONE);
								}
								else{
									ll_norecord.setVisibility(View.VISIBLE);
								}
								adapter.notifyDataSetChanged();
							} else {
								// A null response falls back to the fixed network-error text; a
								// non-null one with a failing status shows the server's own
								// message.
								showToast(response!=null?response.get_msg():"网络异常，获取数据失败!");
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
			// The tag lets onDestroy cancel this request with cancelAll(this), so neither callback
			// runs after the fragment is destroyed.
			infoRequest.setTag(this);
			mQueue.add(infoRequest);
			// The loading dialog is shown only for page 1; both callbacks dismiss it.
			if (page == 1) {
				showLoading();
			}
		}
		else{
			mPullToRefreshScrollView.onRefreshComplete();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Opens the ticket screen and closes the host activity, so Back does not return to this
		// order list.
		case R.id.btn_yuyue:
			Intent intent = new Intent(getActivity(),
					JingdianmenpiaoActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.btn_left:
			getActivity().finish();
			break;
		case R.id.status:
			// The tag is the order item that getView stored on this status view; a view with no
			// tag is ignored.
			if(v.getTag()!=null){
				ScenicTicketOderItem item=(ScenicTicketOderItem)v.getTag();
				Intent i1=new Intent(getActivity(), CommentWriteActivity.class);
				i1.putExtra("sid", item.get_scenicId());
				i1.putExtra("orderid", item.get_orderId());
				i1.putExtra("scenicname", item.get_scenicName());
				// Type id "0" is what separates a scenic-ticket comment from the package-order
				// comment, which sends "1" with the same extras.
				i1.putExtra("typeid", "0");
				startActivity(i1);
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position indexes datas directly, because the adapter's getItem returns null and
		// cannot be used for the lookup.
		ScenicTicketOderItem item=datas.get(position);
		Intent i1=new Intent(getActivity(), ScenicTicketOderDetail.class);
		Bundle mBundle = new Bundle();      
        mBundle.putSerializable("data", item);
        i1.putExtras(mBundle);
		startActivity(i1);
	}
	/**
	 * Holds the row's child views, so a recycled row skips the findViewById calls.
	 */
	class ViewHolder{
		public ImageView imageView;
		public TextView number;
		public TextView scenicName;
		public TextView traveltime;
		public TextView totalamount;
		public TextView status;

	}
	class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas!=null?datas.size():0;
		}

		/**
		 * Always returns null and getItemId always returns 0; callers read rows from datas
		 * instead.
		 */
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
			// A new row is inflated and its holder stored in the view tag only when there is no
			// recycled view; recycled rows reuse the stored holder.
			if(convertView==null){
				ViewHolder holder=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.activity_waitcomment_order_item, null);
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
			}
			ViewHolder holder=(ViewHolder)convertView.getTag();
			ScenicTicketOderItem item=datas.get(position);
			// Every row shows the same fixed drawable; no per-order image is loaded.
			holder.imageView.setBackgroundResource(R.drawable.error);
			holder.scenicName.setText(item.get_scenicName());
			holder.number.setText("数量: "+item.get_num());
			holder.traveltime.setText("出游: "+item.get_traveltime());
			holder.status.setText("点评");
			// The item is set again on every bind, so a recycled row's status view always points
			// at the order now shown, not the one it showed before.
			holder.status.setTag(item);
			holder.status.setOnClickListener(MpOrderFragment.this);
			return convertView;
		}
		
	}
	
	/**
	 * Maps order state codes to labels; 3 yields "点评", the same text getView puts on each status
	 * view, and any code other than 0, 1, 2, 3 or 9 yields an empty string.
	 */
	String getStatusString(int state){
		String ret="";
		switch(state){
		case 0:
			ret="新订单";
			break;
		case 1:
			ret="待支付";
			break;
		case 2:
			ret="已支付";
			break;
		case 3:
			ret="点评";
			break;
		case 9:
			ret="已取消";
			break;
		
		}
		return ret;
	}
}
