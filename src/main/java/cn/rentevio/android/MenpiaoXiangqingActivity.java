/*
 * Shows the detail page for one scenic spot whose ScenicBrief arrives in the intent extra "data",
 * and lets the user collect it, browse its tickets and open related screens. onCreate binds the
 * views, then initData sends Volley requests for the scenic detail and its ticket list, and
 * initCommentsData asks for the first page of comments. Each response fills shared fields:
 * detailInfor feeds the text views, click handlers, tab handlers and the order form, and it stays
 * null until the detail response succeeds, so those handlers check it first. Tapping a ticket
 * stores mSelectedTicket and either opens the order form or, when logged out, opens login for a
 * result and resumes in onActivityResult. Every request is tagged with the activity so onDestroy
 * can cancel it.
 */
package cn.rentevio.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.CommentItem;
import com.alviro.huitu.datas.CommentItemsEntity;
import com.alviro.huitu.datas.Piao;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.datas.ScenicDetail;
import com.alviro.huitu.datas.ScenicDetailEntity;
import com.alviro.huitu.datas.Ticket;
import com.alviro.huitu.datas.TicketEntity;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.net.GetDataListener;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.net.HttpHelper;
import com.alviro.huitu.net.HttpMsg;
import com.alviro.huitu.utils.Log;
import com.alviro.huitu.utils.MidLineTextView;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.PiaoItemView;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenpiaoXiangqingActivity extends BaseActivity
	implements View.OnClickListener, GetDataListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request code for the login screen opened from onItemClick; onActivityResult checks only the
     * result code, not this value.
     */
    static final int REQUEST_LOGIN = 1;
	ImageView xiangqing_img;
	FrameLayout fl;
	TextView tv_name, tv_address;
	TextView orderlimit, opentime, pingzheng, qupiao;
	TextView jiaotong, meishi, gouwu;        
    private RadioGroup radioGroup;
    /** 头部详情 、 图片、 附近、简介、 为 0 1 2 3 */
    private int mSelectedTabIndex = 0;
	LinearLayout content_l,ll_meishi, ll_jiaotong, ll_gouwu;
	LinearLayout ll_comment;
	TextView meishi_tou, jiaotong_tou, gouwu_tou;
	TextView content;   
	LinearLayout ll_address;
	private LinearLayout ll_collect;
	MyScrollListView lv_comments;
	RelativeLayout rl_allcomment;
	LinearLayout ll_norecord;
	HttpHelper mHttpHelper;
	/**
	 * Stays "0" until initData copies the id from the brief; the collect, comment and tab requests
	 * all send whatever value it holds.
	 */
	String scenicId = "0";
	/**
	 * Created lazily by whichever of initData, getCollectInfo or getCommentData runs first;
	 * onDestroy stops it.
	 */
	RequestQueue mQueue = null;
	ScenicBrief itemdata = null;
	/**
	 * Null until the first successful comment response; CommentsAdapter reports zero rows while it
	 * is null, and initCommentsData fetches only in that case.
	 */
	List<CommentItem> cdatas;
	/**
	 * pagesize is sent as the comment page size, while getCommentData always sends page 1.
	 */
	int page = 1, pagesize = 2;	

	
	/**
	 * Set only by a successful detail response; it is read by updateInfor, the header, address and
	 * tab handlers and dingdantianxie.
	 */
	ScenicDetail detailInfor;
	CommentsAdapter cadapter;
	
	/**
	 * The order matters: initView must bind the views before initData writes to them, itemdata
	 * must be read before initData branches on it, and comments come last so getCommentData sends
	 * the scenicId that initData has just set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menpiaoxiangqing);
		initView();
		itemdata = (ScenicBrief) getIntent().getSerializableExtra("data");
		initData();
		initCommentsData();
	}
	
	/**
	 * Cancelling everything tagged with this activity stops late responses from touching views
	 * that are gone; the queue itself is then stopped.
	 */
	@Override
    protected void onDestroy() {
	    if(mQueue != null) {
	    	mQueue.cancelAll(this);
	    	mQueue.stop();
	    }
	    super.onDestroy();
    }

	/**
	 * Shows the error drawable as a placeholder, fills the name and address from the brief at
	 * once, then sends the detail and ticket requests; only the detail callbacks dismiss the
	 * loading indicator shown at the end.
	 */
	void initData(){
		xiangqing_img.setImageResource(R.drawable.error);
		if(itemdata != null){
			scenicId = itemdata.get_scenicId();
			tv_name.setText(itemdata.get_scenicName());
			tv_address.setText(itemdata.get_province() + itemdata.get_city());
			if(mQueue == null) mQueue = Volley.newRequestQueue(this);
			// The query text is appended straight to both base URLs, so an id of 12 gives the base
			// address followed by "&scenicid=12".
			String params = "&scenicid=" + itemdata.get_scenicId();
			MultipartGsonRequest<ScenicDetailEntity> infoRequest =
				new MultipartGsonRequest<ScenicDetailEntity>(
					HttpAPI.scenic_info + params, null,
					ScenicDetailEntity.class,
					new Response.Listener<ScenicDetailEntity>() {
						@Override
						public void onResponse(ScenicDetailEntity response) {
							dismissLoading();
							// On success, detailInfor is stored before updateInfor runs, because
							// updateInfor reads only that field.
							if(response != null && success(response.get_status())){
								detailInfor = response.get_data();
								updateInfor();
							} else {
								showToast("网络异常，获取数据失败!！");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络异常，获取数据失败!！");
							dismissLoading();
						}						
					});
			infoRequest.setTag(this);
			mQueue.add(infoRequest);

		    // Builds the ticket section only on a successful status; any other response leaves
		    // content_l unchanged, and fl becomes visible only inside buildContentL.
		    Response.Listener<TicketEntity> ticketListener = new Response.Listener<TicketEntity>() {
        		@Override
        			public void onResponse(TicketEntity response) {
        				if(response != null) Log(response.get_status());
        				if(response != null && success(response.get_status())) {
        					buildContentL(response.get_data());
        				}
        			}
        		};
            Response.ErrorListener ticketErrorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
        		};
		Log(HttpAPI.scenic_ticket + params);
		    MultipartGsonRequest<TicketEntity> jsonObjectRequest = 
		    	new MultipartGsonRequest<TicketEntity>(HttpAPI.scenic_ticket + params,
				null, TicketEntity.class, ticketListener, ticketErrorListener);
		    jsonObjectRequest.setTag(this);
		    mQueue.add(jsonObjectRequest);
		}
		showLoading();
	}
	
	/**
	 * The adapter must exist before getCommentData is called, since the comment response calls
	 * cadapter.notifyDataSetChanged.
	 */
	void initCommentsData(){
		ListView lv_comments = (ListView) findViewById(R.id.lv_comments);
		cadapter = new  CommentsAdapter();
		lv_comments.setAdapter(cadapter);
		if(cdatas == null){
			getCommentData();
		}
	}
	
	/**
	 * Binds every view field once and registers this activity as the listener for the back button,
	 * collect, address, description and the three collapsible headers, plus the tab group.
	 */
	void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("详情");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		xiangqing_img = (ImageView) findViewById(R.id.imageview);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		
		fl = (FrameLayout) findViewById(R.id.fl);
		
		tv_name = (TextView) findViewById(R.id.name);
		tv_address = (TextView) findViewById(R.id.address);
		tv_address.setOnClickListener(this);
		radioGroup = (RadioGroup)findViewById(R.id.navigation_tab);
		radioGroup.setOnCheckedChangeListener(this);
		
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		content_l = (LinearLayout) findViewById(R.id.content_l);
		
		orderlimit = (TextView) findViewById(R.id.orderlimit);
		opentime = (TextView) findViewById(R.id.opentime);		
		pingzheng = (TextView) findViewById(R.id.pingzheng);
		qupiao = (TextView) findViewById(R.id.qupiao);
		content = (TextView) findViewById(R.id.content);
		content.setOnClickListener(this);
		
		meishi = (TextView) findViewById(R.id.meishi);
		jiaotong = (TextView) findViewById(R.id.jiaotong);
		gouwu = (TextView) findViewById(R.id.gouwu);
		ll_meishi = (LinearLayout) findViewById(R.id.ll_meishi);
		ll_jiaotong = (LinearLayout) findViewById(R.id.ll_jiaotong);
		ll_gouwu = (LinearLayout) findViewById(R.id.ll_gouwu);

		meishi_tou = (TextView) findViewById(R.id.meishi_tou);
		jiaotong_tou = (TextView) findViewById(R.id.jiaotong_tou);
		gouwu_tou = (TextView) findViewById(R.id.gouwu_tou);
		
		meishi_tou.setOnClickListener(this);
		jiaotong_tou.setOnClickListener(this);
		gouwu_tou.setOnClickListener(this);
		
		lv_comments = (MyScrollListView) findViewById(R.id.lv_comments);
		ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		rl_allcomment = (RelativeLayout) findViewById(R.id.rl_allcomment);
	}

    /**
     * Index 0 and any unknown index give tab_detail_page; for example, an index of 2 gives
     * tab_near.
     */
    private int getCheckedId() {
        int checkId = R.id.tab_detail_page;
        switch(mSelectedTabIndex) {
        case 1: checkId = R.id.tab_picture; break;
        case 2: checkId = R.id.tab_near; break;
        case 3: checkId = R.id.tab_intro; break;
        }
        return checkId;
    }
	
	@Override
	public void onClick(View v) {
		// One bundle is shared by whichever branch starts another screen.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btn_left:finish(); break;
		case R.id.ll_collect:
			// A logged-out user is sent to login without a result, so collecting needs a second
			// tap after signing in.
			if(Instance.getInstance().isLogin()) {
				getCollectInfo();
				break;
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent); 
				break;
			}
		// Each header reveals its panel and refreshes the text from detailInfor; before details
		// load, the panel shows whatever text it already holds.
		case R.id.meishi_tou:
			ll_meishi.setVisibility(View.VISIBLE);
			if(detailInfor != null){
				meishi.setText(""+detailInfor.get_meishi());
			}
			break;
		case R.id.jiaotong_tou:
			ll_jiaotong.setVisibility(View.VISIBLE);
			if(detailInfor != null){
				jiaotong.setText(""+detailInfor.get_jiaotong());
			}
			break;
		case R.id.gouwu_tou:
			ll_gouwu.setVisibility(View.VISIBLE);
			if(detailInfor != null){
				gouwu.setText(""+detailInfor.get_gouwu());
			}
			break;
		case R.id.address:
		case R.id.ll_address:
			// The map screen opens only after details load, because it needs the coordinates and
			// the name.
			if(detailInfor != null){
				bundle.putString("longitude", detailInfor.get_lng());
				bundle.putString("latitude", detailInfor.get_lat());
				bundle.putString("jindianName", detailInfor.get_scenicName());
				startActivity(new Intent(this, JingdianMapActivity.class).putExtras(bundle));
			}
			break;
		case R.id.content: 
			Intent intent2 = new Intent(this, HelpActivity.class);
			bundle.putString("titleString", "详细介绍");
			// The tag holds the scenic id that updateInfor stored on this view.
			bundle.putString("url", "http://m.scenicguide.example/app/scenic/content?scenicid=" + v.getTag());
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		default: break;
		}
	}
	
	/**
	 * Posts sid, typeid 0, uid and session_key as form fields; getLoginData is read directly, so
	 * callers must have confirmed isLogin first.
	 */
	void getCollectInfo() {
		if(mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", scenicId);
		params.put("typeid", "" + 0);
		params.put("uid", Instance.getInstance().getLoginData().get_userid());
		params.put("session_key",
				Instance.getInstance().getLoginData().get_session_key());
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.collect, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {
					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {
							showToast("收藏成功！");
						}else{
							// The server message has its quotes and brackets removed before it is
							// shown, so a msg of ["done"] is displayed as done.
							showToast(response == null ? "网络异常，获取数据失败!!" : response.get_msg().replace("\"","").replace("[", "").replace("]",""));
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
		showLoading();
	}
	
	/**
	 * Loads the main picture with the error drawable as both default and failure image, replaces
	 * the brief's address with the detail's province and city, and tags the description view with
	 * the id that onClick uses.
	 */
	void updateInfor(){
		if(detailInfor != null){
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(xiangqing_img,
							R.drawable.error, R.drawable.error, detailInfor.get_picture());
			mImageLoader.get(detailInfor.get_picture(), listener);
			tv_address.setText(detailInfor.get_province() + detailInfor.get_city());
			orderlimit.setText("预订限制：" + detailInfor.get_orderlimit());
			opentime.setText("开放时间：" + detailInfor.get_opentime());
			pingzheng.setText("入园方式：" + detailInfor.get_pingzheng());
			qupiao.setText("取票方式：" +detailInfor.get_qupiao());			
			content.setTag(detailInfor.get_scenicId());
			meishi.setText("" + detailInfor.get_meishi());			
			jiaotong.setText("" +detailInfor.get_jiaotong());
			gouwu.setText("" +detailInfor.get_gouwu());
		}
	}
	
	/**
	 * Fetches each image source with URL.openStream on the calling thread and sizes it to its
	 * intrinsic bounds; any exception, including a failed decode, returns null.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
        	Log.d(source);
        	Drawable drawable = null;
         try {
         	URL url = new URL(source); 
         	drawable = Drawable.createFromStream(url.openStream(), ""); 
         	drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
         } catch (Exception e) {
             return drawable;
         }
             return drawable;         
        }
     };
	
	/**
	 * Groups tickets by typeid into one Piao each and adds one PiaoItemView per group, numbered
	 * from 1 in HashMap order rather than input order. For example, typeids A, B, A give two
	 * views, with group A holding two tickets. A null or empty list returns before removeAllViews,
	 * so earlier views stay.
	 */
	void buildContentL(List<Ticket> data) {
		datas = data;
		if (datas == null || datas.size() <= 0) {
			return;
		}
		content_l.removeAllViews();
		
		HashMap<String, Piao> items = new HashMap<String, Piao>();
		for (int idex = 0; idex < datas.size(); idex++) {
			Ticket item = datas.get(idex);
			if(items.containsKey(item.get_typeid())) {
				Piao piao = items.get(item.get_typeid());
				piao.data.add(item);
				// update runs after every addition, so each group is refreshed as each ticket
				// joins it.
				piao.update();
			} else {
				Piao piao = new Piao();
				piao.data = new ArrayList<Ticket>();
				piao.typeid = item.get_typeid();
				piao.name = item.get_ticketName();
				piao.data.add(item);
				piao.update();
				items.put(item.get_typeid(), piao);
			}
		}
		if(items == null || items.size() <= 0) {
			return;
		}
		Iterator<Map.Entry<String, Piao>> iter = items.entrySet().iterator();
		int index = 0;
		while (iter.hasNext()) {
			Map.Entry<String, Piao> entry = iter.next();
			Piao value = entry.getValue();
			index += 1;
			PiaoItemView item = new PiaoItemView(this, value, index);
			ListView listview = item.getListView();
			// Every group list gets its own adapter but shares this activity as its click
			// listener, and onItemClick reads the ticket from the row tag.
			listview.setAdapter(new MyListAdapter(value.data));
			listview.setOnItemClickListener(this);
			content_l.addView(item);
		}
		fl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Inflates a fresh row on every call instead of reusing cview; getItemId is always 0.
	 */
	class MyListAdapter extends BaseAdapter {
		List<Ticket> dataList;
		
		public MyListAdapter(List<Ticket> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int pos) {
			return dataList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View cview, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity())
					.inflate(R.layout.piao_item, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView bookprice = (TextView) view
					.findViewById(R.id.bookprice);
			MidLineTextView price = (MidLineTextView) view.findViewById(R.id.price);
			TextView fan = (TextView) view.findViewById(R.id.fan);
			ImageView startprice = (ImageView) view
					.findViewById(R.id.tuangou);
			TextView zhifu = (TextView) view.findViewById(R.id.zhifu);
	     	Ticket data = dataList.get(pos);
	     	// 设置:父控件Name+本控件名
	     	name.setText(tv_name.getText().toString() + data.get_ticketName());
	     	// The booking price is parsed as a float and truncated, so "99.5" is shown as ￥99,
	     	// while the list price is shown as sent.
	     	bookprice.setText("￥" + (int)Float.parseFloat(data.get_bookprice()));
			price.setText("￥" + data.get_price());
			// A pay mode of 0 shows on-site payment; any other value shows online payment.
			zhifu.setText(Utils.stringToInt(data.get_paymode()) == 0 ? "现场支付" : "在线支付");
		    // onItemClick reads this tag to find the tapped ticket.
		    view.setTag(data);
			return view;
		}
	}
	
	void test() {
	}

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only the login screen is started for a result here, so an OK result resumes the order
	    // form with the ticket chosen before login.
	    if(resultCode == RESULT_OK) {
	    	dingdantianxie();
	    }
    }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Stored in a field so that it is still available when the login result returns.
		mSelectedTicket = (Ticket)view.getTag();
		
		Log(mSelectedTicket.get_bookprice());
		if(Instance.getInstance().isLogin()) {
			dingdantianxie();
			
		} else { // 未登录, 遂需要登录, 登录成功后再从这里跳转到订单填写
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN);
		}
    }
    
    Ticket mSelectedTicket;
    
    /**
     * Sends the chosen ticket and the scenic detail as they stand at that moment to the order
     * form.
     */
    void dingdantianxie() {
    	Intent topost = new Intent(this, DingdantianxieActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("data", mSelectedTicket);
    	bundle.putSerializable("briefdata",detailInfor);
    	topost.putExtras(bundle);
    	startActivity(topost);
    }

	private List<Ticket> datas;
	@Override
	public void OnGetData(HttpMsg msg, Object object) {
	}

	/**
	 * Each tab opens another screen and then calls clearCheck so the same tab can fire again;
	 * clearCheck calls this listener again with -1, which matches no case.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Bundle bundle = new Bundle();
	    switch(checkedId) {
	    case R.id.tab_detail_page:
	    	mSelectedTabIndex = 0;
	    	Intent intent = new Intent(this, DianpingActivity.class);
			bundle.putString("scenicid", scenicId);
			bundle.putString("typeid", "0");
			intent.putExtras(bundle);
			startActivity(intent);
	    	radioGroup.clearCheck();
	    	break;
	    case R.id.tab_picture:
			Intent intent2 = new Intent(getActivity(), MenpiaoXiangqingPicActivity.class);
			bundle.putString("scenicid", scenicId);
			intent2.putExtras(bundle);
			startActivity(intent2);
	    	radioGroup.clearCheck();
	    	break;
	    case R.id.tab_near:
			mSelectedTabIndex = 2;
			// This tab navigates only after details load, since it passes their coordinates.
			if(detailInfor != null){
	    	Intent intent3 = new Intent(getActivity(), JingdianmenpiaoActivity.class);
			intent3.putExtra("longitude", detailInfor.get_lng());
			intent3.putExtra("latitude", detailInfor.get_lat());
			getActivity().startActivity(intent3);
			}
	    	radioGroup.clearCheck();
	    	break;
	    case R.id.tab_intro:
			mSelectedTabIndex = 3;
			Intent intent4 = new Intent(this, HelpActivity.class);
			bundle.putString("titleString", "景区简介");
			bundle.putString("url", "http://m.scenicguide.example/app/scenic/content?scenicid=" + scenicId);
			intent4.putExtras(bundle);
			startActivity(intent4);
	    	radioGroup.clearCheck();
	    	break;
	    }
	}

	//获取评论
	void getCommentData(){
		if (!Utils.isConnectNet(getActivity())) {
				Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
	        params.put("typeid", 0+"");
			params.put("sid", scenicId);
			params.put("page", 1 + "");
			params.put("pagesize", pagesize + "");
			if(mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
			MultipartGsonRequest<CommentItemsEntity> infoRequest = new MultipartGsonRequest<CommentItemsEntity>(
					HttpAPI.get_comments_scenic, params, CommentItemsEntity.class,
					new Response.Listener<CommentItemsEntity>() {
						@Override
						public void onResponse(CommentItemsEntity response) {
							dismissLoading();
							if (response != null && success(response.get_status())) {
								cdatas = response.get_data().get_info();
								if(response.get_data().get_info().size() > 0){
									ll_norecord.setVisibility(View.GONE);
									ll_comment.setVisibility(View.VISIBLE);
								}else{
									ll_norecord.setVisibility(View.VISIBLE);
									ll_comment.setVisibility(View.GONE);
								}
								if(response.get_data().get_info().size() > 2){
									rl_allcomment.setVisibility(View.VISIBLE);									
								}
								cadapter.notifyDataSetChanged();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
						}
					});

			infoRequest.setTag(this);
			mQueue.add(infoRequest);
		}
	}

	/**
	 * An empty string counts as rank 0. Ranks 0, 1 and 2 map to the bad, neutral and good labels,
	 * any other number gives an empty string, and non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	String getRankString(String praise_rank) {
		int rank = 0;
		if(!praise_rank.equals("")) {
			rank = Integer.parseInt(praise_rank);
		}
		
		String ret = "";
		
		switch(rank) {
		case 0: ret = "差评"; break;
		case 1: ret = "中评"; break;
		case 2: ret = "好评"; break;
		}
		
		return ret;
	}
	
	/**
	 * Reads cdatas directly, so the list changes only when the comment response replaces that
	 * field and calls notifyDataSetChanged; getItem always returns null.
	 */
	private class CommentsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cdatas != null ? cdatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are reused through the ViewHolder kept in the tag, and the avatar is requested
		 * again on each bind with the default head icon as placeholder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.comments_listview_item, null);
				holder = new ViewHolder();
				holder.tv_levle = (TextView) convertView.findViewById(R.id.tv_level);
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			CommentItem item = cdatas.get(position);
			holder.tv_levle.setText(getRankString(item.get_praise_rank()));
			holder.tv_name.setText(item.get_username());
			holder.tv_time.setText(item.get_time());
			holder.tv_content.setText(item.get_contents());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_head,
	    			R.drawable.comments_head_ic, R.drawable.comments_head_ic,
	    			item.get_headpic());
	    	mImageLoader.get(item.get_headpic(), listener);
			return convertView;
		}

	}
	
	/**
	 * Caches the row's child views so that reused rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iv_head;
		TextView tv_name,tv_time,tv_levle,tv_content;
	}
}
