/*
 * Order-entry screen for one ticket: it takes a Ticket and a ScenicDetail from the launching
 * intent, lets the user set a quantity, choose a travel date and fill in name and phone (typed or
 * picked from contacts), then posts a signed order with Volley. totalNmber and totalPice are
 * shared state; the +/- buttons, updatePrice and the text watcher keep them in step with the
 * quantity field, and the order post and payment screen read them. After a successful post,
 * paymode 0 opens a confirmation screen and any other value opens a payment-method screen. pay
 * builds and RSA-signs an Alipay order string, runs the blocking SDK call on a worker thread and
 * reports the result through mHandler as a toast.
 */
package cn.rentevio.android;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.easier.ui.CalendarView;
import com.easier.ui.CalendarViewPriceActivity;
import com.easier.util.PiaoPrice;
import com.alviro.alixplay.Keys;
import com.alviro.alixplay.Result;
import com.alviro.alixplay.Rsa;
import com.alviro.huitu.datas.OderPostResult;
import com.alviro.huitu.datas.OderPostResultEntity;
import com.alviro.huitu.datas.PayOrderGet;
import com.alviro.huitu.datas.PiaoPriceListEntity;
import com.alviro.huitu.datas.ScenicDetail;
import com.alviro.huitu.datas.Ticket;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MD5;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DingdantianxieActivity extends BaseActivity  implements View.OnClickListener{

	TextView bookprice;
	TextView zaixinzhifu;
	EditText et_number;
	EditText yuding_xingming;
	EditText yuding_shoujihao;
	private ImageView tongxunlu;
	TextView dingdanjine;
	TextView chakangengduo;
	TextView tv_riqi;
	
	RequestQueue mQueue=null;
	ScenicDetail itemdata=null;
	/**
	 * Quantity; the minus button won't take it below 1, but a number typed into et_number is used
	 * as parsed.
	 */
	int totalNmber=1;
	/**
	 * Always totalNmber times the ticket's bookprice, e.g. 3 at 45.5 gives 136.5, which the amount
	 * label shows as ￥136 after the int cast.
	 */
	float totalPice=0;
	Ticket mTicket;
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	Calendar calendar =Calendar.getInstance();
	/**
	 * Entries from the price-calendar response are appended on each successful fetch.
	 */
	List<PiaoPrice> piaoPricelist=new ArrayList<PiaoPrice>();

	/**
	 * Created during field initialisation on the main thread, so toasts raised from the payment
	 * thread's messages run on the UI thread; msg.obj must be the SDK result string that Result
	 * parses.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN:
				Toast.makeText(DingdantianxieActivity.this, result.getResult(),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdantianxie);
		// The ticket is read from the "data" extra and the scenic detail from "briefdata";
		// getExtras() must not return null here.
		mTicket=(Ticket) getIntent().getExtras().getSerializable("data");
		itemdata = (ScenicDetail) getIntent().getSerializableExtra("briefdata");
		initView();
	}
	
	void initView(){
		TextView title = (TextView) this.findViewById(R.id.tv_title);
		title.setText("订单填写");
		TextView btn_left = (TextView) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		((TextView) findViewById(R.id.add)).setOnClickListener(this);
		((TextView) findViewById(R.id.jian)).setOnClickListener(this);
		tv_riqi=(TextView) findViewById(R.id.riqi);
		tv_riqi.setOnClickListener(this);
		zaixinzhifu=(TextView) findViewById(R.id.zaixinzhifu);
		zaixinzhifu.setOnClickListener(this);
		chakangengduo=(TextView) findViewById(R.id.chakangengduo);
		dingdanjine=(TextView) findViewById(R.id.dingdanjine);
		et_number = (EditText) findViewById(R.id.et_number);
		yuding_xingming = (EditText) findViewById(R.id.yuding_xingming);
		yuding_shoujihao = (EditText) findViewById(R.id.yuding_shoujihao);
		tongxunlu =(ImageView) findViewById(R.id.iv_tongxunlu);
		tongxunlu.setOnClickListener(this);
		TextView name=(TextView) findViewById(R.id.name);
		TextView zhifufangshi=(TextView) findViewById(R.id.zhifufangshi);
		TextView detail=(TextView) findViewById(R.id.detail);
		TextView bookprice=(TextView) findViewById(R.id.bookprice);
		
		if (itemdata != null) {
			name.setText(""+itemdata. get_scenicName());
			// Uses mTicket inside the itemdata check; the price is parsed and truncated, so "45.5"
			// shows as ￥45.
			bookprice.setText("￥"+(int)(Float.parseFloat(mTicket.get_bookprice())));
		}

		if (mTicket != null) {
			totalPice=Utils.stringToFloat(mTicket.get_bookprice());
			// updatePrice writes et_number, but the text watcher is attached only at the end of
			// initView, so this first fill doesn't trigger it.
			updatePrice();
			// A paymode of 0 selects the on-site label; any other value selects the online one.
			zhifufangshi.setText("支付方式 : "+(Utils.stringToInt(mTicket.get_paymode())==0?"现场支付":"在线支付"));
		}
		
		et_number.addTextChangedListener(mTextWatcher);
	}
	
	TextWatcher mTextWatcher=new TextWatcher() {
		
		private CharSequence temp;			


		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field is skipped, so clearing it keeps the previous count and total;
			// Integer.parseInt throws NumberFormatException for text it can't parse, such as a
			// value beyond int range.
			if (et_number.getText().toString().length() > 0) {
				totalNmber=Integer.parseInt(et_number.getText().toString());
				totalPice=totalNmber*Utils.stringToFloat(mTicket.get_bookprice());
				dingdanjine.setText("￥"+(int)totalPice);
			}
		
		}

		
	};
	/**
	 * Called by the +/- buttons and initView; setting the field fires the text watcher, which
	 * recomputes the same count and total.
	 */
	void updatePrice(){
		totalPice=totalNmber*Utils.stringToFloat(mTicket.get_bookprice());
		et_number.setText(String.valueOf(totalNmber));
		dingdanjine.setText("￥"+(int)totalPice);
	}
	@Override
	protected void  onActivityResult(int requestCode, int resultCode, Intent data){
	    // Request code 30 is shared by both calendar screens, each returning the chosen date in
	    // the "result" extra; code 1 is the contact picker started from onClick.
	    if(resultCode== RESULT_OK && requestCode==30){           
	    	 String date= data.getExtras().getString("result");
	    	tv_riqi.setText(date);
	    }else if(resultCode== RESULT_OK && requestCode==1){ 
			Uri contactData = data.getData();
			// managedQuery ties the cursor to the activity's lifecycle; moveToFirst positions it
			// on the picked contact.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String numName = getContactPhone(cursor);
			// Empty when the picked contact has no phone number
			if (!TextUtils.isEmpty(numName)) {
				// getContactPhone returns "number,name", so the part before the first comma fills
				// the phone field and the next part fills the name field.
				String num=numName.split(",")[0];
				String name=numName.split(",")[1];
				yuding_shoujihao.setText(num);
				yuding_xingming.setText(name);
			}
		}
  }
	
	/**
	 * Opens the calendar without price data; getMenpiaoPrice uses it when the server returns no
	 * price list.
	 */
	public void startCalendarViewActivity(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this,CalendarView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivityForResult(intent, 30);
	} 
	/**
	 * Opens the price calendar for this ticket with type "3"; the chosen date comes back through
	 * onActivityResult under code 30.
	 */
	public void startCalendarViewPriceActivity(){
		Intent intent=new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this,CalendarViewPriceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ticketid", mTicket.get_ticketId());
		intent.putExtra("typeid", "3");
		startActivityForResult(intent, 30);
	} 
	/**
	 * Fetches the ticket's price calendar; a successful response with data opens the price
	 * calendar, one with null data opens the plain calendar, and a failed status shows the
	 * server's message.
	 */
	public void getMenpiaoPrice() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticketid",mTicket.get_ticketId());
		params.put("tm","" );
		params.put("num", "1");
		params.put("format", "get");
		// A new queue is created on each call and replaces mQueue, so onDestroy cancels only on
		// the last queue created.
		mQueue = Volley.newRequestQueue(getActivity());
		MultipartGsonRequest<PiaoPriceListEntity> infoRequest = new MultipartGsonRequest<PiaoPriceListEntity>(HttpAPI.scenic_ticket_pricecalendar,params,
				PiaoPriceListEntity.class, new Response.Listener<PiaoPriceListEntity>() {
					@Override
					public void onResponse(PiaoPriceListEntity response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {
							if (response.get_data()!=null) {
								piaoPricelist.addAll(response.get_data());
								startCalendarViewPriceActivity();
							}else {
								startCalendarViewActivity();	
							}
						}else {
							showToast(response.get_msg());
						} 
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，获取门票价格日历失败!");
					}
				});
		mQueue.add(infoRequest);
		showLoading();
	}

	
	/**
	 * Seeds the dialog from the calendar field, so reopening starts at the last chosen day; the
	 * month is 0-based, so month index 2 and day 5 format as "-03-05".
	 */
	void showRiqi(){
		DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				calendar.set(year, month, dayOfMonth);
				
				tv_riqi.setText(""+year+"-"+(month+1<10?"0":"")+(month+1)+"-"+(dayOfMonth<10?"0":"")+dayOfMonth);
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	/**
	 * Checks run in order (date, name, phone) and only the first failure is shown; a date counts
	 * as chosen only if the label contains a hyphen.
	 */
	void tijiao(){
		if(!tv_riqi.getText().toString().contains("-")){
			showToast("请选择出行日期");
		}
		else if(TextUtils.isEmpty(yuding_xingming.getText().toString())){
			showToast("请输入您的姓名");
		}
		else if(TextUtils.isEmpty(yuding_shoujihao.getText().toString())){
			showToast("请输入您的手机号");
		}
		else{
			// Disabled before the request so repeated taps can't post twice; re-enabled on a
			// failed status or network error, and left disabled after success.
			zaixinzhifu.setClickable(false);
			Map<String, String> params = new HashMap<String, String>();
			// uid and session_key are sent only when logged in; otherwise the order is posted
			// without them.
			if (Instance.getInstance().isLogin()) {
				params.put("uid",Instance.getInstance().getLoginData().get_userid() );
				params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
			}
			params.put("scenicid",itemdata.get_scenicId());
			params.put("ticketid",mTicket.get_ticketId());
			params.put("number", String.valueOf(totalNmber));
			params.put("travel_time", tv_riqi.getText().toString());
			params.put("receive_name", yuding_xingming.getText().toString());
			params.put("receive_moblie", yuding_shoujihao.getText().toString());
			// Request signature: MD5 of the order fields followed by the API key
			String sigStr=""+itemdata.get_scenicId()+mTicket.get_ticketId()+totalNmber+tv_riqi.getText().toString()+yuding_shoujihao.getText().toString()+HttpAPI.api_key;
			try {
				params.put("sig", MD5.getMD5(sigStr.toLowerCase()));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			mQueue = Volley.newRequestQueue(this);
			MultipartGsonRequest<OderPostResultEntity> infoRequest = new MultipartGsonRequest<OderPostResultEntity>(HttpAPI.scenic_ticket_order_post, params,
					OderPostResultEntity.class, new Response.Listener<OderPostResultEntity>() {
						@Override
						public void onResponse(OderPostResultEntity response) {
							dismissLoading();
							if (response != null && success(response.get_status())) {
								tijiaoSuccess(response.get_data());
							} else {
								zaixinzhifu.setClickable(true);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("提交订单失败，请再次提交!");
							zaixinzhifu.setClickable(true);
						}
					});
			mQueue.add(infoRequest);
			showLoading();
		}
	}
	
	/**
	 * Branches on the same paymode test as initView: 0 opens the confirmation screen with the
	 * order, contact details, travel date and today's date; other values go to online payment.
	 */
	void tijiaoSuccess(OderPostResult data ){
		if (Utils.stringToInt(mTicket.get_paymode())==0) {
			Intent intent=new Intent(this, TijiaoChenggongActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("name", itemdata.get_scenicName());
			bundle.putString("xingming", yuding_xingming.getText().toString());
			bundle.putString("shoujihao", yuding_shoujihao.getText().toString());
			bundle.putString("riqi", Utils.getStringDate());
			bundle.putString("traveltime", tv_riqi.getText().toString());
			bundle.putString("getmode", data.get_qupiao());
			bundle.putSerializable("data", data);
			intent.putExtras(bundle);
			startActivity(intent);
		}else {
			zaixianzhifu(data);
		}
		
	}
	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		super.onDestroy();
	}
	
	void zaixianzhifu( OderPostResult data){
		Intent intent=new Intent(this, Zhifufangshi.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putString("url", HttpAPI.ticket_pay_order_get);
		bundle.putString("orderid", data.get_orderId());
		bundle.putString("chanpin", data.get_scenicName());
		bundle.putString("chuxingriqi", tv_riqi.getText().toString());
		bundle.putString("shuliangString", String.valueOf(totalNmber)+"张");
		// Uses the float total, so 136.5 appears here as "￥136.5" while the on-screen amount label
		// shows ￥136.
		bundle.putString("dingdanjine", "￥"+totalPice);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Builds key="value" pairs joined by &, with notify_url and return_url URL-encoded; pay signs
	 * exactly this string, so the fields sent must match it character for character.
	 */
	String getOrderInfo(PayOrderGet payData) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(payData.get_trade_no());
		sb.append("\"&subject=\"");
		sb.append(payData.get_subject());
		sb.append("\"&body=\"");
		sb.append(payData.get_body());
		sb.append("\"&total_fee=\"");
		sb.append(payData.get_total_fee());
		sb.append("\"&notify_url=\"");

		sb.append(URLEncoder.encode(payData.get_notify_url()));

		sb.append("\"&service=\"mobile.securitypay.pay");

		sb.append("\"&_input_charset=\"UTF-8");

		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));

		sb.append("\"&payment_type=\"1");

		sb.append("\"&seller_id=\"");
		sb.append(payData.get_seller_id());

		sb.append("\"&it_b_pay=\"1m");

		sb.append("\"");

		return new String(sb);
	}

	void pay(PayOrderGet payData) {
		try {

			String info = getOrderInfo(payData);
			Log("***" + info);
			String sign = Rsa.sign(info, "YOUR_RSA_PRIVATE_KEY");
			// The signature is URL-encoded before being appended, followed by the sign-type pair
			// from Keys.
			sign = URLEncoder.encode(sign);
			info += "&sign=\"" + sign + "\"&" + Keys.getSignType();

			Log("start pay");
			final String orderInfo = info;
			// alipay.pay blocks until the payment flow returns, so it runs off the main thread and
			// hands its result to mHandler as an RQF_PAY message.
			new Thread() {
				public void run() {
					AliPay alipay = new AliPay(DingdantianxieActivity.this,
							mHandler);

					String result = alipay.pay(orderInfo);
					Log("result = " + result);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Failure calling remote service",
					Toast.LENGTH_SHORT).show();
		}
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zaixinzhifu:
			tijiao();
			break;
		
		case R.id.jian:
			// Keeps the quantity at 1 or above.
			if (totalNmber!=1) {
				totalNmber--;
				updatePrice();
			}
			break;
		case R.id.add:
			totalNmber++;
			updatePrice();
			break;
		case R.id.riqi:
			startCalendarViewPriceActivity();
			break;
		case R.id.iv_tongxunlu:
			Intent intent1 = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 is handled in onActivityResult, which fills the phone and name
			// fields.
			startActivityForResult(intent1,1);
			
			break;
		case R.id.btn_left: {
			this.finish();
		}
			break;

		}
		
	}
	// Returns "number,name" of the contact's last phone entry, or "" if it has none
	private String getContactPhone(Cursor cursor){
		int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result="";
		// Contacts without a phone number skip the lookup and return the empty string.
		if (phoneNum > 0) 
		{
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		String contactId = cursor.getString(idColumn);
			// Queries every phone row whose CONTACT_ID matches the picked contact.
			Cursor phone = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ "=?",
					new String[] { contactId }, null);
		
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int contactIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					String name=phone.getString(contactIndex);
					result=phoneNumber+","+name;
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return result;
	}
}
