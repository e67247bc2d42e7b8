/*
 * Shows one scenic-ticket order and the actions allowed on it. onCreate reads the order item from
 * the intent, sets up click handling, then posts its order id to the order-info endpoint through a
 * Volley queue that is created on first use. A successful reply is stored in
 * mScenicTicketOderDetailData and updateInfoView fills the page, choosing from the status code and
 * travel date which of the cancel, book-again, review and pay buttons and the QR image appear.
 * Clicks go through onClick to a cancel request, the booking screen, the comment screen or the
 * payment screen. Every request is tagged with this activity, so onDestroy can cancel whatever is
 * still pending.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.datas.ScenicTicketOderDetailData;
import com.alviro.huitu.datas.ScenicTicketOderDetailDataEntity;
import com.alviro.huitu.datas.ScenicTicketOderItem;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyDateUtils;
import com.alviro.huitu.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ScenicTicketOderDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Order row handed in by the caller; it supplies the order id for both requests and the scenic
	 * id, name and is_coms flag used for commenting.
	 */
	ScenicTicketOderItem itemData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenicticket_order_detail);
		// The launching intent must carry extras holding a serializable ScenicTicketOderItem under
		// "data"; if the intent has no extras, getExtras() returns null and this line throws.
		itemData=(ScenicTicketOderItem)getIntent().getExtras().getSerializable("data");
		initView();
		getOderInfo();
	}
	
	void initView(){
		((TextView)findViewById(R.id.tv_title)).setText("订单详情");
		TextView btn_left=((TextView)findViewById(R.id.btn_left));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		
		((Button)findViewById(R.id.quxiao)).setOnClickListener(this);
		((Button)findViewById(R.id.jixuyuding)).setOnClickListener(this);
		((Button)findViewById(R.id.dianping)).setOnClickListener(this);
	}

	/**
	 * Shared by getOderInfo and quxiao and created by whichever runs first, so one queue serves
	 * the whole page.
	 */
	RequestQueue mQueue = null;
	@Override
	protected void onDestroy() {
		// Cancels the requests whose tag is this activity and stops the queue.
		if (mQueue != null) {
			// Matches the setTag(this) on each request, so replies for a closed page are dropped
			// instead of touching destroyed views.
			mQueue.cancelAll(this);
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	void getOderInfo(){
		// Without an order item no request is sent and the page keeps its layout defaults.
		if(itemData!=null){
			if(mQueue==null){
				mQueue = Volley.newRequestQueue(this);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderid", itemData.get_orderId());
			MultipartGsonRequest<ScenicTicketOderDetailDataEntity> infoRequest = new MultipartGsonRequest<ScenicTicketOderDetailDataEntity>(HttpAPI.scenic_ticket_order_info,
					params, ScenicTicketOderDetailDataEntity.class,
					new Response.Listener<ScenicTicketOderDetailDataEntity>() {

						@Override
						public void onResponse(final ScenicTicketOderDetailDataEntity response) {
							dismissLoading();
							// A null reply only hides the loading indicator; a reply with a
							// failing status shows the server's own message.
							if (response != null && success(response.get_status())) {		
								mScenicTicketOderDetailData=response.get_data();
								updateInfoView();
							}else if(response != null){
								showToast(response.get_msg());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(final VolleyError error) {
							dismissLoading();
							showToast("网络异常，获取数据失败!!");
						}
					});

			infoRequest.setTag(this);
			mQueue.add(infoRequest);
			// The callbacks arrive later on the main thread, so the indicator shown here is always
			// up before dismissLoading runs.
			showLoading();
		}
	}
	

	
	/**
	 * Null until the first successful reply; the pay button gets its listener only in
	 * updateInfoView, so paymode and zaixianzhifu never run before this is set.
	 */
	ScenicTicketOderDetailData mScenicTicketOderDetailData;
	/**
	 * 更新订单详情页面
	 * **/
	void updateInfoView(){	
		// Status is compared as text here, while the label comes from its integer form; for
		// example "2" becomes 2 and shows "已支付".
		if(mScenicTicketOderDetailData!=null){
		((TextView)findViewById(R.id.ticketName)).setText(mScenicTicketOderDetailData.get_ticketName()+" "+mScenicTicketOderDetailData.get_number()+"张");
		((TextView)findViewById(R.id.totalamount)).setText("￥"+mScenicTicketOderDetailData.get_totalamount());
		((TextView)findViewById(R.id.number)).setText(mScenicTicketOderDetailData.get_number()+"张");
		((TextView)findViewById(R.id.orderId)).setText(""+mScenicTicketOderDetailData.get_orderId());
		((TextView)findViewById(R.id.addtime)).setText(""+mScenicTicketOderDetailData.get_addtime());
		((TextView)findViewById(R.id.traveltime)).setText(""+mScenicTicketOderDetailData.get_traveltime());
		String status=mScenicTicketOderDetailData.get_status();
		((TextView)findViewById(R.id.status)).setText(getStatusString(Utils.stringToInt(status)));
		((TextView)findViewById(R.id.jiangjin)).setText(""+mScenicTicketOderDetailData.get_jiangjin());
		((TextView)findViewById(R.id.address)).setText(""+mScenicTicketOderDetailData.get_address());
		//如果是已经取消或者是已经用票了或者当前时间是大于选择的日期,那么就隐藏取消按钮;
		if("9".equals(status)||"3".equals(status)||MyDateUtils.getNow().getTime()>MyDateUtils.strToDate(mScenicTicketOderDetailData.get_traveltime()).getTime()){		
			((Button)findViewById(R.id.quxiao)).setVisibility(View.GONE);;
		}else{
			((Button)findViewById(R.id.quxiao)).setVisibility(View.VISIBLE);;
		}	
		
		//如果已用票，显示评价按钮
		if("3".equals(status)){		
			((Button)findViewById(R.id.dianping)).setVisibility(View.VISIBLE);;
			//已经评价，则点评按钮不可用
			if(itemData.get_is_coms().equals("1")){
				((Button)findViewById(R.id.dianping)).setBackgroundResource(R.drawable.bg_button_gray);
				((Button)findViewById(R.id.dianping)).setClickable(false);
			}
		}else{
			((Button)findViewById(R.id.dianping)).setVisibility(View.GONE);;
		}

		//如果是新订单或者已支付或者已经取消了或者当前时间是大于选择的日期,那么就显示继续预订按钮;
		if("0".equals(status)||"2".equals(status)||"9".equals(status)||MyDateUtils.getNow().getTime()>MyDateUtils.strToDate(mScenicTicketOderDetailData.get_traveltime()).getTime()){		
			((Button)findViewById(R.id.jixuyuding)).setVisibility(View.VISIBLE);;
		}else{
			((Button)findViewById(R.id.jixuyuding)).setVisibility(View.GONE);;
		}	
		
		// The QR code, which encodes the order id, appears only for status 2 (paid) or 3 (ticket
		// taken).
		if("2".equals(status)||"3".equals(status)){		
			try {
				((ImageView)findViewById(R.id.erweima)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.erweima)).setImageBitmap(create2DCode(mScenicTicketOderDetailData.get_orderId()));
			} catch (WriterException e) {
				// If encoding fails, the image view stays visible but gets no new bitmap.
				e.printStackTrace();
			}
		}else{
			((ImageView)findViewById(R.id.erweima)).setVisibility(View.GONE);;
		}	
		

		
		((TextView)findViewById(R.id.title)).setText(mScenicTicketOderDetailData.get_scenicName());	
		((TextView)findViewById(R.id.scenicName)).setText(mScenicTicketOderDetailData.get_scenicName());
		((TextView)findViewById(R.id.address)).setText(mScenicTicketOderDetailData.get_address());
		

		//如果支付方式大于0,并且是待支付,并且当前时间小于选择日期,显示开始支付;
		if(Utils.stringToInt(mScenicTicketOderDetailData.get_paymode())>0&&"1".equals(status)&&MyDateUtils.getNow().getTime()<MyDateUtils.strToDate(mScenicTicketOderDetailData.get_traveltime()).getTime()){		
			((Button)findViewById(R.id.kaishizhifu)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.kaishizhifu)).setOnClickListener(this);
		}else{
			((Button)findViewById(R.id.kaishizhifu)).setVisibility(View.GONE);
		}
		}
	}
	
	/**
	 * Codes 0, 1, 2, 3 and 9 have labels; any other value falls through the switch and returns the
	 * empty string.
	 */
	String getStatusString(int status) {
		String statustring = "";
		switch (status) {
		case 0:
			statustring = "新订单";
			break;
		case 1:
			statustring = "待支付";
			break;
		case 2:
			statustring = "已支付";
			break;
		case 3:
			statustring = "已取票";
			break;
		case 9:
			statustring = "已取消";
			break;

		}
		return statustring;
	}
	
	/**
	 * Masks the four characters at indexes 3 to 6 of strings longer than 8, e.g. "13812345678"
	 * gives "138****5678"; because replaceFirst works on the first match, an earlier copy of those
	 * four characters is the one masked. Null or short input comes back unchanged.
	 */
	String hidenumber(String numer){
		if(numer!=null&&numer.length()>8){
			String temp=numer.substring(3, 7);
			numer=numer.replaceFirst(temp, "****");
		}
		return numer;	
	}

	/**
	 * 取消
	 */
	void quxiao() {
		if(mQueue==null){
			mQueue = Volley.newRequestQueue(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		// Uses the order id from the passed-in item, not from the loaded detail, so cancelling
		// works even if the detail request failed.
		params.put("orderid", itemData.get_orderId());
		MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(HttpAPI.scenic_ticket_order_close,
				params, ResponseBean.class,
				new Response.Listener<ResponseBean>() {

					@Override
					public void onResponse(final ResponseBean response) {
						dismissLoading();
						// On success the page closes; a null reply, a failing status and a network
						// error all show the same failure toast.
						if (response != null && success(response.get_status())) {
							showToast("取消成功！");
							finish();
						}else{
							showToast("取消失败!");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {
						dismissLoading();
						showToast("取消失败!");
					}
				});

		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		showLoading();
	}
	
	void jixu() {
		// Finishing after the launch keeps this page off the back stack once the user goes back to
		// booking.
		Intent intent = new Intent(ScenicTicketOderDetail.this, JingdianmenpiaoActivity.class);
		getActivity().startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
			
		case R.id.quxiao:
			quxiao();
			break;
		case R.id.jixuyuding:
			jixu();
			break;
		case R.id.kaishizhifu:
			paymode();
			break;
		case R.id.dianping:
			// Review screen gets the scenic id, order id and name from the passed-in item, with
			// type "0".
			Intent intent=new Intent(ScenicTicketOderDetail.this,CommentWriteActivity.class);
			intent.putExtra("sid", itemData.get_scenicId());
			intent.putExtra("orderid",itemData.get_orderId());
			intent.putExtra("scenicname", itemData.get_scenicName());
			intent.putExtra("typeid", "0");
			startActivity(intent);
			
			break;	
		}

	}
	
	/**
	 * 选择支付模式
	 * **/
	void paymode(){
		// An ispay value above zero means the order is already paid, so the user only gets a
		// notice; zero or anything not above zero opens online payment.
		if(Utils.stringToInt(mScenicTicketOderDetailData.get_ispay())>0){
			showToast("你已经支付成功了！");
		}else{
			zaixianzhifu();
		}
	}
	
	
	/**
	 * 在线支付
	 * **/
    void zaixianzhifu(){
    	// Passes the whole detail object plus ready-formatted display strings; for example number
    	// 2 and totalamount 120 give "2套" and "￥120".
    	Intent intent = new Intent(ScenicTicketOderDetail.this,
				Zhifufangshi.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", mScenicTicketOderDetailData);

		bundle.putString("url", HttpAPI.ticket_pay_order_get);
		bundle.putString("orderid",
				mScenicTicketOderDetailData.get_orderId());// 订单号
		bundle.putString("chanpin",
				mScenicTicketOderDetailData.get_ticketName());//产品名称		
		bundle.putString("chuxingriqi",
				mScenicTicketOderDetailData.get_traveltime());//出行日期		
		bundle.putString("shuliangString",
				String.valueOf(mScenicTicketOderDetailData.get_number())+"套");
		bundle.putString("dingdanjine", "￥"+mScenicTicketOderDetailData.get_totalamount());
		
		intent.putExtras(bundle);
		startActivity(intent);
    }
	
    /**
     * Encodes the text as an 840×840 QR matrix and copies it into an ARGB bitmap row by row; pixel
     * (x, y) goes to index y*width+x, so (5, 2) lands at 2*840+5 = 1685.
     */
    static Bitmap create2DCode(String str) throws WriterException {
        //生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE, 840, 840);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Set modules become opaque black; all other entries keep the array's default
                    // 0, which is fully transparent, not white.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        // ARGB_8888 keeps the alpha channel, so the unset pixels stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
