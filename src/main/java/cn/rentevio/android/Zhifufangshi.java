/*
 * An Android payment screen that shows an order's product, travel date, quantity and amount, all
 * passed in the launching Intent, and lets the user pay with Alipay or UnionPay. Tapping the
 * Alipay entry posts the order id to the given url with Volley. It then builds a quoted key=value
 * order string from the returned data, RSA-signs it, and hands it either to the Alipay SDK on a
 * worker thread or to the wap gateway, depending on mZhifufangshi. The UnionPay entry asks the
 * "upay" form of the url for a transaction number and starts the UnionPay plugin, whose result
 * comes back through onActivityResult. One request queue is created on first use and cancelled by
 * tag in onDestroy, while mHandler brings the SDK result back to the UI thread.
 */
package cn.rentevio.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.net.HttpClient;
import com.alipay.android.app.net.RequestData;
import com.alipay.android.app.net.ResponseData;
import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.app.sdk.WapPayActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.alixplay.Keys;
import com.alviro.alixplay.Result;
import com.alviro.alixplay.Rsa;
import com.alviro.huitu.datas.OderPostResult;
import com.alviro.huitu.datas.PayOrderGet;
import com.alviro.huitu.datas.PayOrderGetEntity;
import com.alviro.huitu.datas.TPOrderDetailData;
import com.alviro.huitu.datas.UPayOrderGetEntity;
import com.alviro.huitu.utils.QuerenDialog;
import com.alviro.huitu.utils.Utils;
import com.alviro.uppay.plugin.UnionpayUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Zhifufangshi extends BaseActivity implements View.OnClickListener {

	/**
	 * Comes from the "url" extra. getData posts to it as is, getTn derives its endpoint from it,
	 * and onClick checks it for "tp.pay.order.get".
	 */
	String urlString;
	
	
	/**
	 * Message codes read by mHandler; RQF_PAY marks the result string posted by the Alipay worker
	 * thread.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	String orderid;
	private Resources res;
	/**
	 * Created by whichever of getData or getTn runs first, then shared by both; it stays null
	 * until then, which is why onDestroy checks it.
	 */
	RequestQueue mQueue = null;
	TPOrderDetailData mTPOrderDetailData; 
	OderPostResult mOderPostResult; 
	enum ZHIFUFANGSHI{ZHIFUBAOKEHUDUAN,ZHIFUBAOZAIXIAN,}
	/**
	 * Selects the Alipay route in pay: client SDK or wap gateway. It starts as the client route
	 * and the epay click sets it there again.
	 */
	ZHIFUFANGSHI mZhifufangshi = ZHIFUFANGSHI.ZHIFUBAOKEHUDUAN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifufangshi);
		res = getResources();
		// All extras are read before initView, which copies the display strings into the
		// TextViews.
		urlString = getIntent().getStringExtra("url");
		orderid = getIntent().getStringExtra("orderid");
		state = getIntent().getStringExtra("state");
		chanpin = getIntent().getStringExtra("chanpin");
		chuxingriqi = getIntent().getStringExtra("chuxingriqi");
		shuliangString = getIntent().getStringExtra("shuliangString");
		dingdanjine = getIntent().getStringExtra("dingdanjine");
		
		
		initView();
	}

	TextView name;
	TextView riqi;
	TextView shuliang;
	TextView jine;
	TextView back;
	String state;
	String chanpin;
	String chuxingriqi;
	String shuliangString;
	String dingdanjine;
	
	void initView(){
		((TextView)findViewById(R.id.tv_title)).setText("支付方式");
		
		((TextView)findViewById(R.id.epay)).setOnClickListener(this);
		((TextView)findViewById(R.id.upay)).setOnClickListener(this);
		((TextView)findViewById(R.id.wangye)).setOnClickListener(this);
		
		name = (TextView) findViewById(R.id.name);
		riqi = (TextView) findViewById(R.id.riqi);
		shuliang = (TextView) findViewById(R.id.shuliang);
		jine = (TextView) findViewById(R.id.jine);
		back = (TextView) findViewById(R.id.btn_left);
		name.setText(chanpin);
		riqi.setText(chuxingriqi);
		shuliang.setText(shuliangString);
		jine.setText(dingdanjine);
		back.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Every request is tagged with this activity, so cancelAll(this) stops Volley from
			// delivering pending responses after the screen is gone.
			mQueue.cancelAll(this);
			mQueue.stop();
		}

		super.onDestroy();
	}
	
	void getData() {
		// With no connection the method toasts and returns before creating the queue or showing
		// the loading indicator.
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(),
					"亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
			return;
		}
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = urlString;
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderid);
		MultipartGsonRequest<PayOrderGetEntity> infoRequest = new MultipartGsonRequest<PayOrderGetEntity>(
				url, params, PayOrderGetEntity.class,
				new Response.Listener<PayOrderGetEntity>() {
					@Override
					public void onResponse(PayOrderGetEntity response) {
						dismissLoading();
						// Only a successful status leads on to payment. A failed status shows the
						// server's message, and a null response just hides the loading indicator.
						if (response != null && success(response.get_status())) {
							PayOrderGet payData = response.get_data();
							pay(payData);
						}else if (response != null) {
							showToast(response.get_msg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络异常，获取数据失败!!");
					}
				});
		// The tag is what lets onDestroy cancel this request.
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		// Both the success and error listeners dismiss this indicator.
		showLoading();
	}
	void getTn(){
		if (!Utils.isConnectNet(getActivity())) {
			Toast.makeText(getActivity(),
					"亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
			return;
		}
		
		// UnionPay requests go to the "upay" counterpart of the given "epay" url
		String url = urlString.replace("epay?method", "upay?method");
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderid);
		MultipartGsonRequest<UPayOrderGetEntity> infoRequest = new MultipartGsonRequest<UPayOrderGetEntity>(
				url, params, UPayOrderGetEntity.class,
				new Response.Listener<UPayOrderGetEntity>() {
					@Override
					public void onResponse(UPayOrderGetEntity response) {
						dismissLoading();
						String tn = "";
						// tn stays empty unless the status is successful, and the plugin is only
						// started on that path.
						if (response != null && success(response.get_status())) {
							tn = response.get_data().get_tn();
							Log("tn = "+tn);
							UnionpayUtils.pay(Zhifufangshi.this, tn,"00");
						}else if (response != null) {
							showToast(response.get_msg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络异常，获取银联交易流水号失败!");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		showLoading();
	}

	/**
	 * Builds the string that pay signs: each value sits in double quotes and the pairs are joined
	 * by "&" in a fixed order, so changing a field or the order changes the signature. Only
	 * notify_url and return_url are URL-encoded; the other values are inserted raw. For example, a
	 * trade number of 123 gives ...&out_trade_no="123"&...
	 */
	String getOrderInfo(PayOrderGet payData)
	{
		StringBuilder sb = new StringBuilder();
		/**
		 * 签约合作者身份ID
		 */
		sb.append("partner=");
		sb.append("\"");sb.append("YOUR_ALIPAY_PARTNER_ID");sb.append("\"");
		sb.append("&out_trade_no=");
		sb.append("\"");sb.append(payData.get_trade_no());sb.append("\"");
		
		sb.append("&subject=");
		sb.append("\"");sb.append(payData.get_subject());sb.append("\"");
		
		sb.append("&body=");
		sb.append("\"");sb.append(payData.get_body());sb.append("\"");
		
		sb.append("&total_fee=");
		sb.append("\"");sb.append(payData.get_total_fee());sb.append("\"");
		
		sb.append("&notify_url=");
		sb.append("\"");sb.append(URLEncoder.encode(payData.get_notify_url()));sb.append("\"");
		sb.append("&service=");
		sb.append("\"");sb.append("mobile.securitypay.pay");
		sb.append("\"");
		sb.append("&_input_charset=");
		sb.append("\"");sb.append("UTF-8");
		sb.append("\"");
		sb.append("&return_url=");
		sb.append("\"");sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"");
		sb.append("&payment_type=");
		sb.append("\"");sb.append("1");
		sb.append("\"");
		sb.append("&seller_id=");
		sb.append("\"");sb.append(payData.get_seller_id());
		sb.append("\"");
		sb.append("&it_b_pay=");
		sb.append("\"");sb.append("1m");
		sb.append("\"");
		return sb.toString();
	}

	void pay(PayOrderGet payData) {
		try {
			String info = getOrderInfo(payData);
			Log("***" +  info); 
			// The signature covers the info string before the sign and sign-type pairs are added.
			// It is URL-encoded, put in quotes, and followed by Keys.getSignType() as the last
			// pair.
			String sign = Rsa.sign(info, "YOUR_RSA_PRIVATE_KEY");
			sign = URLEncoder.encode(sign);
			info += "&sign=\"" + sign + "\"&" + Keys.getSignType();
			Log("start pay");
	        // start the pay.
	        final String orderInfo = info;
	        if(mZhifufangshi == ZHIFUFANGSHI.ZHIFUBAOZAIXIAN){
	        	wangyezhifu(orderInfo);
	        }
	        else if(mZhifufangshi == ZHIFUFANGSHI.ZHIFUBAOKEHUDUAN){
	        	// alipay.pay returns its result string only when it finishes, so it runs off the
	        	// UI thread and the result goes to mHandler for display.
	        	new Thread() {
                    public void run() {
                        AliPay alipay = new AliPay(Zhifufangshi.this, mHandler);

                        String result = alipay.pay(orderInfo);

                        Log("result = "+result);
                        
                        Message msg = new Message();
                        msg.what = RQF_PAY;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                }.start();
	        	
	        }
		} catch (Exception ex) {
			// Catches failures from building or signing the order and from wangyezhifu, which runs
			// synchronously here. Exceptions inside the worker thread are not caught by this
			// block.
			ex.printStackTrace();
			Toast.makeText(Zhifufangshi.this, "Failure calling remote service",
					Toast.LENGTH_SHORT).show(); 
		}
	}
	/**
	 * Collects client identifiers from the Alipay utilities, posts the signed order to the mobile
	 * gateway, and opens WapPayActivity with the returned url and timeout.
	 */
	void wangyezhifu(String orderInfo){
		String clientKey = com.alipay.android.app.util.Utils.getClientKey(this);
		String clientId = com.alipay.android.app.util.Utils.getClientId(this);
		String alixTid = com.alipay.android.app.util.Utils.getAlixTid(this);
		String netType = com.alipay.android.app.util.Utils.getNetConnectionType(this).getName();

		StringBuilder methodsCall = new StringBuilder("");
		// Possible values: both present gives "safepay|alipay", only the secure-pay component
		// gives "safepay", only the client gives "alipay", and neither gives "".
		if (com.alipay.android.app.util.Utils.isExistMsp(Zhifufangshi.this)) {
			methodsCall.append("safepay|");
		}

		if (com.alipay.android.app.util.Utils.isExistClient(Zhifufangshi.this)) {
			methodsCall.append("alipay");
		} else {
			if (methodsCall.indexOf("|") != -1) {
				methodsCall.deleteCharAt(methodsCall.indexOf("|"));
			}
		}
		 
		RequestData requestData = new RequestData(clientKey, clientId, alixTid, methodsCall.toString(), netType,
				orderInfo);

		HttpClient httpClient = new HttpClient(this);
		String mobileType = "https://mclient.alipay.com/gateway.do";
		httpClient.setUrl(mobileType);
		// Blocks the calling thread until the gateway answers.
		String resp = httpClient.sendSynchronousRequest(requestData.toString(),
				null);
		ResponseData respData = new ResponseData(resp);

		JSONObject jsonRoot = respData.getParams();
		// The timeout defaults to 15 when the response has none, and optString yields "" when
		// there is no url.
		int timeout = jsonRoot.optInt("timeout", 15);
		String url = jsonRoot.optString("url");

		Intent intent = new Intent(this, WapPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putInt("timeout", timeout);
		intent.putExtras(bundle);

		startActivity(intent);
	}
	
	/**
	 * Created as a field of the activity, so it is bound to the thread that builds the activity
	 * and handleMessage runs there. Every message's obj is wrapped in a Result before dispatch.
	 */
	Handler mHandler = new Handler() {
	      public void handleMessage(Message msg) {
	    	  Result result = new Result((String) msg.obj);
	    	  
	          switch (msg.what) {
	      	  case RQF_PAY:
		      		// parseResult must run before getResultStatus so that the status is read from
		      		// the parsed string.
		      		result.parseResult();
		      		Toast.makeText(Zhifufangshi.this, result.getResultStatus(), Toast.LENGTH_SHORT).show();
		      		
	      		break;
			case RQF_LOGIN:
				// Shows the raw result text; the code here only ever posts RQF_PAY.
				Toast.makeText(Zhifufangshi.this, result.getResult(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
	          }
	      }
	  };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.epay:
			mZhifufangshi = ZHIFUFANGSHI.ZHIFUBAOKEHUDUAN;
			// A ticket-package order (url containing "tp.pay.order.get" past index 0) in state "0"
			// is blocked with a message; any other order goes on to getData.
			if(urlString.indexOf("tp.pay.order.get")>0&&state.equals("0"))showToast("该套票订单为新订单，待工作人员确认库存后才能支付！");
			else getData();
			break;
		case R.id.upay:
			if(urlString.indexOf("tp.pay.order.get")>0&&state.equals("0"))showToast("该套票订单为新订单，待工作人员确认库存后才能支付！");
			else getTn();
			break;
		case R.id.wangye:
			// The web entry only shows a message.
			showToast("该功能暂未开发，尽请期待！");
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no result Intent, for example when the plugin is left without returning data, no
		// dialog is shown.
		if (data == null) {
			return;
		}
		// 银联支付成功后的回调，非官方标准回调。参照此处表明和自己处理逻辑即可
		String msg = "";
		// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		String str = data.getExtras().getString("pay_result");
		// Maps the plugin's result word to a string resource. Any other value leaves msg empty,
		// but the dialog is still shown.
		if (str.equalsIgnoreCase("success")) {
			msg = res.getString(R.string.pay_success);
		} else if (str.equalsIgnoreCase("fail")) {
			msg = res.getString(R.string.pay_fail);
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = res.getString(R.string.pay_cancel);
		}
		// A dialog with a single close button that only dismisses it.
		QuerenDialog.Builder builder = new QuerenDialog.Builder(this);
		builder.setTitle(res.getString(R.string.pay_result_title));
		builder.setMessage(msg);
		builder.setNegativeButton(res.getString(R.string.pay_result_close), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
