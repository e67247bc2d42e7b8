/*
 * Confirmation screen shown after an order or a booking. It fills its text fields from intent
 * string extras, and the "fromyuyue" flag picks one of two paths. When the flag is false, the
 * serialized "data" extra is kept. When it is true, getdata looks up codenumber through
 * HttpAPI.lp_code_info, and a success response leads getJingqu to request page 1 of lp_scenic_list
 * for the returned typeid. Those results are appended to itemdataScenicListItems, the list the
 * grid adapter holds. Tapping a cell or its title opens LpScenicDetailActivity with the chosen
 * item, the code number, the booker's name and the typeid.
 */
package cn.rentevio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.LPCodeInfo;
import com.alviro.huitu.datas.LPCodeInfoEntity;
import com.alviro.huitu.datas.LPScenicListItem;
import com.alviro.huitu.datas.LPScenicListItemsEntity;
import com.alviro.huitu.datas.OderPostResult;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TijiaoChenggongActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read from the extras with a default of false; it decides whether data is read and whether
	 * the scenic list is fetched.
	 */
	boolean fromyuyue = false;
	OderPostResult data;
	/**
	 * Taken from the "codenumber" extra. It is sent as the lookup key and forwarded to the detail
	 * screen.
	 */
	String codenumber;

	PullToRefreshScrollView mPullToRefreshScrollView;
	TextView tv_getmode;
	GridView gridview;
	RequestQueue mQueue = null;
	/**
	 * Set only after a successful code lookup; getJingqu and both click paths read its typeid.
	 */
	LPCodeInfo mLPCodeInfo;
	int pagesize = 10;
	/**
	 * The adapter holds this same list instance. getJingqu appends to it instead of replacing it,
	 * so notifyDataSetChanged is enough for the grid to show the new items.
	 */
	List<LPScenicListItem> itemdataScenicListItems = new ArrayList<LPScenicListItem>();
	GridViewAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyue_chenggong);
		fromyuyue = getIntent().getExtras().getBoolean("fromyuyue", false);

		if (!fromyuyue) {
			data = (OderPostResult) getIntent().getExtras().getSerializable(
					"data");
		}
		tv_getmode = (TextView) findViewById(R.id.getmode);
		tv_getmode.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_getmode.setScrollbarFadingEnabled(false);
		initView();
		// Must run after initView, which assigns gridview. getdata runs last because its responses
		// append to the list the adapter already holds. Only a booking carries a pass code to look up.
		initGridView();
		if (fromyuyue)
			getdata();
	}

	void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("预约成功");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		((Button) findViewById(R.id.btn_jixuyuyue)).setOnClickListener(this);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.name)).setText(intent
				.getStringExtra("name"));
		((TextView) findViewById(R.id.yuding_xingming)).setText(intent
				.getStringExtra("xingming"));
		((TextView) findViewById(R.id.shoujihao)).setText(intent
				.getStringExtra("shoujihao"));
		codenumber = intent.getStringExtra("codenumber");

		// The ID number row is hidden when that extra is absent.
		if (getIntent().getStringExtra("shenfenzheng") != null) {
			((TextView) findViewById(R.id.shengfenzheng)).setText(intent
					.getStringExtra("shenfenzheng"));
		} else {
			((TextView) findViewById(R.id.shengfenzheng)).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.riqi)).setText(intent
				.getStringExtra("riqi"));
		((TextView) findViewById(R.id.traveltime)).setText(intent
				.getStringExtra("traveltime"));

		// An empty getmode leaves the two standing notes. Any other value is appended as note 3.
		if (intent.getStringExtra("getmode").equals("")) {
			tv_getmode
					.setText("注意:\n1.如不能如期到达，须在游览日期当天12点前，登录手机APP客户端取消或修改游览日期。\n2.请携带有效证件入园。");
		} else {
			tv_getmode
					.setText("注意:\n1.如不能如期到达，须在游览日期当天12点前，登录手机APP客户端取消或修改游览日期。\n2.请携带有效证件入园。\n3."
							+ intent.getStringExtra("getmode"));
		}
		if (fromyuyue) {
			((TextView) findViewById(R.id.hint))
					.setText(" 恭喜，出游预约成功！");
			titleTextView.setText("预约成功");
		}
		gridview = (GridView) findViewById(R.id.GridView);
		// The grid keeps an empty adapter unless the booking path fills it.
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_jixuyuyue:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initGridView() {
		adapter = new GridViewAdapter(getActivity(),
				itemdataScenicListItems, R.layout.yuyue_gridview_item);
		gridview.setAdapter(adapter);
	}
	
	/**
	 * With no network, only a toast is shown and nothing is requested. Otherwise the code number
	 * goes into the lp_code_info URL through Utils.generateParams, and null is passed as the
	 * request's parameter map. Both callbacks end the loading indicator that is shown right after
	 * the request is queued.
	 */
	void getdata() {
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG)
					.show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("codenumber", codenumber);
			mQueue = Volley.newRequestQueue(this);
			MultipartGsonRequest<LPCodeInfoEntity> infoRequest = new MultipartGsonRequest<LPCodeInfoEntity>(
					HttpAPI.lp_code_info+Utils.generateParams(params), null,LPCodeInfoEntity.class,
					new Response.Listener<LPCodeInfoEntity>() {
						@Override
						public void onResponse(LPCodeInfoEntity response) {
							dismissLoading();
							// A null response or a failing status is reported as an unknown ticket
							// number. Only a success stores the code info and chains the scenic
							// list request.
							if (response != null
									&& success(response.get_status())) {
								mLPCodeInfo = response.get_data();
								getJingqu();
							}else{
								showToast("票号不存在");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("网络异常，获取数据失败!!");
						}
					});
			mQueue.add(infoRequest);
			showLoading();
		}
	}
	
	
	/**
	 * Second step of the booking path, run from getdata's success callback.
	 */
	void getJingqu() {
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG)
					.show();
		} else {
			// Guards against a lookup that succeeded without returning data.
			if (mLPCodeInfo == null) {
				showToast("票号不存在");
				return;
			}
			// Reuses the queue that getdata created, and creates one only when this is called on
			// its own.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(this);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("typeid", mLPCodeInfo.get_typeid());
			// Only the first page is requested; no further pages are fetched here.
			params.put("page", "1");
			MultipartGsonRequest<LPScenicListItemsEntity> lp_scenic_list = new MultipartGsonRequest<LPScenicListItemsEntity>(
					HttpAPI.lp_scenic_list, params,LPScenicListItemsEntity.class,
					new Response.Listener<LPScenicListItemsEntity>() {
						@Override
						public void onResponse(LPScenicListItemsEntity response) {
							dismissLoading();
							if (response != null
									&& success(response.get_status())) {
								// A response without data or info leaves the grid unchanged.
								if (response.get_data() != null
										&& response.get_data().get_info() != null) {
									itemdataScenicListItems.addAll(response.get_data().get_info());
									adapter.notifyDataSetChanged();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
						}
					});
			mQueue.add(lp_scenic_list);
		}
	}

	/**
	 * Finds the item tag on the cell itself if the cell is a TextView, or else on its title child,
	 * where getView stores it. The tag only decides whether to navigate, and the bundle takes the
	 * item at the position from the shared list.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LPScenicListItem item = null;
			if (view instanceof TextView)
				item = (LPScenicListItem) view.getTag();
			else {
				TextView tv = (TextView) view.findViewById(R.id.title);
				item = (LPScenicListItem) tv.getTag();
			}
			if (item != null) {
				Intent intent = new Intent(getActivity(),
						LpScenicDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data",
						itemdataScenicListItems.get(position));
				bundle.putString("codenumber", codenumber);
				bundle.putString("username", getIntent().getStringExtra("xingming"));
				bundle.putString("typeid",mLPCodeInfo.get_typeid());
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		}
	}
	
	/**
	 * Reads the list passed to its constructor by reference. getItem returns null, so the clicked
	 * item is found through view tags or by position instead.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private List<LPScenicListItem> listItems;
		private LayoutInflater listContainer;
		private int itemViewResource;
		private Context context;

		public GridViewAdapter(Context context, List<LPScenicListItem> data,
				int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = data;
			this.itemViewResource = resource;
		}

		@Override
		public int getCount() {
			return listItems != null ? listItems.size() : 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh cell is inflated on every call, and ListItemView only groups the view
			// lookups for this call.
			convertView = listContainer.inflate(this.itemViewResource, null);
			ListItemView hotproItemView = new ListItemView();
			hotproItemView.title = (TextView) convertView
					.findViewById(R.id.title);
			hotproItemView.imageView = (ImageView) convertView
					.findViewById(R.id.imageview);
			hotproItemView.minprice = (TextView) convertView
					.findViewById(R.id.minprice);
			final LPScenicListItem dataBrief = listItems.get(position);
			// This tag is what ItemClickListener reads to confirm that a cell has an item.
			hotproItemView.title.setTag(dataBrief);
			hotproItemView.title.setText(dataBrief.get_scenicName());
			hotproItemView.minprice.setText("￥" + dataBrief.get_price());
			// ic_empty shows while the picture loads, and error shows if loading fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					hotproItemView.imageView, R.drawable.ic_empty,
					R.drawable.error, dataBrief.get_picture());
			mImageLoader.get(dataBrief.get_picture(), listener);
			// A tap on the title opens the same detail screen with the same extras as
			// ItemClickListener, without checking the tag.
			hotproItemView.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							LpScenicDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data",
							itemdataScenicListItems.get(position));
					bundle.putString("codenumber", codenumber);
					bundle.putString("username", getIntent().getStringExtra("xingming"));
					bundle.putString("typeid",mLPCodeInfo.get_typeid());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			});
			return convertView;

		}

	}

	/**
	 * Holds the three views of one grid cell while getView fills them.
	 */
	static class ListItemView {
		public TextView title;
		public ImageView imageView;
		public TextView minprice;
	}

}
