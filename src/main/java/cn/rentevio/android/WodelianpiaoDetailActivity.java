/*
 * Shows one UserLPItem, received as the serializable "data" extra, in two panes switched by a
 * segmented control: a detail pane filled from a server lookup, and a pane with a QR code of the
 * item's code. onCreate wires the views, sends the lookup keyed by code and user, and starts on
 * the detail tab with its rows hidden. A successful response stores mLPUserInfo and reveals the
 * detail rows and bottom buttons, and several click handlers then read that object. A failed
 * lookup hides the action buttons, and a server message leads to a dialog whose confirm button
 * unbinds the item and closes the screen. All requests share one lazily built Volley queue and are
 * tagged with the activity so onDestroy can cancel them.
 */
package cn.rentevio.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.alviro.huitu.datas.LPUserInfo;
import com.alviro.huitu.datas.LPUserInfoEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.datas.UserLPItem;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.QuerenDialog;
import com.alviro.huitu.utils.SegmentedGroup;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 联票详情
 * 
 */
public class WodelianpiaoDetailActivity extends BaseActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{

	RelativeLayout titleView;

	RelativeLayout jingqu_l;

	LinearLayout ll_xiangqing;

	LinearLayout bottom_l;

	LinearLayout qr_l;

	ImageView qr_img;

	TextView tv_lpcode_qr;

	/**
	 * Built on the first visit to the QR tab and kept, so later visits reuse it instead of
	 * encoding again.
	 */
	Bitmap qr_bitBitmap = null;

	/**
	 * Item from the launching intent: its code and user drive the lookup and the QR image, and its
	 * id is sent as bid when unbinding.
	 */
	UserLPItem mUserLPItem = null;

	/**
	 * Created by whichever request method runs first; onDestroy cancels and stops it.
	 */
	RequestQueue mQueue = null;

	MyScrollListView listview;

	/**
	 * Requested QR size in pixels; create2DCode sizes the bitmap from the matrix ZXing returns,
	 * not from these constants directly.
	 */
	private static final int QR_WIDTH = 840, QR_HEIGHT = 840;

	/**
	 * Null until a successful lookup; the null checks on it decide whether detail actions do
	 * anything.
	 */
	LPUserInfo mLPUserInfo;

	SegmentedGroup segmented = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodelianpiaodetail);
		initView();
		// Read after initView so the views exist and before getlpDetail, which needs it; the
		// launcher has to supply extras containing "data".
		mUserLPItem = (UserLPItem) this.getIntent().getExtras().getSerializable("data");
		getlpDetail();
		// Leaves only the tab container visible; the detail rows and bottom bar stay hidden until
		// a successful response calls updateXiangqing.
		showXiangqing();
	}

	@Override
	protected void onDestroy() {
		if (null != mQueue) {
			// Cancels the requests tagged with this activity so their callbacks don't update a
			// destroyed screen; stop() then ends the queue's threads.
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}

	void initView() {
		
		titleView = (RelativeLayout) findViewById(R.id.title_view);
		TextView titleTV = (TextView) findViewById(R.id.tv_title);
		titleTV.setText("联票详情");
		TextView backBtn = (TextView) findViewById(R.id.btn_left);
		backBtn.setOnClickListener(this);
		TextView rightBtn = (TextView) findViewById(R.id.btn_right);
		rightBtn.setOnClickListener(this);

		segmented = (SegmentedGroup) findViewById(R.id.segmented2);
		segmented.setTintColor(getResources().getColor(
				R.color.radio_button_selected_color2));
		// Checked before the listener is attached, so this first selection fires no
		// onCheckedChanged call.
		segmented.check(R.id.rb_xiangqing);
		segmented.setOnCheckedChangeListener(this);
		
		qr_l = (LinearLayout) findViewById(R.id.qr);
		jingqu_l = (RelativeLayout) findViewById(R.id.xiangqing);
		ll_xiangqing = (LinearLayout) findViewById(R.id.ll_xiangqing);
		bottom_l = (LinearLayout) findViewById(R.id.bottom_l);
		qr_img = (ImageView) findViewById(R.id.im_qr);
		tv_lpcode_qr = (TextView) findViewById(R.id.tv_lpcode_qr);

		Button woyaoyuyue_btn = (Button) findViewById(R.id.woyaoyuyue);
		woyaoyuyue_btn.setOnClickListener(this);
		
		TextView yuyuejilu_btn = (TextView) findViewById(R.id.yuyuejilu);
		yuyuejilu_btn.setOnClickListener(this);
		
		Button jiechubangding_btn = (Button) findViewById(R.id.jiechubangding);
		jiechubangding_btn.setOnClickListener(this);
		TextView lpIntro = (TextView)findViewById(R.id.lpIntro);
		lpIntro.setOnClickListener(this);
		
		TextView lp_qrcode = (TextView)findViewById(R.id.lp_qrcode);
		lp_qrcode.setOnClickListener(this);
	}

	/**
	 * 获取联票详情
	 */
	void getlpDetail() {
		// Without an item nothing is sent and no loading indicator appears.
		if (null != mUserLPItem) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("codenumber", mUserLPItem.get_lpcode());
			params.put("username", mUserLPItem.get_lpuser());
			if (null == mQueue) {
				mQueue = Volley.newRequestQueue(this);
			}
			MultipartGsonRequest<LPUserInfoEntity> infoRequest = new MultipartGsonRequest<LPUserInfoEntity>(
					HttpAPI.lp_user_info, params, LPUserInfoEntity.class,
					new Response.Listener<LPUserInfoEntity>() {

						@Override
						public void onResponse(LPUserInfoEntity response) {
							dismissLoading();
							// Success needs a non-null body and a status accepted by success();
							// the data is stored before updateXiangqing reads it.
							if (null != response && success(response.get_status())) {
								mLPUserInfo = response.get_data();
								updateXiangqing();
							} else {
								// Hides the reservation and unbind buttons so no action can be
								// taken on an item whose details failed to load.
								Button woyaoyuyue_btn = (Button) findViewById(R.id.woyaoyuyue);
								woyaoyuyue_btn.setVisibility(View.GONE);
								
								Button jiechubangding_btn = (Button) findViewById(R.id.jiechubangding);
								jiechubangding_btn.setVisibility(View.GONE);
								

								// A null body gets a network toast; a response with an empty
								// message gets no dialog.
								if (null == response) {
									showToast("网络异常，获取数据失败!!");
								} else if (!response.get_msg().equals("")) {
									// Quotes and square brackets are stripped, so a message like
									// ["expired"] is shown as expired.
									String msg = response.get_msg()
											.replace("\"", "").replace("[", "")
											.replace("]", "");
								
									showLPDialog(msg);
								}

							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("网络异常，获取数据失败!!");
							Button woyaoyuyue_btn = (Button) findViewById(R.id.woyaoyuyue);
							woyaoyuyue_btn.setVisibility(View.GONE);
							Button jiechubangding_btn = (Button) findViewById(R.id.jiechubangding);
							jiechubangding_btn.setVisibility(View.GONE);
						}
					});

			// The tag lets onDestroy cancel this request.
			infoRequest.setTag(this);
			mQueue.add(infoRequest);
			// Shown after enqueueing; each callback dismisses it first.
			showLoading();
		}
	}

	/**
	 * 联票信息获取失败时的提示框，确认后自动解除绑定
	 */
	void showLPDialog(String msg) {
		QuerenDialog.Builder builer = new QuerenDialog.Builder(getActivity());
		builer.setTitle("友好提示");
		builer.setMessage(msg + "");
		builer.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sends the unbind; its callbacks finish the activity on every outcome.
				jiechubangdingAuto();
				dialog.dismiss();
			}

		});

		QuerenDialog dialog = builer.create();
		// Touches outside the dialog don't close it, leaving the confirm button as the way to
		// close it by touch.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 显示详情
	 */
	void updateXiangqing() {
		// Runs after a successful response; the null check covers a response whose data field is
		// empty.
		if (null != mLPUserInfo) {
			ll_xiangqing.setVisibility(View.VISIBLE);
			bottom_l.setVisibility(View.VISIBLE);

			TextView xuliehao = (TextView) findViewById(R.id.xuliehao);
			xuliehao.setText(mLPUserInfo.get_codeNumber());

			TextView name = (TextView) findViewById(R.id.username);
			name.setText(mLPUserInfo.get_username());

			TextView idcard = (TextView) findViewById(R.id.idcard);
			idcard.setText(mLPUserInfo.get_idcard());

			TextView lpEndtime = (TextView) findViewById(R.id.endtime);
			lpEndtime.setText(mLPUserInfo.get_endtime());
			TextView regtime = (TextView) findViewById(R.id.regtime);
			regtime.setText(mLPUserInfo.get_regtime());
			
			TextView lpName = (TextView) findViewById(R.id.lpName);
			lpName.setText(mLPUserInfo.get_lpName());

			LinearLayout jingquShuliang = (LinearLayout) findViewById(R.id.jingqushuliang);
			// The listener is attached only once data exists, because the jingqushuliang click
			// case reads mLPUserInfo.
			jingquShuliang.setOnClickListener(this);
			TextView scenic_num = (TextView) findViewById(R.id.scenic_num);
			// The count gets a 家 suffix, so 12 is shown as "12家".
			scenic_num.setText(mLPUserInfo.get_scenic_num() + "家");
			
			TextView intro_tv = (TextView) findViewById(R.id.tv_intro);
			// An empty direction shows a placeholder text; showDialog applies the same rule.
			if(mLPUserInfo.get_direction().equals("")){
				intro_tv.setText("暂无说明");
			}else{
				intro_tv.setText(mLPUserInfo.get_direction());
			}
		}
	}

	void showQR() {
		jingqu_l.setVisibility(View.GONE);
		bottom_l.setVisibility(View.GONE);

		qr_l.setVisibility(View.VISIBLE);

		try {
			// Encoding happens once; after a WriterException the cache is still null, so the next
			// visit to the tab tries again.
			if (null == qr_bitBitmap) {
				qr_bitBitmap = create2DCode(mUserLPItem.get_lpcode());
				qr_img.setImageBitmap(qr_bitBitmap);
				tv_lpcode_qr.setText(mUserLPItem.get_lpcode());
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the tab container but hides the detail rows and bottom bar; onCheckedChanged shows
	 * them again right after calling this.
	 */
	void showXiangqing() {
		qr_l.setVisibility(View.GONE);
		jingqu_l.setVisibility(View.VISIBLE);
		ll_xiangqing.setVisibility(View.GONE);
		bottom_l.setVisibility(View.GONE);
	}

	/**
	 * 解除绑定联票
	 */
	void jiechubangding() {
		// Manual unbind needs loaded details, although the request itself uses only the item id
		// and the login data.
		if (null != mLPUserInfo) {
			if (null == mQueue) {
				mQueue = Volley.newRequestQueue(this);
			}
			Map<String, String> params = new HashMap<String, String>();
			// uid and session_key come from the login data held by the Instance singleton; bid
			// comes from the intent item.
			params.put("uid", Instance.getInstance().getLoginData()
					.get_userid());
			params.put("session_key", Instance.getInstance().getLoginData()
					.get_session_key());
			params.put("bid", mUserLPItem.get_id());

			MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
					HttpAPI.user_lp_unbind, params, ResponseBean.class,
					new Response.Listener<ResponseBean>() {

						@Override
						public void onResponse(ResponseBean response) {
							dismissLoading();
							if (null != response && success(response.get_status())) {
								// On success the screen stays open and only a toast is shown.
								showToast("解除绑定成功!");
							} else {
								String msg = "网络异常，解除绑定失败!";
								// A server reply's own message replaces the default failure text.
								if (null != response) msg = response.get_msg();
								showToast(msg);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("网络异常，解除绑定失败!");
						}
					});

			infoRequest.setTag(this);
			mQueue.add(infoRequest);
			showLoading();
		}
	}
	
	/**
	 * 自动解除绑定联票
	 */
	void jiechubangdingAuto() {
		// No mLPUserInfo check here: this runs from the failure dialog, when details did not load.
		if (null == mQueue) {
			mQueue = Volley.newRequestQueue(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Instance.getInstance().getLoginData()
				.get_userid());
		params.put("session_key", Instance.getInstance().getLoginData()
				.get_session_key());
		params.put("bid", mUserLPItem.get_id());

		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
				HttpAPI.user_lp_unbind, params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(ResponseBean response) {
						dismissLoading();
						// Both branches finish, so a rejected or failed unbind closes the screen
						// too.
						if (null != response && success(response.get_status())) {
							finish();
						} else {
							finish();
						}
					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						finish();
					}});

		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		showLoading();
	}

	@Override
	public void onClick(View v) {
		// One bundle for all cases; only the chosen branch fills it.
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.woyaoyuyue:
			if (null != mLPUserInfo) {
				Intent intent = new Intent(this, YuyueListActivity.class);
				b.putString("codenumber", mLPUserInfo.get_codeNumber());
				b.putString("username", mLPUserInfo.get_username());
				b.putString("shenfenzheng", mLPUserInfo.get_idcard());
				intent.putExtras(b);
				startActivity(intent);
			}
			break;
		case R.id.btn_left:
			// Back on the QR tab returns to details instead of closing; checking the button makes
			// onCheckedChanged swap the panes.
			if (segmented.getCheckedRadioButtonId() == R.id.rb_qr) {
				this.segmented.check(R.id.rb_xiangqing);
			} else {
				finish();
			}
			break;
		case R.id.lpIntro:
			showDialog();
			break;
		case R.id.jiechubangding:
			jiechubangding();
			break;
		case R.id.lp_qrcode:
			// Switching through the segmented group lets onCheckedChanged do the pane swap.
			segmented.check(R.id.rb_qr);
			break;
		case R.id.jingqushuliang:
			Intent resultIntent = new Intent(this, LpScenicListActivity.class);
			b.putString("codenumber", mLPUserInfo.get_codeNumber());
			b.putString("username", mLPUserInfo.get_username());
			// Tells LpScenicListActivity it was opened from this screen.
			b.putBoolean("fromLianpiaoXiangqing", true);
			resultIntent.putExtras(b);
			startActivity(resultIntent);
			break;
		case R.id.yuyuejilu:
			// Without loaded details a short toast appears and nothing opens.
			if(mLPUserInfo==null){
				Toast.makeText(WodelianpiaoDetailActivity.this, "联票号码不存在", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, YuyuejiluActivity.class);
			b.putString("codenumber", mLPUserInfo.get_codeNumber());
			b.putString("username", mLPUserInfo.get_username());
			b.putString("shenfenzheng", mLPUserInfo.get_idcard());
			
			intent.putExtras(b);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void showDialog() {

		// Needs loaded data; otherwise a click on the intro does nothing.
		if(mLPUserInfo!=null){
			LayoutInflater layoutInflater = getLayoutInflater();
			View customLayout = layoutInflater.inflate(R.layout.dialog_lianpiao_intro,
					(ViewGroup) findViewById(R.id.customDialog));
			TextView intro_tv = (TextView) customLayout.findViewById(R.id.tv_intro);
			
			if(mLPUserInfo.get_direction().equals("")){
				intro_tv.setText("暂无说明");
			}else{
				intro_tv.setText(mLPUserInfo.get_direction());
			}
			
			
			QuerenDialog dialog = new QuerenDialog.Builder(this)
					.setTitle("联票使用说明")
					.setContentView(customLayout)
					.setNegativeButton("关闭",
							new DialogInterface.OnClickListener() {
						
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
			
			// Layout is set after show(); on a 1080 by 1920 display the dialog becomes 864 wide
			// and 1152 high, and the int casts drop any fraction.
			dialog.show();
			/*Getting the screen's width and height */
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay();
			/*Setting the dialog width as 80% of the screen width and height as 60% of the screen height*/
			int height = (int) (d.getHeight() * 0.6);
			int width = (int) (d.getWidth() * 0.8);
			dialog.getWindow().setLayout(width, height);
		}
	}

	static Bitmap create2DCode(String str) throws WriterException {
		// ZXing encodes str as a QR matrix of at least 840 by 840; the bitmap takes the matrix's
		// own width and height.
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Entries left at 0 are fully transparent, so only set modules are painted.
		int[] pixels = new int[width * height];
		// 下面这里按照二维码的算法，逐个生成二维码的图片，
		// 两个for循环是图片横列扫描的结果
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set modules become opaque black; the index is row-major, so (x, y) maps to y *
				// width + x.
				if (matrix.get(x, y))
					pixels[y * width + x] = 0xff000000;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals width because pixels is a tightly packed row-major array.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Reports 20 rows and inflates a new lianpiaodetail_jingqu_item view for each, ignoring
	 * convertView; getItem returns null and every id is 0.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 20;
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
			View view = LayoutInflater.from(getActivity())
					.inflate(R.layout.lianpiaodetail_jingqu_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageview);

			return view;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rb_xiangqing:
			showXiangqing();
			// Shows again the rows that showXiangqing just hid.
			ll_xiangqing.setVisibility(View.VISIBLE);
			bottom_l.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_qr:
			showQR();
			// The QR tab also hides the detail rows.
			ll_xiangqing.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

}
