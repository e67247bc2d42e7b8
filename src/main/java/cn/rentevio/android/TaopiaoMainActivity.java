/*
 * Shows a ticket-package home screen with a rotating ad banner, a fixed grid of category names and
 * a grid of ticket packages filtered by province id and an optional keyword. onCreate wires the
 * views and starts location updates; when MyLocationListener matches the reported province against
 * the provinces resource, it stores the province id in diqu_paixu and fetches packages. getdata
 * always requests ads and, once a province id is known, also packages; both share one lazily
 * created Volley queue. Pull-to-refresh, the province picker and the keyword search all reload
 * through getdata. While the screen is started, a scheduled task posts to a Handler every two
 * seconds to step the banner.
 */
package cn.rentevio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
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
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.datas.TPListItemsEntity;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.PaixuUtils;
import com.alviro.huitu.utils.PaixuUtils.Paixu;
import com.alviro.huitu.utils.PaixuUtils.onFinishListener;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaopiaoMainActivity  extends BaseActivity implements OnClickListener{
	private LinearLayout ll_scenic;
	private LinearLayout ll_nearby;
	private LinearLayout ll_norecord;
	
	//实现ViewPager的广告图片的滚动
	//保存原点图片
	private List<View> dots;
	private ImageView iv_01;
	private ImageView iv_02;
	/**
	 * A new executor is created in each onStart and shut down in onStop, so one exists only while
	 * the screen is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private TextView tv_name1;
	private TextView tv_name2;
	private TextView tv_collect1;
	private TextView tv_collect2;
	private GridView gridview;
	GridView gridviewtp;
	TextView tv_location;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	PullToRefreshScrollView mPullToRefreshScrollView;
	onFinishListener monFinishListener;
	/**
	 * Created on the first fetch; onCreate loads data only while this is still null and the
	 * package list is empty.
	 */
	RequestQueue mQueue = null;
	GridViewAdapter adapter = null;
	/**
	 * The same list instance is held by GridViewAdapter, so responses refill it in place rather
	 * than replacing it.
	 */
	List<TPListItem> TPlistItems = new ArrayList<TPListItem>();
	/**
	 * page is reset to 1 by refresh, picker and search, while getTaopiaoData itself sends page 1
	 * and pagesize 5 as literals.
	 */
	int page = 1, pagesize = 10;
	public String province = "";
	public String provinceid = "";
	public String city = "";
	public String latitude = "0.000000";
	/**
	 * The string "0.000000" marks that no fix has arrived yet; the nearby button compares against
	 * this exact text.
	 */
	public String longitude = "0.000000";
	EditText et_keyword;
	ViewPager adverViewPager;
	/**
	 * Set only by the search action; once non-null it is sent with every later package request.
	 */
	String keyword;
	AdverAdapter mAdverAdapter;
	/**
	 * Last ad list from the server; updateAd reads at most its first five entries.
	 */
	List<Ad> Addata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taopiao_main);
		// initView must run first, because it assigns adverViewPager, which is used further down
		// in onCreate.
		initView();
		// Pan mode shifts the window instead of resizing the layout when the keyboard opens for
		// the keyword field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new HomeAdapter(this));
		setOnClick();//事件监听
		
		gridviewtp = (GridView) findViewById(R.id.gridviewtp);
		adapter = new GridViewAdapter(getActivity(), TPlistItems,
				R.layout.taopiao_main_gridview_item);
		gridviewtp.setAdapter(adapter);
		gridviewtp.setOnItemClickListener(new ItemClickListener());
		
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pull-from-start is enabled, so the mode check in onRefresh always passes and every
		// pull restarts at page 1.
		mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (mPullToRefreshScrollView.getCurrentMode() == Mode.PULL_FROM_START) {
					page = 1;// 开始从第一页刷新
					getdata();
				}
			}
		});
		et_keyword = (EditText) findViewById(R.id.keyword);
		et_keyword.setOnEditorActionListener(mOnEditorActionListener);
		
		// Focus is requested on the banner pager so the keyword field does not hold focus when the
		// screen opens.
		adverViewPager.setFocusable(true);
		adverViewPager.setFocusableInTouchMode(true);
		adverViewPager.requestFocus();
		// Loads only on a fresh screen, where nothing has been loaded and no queue exists yet.
		if(TPlistItems.size()==0 && mQueue==null) getdata();
	}
	
	/**
	 * 获取广告和套票数据
	 */
	void getdata() {
		// When offline, the refresh is ended here, because no request will be sent to complete it.
		if (!com.alviro.huitu.utils.Utils
				.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！",
					Toast.LENGTH_LONG).show();
			mPullToRefreshScrollView.onRefreshComplete();
		} else {
			if (mQueue == null)
				mQueue = com.android.volley.toolbox.Volley
						.newRequestQueue(getActivity());
			Map<String, String> adparams = new HashMap<String, String>();
			// Ads are always requested for the fixed post_id "1".
			adparams.put("post_id", "1");
			MultipartGsonRequest<AdEntity> adjsonObjectRequest = new MultipartGsonRequest<AdEntity>(
					HttpAPI.common_ad_info, adparams, AdEntity.class,
					new Response.Listener<AdEntity>() {
						@Override
						public void onResponse(AdEntity response) {
							// Both the success and error callbacks of the ad request dismiss the
							// loading view and end the pull-to-refresh; the package request
							// touches neither.
							dismissLoading();
							mPullToRefreshScrollView.onRefreshComplete();
							if (response != null) {
								if (success(response.get_status())) {
									if (response.get_data() != null
											&& response.get_data() != null) {
										// New ad data replaces the old list and updateAd rebuilds
										// the banner pages from it.
										Addata = response.get_data();
										updateAd();
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							mPullToRefreshScrollView.onRefreshComplete();
						}
					});
			mQueue.add(adjsonObjectRequest);
			
			// Packages are requested only after a province id has been set, by the picker or the
			// location listener; before that, only ads load.
			if(diqu_paixu!=null) getTaopiaoData();

			// Shown after the requests are queued and dismissed by the ad callbacks.
			showLoading();
		}
	}
	
	
	// 获取套票信息
		void getTaopiaoData() {
			// Offline returns quietly; when getdata is the caller, it has already shown the toast.
			if (!com.alviro.huitu.utils.Utils
					.isConnectNet(getActivity())) {
				return;
			} else {
				if (mQueue == null)
					mQueue = com.android.volley.toolbox.Volley
							.newRequestQueue(getActivity());
				Map<String, String> params = new HashMap<String, String>();

				// The first page of five items is always requested, whatever the page field holds.
				params.put("page", "" + 1);
				params.put("pagesize", "" + 5);

				// Callers check diqu_paixu for null before calling, so a province id is always
				// sent.
				params.put("provinceid",diqu_paixu);
				if (keyword != null)
					params.put("keyword", keyword);

				MultipartGsonRequest<TPListItemsEntity> jsonObjectRequest = new MultipartGsonRequest<TPListItemsEntity>(
						HttpAPI.tp_list, params, TPListItemsEntity.class,
						new Response.Listener<TPListItemsEntity>() {
							@Override
							public void onResponse(
									TPListItemsEntity response) {
								// A null response, failed status, missing data or empty info list
								// all hide the grid and show the empty-record view; only a
								// non-empty list replaces the items.
								if (response != null && success(response.get_status())) {
									if (response.get_data() != null && response.get_data().get_info()!=null) {
										if (response.get_data()
												.get_info().size() > 0) {
											gridviewtp.setVisibility(View.VISIBLE);
											ll_norecord
													.setVisibility(View.GONE);
											// Clearing before addAll keeps the list instance the
											// adapter holds, so notifyDataSetChanged sees the new
											// items.
											TPlistItems
													.clear();// 点击搜索前先清空列表
											TPlistItems
													.addAll(response
															.get_data()
															.get_info());
											adapter.notifyDataSetChanged();
										} else {
											gridviewtp.setVisibility(View.GONE);
											ll_norecord
													.setVisibility(View.VISIBLE);
										}
									}else {
										gridviewtp.setVisibility(View.GONE);
										ll_norecord.setVisibility(View.VISIBLE);
									}
								}else {
									
									gridviewtp.setVisibility(View.GONE);
									ll_norecord.setVisibility(View.VISIBLE);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network error only a toast is shown; the grid keeps its
								// previous items and visibility.
								showToast("网络异常，获取数据失败!!");
							}
						});
				mQueue.add(jsonObjectRequest);
			
			}
		}
	
	private void initView() {
		
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		tv_location = (TextView) findViewById(R.id.btn_right);
		tv_location.setVisibility(View.VISIBLE);
		tv_location.setOnClickListener(this);
		// The location client is shared through the application object; the listener registered
		// here is unregistered in onDestroy.
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		// Options must be set before start so the first request already uses the interval and
		// address settings.
		InitLocation();
		mLocationClient.start();
		
		adverViewPager = (ViewPager) findViewById(R.id.main_adver);
		// initAd needs adverViewPager, so the pager must be looked up first; it shows one local
		// placeholder image until server ads arrive.
		initAd();
		ll_scenic = (LinearLayout) findViewById(R.id.ll_scenic);
		ll_nearby = (LinearLayout) findViewById(R.id.ll_nearby);
		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
		ll_scenic.setOnClickListener(this);
		ll_nearby.setOnClickListener(this);
	}
	
	/**
	 * Opens a picker for the given type; on finish, a DIQU result becomes the province id, and
	 * every result resets page to 1 and reloads through getdata.
	 */
	void showPaixu(final Paixu type, TextView textView) {
		PaixuUtils paixuUtils = new PaixuUtils(this, type, textView);
		paixuUtils.setOnFinishListner(new onFinishListener() {
			@Override
			public void onFinish(String result) {
				switch (type) {
				case DIQU:
					diqu_paixu=result;
					break;
				default:
					break;

				}
				page = 1;
				getdata();
			}
		});
		paixuUtils.show();
	}
	
	
	/**
	 * 初始化广告
	 */
	void initAd() {
		// Clearing first keeps repeated calls from stacking placeholder pages.
		adverList.clear();
		AdverViews object = new AdverViews();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_main_adver_item, null);
		object.conteView = view;
		object.imageView = (ImageView) view.findViewById(R.id.imageview);
		object.imageView.setImageResource(R.drawable.lunbotu1);
		
		adverList.add(object);
	
		imagechange();
	}
	
	/**
	 * Rebuilds the banner from Addata with at most five pages, matching the five dot views
	 * imagechange can reveal.
	 */
	void updateAd() {
		if (Addata != null) {
			adverList.clear();
			for (int i = 0; i < Addata.size() && i < 5; i++) {
				AdverViews object = new AdverViews();
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_main_adver_item, null);
				object.conteView = view;
				object.imageView = (ImageView) view.findViewById(R.id.imageview);
				String url = Addata.get(i).get_url();
				// An ad with an empty url still gets its image but no click handler.
				if (!url.equals("")) {
					// indexOf("?") > 0 means the url already has a query, so the extra params
					// start with "&"; otherwise they start with "?". For example, "page?a=1" with
					// a logged-in user becomes "page?a=1&session_key=K&uid=U&from=android", and
					// when logged out the session_key and uid values are empty.
					if (url.indexOf("?") > 0) {
						if (Instance.getInstance().isLogin()) {
							url += "&session_key="
									+ Instance.getInstance().getLoginData()
											.get_session_key()
									+ "&uid="
									+ Instance.getInstance().getLoginData()
											.get_userid();
						} else {
							url += "&session_key=&uid=";
						}
					} else {
						if (Instance.getInstance().isLogin()) {
							url += "?session_key="
									+ Instance.getInstance().getLoginData()
											.get_session_key()
									+ "&uid="
									+ Instance.getInstance().getLoginData()
											.get_userid();
						} else {
							url += "?session_key=&uid=";
						}
					}
					// Appended after either branch, which has already begun the query, so "&" is
					// always correct here.
					url += "&from=android";// 告诉服务器，来自android客户端
					// A final copy is needed so the anonymous click listener can capture the
					// finished url.
					final String urls = url;
					object.imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {

							Bundle data = new Bundle();
							Intent intent = new Intent(getActivity(),
									HelpActivity.class);
							data.putString("titleString", "我的活动");
							data.putString("url", urls);
							intent.putExtras(data);
							getActivity().startActivity(intent);
						}
					});
				}

				// The error drawable is used both while the image loads and if it fails.
				ImageListener listener = ImageLoader.getImageListener(
						object.imageView, R.drawable.error, R.drawable.error,
						Addata.get(i).get_image());
				mImageLoader.get(Addata.get(i).get_image(), listener);
				adverList.add(object);
			}
			// imagechange installs a fresh adapter on the pager after this notify, so the pager
			// shows the rebuilt list either way.
			mAdverAdapter.notifyDataSetChanged();
			imagechange();
		}
	}
	
	/**
	 * 轮播图点滚动
	 */

	void imagechange() {
		// Each call builds a fresh dot list and makes one dot visible per page, in order; pages
		// beyond the fifth get no dot.
		dots = new ArrayList<View>();
		int num = adverList.size();
		for (int i = 0; i < num; i++) {
			if (i == 0) {
				View view = this.findViewById(R.id.v_dot0);
				view.setVisibility(View.VISIBLE);
				dots.add(view);
			} else if (i == 1) {
				View view = this.findViewById(R.id.v_dot1);
				view.setVisibility(View.VISIBLE);
				dots.add(view);
			} else if (i == 2) {
				View view = this.findViewById(R.id.v_dot2);
				view.setVisibility(View.VISIBLE);
				dots.add(view);
			} else if (i == 3) {
				View view = this.findViewById(R.id.v_dot3);
				view.setVisibility(View.VISIBLE);
				dots.add(view);
			} else if (i == 4) {
				View view = this.findViewById(R.id.v_dot4);
				view.setVisibility(View.VISIBLE);
				dots.add(view);
			}
		}
		mAdverAdapter = new AdverAdapter();
		adverViewPager.setAdapter(mAdverAdapter);
		// The listener indexes dots by page position, so dots must already hold an entry for every
		// page it can select.
		adverViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private void setOnClick() {
		gridview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every position falls to default, so taps on the category grid have no effect.
				switch (position) {
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_right:
			// The location label also serves as the province picker button, and the tapped
			// TextView is handed to the picker.
			showPaixu(Paixu.DIQU, (TextView) v);
			break;
		case R.id.btn_left:
			finish();
			break;
		

		case R.id.ll_scenic:
			intent = new Intent(getActivity(),
					JingqutaopiaoActivity.class);
			// diqu_paixu is null until a location match or a picker choice, and is passed along as
			// it stands.
			intent.putExtra("provinceid", diqu_paixu);
			getActivity().startActivity(intent);
			break;
		case R.id.ll_nearby:
			// The nearby list opens only after a fix has replaced the initial coordinate string;
			// until then a wait message is shown.
			if(!longitude.equals("0.000000")){
				intent = new Intent(getActivity(),
						JingqutaopiaoActivity.class);
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
			startActivity(intent);
			}else{
				showToast("请稍等，还没有获取到定位信息！");
			}
			break;
		}

	}
	/**
	 * Builds a new adapter over the same shared list and attaches it to the package grid.
	 */
	private void initTaopiao() {
		adapter = new GridViewAdapter(getActivity(), TPlistItems,
				R.layout.taopiao_main_gridview_item);
		gridviewtp.setAdapter(adapter);
	}
	
	@Override
	public void onStart() {
	// A shut-down executor cannot be reused, so a new one is made on every start; the first tick
	// comes after 1 s, then one every 2 s.
	scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops future banner ticks while the screen is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Detaches this screen's listener from the shared client and stops the queue so pending
		// responses no longer reach this activity.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		if (mQueue != null)
			mQueue.stop();
		super.onDestroy();
	}
	
	
	/**
	 * 设置定位参数
	 */
	private void InitLocation() {
		System.out.println("我来了.......................");
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果坐标系为gcj02
		// A 5000 ms interval means fixes keep arriving every five seconds until the listener
		// matches a province and stops the client.
		int span = 5000;
		try {
			span = Integer.valueOf(span);
		} catch (Exception e) {
		}
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * GridView列表
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer; // 视图容器
		private List<TPListItem> listItems; // 数据集合
		private int itemViewResource; // 自定义项视图源

		public GridViewAdapter(Context context, List<TPListItem> data,
				int resource) {
			this.context = context;
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.listItems = data;
			this.itemViewResource = resource;
		}

		public int getCount() {
			// A null list is treated as empty instead of failing.
			return listItems != null ? listItems.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * ListView Item设置
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义视图
			View view = listContainer.inflate(this.itemViewResource, null);
			// 获取控件对象
			ListItemView hotproItemView = new ListItemView();
			hotproItemView.title = (TextView) view.findViewById(R.id.title);
			hotproItemView.imageView = (ImageView) view
					.findViewById(R.id.imageview);
			
			hotproItemView.minprice = (TextView) view
					.findViewById(R.id.minprice);
		
			TPListItem dataBrief = listItems.get(position);
			hotproItemView.title.setText(dataBrief.get_title());
			hotproItemView.minprice.setText("￥" + dataBrief.get_minprice());
			
			ImageListener listener = ImageLoader.getImageListener(
					hotproItemView.imageView, R.drawable.ic_empty,
					R.drawable.error, dataBrief.get_picture());
			mImageLoader.get(dataBrief.get_picture(), listener);
			// A title tap opens the detail screen with the item at this position; TPlistItems is
			// the same list this adapter holds.
			hotproItemView.title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							TaopiaoDetailActivity.class);
					Bundle bundle = new Bundle();  
					bundle.putSerializable("data", TPlistItems.get(position));  
					intent.putExtras(bundle);    
					getActivity().startActivity(intent);
				}
			});
			return view;
		}
		

	}
	
	/**
	 * Plain holder for one item's views, filled fresh in each getView call.
	 */
	static class ListItemView {
		public TextView title;
		public ImageView imageView;
		public TextView minprice;

	}
	
	
	
	/**
	 * 设置轮播图
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// Runs on the executor thread and only posts a message; the handler, created on the
			// activity's thread, changes the pager there.
			synchronized (adverViewPager) {
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * 切换图片
	 */
	private Handler handler = new Handler() {

		// Shows currentItem and then steps it, bouncing between fixed bounds 0 and 4: the sequence
		// is 0,1,2,3,4,3,2,1,0,1 and so on, with Flag holding the direction.
		public void handleMessage(android.os.Message msg) {
			adverViewPager.setCurrentItem(currentItem);
			if (currentItem == 4)
				Flag = 1;
			else if (currentItem == 0)
				Flag = 0;
			if (Flag == 0)
				currentItem++;
			else if (Flag == 1)
				currentItem--;
		};
	};
	/**
	 * Shared with MyPageChangeListener, which sets it on every selection so automatic rotation
	 * continues from a page the user swiped to.
	 */
	private int currentItem = 0;
	private int Flag = 0;

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * The dot to un-highlight on the next selection; each new listener starts at 0.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			// dots.get(position) needs a dot for every selectable page; imagechange provides one
			// for each of the first five.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
	/**
	 * Pairs an inflated banner page root with its image view.
	 */
	class AdverViews {
		View conteView;
		ImageView imageView = null;
	}

	class AdverAdapter extends PagerAdapter {

		public AdverAdapter() {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are prebuilt views from adverList; the view itself is the key object, so
			// isViewFromObject compares by identity.
			container.addView(
					adverList.get(position).conteView, 0);
			return adverList.get(position).conteView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(
					adverList.get(position).conteView);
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
String[] Chengshiitems = null;
	
	List<City> citylist = null;
	/**
	 * 地区筛选（省份id）
	 */
	String diqu_paixu=null;
	
	/**
	 * Backs AdverAdapter; initAd and updateAd clear and refill it before each imagechange.
	 */
	List<AdverViews> adverList = new ArrayList<AdverViews>();
	
	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Any search action is reported as handled, so the keyboard consumes it even when the
			// text is empty.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Empty text is ignored, so clearing the field does not clear an earlier keyword.
				if (!TextUtils.isEmpty(et_keyword.getText().toString())) {
					keyword = et_keyword.getText().toString();
					page = 1;
					getdata();// 重新获取query后的数据
				}
				handled = true;
			}
			return handled;
		}

	};


	/**
	 * Serves a fixed list of six category names, inflating a new view for each position.
	 */
	public class HomeAdapter extends BaseAdapter {
		private Context context;

		private String[] names = { "温泉", "花都温泉", "滑雪", "伏牛山", "老君山", "木扎岭"};

		public HomeAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return names.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = View.inflate(context, R.layout.taopiao_list_home_item,
					null);
			// 获取控件对象
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			// 给控件赋值
			tv_name.setText(names[position]);	
			return view;
		}
	}
	
	/**
	 * 接口回调 用来接收Gridview中的值，并显示 ListItem的单击事件监听器
	 */
	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Passes the tapped item as the Serializable extra "data"; position indexes
			// TPlistItems, which is the list the grid shows.
			Intent intent = new Intent(getActivity(),
					TaopiaoDetailActivity.class);
			Bundle bundle = new Bundle();  
			bundle.putSerializable("data", TPlistItems.get(position));  
			intent.putExtras(bundle);  
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * 定位信息
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// These fields are overwritten on every fix, even one whose province does not match
			// any entry.
			province = location.getProvince();
			city = location.getCity();
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
			// A fix without address data has a null province, which skips the matching below.
			if (province != null) {
				String[] provinces = getResources().getStringArray(
						R.array.provinces);
				for (int j = 0; j < provinces.length; j++) {
					// Each entry has the form "name,id"; it matches when the reported province
					// text contains the name, which then becomes province and the id becomes
					// diqu_paixu.
					String[] cityary = provinces[j].split(",");
					if (province.indexOf(cityary[0])>=0) {
						 province = cityary[0];
						provinceid = cityary[1];
						tv_location.setText(province);	// 显示定位到的省份
						diqu_paixu=cityary[1];
						Log.e("buffer::",province+"---------"+diqu_paixu);
						// Location stops after the first match, so the coordinates keep the value
						// from this fix.
						mLocationClient.stop();
						// Packages are fetched here only when none have been loaded yet.
						if(TPlistItems.size()==0){
							page=1;
							if(diqu_paixu!=null)getTaopiaoData();
						}
						// Returns on the first match, so an earlier entry in the resource wins
						// over later ones.
						return;
					}
				}
			}
		}
	}
}
