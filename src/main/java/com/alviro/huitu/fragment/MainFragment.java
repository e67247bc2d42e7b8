/*
 * Builds the home screen: a fragment whose view holds an auto-rotating advert pager with page
 * dots, a grid of package-ticket items, a list of scenic spots, and buttons that open other
 * screens. Data arrives through Volley requests on one shared RequestQueue. Each response fills a
 * field list (Addata, TPlistItems or scenicList) and then notifies or rebuilds the matching
 * adapter. onCreateView must run first because initView sets up the widgets that onActivityCreated
 * and every response handler touch; onActivityCreated then attaches the adapters and starts the
 * first fetch. While the fragment is started, a background task ticks every two seconds and posts
 * to a Handler, which moves the pager and steps currentItem.
 */
package com.alviro.huitu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.android.JingdianmenpiaoActivity;
import cn.rentevio.android.JingqutaopiaoActivity;
import cn.rentevio.android.LianpiaoRegisterActivity;
import cn.rentevio.android.LoginByGuestActivity;
import cn.rentevio.android.MainActivity;
import cn.rentevio.android.MenpiaoMainActivity;
import cn.rentevio.android.MenpiaoXiangqingActivity;
import cn.rentevio.android.R;
import cn.rentevio.android.ScanResultActivity;
import cn.rentevio.android.TaopiaoDetailActivity;
import cn.rentevio.android.TaopiaoMainActivity;
import cn.rentevio.android.WodelianpiaoActivity;
import cn.rentevio.android.WodelianpiaoDetailActivity;
import cn.rentevio.android.YuyueTianxieActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.Ad;
import com.alviro.huitu.datas.AdEntity;
import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.datas.ScenicListEntity;
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.datas.TPListItemsEntity;
import com.alviro.huitu.datas.UserLPItem;
import com.alviro.huitu.datas.UserLPItemsEntity;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.net.GetDataListener;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.net.HttpMsg;
import com.alviro.huitu.utils.FixedSpeedScroller;
import com.alviro.huitu.utils.MidLineTextView;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the click listener for the header and shortcut buttons, as the item-click
 * listener for the scenic list, and as the GetDataListener callback target.
 */
public class MainFragment extends BaseFragment implements OnClickListener, GetDataListener, OnItemClickListener {

	View parentView;
	GridView gridview;
	MyScrollListView listview;
	Intent intent;
	
	AdverAdapter mAdverAdapter;
	PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * The pager's pages come from adverList, which initAd and updateAd refill before imagechange
	 * attaches a new adapter.
	 */
	ViewPager adverViewPager;
	//轮播的图
	List<AdverViews> adverList = new ArrayList<AdverViews>();
	
	/**
	 * Rebuilt by imagechange so that entry i is the dot for advert page i; MyPageChangeListener
	 * reads entries by page position.
	 */
	private List<View> dots;
	/**
	 * Shared by the page-change listener, which records the page the user lands on, and the scroll
	 * Handler, which shows this index and then steps it.
	 */
	private int currentItem  = 0;   //当前图片的索引号
	
	/**
	 * One instance is created when the class loads, and newInstance returns that same object on
	 * every call, so its lists and page counter carry over between uses.
	 */
	static MainFragment instaFragment = new MainFragment();;
	public  static MainFragment newInstance() {
		return instaFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/**
	 * Created anew in each onStart and shut down in onStop, so a running executor exists only
	 * while the fragment is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching it to container, because the fragment manager
		// adds the returned view itself; parentView is kept because imagechange looks up the dots
		// through it later.
		parentView = inflater.inflate(R.layout.fragment_main, container, false);
		((TextView)parentView.findViewById(R.id.tv_title)).setText("示例旅游");
		((TextView)parentView.findViewById(R.id.tv_title)).setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		initView(parentView);
		return parentView;
	}

	/**
	 * Shown or hidden by the scenic-list response according to whether that response had any
	 * items.
	 */
	LinearLayout ll_norecord;  //无记录
	/**
	 * Shown when the scenic request fails or returns a failed status, and hidden again after a
	 * successful response.
	 */
	LinearLayout ll_neterror;  //网络异常
	void initView(View view)
	{
		// The left header icon dials a phone number and the right one starts QR scanning, both
		// through onClick.
		ImageView btn_left =(ImageView) view.findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.icon_phone);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		
		ImageView btn_right = (ImageView) view.findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.icon_saoyisao);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
	
		((Button)view.findViewById(R.id.btn_jingqulianpiao)).setOnClickListener(this);
		((Button)view.findViewById(R.id.btn_zhuce)).setOnClickListener(this);
		((Button)view.findViewById(R.id.btn_chuyouyuyue)).setOnClickListener(this);
		((Button)view.findViewById(R.id.jingqumenpiao)).setOnClickListener(this);
		((Button)view.findViewById(R.id.jingqutaopiao)).setOnClickListener(this);
		((TextView)view.findViewById(R.id.taopiaotehui)).setOnClickListener(this);
		((TextView)view.findViewById(R.id.menpiaohot)).setOnClickListener(this);
		
		//没有记录页面表示
		ll_norecord = (LinearLayout) view.findViewById(R.id.ll_norecord);
		//查看门票
		((Button)view.findViewById(R.id.btn_chakanmenpiao)).setOnClickListener(this);
		//网络异常
		ll_neterror = (LinearLayout) view.findViewById(R.id.ll_neterror);
		((Button)view.findViewById(R.id.btn_shuaxin)).setOnClickListener(this);
		
		
		adverViewPager = (ViewPager) view.findViewById(R.id.main_adver);
		
		// Must follow the pager lookup, because initAd calls imagechange, which sets the adapter
		// on adverViewPager and reads dots from parentView.
		initAd();
		
		gridview = (GridView) view.findViewById(R.id.GridView);
		gridview.setOnItemClickListener(new ItemClickListener());
		
		listview =(MyScrollListView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		
		mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		
		// Only pull-down is enabled, so a refresh always restarts the lists; the mode check inside
		// the listener ignores refreshes from any other mode.
		mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (mPullToRefreshScrollView.getCurrentMode()==Mode.PULL_FROM_START) {
					// page is reset before getdata so that the scenic response clears scenicList
					// instead of appending to it.
					page = 1;
					getAdData();
					getdata();
				}
			}
		});
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Adapters are attached here rather than in initView. listAdapter must exist before any
		// scenic response calls notifyDataSetChanged on it.
		initTaopiao();
		
		listAdapter = new MyListAdapter();
		listview.setAdapter(listAdapter);
		
		// Applies FixedSpeedScroller's mid speed setting to the pager's page-change animation.
		setScrollSpeed(adverViewPager, FixedSpeedScroller.SpeedType.mid);
		adverViewPager.setFocusable(true);
		adverViewPager.setFocusableInTouchMode(true);
		adverViewPager.requestFocus();
		
		// Adverts are reloaded every time, but the two lists are fetched only when either is still
		// empty. Because newInstance reuses one object, a recreated view can show lists loaded
		// earlier.
		getAdData();
		if(scenicList.size()==0 || TPlistItems.size() == 0){
			getdata();
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Puts a single placeholder page with a bundled image into the pager so it has content before
	 * the advert response arrives; updateAd later replaces it.
	 */
	void initAd(){
		adverList.clear();
		AdverViews adver = new AdverViews();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_adver_item, null);
		adver.conteView = view;
		adver.imageView = (ImageView) view.findViewById(R.id.imageview);
		adver.imageView.setImageResource(R.drawable.lunbotu1);
		adverList.add(adver);
		imagechange();
	}

	/**
	 * The last advert list from the server; it stays null until the first successful response, and
	 * until then updateAd returns without doing anything.
	 */
	List<Ad> Addata;
	void updateAd(){
		if(Addata == null)
			return;
		adverList.clear();
		// 最多五页: 布局只有五个圆点, 自动轮播也在第五页折返
		for (int i=0;i<Addata.size() && i<5;i++) {
			 
			AdverViews adver = new AdverViews();
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_adver_item, null);
			adver.conteView = view;
			adver.imageView = (ImageView) view.findViewById(R.id.imageview);
			
			String url = Addata.get(i).get_url();
	        // An empty link gets no click handler, but its image is still loaded below.
	        if(!url.equals("")){
	        	//在链接后附加登录信息
	        	if(url.indexOf("?") > 0){
	        		if(Instance.getInstance().isLogin()){
	        			url = url + "&session_key=" + Instance.getInstance().getLoginData().get_session_key()
	        					+ "&uid=" + Instance.getInstance().getLoginData().get_userid();
	        		}else{
	        			url = url + "&session_key=&uid=";
	        		}
	        	}else if(Instance.getInstance().isLogin()){
	        		url = url + "?session_key=" + Instance.getInstance().getLoginData().get_session_key()
	        				+ "&uid=" + Instance.getInstance().getLoginData().get_userid();
	        	}else{
	        		url = url + "?session_key=&uid=";
	        	}
	        	
	        	// Every branch above leaves a query string on the URL, so from=android is joined
	        	// with &. The value is copied into a final local so the anonymous listener can
	        	// capture it.
	        	final String urls = url + "&from=android";
				adver.imageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						Intent intent = new Intent(getActivity(), HelpActivity.class);
						bundle.putString("titleString", "我的活动");
						bundle.putString("url",urls );
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				});
			}
			// Uses the error drawable for both image slots; the image itself is fetched
			// asynchronously through mImageLoader.
			ImageListener listener = ImageLoader.getImageListener(adver.imageView, R.drawable.error, R.drawable.error, Addata.get(i).get_image());
			mImageLoader.get(Addata.get(i).get_image(), listener);
			
			
			adverList.add(adver);
		}
		// imagechange then replaces this adapter with a new one over the refilled adverList and
		// rebuilds the dots for the new page count.
		mAdverAdapter.notifyDataSetChanged();
		imagechange();
	}
	
	
	/**
	 * Collects the fixed layout views v_dot0 to v_dot4, making one visible per page in adverList,
	 * so a sixth or later page would get no dot. It then sets a new AdverAdapter and a new
	 * MyPageChangeListener, whose oldPosition starts at 0, on the pager.
	 */
	void imagechange(){
		dots = new ArrayList<View>();
    	for(int i=0;i<adverList.size();i++)
    	{
    		 if(i==0)
    		 {
	    		 View v0 = parentView.findViewById(R.id.v_dot0);
	 	 		 v0.setVisibility(View.VISIBLE);
	 	 		 dots.add(v0);
    		 }
    		 else if(i==1)
    		 {
    			 View v1 = parentView.findViewById(R.id.v_dot1);
    			 v1.setVisibility(View.VISIBLE);
    			 dots.add(v1);
    		 }
    		 else if(i==2)
    		 {
    			 View v2 = parentView.findViewById(R.id.v_dot2);
    			 v2.setVisibility(View.VISIBLE);
    			 dots.add(v2);
    		 }
    		 else if(i==3)
    		 {
    			 View v3 = parentView.findViewById(R.id.v_dot3);
    			 v3.setVisibility(View.VISIBLE);
    			 dots.add(v3);	 
    		 }
    		 else if(i==4)
    		 {
    			 View v4 = parentView.findViewById(R.id.v_dot4);
    			 v4.setVisibility(View.VISIBLE);
    			 dots.add(v4);	 
    		 }
    	}
		 mAdverAdapter = new AdverAdapter();
		 adverViewPager.setAdapter(mAdverAdapter);
		 adverViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	
	//套票相关
	List<TPListItem> TPlistItems  = new ArrayList<TPListItem>();
	GridViewAdapter adapter  = null;
	/**
	 * The grid adapter keeps a reference to TPlistItems itself, so responses must update it by
	 * clearing and refilling that same list, not by assigning a new one.
	 */
	private void initTaopiao() {
	
		adapter  = new GridViewAdapter(getActivity(), TPlistItems, R.layout.main_gridview_item);
		gridview.setAdapter(adapter);
	}
	/**
	 * Created on first use by whichever request runs first, and set back to null in onDetach,
	 * which is why each fetch method checks for null before adding a request.
	 */
	RequestQueue mQueue = null;
	/**
	 * Holds the single item in CheckWodeLianpiao's one-result case, so that item can be passed on
	 * as a Serializable extra.
	 */
	List<UserLPItem> datas = new ArrayList<UserLPItem>();
	
	/**
	 * Starts both list requests and shows the loading indicator. The requests run independently;
	 * only the scenic response ends the pull-to-refresh animation.
	 */
	void getdata(){
		getTaopiaoData();
		getMenpiaoData();
		showLoading();
	}
	
	/**
	   *  广告数据
	*/
	void getAdData(){
		// This is the only fetch that warns the user when offline; the list fetches return
		// silently, so a refresh while offline toasts once.
		if(!Utils.isConnectNet(getActivity())){
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
	    Map<String, String> adparams = new HashMap<String, String>();
	    adparams.put("post_id", "1");
	  
	    MultipartGsonRequest<AdEntity> adjsonObjectRequest = new MultipartGsonRequest<AdEntity>(HttpAPI.common_ad_info,
		    		adparams, AdEntity.class,
	        new Response.Listener<AdEntity>() {

				@Override
				public void onResponse(AdEntity response) {
					dismissLoading();
					// A failed status or missing data leaves the current adverts in place.
					if(response==null || !success(response.get_status())){
						return;
					}
					if(response.get_data()==null )
						return;
					if(response.get_data() != null){
						Addata = response.get_data();
						updateAd();
					}
					
				}
			},new Response.ErrorListener() {
			
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					
				}
			}
		);
	    // Tagging with this fragment lets onDetach cancel every request it queued with one
	    // cancelAll call.
	    adjsonObjectRequest.setTag(this);
	    mQueue.add(adjsonObjectRequest);
	}
	
	/**
	   *  套票数据
	*/
	void getTaopiaoData(){
		if (!Utils.isConnectNet(getActivity())) {
			return;
		}
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(getActivity());
		}
		Map<String, String> params = new HashMap<String, String>();
		// Shares the page counter with the scenic request but always asks for four items, and a
		// response replaces the whole grid rather than appending to it.
		params.put("page", String.valueOf(page));
		params.put("pagesize", "4");
		
		MultipartGsonRequest<TPListItemsEntity> jsonObjectRequest = new MultipartGsonRequest<TPListItemsEntity>(HttpAPI.tp_list,
	    		params, TPListItemsEntity.class,
	        new Response.Listener<TPListItemsEntity>() {

				@Override
				public void onResponse(TPListItemsEntity response) {
					
					if(response==null || !success(response.get_status())){
						return;
					}
					if(response.get_data()==null || response.get_data().get_info()==null)
						return;
					
					TPlistItems.clear();
					TPlistItems.addAll(response.get_data().get_info());
					adapter.notifyDataSetChanged();
				}
			},new Response.ErrorListener() {
			
				// Errors are ignored here; the scenic request's error handler is the one that
				// shows the network-error panel.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}
		);
	    jsonObjectRequest.setTag(this);
	    mQueue.add(jsonObjectRequest);
	}
	
	/**
	   *  门票数据
	*/
	int page = 1;
	/**
	 * page starts at 1 and is set back to 1 by pull-to-refresh and the refresh button. Nothing in
	 * this class increases it, so each scenic request asks for the first page of eight spots.
	 */
	int pagesize = 8;
	List<ScenicBrief> scenicList = new ArrayList<ScenicBrief>();;
	void getMenpiaoData(){
		
		if (!Utils.isConnectNet(getActivity())) {
			return;
		}
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(getActivity());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pagesize", pagesize + "");
		
		MultipartGsonRequest<ScenicListEntity> jsonObjectRequest = new MultipartGsonRequest<ScenicListEntity>(HttpAPI.scenic_list,
	    		params, ScenicListEntity.class,
	        new Response.Listener<ScenicListEntity>() {

				@Override
				public void onResponse(ScenicListEntity response) {
					// The loading indicator is hidden and the pull animation ended before any
					// status check, so both stop on every response path.
					dismissLoading();
					mPullToRefreshScrollView.onRefreshComplete();
					if(response==null || !success(response.get_status())){
						// A failed status shows the network-error panel but leaves the list as it
						// was.
						ll_neterror.setVisibility(View.VISIBLE);
						return;
					}
					
					if(response.get_data()==null || response.get_data().get_info()==null)
						return;
					
					// On page 1 the list is replaced; any other page would append to the items
					// already shown.
					if(page == 1){
						scenicList.clear();
					}
					

					// hasnext arrives as a string and is parsed here; a value of zero or less
					// keeps the control at pull-down only. A non-numeric value makes parseInt
					// throw NumberFormatException.
					if(Integer.parseInt(response.get_data().get_hasnext())<=0){
						mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
					}
					scenicList.addAll(response.get_data().get_info());
					// The empty panel depends on this response's item count, not on the total in
					// scenicList.
					if(response.get_data().get_info().size()>0){
						ll_norecord.setVisibility(View.GONE);
					}else{
						ll_norecord.setVisibility(View.VISIBLE);
					}
					ll_neterror.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged();;
				}
			},new Response.ErrorListener() {
			
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					mPullToRefreshScrollView.onRefreshComplete();
					ll_neterror.setVisibility(View.VISIBLE);
				}
			}
		);
	    jsonObjectRequest.setTag(this);
	    mQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Requests user_lp_list page 1 and routes by the number of items returned: none opens
	 * YuyueTianxieActivity, exactly one opens the detail page for that item, and more than one
	 * opens the full list.
	 */
	void CheckWodeLianpiao(){
		if(!Utils.isConnectNet(getActivity())){
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// A guest is sent as uid 0 with no session_key. onClick only calls this method when the
		// user is logged in.
		if(Instance.getInstance().isLogin()){
			params.put("uid", Instance.getInstance().getLoginData().get_userid());
			params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
		}
		else{
			params.put("uid", "0");
		}
		params.put("page","1");
		if(mQueue == null){
			 mQueue = Volley.newRequestQueue(getActivity());
		}
		MultipartGsonRequest<UserLPItemsEntity> infoRequest = new MultipartGsonRequest<UserLPItemsEntity>(HttpAPI.user_lp_list,
				params,
				UserLPItemsEntity.class,
	    		new Response.Listener<UserLPItemsEntity>() {
	    	
					@Override
					public void onResponse(UserLPItemsEntity response) {
						dismissLoading();
						mPullToRefreshScrollView.onRefreshComplete();
						if (response==null || !success(response.get_status())) {
							if (response != null) {
								// The server's message is shown only when a response exists; a
								// null response returns silently.
								showToast(response.get_msg());
							}
							return;
						}
						//按联票数量跳转到不同页面
						if(response.get_data().get_info().size() == 0){
							intent = new Intent(getActivity(),YuyueTianxieActivity.class);
							getActivity().startActivity(intent);
						}
						else if(response.get_data().get_info().size() == 1){
							datas.clear();
							datas.addAll(response.get_data().get_info());
							
							intent = new Intent(getActivity(),WodelianpiaoDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", datas.get(0));
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}
						
						else{
							intent = new Intent(getActivity(),WodelianpiaoActivity.class);
							getActivity().startActivity(intent);
						}
					}
	            	
		}, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
					dismissLoading();
					showToast("网络异常，获取数据失败!!");
	            }
	        });
	    infoRequest.setTag(this);
	    mQueue.add(infoRequest);

	    // Loading is shown after queueing. Volley delivers responses later on the main thread, so
	    // the dismiss in the callbacks still comes after this call.
	    showLoading();
	}
	
	
	 @Override
	    public void onResume() {
	        super.onResume();
	       
	    }
	
	   /**
	    * Passes the scanned text to ScanResultActivity under the key result.
	    */
	   private void startScanResultActivity(String resultString) {
	        Intent resultIntent = new Intent(getActivity(), ScanResultActivity.class);
	        Bundle bundle = new Bundle();
	        bundle.putString("result", resultString);
	        resultIntent.putExtras(bundle);
	        startActivity(resultIntent);
	    }
	   
	 /**
	  * cancelAll with this fragment's tag stops Volley from delivering pending responses, so their
	  * callbacks do not run against the detached fragment. Stopping the queue and setting it to
	  * null makes the next fetch build a new queue.
	  */
	 @Override
	public void onDetach() {
			if(mQueue!=null){
				mQueue.cancelAll(this);
				mQueue.stop();
				mQueue = null;
			}
			super.onDetach();
	  }

	MyListAdapter listAdapter = null;
	/**
	 * One advert page: its inflated root view and the image inside it.
	 */
	public class  AdverViews {
		View conteView;
		ImageView imageView = null;
	}
	
	 /**
	  * Serves pages straight from adverList by position. The page view itself is the key returned
	  * by instantiateItem, which isViewFromObject checks by identity.
	  */
	 class AdverAdapter extends PagerAdapter {

			public AdverAdapter() {
				
			}

			public Object instantiateItem(ViewGroup container, int position) {
					container.addView(adverList.get(position).conteView,0);
	                return adverList.get(position).conteView;
		    }
		    
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(adverList.get(position).conteView);
			}
			
			public int getCount() {
				return adverList != null ? adverList.size():0;
			}
			
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
	 }

	/**
	 * Reads scenicList directly, so any change to that list needs a notifyDataSetChanged call to
	 * show.
	 */
	class  MyListAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount() {
			return scenicList != null ? scenicList.size():0;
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
			
			ViewHolder holder; 
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null){ 
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_tehui_item, null);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
				TextView scenicName  = (TextView) convertView.findViewById(R.id.scenicName);
				TextView rank  = (TextView) convertView.findViewById(R.id.rank);
				TextView address  = (TextView) convertView.findViewById(R.id.address);
				TextView minprice  = (TextView) convertView.findViewById(R.id.minprice);
				MidLineTextView price  = (MidLineTextView) convertView.findViewById(R.id.price);
				
				holder.scenicName = scenicName;
				holder.rank = rank;
				holder.address  = address;
				holder.minprice = minprice;
				holder.price =  price;
				holder.imageView = imageView;
				convertView.setTag(holder); 
				
			}else { 
				holder = (ViewHolder) convertView.getTag(); 
			}

			ScenicBrief dataBrief = scenicList.get(position);
			
			holder.scenicName.setText(dataBrief.get_scenicName());
			holder.rank.setText(Utils.getRank(dataBrief.get_rank()));
			holder.address.setText(dataBrief.get_province()+"  "+dataBrief.get_city());
			holder.minprice.setText("￥"+dataBrief.get_minprice());
			holder.price.setText("￥"+dataBrief.get_price());
			
			ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.drawable.error, R.drawable.error, dataBrief.get_picture());
	    	mImageLoader.get(dataBrief.get_picture(), listener);
			return convertView; 
		}
	}
	
	
	/**
	 * position indexes scenicList directly, the same list the adapter draws from, and the chosen
	 * spot is passed to the detail screen as a Serializable extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//门票列表项点击，进入门票详情
		Intent intent = new Intent(getActivity(),MenpiaoXiangqingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", scenicList.get(position));
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
	 * call permission is involved.
	 */
	void call(){
		 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"400 000 0000")); 
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 startActivity(intent); 
	}
	
	/**
	 * Most branches simply open another screen; the refresh button repeats the pull-to-refresh
	 * reload, and the booking button depends on login state.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_right:
			((MainActivity) getActivity()).startQRScanActivity();
			break;
			
		case R.id.btn_left:
			call();
			break;
		case R.id.menpiaohot:
			Intent intent = new Intent(getActivity(),JingdianmenpiaoActivity.class);
			getActivity().startActivity(intent);
			break;
			
		case R.id.btn_chakanmenpiao:
			intent = new Intent(getActivity(),JingdianmenpiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_shuaxin:
			
			// Same reload as pull-to-refresh: page goes back to 1 so the scenic list is replaced,
			// not appended.
			page = 1;
			getdata();
			break;
		case R.id.btn_zhuce:
			intent = new Intent(getActivity(),LianpiaoRegisterActivity.class);
			getActivity().startActivity(intent);
			break;
			
			//景区门票单击
		case R.id.jingqumenpiao:
			intent = new Intent(getActivity(),MenpiaoMainActivity.class);
			getActivity().startActivity(intent);
			break;
			//景区套票
		case R.id.jingqutaopiao:
			intent = new Intent(getActivity(),TaopiaoMainActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.btn_jingqulianpiao:
			((MainActivity) getActivity()).showJingqulianpiao();
			break;
		case R.id.btn_chuyouyuyue:
			// A logged-in user goes through the server check; a guest is sent to the guest login
			// page with a label string in the extras.
			if(Instance.getInstance().isLogin()){
				CheckWodeLianpiao();
			}else{
				//游客登陆页面
				intent = new Intent(getActivity(),LoginByGuestActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("feihuiyuanStr", "非会员直接激活");
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.taopiaotehui:
			intent = new Intent(getActivity(),JingqutaopiaoActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Moves the focused dot from the previous page to the new one and stores the page in
	 * currentItem, so automatic rotation continues from where the user swiped.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		//上一个选中的位置
		private int oldPosition = 0;
		public void onPageScrollStateChanged(int arg0) {
			
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			currentItem = position;
			
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
		
	}
	
	
	/**
	 * Runs on the executor thread and only posts an empty message; the pager is changed inside the
	 * Handler rather than on this thread.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
					synchronized (adverViewPager) {
						handler.obtainMessage().sendToTarget(); 
					}
		}
	}
	
	/**
	 * 0 means rotation is moving forward and 1 means backward; the Handler flips it at the two end
	 * indexes.
	 */
	private int Flag = 0;		//用来作为轮播方向的标记
	
	/**
	 * Each tick shows currentItem, then picks the next index. The direction turns backward on
	 * reaching 4 and forward on reaching 0, so the pages shown run 0,1,2,3,4,3,2,1,0 and so on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			adverViewPager.setCurrentItem(currentItem); 
		
			if(currentItem==4){
				Flag = 1;
			}else if(currentItem == 0){
				Flag = 0;
			}
			if(Flag == 0){
				currentItem++; 
			}else if(Flag == 1){
				currentItem--; 
			}
		}

	};

	/**
	 * Only logs the status, plus the payload when it is a String; no view is updated from here.
	 */
	@Override
	public void OnGetData(HttpMsg msg, Object object) {
		Log("msg.status:  " + msg.status);
		if (object instanceof String) {
			Log("object:  " + object);
		}
	}

	 /**
	  * The first tick comes after one second, then one every two seconds. A new executor is made
	  * on each start because one that has been shut down cannot accept new tasks.
	  */
	 @Override
	    public void onStart() {
	        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
	        super.onStart();
	    }

	    
	    @Override
	    public void onStop() {
	        // Stops the scheduled ticks while the fragment is not visible; onStart creates a fresh
	        // executor.
	        scheduledExecutorService.shutdown();
	        super.onStop();
	    }

	
	
	
	
	/**
	 * Caches the views of one scenic-list row so getView does not search for them again when the
	 * row is recycled.
	 */
	class ViewHolder
	{
		public MidLineTextView price;
		public TextView address;
		public TextView minprice;
		public ImageView imageView;
		public TextView rank;
		public TextView scenicName;
	}
	
	/**
	 * Caches the title, image and price views of one grid cell.
	 */
	static class  GridViewHolder
	{
		public TextView minprice;
		public ImageView imageView;
		public TextView title;
	}
	

	/**
	 * Opens the package detail screen for the tapped cell, passing the matching TPlistItems entry
	 * as a Serializable extra.
	 */
	class   ItemClickListener implements OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			 Intent intent = new Intent(getActivity(), TaopiaoDetailActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putSerializable("data", TPlistItems.get(position));
			 intent.putExtras(bundle);
			 getActivity().startActivity(intent);
		}
		
	}
	
	
	/**
	 * Draws the package grid from the list it is given at construction; in this class that is
	 * TPlistItems, so refilling that list and calling notifyDataSetChanged updates the grid.
	 */
	public class GridViewAdapter extends BaseAdapter {
		 private LayoutInflater listContainer;           //视图容器               
		 private int itemViewResource;                   //自定义项视图源  
		 private List<TPListItem> listItems;
		 private Context context;

		 public GridViewAdapter(Context context, List<TPListItem> data, int resource) {
			  this.context = context;
			  this.listContainer = LayoutInflater.from(context);  
			  this.listItems = data; 
			  itemViewResource = resource;
		 }

		 public int getCount() {
			  if(listItems!=null)
				  return listItems.size(); 
			  else
				  return 0;
		 }
		 public Object getItem(int arg0) {
			  return null;
		 }
		 public long getItemId(int arg0) {
			  return 0;
		 }

		 /**
		  * Inflates and caches views only for a new cell; a recycled cell reuses its
		  * GridViewHolder from the tag and only rebinds the text and image.
		  */
		 public View getView(int position, View convertView, ViewGroup parent) {
			  
			  GridViewHolder holder = null;
			  if (convertView == null) {
				   convertView = listContainer.inflate(itemViewResource,null);
				   holder = new GridViewHolder();
				   holder.title = (TextView) convertView.findViewById(R.id.title);
				   holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
				   holder.minprice  = (TextView) convertView.findViewById(R.id.minprice);
				   convertView.setTag(holder); // 通过setTag将ViewHolder和convertView绑定
			  }else {
				  holder = (GridViewHolder) convertView.getTag(); 
			  }
			  TPListItem dataBrief = listItems.get(position);
			  holder.title.setText(dataBrief.get_title());
			  holder.minprice.setText("￥"+dataBrief.get_minprice());
			  // Unlike the advert and scenic images, the first drawable here is ic_empty, with
			  // error as the second.
			  ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.drawable.ic_empty, R.drawable.error, dataBrief.get_picture());
		      mImageLoader.get(dataBrief.get_picture(), listener);
			  
		      return convertView;
		 }
	}
	
}
