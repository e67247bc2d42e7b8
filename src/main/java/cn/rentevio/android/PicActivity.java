/*
 * Shows scenic pictures in a swipeable pager with an "n/total" label. onCreate reads the start
 * index, a picture url, scenicid and typeid from the extras. initPic shows the passed url as a
 * single page at once, then initData requests the full list: an endpoint with only the scenic id
 * for typeid 0, or one that also carries the user id and session key otherwise. updatePic rebuilds
 * the shared views list from the reply, swaps in a new adapter and jumps to the start index. The
 * adapter and the page listener both read views.
 */
package cn.rentevio.android;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.MpPicEntity;
import com.alviro.huitu.datas.MpmPicInfo;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景点图片查看大图
 *
 */
public class PicActivity extends BaseActivity{
	
	private ViewPager viewpager;
	MyPicAdapter adapter;
	/**
	 * Holds one inflated page per picture, and MyPicAdapter and MyPageChangeListener both read it.
	 */
	private ArrayList<AdverViews> views = new ArrayList<AdverViews>();
	private int currentItem = 0;
	TextView page;
	private String url;
	private int position;
	private List<MpmPicInfo> infor;
	private String scenicid;
	private int typeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		// The extras bundle must be present; "id" is the index of the picture to open on.
		position = getIntent().getExtras().getInt("id");
		url = getIntent().getExtras().getString("url");
		scenicid = getIntent().getExtras().getString("scenicid");
		typeid = getIntent().getExtras().getInt("typeid");
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		page = (TextView)findViewById(R.id.page);
		initPic();
		initData();
	}
	
	private void initPic(){
		views.clear();
		// Shows the picture passed in as a single page until the full list arrives; ic_nodata is
		// both the placeholder and the error image.
		AdverViews object =new AdverViews();
		View conteView = LayoutInflater.from(getActivity()).inflate(R.layout.my_pic_item, null);
		object.conteView = conteView;
		object.imageView = (ImageView)conteView.findViewById(R.id.imageview);
		ImageLoader.ImageListener mImageListener = ImageLoader.getImageListener(object.imageView,
                R.drawable.ic_nodata, R.drawable.ic_nodata, url);
		mImageLoader.get(url, mImageListener);
		views.add(object);
		adapter = new MyPicAdapter();
		viewpager.setAdapter(adapter);

		viewpager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	RequestQueue mRequestQueue = null;
	private void initData(){
		mRequestQueue = Volley.newRequestQueue(this);
		// The map stays empty because every parameter is appended to the URL's query string.
		Map<String, String> mMap = new HashMap<String, String>();
		//景点攻略图片url
		String url = "";
		if(typeid == 0){
			url = HttpAPI.scenic_pic_nor+"&sid="+scenicid;
		}else{
	        //景点大图攻略
	        String uid=Instance.getInstance().getLoginData().get_userid();
	        String session_key=Instance.getInstance().getLoginData().get_session_key();
	        // For example sid "12", uid "7" and key "k" give "&sid=12&uid=7&sessionkey=k".
	        String mParams=
	        		new StringBuilder().append("&sid=").append(scenicid)
	        		.append("&uid=").append(uid)
	        		.append("&sessionkey=").append(session_key)
	                .toString();
			url = HttpAPI.scenic_pic_meb+mParams;
		}
		
		MultipartGsonRequest<MpPicEntity> infoRequest = new MultipartGsonRequest<MpPicEntity>(
				url,
				mMap,
				MpPicEntity.class,
				new Response.Listener<MpPicEntity>() {
					@Override
					public void onResponse(MpPicEntity response) {
						if(response != null){
							// On a non-success status the single starting page stays in place.
							if(success(response.getStatus())){
								infor = response.getData();
								updatePic(infor);
							}
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						showToast("加载失败");
					}
				});
		mRequestQueue.add(infoRequest);	
		Log(HttpAPI.scenic_pic_meb);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads when the screen closes.
		if(mRequestQueue != null) mRequestQueue.stop();
		super.onDestroy();
	}
	
	private void updatePic(List<MpmPicInfo> info){
		// The old adapter stays attached until the setAdapter call below, which makes the pager
		// read the new page count.
		views.clear();
		for(int i=0;i<info.size();i++){
		AdverViews object =new AdverViews();
		View conteView = LayoutInflater.from(getActivity()).inflate(R.layout.my_pic_item, null);
		object.conteView = conteView;
		object.imageView = (ImageView)conteView.findViewById(R.id.imageview);
		ImageLoader.ImageListener mImageListener = ImageLoader.getImageListener(object.imageView,
                R.drawable.ic_nodata, R.drawable.ic_nodata, info.get(i).get_picurl());
		mImageLoader.get(info.get(i).get_picurl(), mImageListener);
		views.add(object);
		}
		// Uses the index from the intent, so start index 2 with 5 pictures shows "3/5".
		page.setText(position+1+"/"+info.size());
		
		adapter = new MyPicAdapter();
		viewpager.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		// The label is set by hand above because ViewPager reports no selection when the item does
		// not change, as with index 0 right after setAdapter.
		viewpager.setCurrentItem(position);
	}
	
	/**
	 * Resets the pager to a single page showing a bundled drawable instead of a loaded image.
	 */
	private void initView(List<MpmPicInfo> infor){
		views.clear();
		AdverViews object =new AdverViews();
		View conteView = LayoutInflater.from(getActivity()).inflate(R.layout.my_pic_item, null);
		object.conteView = conteView;
		object.imageView = (ImageView)conteView.findViewById(R.id.imageview);
		object.imageView.setImageResource(R.drawable.lunbotu1);
		views.add(object);
		adapter = new MyPicAdapter();
		viewpager.setAdapter(adapter);
	}
	
	class MyPicAdapter extends PagerAdapter{
        private List<MpmPicInfo> info;

        public MyPicAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // The page count always follows the current views list.
            return views.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, which instantiateItem returns.
            return view==object;  
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            // Removes the page's own view: views may already hold the next list's pages.
            container.removeView((View) object); 
        }
  
        @Override
        public Object instantiateItem(ViewGroup container, int position) { 
            // The page's view is attached at child index 0 and also returned as its key.
            container.addView(views.get(position).conteView, 0);
            
            return views.get(position).conteView;
        }

	}
	
	/**
	 * Pairs a page's root view with the ImageView that its image loads into.
	 */
	public class AdverViews{
		View conteView;
		ImageView imageView = null;
		
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;

        /**
        * This method will be invoked when a new page becomes selected. position: Position index of the new selected page.
        */
        @Override
        public void onPageSelected(int position) {
            // The total comes from views.size(), so the label follows the list currently shown.
            currentItem = position;
            oldPosition = position;
            page.setText(position+1+"/"+views.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

}
