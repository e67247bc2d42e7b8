/*
 * Shows the details of a ticket package passed in the "data" intent extra. The title, price and
 * picture are filled at once from that list item. The item's tpid is then posted to
 * HttpAPI.tp_info through Volley, and a success response hands its TPInfo to updateInfor, which
 * refreshes the picture, sets the notes and the HTML content, and feeds the scenic list adapter.
 * HTML parsing runs on a background thread because imgGetter fetches every embedded image over the
 * network, and the result is posted back to the UI thread. The booking button forwards detailInfor
 * to TaopiaoDingdantianxieActivity.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevio.huitu.viewpager.MyBaseActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.TPInfo;
import com.alviro.huitu.datas.TPInfoEntity;
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.datas.TPScenicinfo;
import com.alviro.huitu.datas.TPTicket;
import com.alviro.huitu.datas.TicketEntity;
import com.alviro.huitu.net.GetDataListener;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.net.HttpMsg;
import com.alviro.huitu.utils.MyScrollListView;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaopiaoXiangqingActivity extends MyBaseActivity implements View.OnClickListener,
		GetDataListener,AdapterView.OnItemClickListener{
	static final int REQUEST_LOGIN = 1;

	ImageView xiangqing_img;
	MyScrollListView scenicinfo;
	TextView tv_title;
	TextView tv_price;
	TextView tv_ydsm;
	TextView tv_content;
	MyListAdapter adapter;
	/**
	 * Scenic entries read by MyListAdapter; null until a detail response arrives, which getCount
	 * reports as zero rows.
	 */
	private List<TPScenicinfo> datas;
	/**
	 * Created only in initData when an item was passed, so onDestroy checks for null before
	 * cancelling the requests tagged with this activity and stopping the queue.
	 */
	RequestQueue mQueue = null;
	TPListItem itemdata = null;
	/**
	 * Set only by a successful tp_info response; lijiyuding forwards whatever it holds, so it is
	 * null until that response has been handled.
	 */
	TPInfo detailInfor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taopiaoxiangqing);
		initView();
		// Read after initView, because initData writes into the views it looks up, and before
		// initData, which needs the item.
		itemdata = (TPListItem) getIntent().getSerializableExtra("data");
		initData();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Shows the list item's own fields first, then asks the server for the full detail keyed by
	 * its tpid; when no item was passed, no request is made and only the empty adapter is
	 * attached.
	 */
	void initData(){
		if(itemdata != null){
			// The same error drawable serves as both the placeholder and the failure image.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(xiangqing_img,
					R.drawable.error,R.drawable.error,itemdata.get_picture());
			mImageLoader.get(itemdata.get_picture(), listener);
			tv_title.setText(itemdata.get_title());
			tv_price.setText("￥"+itemdata.get_minprice());
			Map<String, String> params = new HashMap<String, String>();
			params.put("tpid",itemdata.get_tpid());
			mQueue = Volley.newRequestQueue(this);
			MultipartGsonRequest<TPInfoEntity> infoRequest = new MultipartGsonRequest<TPInfoEntity>(
					HttpAPI.tp_info, params, TPInfoEntity.class,
					new Response.Listener<TPInfoEntity>() {
						@Override
						public void onResponse(TPInfoEntity response) {
							if (response != null) Log(response.get_status());
							if (response != null && success(response.get_status())) {
								detailInfor = response.get_data();
								updateInfor();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			// The tag lets onDestroy cancel this request with cancelAll(this), so the callback
			// cannot update views after the activity is gone.
			infoRequest.setTag(this);
			mQueue.add(infoRequest);	
		}
		// The adapter is attached even when no item was passed; getCount returns 0 while datas is
		// null.
		adapter = new MyListAdapter();
		scenicinfo.setAdapter(adapter);
	}
	protected void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("套票详情");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);	
		xiangqing_img = (ImageView) findViewById(R.id.imageview);
		tv_title = (TextView) findViewById(R.id.title);
		tv_price = (TextView) findViewById(R.id.price);
		tv_ydsm = (TextView) findViewById(R.id.ydsm);
		tv_content= (TextView) findViewById(R.id.tv_content);
		scenicinfo = (MyScrollListView) findViewById(R.id.listview);
		((Button) findViewById(R.id.lijiyuding)).setOnClickListener(this);
	}

	@Override
	protected void initMyView() {
	}

	/**
	 * Sends the detail object, not the list item, to the order form under the same "data" key.
	 */
	void lijiyuding() {
		Intent intent = new Intent(this,
				TaopiaoDingdantianxieActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", detailInfor);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.lijiyuding:
			lijiyuding();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnGetData(HttpMsg msg, Object object) {
		if (object instanceof TicketEntity) {
			
		}
	}

	/**
	 * Runs from the tp_info success callback. The price still comes from the list item, while the
	 * picture, notes, content and scenic list come from the detail.
	 */
	void updateInfor(){
		if(detailInfor != null){
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(xiangqing_img,
					R.drawable.error,R.drawable.error,detailInfor.get_picture());
			mImageLoader.get(detailInfor.get_picture(), listener);
			tv_price.setText("￥"+itemdata.get_minprice());
			tv_ydsm.setText(detailInfor.get_ydsm());
			
			final String html = detailInfor.get_content();
			
			tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
			// imgGetter is called for each <img> tag while fromHtml parses, and it loads each
			// image before returning, so the parse runs off the main thread.
			new Thread() {
				public void run() {
					final Spanned text = Html.fromHtml(html, imgGetter, null);
					runOnUiThread(new Runnable() {
						public void run() {
							tv_content.setText(text);
						}
					});
				}
			}.start();



			// notifyDataSetChanged makes the list rebuild from the new datas; the booking button
			// and the bottom bar are made visible only when there is at least one scenic entry.
			datas = detailInfor.get_scenicinfo();
			adapter.notifyDataSetChanged();
			if(datas.size()>0){
				((Button) findViewById(R.id.lijiyuding)).setVisibility(View.VISIBLE);	
				((FrameLayout) findViewById(R.id.bottom_l)).setVisibility(View.VISIBLE);	
			}
		}
	}
	
	/**
	 * One row per scenic entry, each holding a nested row for every ticket of that entry.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so buildTickets
			// always starts from an empty container and tickets are not added twice.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_taopiaoxiangqing_item, null);
			TextView scenicName = (TextView) view
					.findViewById(R.id.scenicName);
			LinearLayout tickes_l = (LinearLayout) view.findViewById(R.id.root);
			TPScenicinfo ticket = datas.get(position);
			scenicName.setText(ticket.get_scenicName());
			buildTickets(tickes_l,ticket.get_ticket());
			view.setTag(ticket);
			return view;
		}
		
		/**
		 * Appends one view per ticket; a null list adds nothing. A ticket named "A" with num 2 and
		 * price 50 shows "A  2张" and "价值     ￥50".
		 */
		void buildTickets(LinearLayout tickes_l, List<TPTicket> ticket) {
			if (ticket != null) {
				for(TPTicket tmp:ticket){
					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.activity_taopiaoxiangqing_ticket_item, null);
					TextView ticketName = (TextView) view.findViewById(R.id.ticketName);
					TextView price = (TextView) view.findViewById(R.id.price);
					ticketName.setText(tmp.get_ticketName()+"  "+tmp.get_num()+"张");
					price.setText("价值     ￥"+tmp.get_price());
					tickes_l.addView(view);
				}
			}
		}
	}
	/**
	 * Called by Html.fromHtml on the background thread for each img tag. It blocks while it
	 * downloads the source URL, and it returns null if the URL cannot be opened or the stream
	 * cannot be decoded. Setting the bounds to the intrinsic size is required, because a drawable
	 * with empty bounds draws nothing.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
	        Drawable drawable = null;
	        URL url;
	        try {
	            url = new URL(source);
	            drawable = Drawable.createFromStream(url.openStream(), "");  //获取网路图片
	        } catch (Exception e) {
	            return null;
	        }
	        if (drawable == null) return null;
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        return drawable;
	    }
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
