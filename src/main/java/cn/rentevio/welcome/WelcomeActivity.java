/*
 * Runs a three-page welcome guide in a ViewPager. onCreate first computes a scale factor from the
 * screen size and the guide01 bitmap. initView then inflates the three pages and records the pixel
 * sizes of the overlay drawables. It also registers pre-draw listeners that size each overlay by
 * the scale and place it by the measured page size. fillData puts the pages into the adapter and
 * starts page one's animation directly. Each later page selection posts a start of that page's
 * animation, delayed 500 ms, through the handler, and onDestroy removes callbacks still pending on
 * the handler then held in the field.
 */
package cn.rentevio.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.rentevio.android.MainActivity;
import cn.rentevio.android.R;

import java.util.ArrayList;

/**
 * Three-page guide whose overlays follow the guide image's scale. The start button on page three opens
 * MainActivity.
 */
public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener {

	Context ctx;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private ArrayList<View> views;
	private View view1;
	private View view2;
	private View view3;
	private ImageView iv_shake;
	private ImageView iv_car;
	private ImageView iv_girl;
	private ImageView iv_start;
	private RelativeLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams lp2;
	private RelativeLayout.LayoutParams lp3;
	private RelativeLayout rl_guide01;
	private ViewTreeObserver observer;
	private ViewTreeObserver observer2;
	/**
	 * Screen size in pixels, filled by getScale.
	 */
	private float heightPixels;
	private float widthPixels;
	/**
	 * Decoded pixel sizes of the shadow (s), car (c) and girl (g) drawables. The pre-draw
	 * listeners multiply them by scale.
	 */
	private int sHeight;
	private int cHeight;
	private int cWidth;
	private int sWidth;
	private int gHeight;
	private int gWidth;
	private float scale;
	/**
	 * Replaced with a new Handler on every page selection.
	 */
	private Handler handler;
	private ViewPager vp_welcome;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ctx = this;      
		// scale must be set before initView, because its pre-draw listeners scale the overlays by it.
		scale = getScale();
		System.out.println(scale);
		initView();
		fillData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消尚未开始的页面动画
		if (handler != null) handler.removeCallbacksAndMessages(null);
	}

	@SuppressWarnings("deprecation")
	private float getScale() {
		
		//获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.heightPixels = dm.heightPixels;
		this.widthPixels = dm.widthPixels;
		
		//按屏幕与引导图的宽高比例取较小值作为缩放系数
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide01);
		// The bitmap is decoded only to read its size.
		float bh = bitmap.getHeight();
		float bw = bitmap.getWidth();
		float fh = heightPixels/bh;
		float fw = widthPixels/bw;
		// The smaller ratio keeps the whole guide image on screen. For example, a 1080x1920 screen
		// and a 720x1440 image give fw 1.5 and fh 1.33, so the scale is 1.33.
		return fh > fw ? fw : fh;
	}

	private void initView() {
		views = new ArrayList<View>();
		// 初始化page
		viewPager = (ViewPager) findViewById(R.id.vp_welcome);
		// 初始化adpter
		adapter = new ViewPagerAdapter(views);
		LayoutInflater inflater = LayoutInflater.from(ctx);
		
		// Inflated without a parent; the pager attaches the page later.
		view1 = inflater.inflate(R.layout.activity_guide01, null);
		// 获取指引01中摇头的对象
		iv_shake = (ImageView)view1.findViewById(R.id.iv_shake);
		// 初始化时首先得到阴影的尺寸
		sHeight = BitmapFactory.decodeResource(getResources(), R.drawable.shape).getHeight();

		// Decodes the same drawable a second time just to read its width.
		sWidth = BitmapFactory.decodeResource(getResources(), R.drawable.shape).getWidth();
		// 加载指引02布局
		view2 = inflater.inflate(R.layout.activity_guide02, null);
		iv_car = (ImageView)view2.findViewById(R.id.iv_car);
		cWidth = BitmapFactory.decodeResource(getResources(),R.drawable.car).getWidth();
		// 动画图片在原图的长度
		cHeight = BitmapFactory.decodeResource(getResources(), R.drawable.car).getHeight();
		// 加载指引03布局
		view3 = inflater.inflate(R.layout.activity_guide03, null);
		// 获得女孩和启动按钮的对象
		iv_girl = (ImageView)view3.findViewById(R.id.iv_girl);
		gHeight = BitmapFactory.decodeResource(getResources(),R.drawable.girl).getHeight();
		gWidth = BitmapFactory.decodeResource(getResources(),R.drawable.girl).getWidth();

		iv_start = (ImageView)view3.findViewById(R.id.iv_start);
		
		iv_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
				// Forwards the launching intent's "result" extra, which is null if absent.
				// finish() then removes this screen, so Back does not return to the guide.
				mainIntent.putExtra("result",getIntent().getStringExtra("result"));
				WelcomeActivity.this.startActivity(mainIntent);

				finish();
			}
		});

		observer = view1.getViewTreeObserver();
		// The listener runs before every draw of page one. The hasMeasured flag applies the sizing
		// only on the first draw, and returning true lets that draw continue.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onPreDraw() {
				
					if (!hasMeasured) {
					//获取盒子的尺寸 高度和宽度
					int height = view1.getMeasuredHeight();
					int width = view1.getMeasuredWidth();
					System.out.println(height);
					// The bottom margins are fractions of the page height. For example, a height
					// of 1920 gives h = 480 (one quarter) and h2 = 523 (3/11, truncated from
					// 523.6).
					int h = (int) (height*0.25);
					int h2 = (int)(height*(3.0d/11d));
					
					
					lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.bottomMargin = h;
					// Scaled by the same factor as the guide image, so the overlays keep their
					// proportion to it.
					lp.height = (int) (sHeight * scale);
					
					lp.width = (int) (sWidth * scale);
					iv_shake.setLayoutParams(lp);
					
					// iv_car sits on page two, but its margin here uses page one's measured
					// height.
					lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp2.bottomMargin = h2;
					lp2.height = (int) (cHeight * scale);
					lp2.width = (int) (cWidth * scale);
					iv_car.setLayoutParams(lp2);
					hasMeasured  = true;
				
				}
					return true;
			}
			// Each listener has its own flag, so the two pages are sized independently.
			private boolean hasMeasured = false;
		});
				
				observer2 = view3.getViewTreeObserver();
				observer2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@SuppressWarnings("deprecation")
					@Override
					public boolean onPreDraw() {
					
					if(!hasMeasured){
						int height = view3.getMeasuredHeight();
						int width = view3.getMeasuredWidth();
						// For example, a 1080x1920 page gives a bottom margin of 523 and a left
						// margin of 120 (one ninth of 1080). The girl is drawn at her decoded size
						// times scale.
						int h2 = (int)(height*(3.0d/11d));
						
						lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						lp3.bottomMargin = h2;
						lp3.height = (int) (gHeight * scale);
						lp3.width = (int) (gWidth * scale);	
						lp3.leftMargin = (int)(width * (1.0d/9d));
						iv_girl.setLayoutParams(lp3);
						hasMeasured  = true;
					}
						return true;
					}
			private boolean hasMeasured = false;
				});
				
			
		
		
	}

	private void fillData() {
		// The pages are added before setAdapter so the adapter reports three pages from the start.
		views.add(view1);
		views.add(view2);
		views.add(view3);
		viewPager.setAdapter(adapter);
		// The page listener is attached only after the adapter, so the first page does not get
		// onPageSelected and its animation is started here instead.
		Animate.animate01(view1);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// 延迟500毫秒开启对应页面的动画
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startAnimate(position);
			}
		}, 500);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	
	/**
	 * Positions other than 0, 1 and 2 start nothing.
	 */
	private void startAnimate(int i) {
		// 判断viewPager当前所在页面，开启相应动画
		switch (i) {
		case 0:
			Animate.animate01(view1);
			break;
		case 1:
			Animate.animate02(view2);
			break;
		case 2:
			Animate.animate03(view3);
			break;
		}

	}
}
