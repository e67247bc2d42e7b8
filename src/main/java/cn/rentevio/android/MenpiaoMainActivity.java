/*
 * Drives the ticket home screen: an auto-rotating ad pager, a grid of eight theme shortcuts and a
 * paged list of scenic spots, all loaded with Volley. A location fix from the application's shared
 * LocationClient supplies the city name and coordinates, maps the name to a city id through
 * string-array resources, and starts the first list load. A city-picker result, the search key or
 * pull-to-refresh each reset page to 1 and reload. The page, cityName, cityid and keyword fields
 * feed every list request. adverList backs both AdverAdapter and the indicator dots, and a
 * scheduled task started in onStart advances the pager through the handler until onStop.
 */
package cn.rentevio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.Ad;
import com.alviro.huitu.datas.AdEntity;
import com.alviro.huitu.datas.City;
import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.datas.ScenicListEntity;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MidLineTextView;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.PaixuUtils;
import com.alviro.huitu.utils.PaixuUtils.Paixu;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MenpiaoMainActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Reads scenicList directly, so notifyDataSetChanged must follow any change to that list.
	 */
	MyListAdapter listAdapter = null;
	/**
	 * A response for page 1 clears this list first; any other page appends to it.
	 */
	List<ScenicBrief> scenicList = new ArrayList<ScenicBrief>();

	PullToRefreshScrollView mPullToRefreshScrollView;
	TextView tv_location;
	MyScrollListView listview;
	LinearLayout ll_neterror;
	LinearLayout ll_norecord;
	
	ViewPager adverViewPager;
	/**
	 * Ad records from the last successful ad response; updateAd shows at most the first five.
	 */
	List<Ad> Addata;
	
	private GridView list_home;
	
	EditText et_keyword;
	
	/**
	 * 请求发送对象.
	 */
	RequestQueue mQueue = null;
	
	/**
	 * 用户选择城市.
	 */
	String cityName;
	/**
	 * Set either by cityNameToCityid after a location fix or by the city picker. Every list
	 * request and every JingdianmenpiaoActivity launch passes it on, and the list request only
	 * sends it when it is non-null.
	 */
	String cityid;
	String provinceName;
	String provinceid;
	/**
	 * Reset to 1 before each fresh load, which makes the next response replace the list instead of
	 * appending to it; pagesize asks for 10 items per request.
	 */
	int page=1;
	int pagesize = 10;
	
	/**
	 * 定位监听接口.
	 */
	public MyLocationListener mMyLocationListener;
	
	/** 用户所在位置经纬度 */
	public String latitude="0.000000";
	/**
	 * onClick treats a longitude still equal to this initial text as "no fix yet" and refuses to
	 * open the nearby view.
	 */
	public String longitude="0.000000";

	String[] Chengshiitems=null;

	List<City> citylist=null;

	public LocationClient mLocationClient;

	String diqu_paixu = null;
	/**
	 * Set only by the search key with non-empty text; once set, every later list request sends it.
	 */
	String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menpiao_main);
		
		// Pans the window to keep the focused field visible instead of resizing the layout when
		// the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		tv_location = (TextView) findViewById(R.id.btn_right);
		tv_location.setVisibility(View.VISIBLE);
		tv_location.setOnClickListener(this);
		
		// The listener is registered and InitLocation sets the options before start(), so the
		// first fix already carries the address fields that MyLocationListener needs.
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		InitLocation();
		mLocationClient.start();

		adverViewPager = (ViewPager)findViewById(R.id.main_adver);
		// Shows a single local placeholder image until ad data arrives and updateAd rebuilds the
		// pages.
		initAd();
		
		ll_scenic = (LinearLayout) findViewById(R.id.ll_scenic);
		ll_nearby = (LinearLayout) findViewById(R.id.ll_nearby);
		ll_scenic.setOnClickListener(this);
		ll_nearby.setOnClickListener(this);
		
		list_home = (GridView) findViewById(R.id.list_home);
		list_home.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list_home.setAdapter(new HomeAdapter(this));
		setOnClick();
		
		listview = (MyScrollListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(this);

		final TextView menpiaohot = (TextView) findViewById(R.id.menpiaohot);
		menpiaohot.setOnClickListener(this);
		
		ll_norecord = (LinearLayout)findViewById(R.id.ll_norecord);
		Button btn_chakanmenpiao = (Button) findViewById(R.id.btn_chakanmenpiao);
		btn_chakanmenpiao.setOnClickListener(this);
		
		ll_neterror = (LinearLayout)findViewById(R.id.ll_neterror);
		Button btn_shuaxin = (Button) findViewById(R.id.btn_shuaxin);
		btn_shuaxin.setOnClickListener(this);

		mPullToRefreshScrollView  = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		// Only the pull-from-start gesture is handled; it reloads both the ads and page 1 of the
		// list.
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (mPullToRefreshScrollView.getCurrentMode() == Mode.PULL_FROM_START){
					page=1;
					getdata();
				}				
			}
		});
		
		et_keyword = (EditText) findViewById(R.id.keyword);
		et_keyword.setOnEditorActionListener(mOnEditorActionListener);
		
		listAdapter = new MyListAdapter();
		listview.setAdapter(listAdapter);
		// Gives initial focus to the pager rather than to the keyword field.
		adverViewPager.setFocusable(true);
		adverViewPager.setFocusableInTouchMode(true);
		adverViewPager.requestFocus();
		
		// mQueue is still null on creation, so the ad request goes out now; the list waits for the
		// first location fix or a city pick.
		if (mQueue == null)
			getAdData();
		
	}

	PaixuUtils.onFinishListener monFinishListener;
	/**
	 * Opens a PaixuUtils popup. A DIQU result is stored in diqu_paixu, and any result resets page
	 * to 1 and reloads ads and list.
	 */
	void showPaixu(final Paixu type,TextView textView){

		PaixuUtils paixuUtils = new PaixuUtils(MenpiaoMainActivity.this, type,textView);
		paixuUtils.setOnFinishListner(new PaixuUtils.onFinishListener() {	
			@Override
			public void onFinish(String result) {				
				switch (type) {
				case DIQU:
					diqu_paixu = result;
					break;
				}	
				page=1;
				getdata();	
			}
		});	
		paixuUtils.show();
	}

	/**
	 * 搜索键响应.
	 */
	public TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isdone = false;
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				if (!TextUtils.isEmpty(et_keyword.getText().toString())){
					keyword=et_keyword.getText().toString();	
					page=1;
					getdata();
				}				
				isdone = true;
			}
			return isdone;
		}
	};

	/**
	 * 广告轮播相关.
	 */
	private AdverAdapter mAdverAdapter;
	List<AdverViews> adverList = new ArrayList<AdverViews>();
	
	/**
	 * 当前焦点广告.
	 */
	private int currentItem = 0;
	/**
	 * One indicator view per ad page, at most five, indexed like adverList.
	 */
	private List<View> dots;
	/**
	 * Auto-scroll direction: 0 moves forward, 1 moves back, bouncing between positions 0 and 4.
	 */
	private int Flag = 0;
	/**
	 * Created on the UI thread, so handleMessage runs there and may change the pager even though
	 * ScrollTask fires on a background thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public  void handleMessage(Message msg)
		{
			// Trace: currentItem 3 shows page 3 and becomes 4; next tick shows 4, sets Flag 1 and
			// becomes 3; it keeps counting down until 0 sets Flag back to 0.
			adverViewPager.setCurrentItem(currentItem);
			if (currentItem == 4)
				Flag=1;
			else if (currentItem == 0)
				Flag=0;
			
			if (Flag == 0)
				currentItem++;
			else if (Flag == 1)
				currentItem--;
		}
	};
	
	/**
	 * 初始化显示广告.
	 */
	void initAd()
	{
		// Replaces any previous pages with one page built from the bundled lunbotu1 drawable.
		adverList.clear();
			
		AdverViews addadver = new AdverViews();
		View conteView1 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_adver_item,null);  
		addadver.conteView = conteView1;
		addadver.imageView = (ImageView)conteView1.findViewById(R.id.imageview);
	    addadver.imageView.setImageResource(R.drawable.lunbotu1);
		adverList.add(addadver);
		
		// Builds the dots and attaches a fresh adapter for the single placeholder page.
		imagechange();
	}
	
	/**
	 * 更新广告显示.
	 */
	void updateAd()
	{
		// Keeps the current pages when no ad data has arrived yet.
		if (Addata == null) return;
		
		adverList.clear();
		// Capped at five because imagechange has only five dot views, v_dot0 to v_dot4.
		for(int i=0;i<Addata.size() && i<5;i++){
			AdverViews addadver = new AdverViews();
			View conteView1 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_adver_item,null);  
			addadver.conteView = conteView1;
			addadver.imageView = (ImageView)conteView1.findViewById(R.id.imageview);
			  
			// A non-empty link gets the session key and user id appended, joined with "&" when a
			// "?" appears after the first character and with "?" otherwise. For example, a
			// logged-out "a.html?x=1" becomes "a.html?x=1&session_key=&uid=&from=android".
			String url = Addata.get(i).get_url();
			if (!url.equals("")){
				if(url.indexOf("?") > 0)
				if (Instance.getInstance().isLogin()) { 
					url = url + "&session_key="+  Instance.getInstance().getLoginData().get_session_key()  +"&uid="+ Instance.getInstance().getLoginData().get_userid();
				} else {
					url = url + "&session_key=&uid=";
				}else
				if (Instance.getInstance().isLogin()) { 
					url = url + "?session_key="+ Instance.getInstance().getLoginData().get_session_key() +"&uid="+ Instance.getInstance().getLoginData().get_userid();
				} else {
					url = url + "?session_key=&uid=";
				}
				url = url + "&from=android";
				// Final copy so the click listener below can capture the finished URL.
				final String urls = url; 
				addadver.imageView.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();  		  
			      	    // HelpActivity receives a fixed title and the built URL as extras.
			      	    Intent intent = new Intent(getActivity(),HelpActivity.class);
			      	    bundle.putString("titleString", "我的活动");
			      	    bundle.putString("url",urls);
			      	    intent.putExtras(bundle);	
			      	    getActivity().startActivity(intent);                              		    
					}
				});
			}

			// The error drawable serves as both the placeholder and the failure image while the ad
			// picture loads.
			ImageListener listener = ImageLoader.getImageListener(
					addadver.imageView, R.drawable.error,R.drawable.error, Addata.get(i).get_image());
			mImageLoader.get(Addata.get(i).get_image(), listener);

			adverList.add(addadver);
		}		
	
	    // Notifies the adapter that is about to be discarded; imagechange then attaches a new
	    // adapter for the rebuilt pages.
	    mAdverAdapter.notifyDataSetChanged();
	    imagechange();
	}

	/**
	 * 显示广告指示点并设置广告适配器.
	 */
	void imagechange(){
		// Looks up dot views by fixed ids for positions 0 through 4 and makes each visible;
		// positions beyond 4 get no dot.
		dots=new ArrayList<View>();
		int num = adverList.size();
		for (int i=0;i<num;i++){
			if(i==0){
				View adverv = findViewById(R.id.v_dot0);
				adverv.setVisibility(View.VISIBLE);
				dots.add(adverv);
			}
			else if(i==1){
				View adverv = findViewById(R.id.v_dot1);
				adverv.setVisibility(View.VISIBLE);
				dots.add(adverv);
			}
			else if(i==2){
				View adverv = findViewById(R.id.v_dot2);
				adverv.setVisibility(View.VISIBLE);
				dots.add(adverv);
			}
			else if(i==3){
				View adverv = findViewById(R.id.v_dot3);
				adverv.setVisibility(View.VISIBLE);
				dots.add(adverv);
			}
			else if(i==4){
				View adverv = findViewById(R.id.v_dot4);
				adverv.setVisibility(View.VISIBLE);
				dots.add(adverv);
			}
		}

		// A new adapter and a new page listener are attached on every call, so the listener's
		// oldPosition starts again at 0.
		mAdverAdapter = new AdverAdapter();
		adverViewPager.setAdapter(mAdverAdapter);   
		adverViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	/**
	 * 页面选择之后的事件响应.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * Last highlighted dot, whose background is reset when another page is selected.
		 */
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			// Syncs currentItem so auto-scroll continues from a page the user swiped to.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	/**
	 * 自动切换广告.
	 *
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the executor thread and only posts an empty message; the handler performs the
		 * actual page change on the UI thread.
		 */
		public void run() {
			synchronized (adverViewPager) {
				handler.obtainMessage().sendToTarget(); 
			}
		}
	}
	
	/**
	 * 广告显示类.
	 *
	 */
	class AdverViews {
		/**
		 * Root view of one ad page, added to and removed from the pager by AdverAdapter.
		 */
		View conteView;
		/** 显示图片 */
		ImageView imageView = null;
	}

	/**
	 * 更新数据.
	 */
	void getdata()
	{
		getAdData();
		getMenpiaoData();
	}
	
	/**
	 * Without network it shows a toast and returns without showing the loading indicator.
	 * Otherwise it posts post_id "1", and on a success status with data it replaces Addata and
	 * rebuilds the pages; both listeners dismiss the loading indicator shown after enqueueing.
	 */
	void getAdData(){
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
		  if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
		  Map<String, String> adparams= new HashMap<String, String>();
		  adparams.put("post_id", "1"); 
		  MultipartGsonRequest<AdEntity> adjsonObjectRequest = new MultipartGsonRequest<AdEntity>(
					HttpAPI.common_ad_info, adparams,
					AdEntity.class,
					new Response.Listener<AdEntity>() {
						@Override
						public void onResponse(AdEntity response) {
							dismissLoading();			
							if (response != null && success(response.get_status())) {				
								if (response.get_data() != null && response.get_data()!= null) 
								{
									Addata=response.get_data();
									updateAd();
								}
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();						
				}
			});
		mQueue.add(adjsonObjectRequest);		
		showLoading();
		}
	}
    
	/**
	 * 获取门票列表.
	 */
	void getMenpiaoData(){
		// Without network it only ends the refresh spinner; no toast is shown and the list stays
		// as it was.
		if (!Utils.isConnectNet(getActivity())) {
			mPullToRefreshScrollView.onRefreshComplete();
			return;
		} else {
			if (mQueue == null)
				mQueue = Volley.newRequestQueue(getActivity());

			Map<String, String> params= new HashMap<String, String>();	
			// cityname, cityid and keyword are sent only when non-null, so a request before any
			// location or pick sends just page and pagesize.
			params.put("page", String.valueOf(page));
			params.put("pagesize",String.valueOf(pagesize));
			if (cityName!=null)
				params.put("cityname",cityName);
			if (cityid!=null)
				params.put("cityid",cityid);
			if (keyword!=null)
				params.put("keyword",keyword);
			MultipartGsonRequest<ScenicListEntity> jsonObjectRequest = new MultipartGsonRequest<ScenicListEntity>(
					HttpAPI.scenic_list,params,
					ScenicListEntity.class,
					new Response.Listener<ScenicListEntity>() {
						@Override
						public void onResponse(ScenicListEntity response) {
							dismissLoading();							
							if (response != null && success(response.get_status())) {
								if (response.get_data() != null && response.get_data().get_info()!= null) 
								{
									// Page 1 replaces the list instead of appending to it.
									if (page==1)
										scenicList.clear();								
									mPullToRefreshScrollView.onRefreshComplete();
									// hasnext is parsed as an integer, and a value of 0 or less
									// leaves only pull-from-start refresh enabled.
									if(Integer.parseInt(response.get_data().get_hasnext())<=0)
										mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
									scenicList.addAll(response.get_data().get_info());
									// The no-record panel reflects only this response's item
									// count.
									if(response.get_data().get_info().size()>0){
										ll_norecord.setVisibility(View.GONE);
									}else{
										ll_norecord.setVisibility(View.VISIBLE);
									}
									ll_neterror.setVisibility(View.GONE);
									listAdapter.notifyDataSetChanged();
								}
							} else {
								mPullToRefreshScrollView.onRefreshComplete();
								ll_neterror.setVisibility(View.VISIBLE);
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();						
					mPullToRefreshScrollView.onRefreshComplete();
					ll_neterror.setVisibility(View.VISIBLE);
				}
			});
			mQueue.add(jsonObjectRequest);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_right:
				intent = new Intent(this,ChengshixuanzeActivity.class);
				// Request code 41 is matched in onActivityResult to take the chosen city.
				startActivityForResult(intent, 41);
				break;
			case R.id.btn_left:
				finish();
				break;
			case R.id.ll_scenic:				
				intent = new Intent(getActivity(),JingdianmenpiaoActivity.class);
		 		intent.putExtra("cityid", cityid);
		 		intent.putExtra("cityname", cityName);
		 		getActivity().startActivity(intent);				
				break;
			case R.id.ll_nearby:
				// The nearby view needs coordinates, so it opens only after a location fix has
				// replaced the initial longitude.
				if (!longitude.equals("0.000000")) {
					intent = new Intent(getActivity(), JingdianmenpiaoActivity.class);
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityName);
					intent.putExtra("longitude", longitude);
					intent.putExtra("latitude", latitude);
			 		getActivity().startActivity(intent);
				} else {
					this.showToast("请稍等，还没有获取到定位信息！");
				}
				break;
			case R.id.menpiaohot:
				intent = new Intent(getActivity(),JingdianmenpiaoActivity.class);
		 		intent.putExtra("cityid", cityid);
		 		intent.putExtra("cityname", cityName);
		 		getActivity().startActivity(intent);				
				break;
			case R.id.btn_chakanmenpiao:
				intent = new Intent(getActivity(),JingdianmenpiaoActivity.class);
		 		intent.putExtra("cityid", cityid);
		 		intent.putExtra("cityname", cityName);
		 		startActivity(intent);
				break;
			case R.id.btn_shuaxin:				
				// Retries only the list, with the current page and filters; ads are not refetched.
				getMenpiaoData();
				break;
		}
	}
	private LinearLayout ll_scenic;
	private LinearLayout ll_nearby;
	
	private void setOnClick() {
		list_home.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = null;
				// Grid positions map to zhuti codes and must stay in the order of
				// HomeAdapter.names; for example, position 2 (the third tile) sends "5". Positions
				// 0 to 7 cover all eight tiles.
				switch (position) {
				case 0:
					intent = new Intent(getActivity(), JingdianmenpiaoActivity.class);
					intent.putExtra("zhuti", "1");
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityName);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(getActivity(), JingdianmenpiaoActivity.class);
					intent.putExtra("zhuti", "2");
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityName);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(getActivity(), JingdianmenpiaoActivity.class);
					intent.putExtra("zhuti", "5");
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityName);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(getActivity(), JingdianmenpiaoActivity.class);
					intent.putExtra("zhuti", "11");
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityName);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(getActivity(), JingdianmenpiaoActivity.class);
					intent.putExtra("zhuti", "12");
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityName);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(getActivity(), JingdianmenpiaoActivity.class);
					intent.putExtra("zhuti", "6");
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityName);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(getActivity(), JingdianmenpiaoActivity.class);
					intent.putExtra("zhuti", "7");
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityName);
					startActivity(intent);
					break;
				case 7:
					intent = new Intent(getActivity(), JingdianmenpiaoActivity.class);
					intent.putExtra("zhuti", "10");
					intent.putExtra("cityid", cityid);
					intent.putExtra("cityname", cityName);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView scenicName;
		public TextView rank;
		public TextView address;
		public TextView minprice;
		public MidLineTextView price;
		public ImageView imageView;
	}
	
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return scenicList != null ? scenicList.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = null;
			// Inflates and tags a new row only when no recycled view is offered; otherwise it
			// reuses the cached holder.
			if (convertView == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(getActivity())
						.inflate(R.layout.fragment_main_tehui_item, null);
				ImageView img = (ImageView) v.findViewById(R.id.imageview);
				TextView scenicName = (TextView) v.findViewById(R.id.scenicName);
				TextView rank = (TextView) v.findViewById(R.id.rank);
				TextView address = (TextView) v.findViewById(R.id.address);
				TextView minprice = (TextView) v.findViewById(R.id.minprice);
				MidLineTextView price = (MidLineTextView)v.findViewById(R.id.price);

				holder.scenicName = scenicName;
				holder.rank = rank;
				holder.address = address;
				holder.minprice = minprice;
				holder.price = price;
				holder.imageView = img;
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			
			final ScenicBrief dataBrief = scenicList.get(position);
			holder.scenicName.setText(dataBrief.get_scenicName());
			// The rank value goes through Utils.getRank before display, and both prices get a yuan
			// sign prefix.
			holder.rank.setText(Utils.getRank(dataBrief.get_rank()));
			holder.address.setText(dataBrief.get_province() + "  " + dataBrief.get_city());
			holder.minprice.setText("￥"+dataBrief.get_minprice());
			holder.price.setText("￥"+dataBrief.get_price());
			
	        ImageListener listener = ImageLoader.getImageListener(
					holder.imageView, R.drawable.error,R.drawable.error, dataBrief.get_picture());
			// Every bind requests the picture, with the error drawable as both the placeholder and
			// the failure image.
			mImageLoader.get(dataBrief.get_picture(), listener);
			
			return v;
		}
	}
	
	/**
	 * 广告切换类.
	 *
	 */
	class AdverAdapter extends PagerAdapter {

		public AdverAdapter() {
			
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view at index 0 and returns that same view as the page key, which
			// isViewFromObject compares by identity.
			container.addView(adverList.get(position).conteView, 0);
			return adverList.get(position).conteView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return adverList != null ? adverList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Each fix updates the province, city and coordinates. Only a fix with a non-null province
	 * shows the city, looks up its id, stops the client and loads page 1; otherwise the client
	 * keeps polling at the configured interval.
	 */
	public class MyLocationListener implements BDLocationListener {
	    public void onReceiveLocation(final BDLocation location){
			provinceName = location.getProvince();
			cityName = location.getCity();
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());

			if (provinceName!=null){
				tv_location.setText(cityName);	
				cityNameToCityid(cityName);
				// Stops polling so later fixes do not reload the list or override a city the user
				// picks.
				mLocationClient.stop();
				page=1;
				getMenpiaoData();
			}						
		}
		
	}

	/**
	 * 获得定位选项.
	 */
	private void InitLocation(){
   		System.out.println("我来了.......................");
   		// High-accuracy mode, gcj02 coordinates and address details are requested; the address
   		// supplies the province and city the listener checks.
   		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式		
		locationOption.setCoorType("gcj02");//返回的定位结果为gcj02坐标	
		// The request interval is 5000 ms.
		int span=5000;  
		try {  
		    span = Integer.valueOf(span);
		} catch (Exception e) {  
		}     
		locationOption.setScanSpan(span);//设置发起定位请求的间隔时间为5000ms
		locationOption.setIsNeedAddress(true);//返回的定位结果包含地址信息
		mLocationClient.setLocOption(locationOption);    
	}

	/**
	 * 获取城市id.
	 */
	private void cityNameToCityid(String cityname){
		// Each resource entry is split on commas, with field 0 compared to the city name and field
		// 2 taken as the id; for example, "X,a,123" matched by "X" gives cityid "123". Every
		// province is scanned, so the last match wins, and with no match cityid keeps its previous
		// value.
		for(int i=0;i<province.length;i++){
			String[] city = getResources().getStringArray(privince_city_id[i]);
			for (int j=0;j<city.length;j++) {
				String[] ary = city[j].split(",");	
				if (cityname.equals(ary[0]))
					cityid = ary[2];
			}
		}
	}

    /**
     * Only this array's length is used; it drives the loop over privince_city_id, so both arrays
     * must keep the same 34 entries in matching order.
     */
    private String[] province = {"安徽省","澳门","北京市","重庆市","福建省","甘肃省","广东省","广西壮族","贵州省",
         "海南省","河北省","河南省","黑龙江省","湖北省","湖南省","吉林省","江苏省","江西省","辽宁省","宁夏回族",
         "内蒙古","青海省","上海市","陕西省","山西省","山东省","四川省","台湾省","天津市","云南省","新疆维吾尔",
         "西藏","香港","浙江省"};
    private int[] privince_city_id = {R.array.anhui,R.array.aomen,R.array.beijing,R.array.chongqing,R.array.fujian,R.array.gansu,
         R.array.guangdong,R.array.guangxi,R.array.guizhou,R.array.hainan,R.array.hebei,R.array.henan,R.array.heilongjiang,
         R.array.hubei,R.array.hunan,R.array.jilin,R.array.jiangsu,R.array.jiangxi,R.array.liaoning, R.array.ningxia,
         R.array.neimeng, R.array.qinghai,R.array.shanghai, R.array.sanxi, R.array.shanxi,R.array.shandong, R.array.sichuan,
         R.array.taiwan,R.array.tianjing,R.array.yunnan, R.array.xinjiang, R.array.xizang,  R.array.xianggang,R.array.zhejiang};
    
    /**
	 * 广告轮播.
	 */
	@Override
	public void onStart() {
		// A new executor is created on each start because a shut-down executor cannot be reused;
		// the first tick comes after 1 second, then one every 2 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
		super.onStart();
	}
	
	/**
	 * 广告轮播.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	/**
	 * 广告轮播.
	 */
	@Override
	public void onStop() {
		// Stops the auto-scroll ticks while the activity is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity's listener from the application-wide client and stops the request
		// queue if it was created.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		if (mQueue != null)
			mQueue.stop();
		super.onDestroy();
	}
	
	/**
	 * 地区筛选回调.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Takes provinceid, cityid and cityName from the picker's extras and stops location so a
		// later fix cannot replace the chosen city, then reloads from page 1.
		if(resultCode == RESULT_OK&&requestCode==41){
			provinceid = data.getExtras().getString("provinceid");
			cityid = data.getExtras().getString("cityid");
			cityName = data.getExtras().getString("cityName");
			tv_location.setText(cityName);
			mLocationClient.stop();
			page = 1;
			getdata();
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		Intent intent = new Intent(getActivity(), MenpiaoXiangqingActivity.class);
		Bundle bundle = new Bundle();
		// Passes the tapped ScenicBrief as a Serializable under the key "data".
		bundle.putSerializable("data", scenicList.get(position));
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	/**
	 * names and ids are parallel arrays of eight tiles whose order matches the zhuti cases in
	 * setOnClick; getView inflates a new view on every call without recycling.
	 */
	public class HomeAdapter extends BaseAdapter
	{
		private String[] names = { "温泉", "滑雪", "主题公园", "登山", 
				"水上乐园", "古迹", "风景", "人文建筑"}; 
		private int[] ids = { R.drawable.hot_spring_ic, R.drawable.ski_ic,
				R.drawable.theme_park_ic, R.drawable.climbing_ic ,
				R.drawable.water_paradise_ic, R.drawable.historical_sites_ic,
				R.drawable.scenery_ic, R.drawable.humanities_building_ic};
		private Context context;
		
		public HomeAdapter(Context context)
		{
			this.context = context;
		}
		
		@Override
		public int getCount()
		{
			return names.length;
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(context, R.layout.menpiao_home_list_item, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			
			tv_name.setText(names[position]);
			iv_icon.setImageResource(ids[position]);
			
			return view;
		}
	}
}
