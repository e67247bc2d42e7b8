/*
 * Shows the signed-in user's package-ticket orders, fetched with a fixed order_state of "3" and
 * is_coms of "0", in a pull-to-refresh scroll view that wraps a list. onResume and each pull call
 * getdata, which posts a Volley multipart request to the package order endpoint. Its callbacks
 * replace or extend the datas list depending on page, switch the empty-state layout and redraw the
 * adapter. Row taps open the package order detail, and each row's status button opens the comment
 * screen with type id "1". The queue is created on the first fetch and cancelled and stopped in
 * onDestroy.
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
import cn.rentevio.android.TPOrderDetail;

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

public class TpOrderFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * A single object created when the class loads is returned by every newInstance call, so its
	 * page and datas persist between uses.
	 */
	static  TpOrderFragment instaFragment=new TpOrderFragment();
	String keyword;
	MyScrollListView listview;
	/**
	 * One-based page number; page 1 means a fresh load that clears datas before new rows are
	 * added.
	 */
	int page = 1;
	int pagesize = 20;
	PullToRefreshScrollView mPullToRefreshScrollView;
	RequestQueue mQueue = null;
	List<TPOrderItem> datas = new ArrayList<TPOrderItem>();
	MyListAdapter adapter;
	LinearLayout ll_norecord;
	public static TpOrderFragment newInstance(){
		return instaFragment;
	}
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_tp_wait_comment_order,null);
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
		// With only pull-from-start enabled, each pull takes the branch that resets page to 1; the
		// page++ branch needs the mode changed to allow pulling from the end.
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
		// Reloads the current page each time the fragment resumes, such as after returning from
		// the comment screen.
		getdata();
		super.onResume();
	}
	/**
	 * With no network it shows a toast and ends the refresh; when logged in it sends the request;
	 * otherwise it only ends the refresh and leaves the current rows in place.
	 */
	void getdata() {
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
			mPullToRefreshScrollView.onRefreshComplete();
			return;
		}
		else if(Instance.getInstance().isLogin()){
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Instance.getInstance().getLoginData().get_userid());
			params.put("session_key",
					Instance.getInstance().getLoginData().get_session_key());
			params.put("page", String.valueOf(page));
			// These filters are fixed for every call; only page changes.
			params.put("order_state", "3");
			params.put("is_coms", "0");

			// Built on the first fetch and cleared in onDestroy, so a fetch after destruction
			// creates a fresh queue.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getActivity());
			}
			MultipartGsonRequest<TPOrderItemsEntity> infoRequest = new MultipartGsonRequest<TPOrderItemsEntity>(
					HttpAPI.tp_order_list,
					params,
					TPOrderItemsEntity.class,
					new Response.Listener<TPOrderItemsEntity>() {
						@Override
						public void onResponse(
								TPOrderItemsEntity response) {
							dismissLoading();
							mPullToRefreshScrollView.onRefreshComplete();
							if (response != null && success(response.get_status())) {
								// Page 1 replaces the list and later pages append; two rows on
								// page 1 and then three on page 2 leave five rows in datas.
								if(page==1)
									datas.clear();
								datas.addAll(response.get_data().get_info());
								// Visibility is decided by this response's size, not by datas, so
								// an empty later page shows the empty-state layout over rows
								// already listed.
								if(response.get_data().get_info().size()>0){
									ll_norecord.setVisibility(View.GONE);
								}
								else{
									ll_norecord.setVisibility(View.VISIBLE);
								}
								adapter.notifyDataSetChanged();
							} else {
								// A null response shows the fixed error text; a failing status
								// shows the message from the server.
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
			// Tagging with this fragment lets onDestroy drop the pending request through
			// cancelAll(this) before either callback runs.
			infoRequest.setTag(this);
			mQueue.add(infoRequest);
			// Only the first page shows the loading dialog; both callbacks dismiss it.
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
		case R.id.btn_yuyue:
			Intent intent = new Intent(getActivity(),
					JingdianmenpiaoActivity.class);
			startActivity(intent);
			// Finishing the host after starting the ticket screen keeps Back from returning here.
			getActivity().finish();
			break;
		case R.id.btn_left:
			getActivity().finish();
			break;
		case R.id.status:
			if(v.getTag()!=null){
				// The tag is the order that getView stored on this status view; the package id
				// goes out as sid and the title as the scenic name.
				TPOrderItem item=(TPOrderItem)v.getTag();
				Intent i1=new Intent(getActivity(), CommentWriteActivity.class);
				i1.putExtra("sid", item.get_tpid());
				i1.putExtra("orderid", item.get_orderId());
				i1.putExtra("scenicname", item.get_title());
				// Type id "1" marks this as a package comment, against "0" sent by the
				// scenic-ticket order list.
				i1.putExtra("typeid", "1");
				startActivity(i1);
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Indexes datas directly, since the adapter's getItem returns null.
		TPOrderItem item=datas.get(position);
		Intent i1=new Intent(getActivity(), TPOrderDetail.class);
		Bundle mBundle = new Bundle();      
        mBundle.putSerializable("data", item);
        i1.putExtras(mBundle);
		startActivity(i1);
	}
	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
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

		@Override
		public Object getItem(int position) {
			// Always null, and getItemId always 0; rows are read from datas.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a row with no recycled view is inflated and given a holder in its tag; recycled
			// rows reuse that holder.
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
			TPOrderItem item=datas.get(position);
			// The same fixed drawable is shown for every order.
			holder.imageView.setBackgroundResource(R.drawable.error);
			holder.scenicName.setText(item.get_title());
			holder.number.setText("数量: "+item.get_num());
			holder.traveltime.setText("出游: "+item.get_traveltime());
			holder.status.setText("点评");
			// Re-tagged on each bind so a recycled status view opens the comment screen for the
			// order it now shows.
			holder.status.setTag(item);
			holder.status.setOnClickListener(TpOrderFragment.this);
			return convertView;
		}
		
	}
}
