/*
 * Runs the registration form: it collects a serial number (typed, passed in through the intent, or
 * filled from a QR scan), name, sex, ID type and number, region and mobile number, checks them in
 * a fixed order, then sends two chained multipart Volley requests. The register response is stored
 * in mLPCodeRegisterResult and fed straight into the bind request, and only a successful bind
 * opens the success screen and finishes this one. The ID type comes from a single-choice dialog
 * and the region from a city picker activity; they set idtype, cityid and provinceid, which the
 * register request reads. Both requests share one lazily created queue and carry this activity as
 * tag, so onDestroy can cancel them.
 */
package cn.rentevio.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.City;
import com.alviro.huitu.datas.LPCodeRegisterResult;
import com.alviro.huitu.datas.LPCodeRegisterResultEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.TfDialog;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LianpiaoZhuceActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	EditText xuliehao,xingming,shoujihao,zhengjianhaoma;
	TextView zhengjianleixing,suozaidi;
	private final int SING_CHOICE_DIALOG = 1;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and in its confirm
	 * handler.
	 */
	private final int ZHENGJIANLEIXING_DIALOG = 2;
	private final int SUOZAIDI_DIALOG = 3;
	
	/**
	 * The index chosen here becomes idtype, so the first entry gives 0, which turns on the ID card
	 * format check in zhuce, and the second gives 1, which skips it.
	 */
	String [] ZHENGJIAN_STRS = {"身份证","军官证"};
	/**
	 * Labels of the dialog being built; the confirm handler indexes into it with the tapped
	 * position.
	 */
	String[] items = null;
	/**
	 * Read once when the activity is constructed, and used only to build the region dialog and map
	 * its choice to a code.
	 */
	List<City> citylist = Instance.getInstance().getCityList();
	/**
	 * Remembers which dialog was built last so the shared confirm handler knows which field to
	 * update.
	 */
	int chooseType = -1;
	int sex = 0;
	int idtype = 0;
	/**
	 * Filled only from the city picker result (request code 40); only cityid and provinceid are
	 * sent, and they stay null until a pick comes back.
	 */
	String citycode;
	String provinceid;
	String provinceName;
	String cityid;
	String cityName;
	/**
	 * Set by a successful register response and read afterwards by bangding and zhuceChenggong.
	 */
	LPCodeRegisterResult mLPCodeRegisterResult;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianpiaozhuce);
		initView();
		// A caller can prefill the serial number through the "xuliehao" extra.
		if(getIntent().getExtras() != null){
			xuliehao.setText(getIntent().getExtras().getString("xuliehao"));
		}
	}
	
	/**
	 * Created on the first request rather than in onCreate, which is why onDestroy checks it for
	 * null.
	 */
	RequestQueue mQueue = null;
	@Override
	protected void onDestroy() {
		// cancelAll(this) matches the setTag(this) on every request, so no response callback runs
		// against views after the activity is gone.
		if(mQueue != null){ mQueue.cancelAll(this); mQueue.stop(); }
		super.onDestroy();
	}
	void initView(){
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("联票注册");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		TextView btn_right = (TextView)findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.icon_saoyisao);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		TextView bangding = (TextView)findViewById(R.id.bangding);
		bangding.setOnClickListener(this);
		Button quicklogin = (Button)findViewById(R.id.quicklogin);
		quicklogin.setOnClickListener(this);
		xuliehao = (EditText)findViewById(R.id.xuliehao);
		xingming = (EditText)findViewById(R.id.xingming);
		zhengjianhaoma = (EditText)findViewById(R.id.zhengjianhaoma);
		shoujihao = (EditText)findViewById(R.id.shoujihaoma);
		zhengjianleixing = (TextView) findViewById(R.id.zhengjianleixing);
		zhengjianleixing.setOnClickListener(this);
		suozaidi = (TextView) findViewById(R.id.suozaidi);
		suozaidi.setOnClickListener(this);
		RadioGroup nannv = (RadioGroup) findViewById(R.id.nannv);
		nannv.setOnCheckedChangeListener(this);
		// The mobile field starts with the stored "zhanghao" preference, or empty when none is
		// saved.
		shoujihao.setText(getSharedPrefs().getData("zhanghao",""));
	}
	
	/**
	 * Stops at the first failing field with a toast, in this order: serial, name, ID number, ID
	 * format (type 0 only), region, mobile present, mobile format.
	 */
	void zhuce(){
		if(TextUtils.isEmpty(xuliehao.getText().toString())){
			showToast("请输入或者扫描联票序列号");
			return;
		}
		if(TextUtils.isEmpty(xingming.getText().toString())){
			showToast("请输入您的姓名");
			return;
		}
		String sfzhm = zhengjianhaoma.getText().toString();
		if (TextUtils.isEmpty(zhengjianhaoma.getText().toString())) {
			showToast("请输入您的证件号码");
			return;
		}else{
			// The validator receives this uppercased copy; the request below reads the field's
			// text again.
			sfzhm = sfzhm.toUpperCase();
			// 身份证验证
			if (idtype == 0 && !Utils.IDCardValidate(sfzhm).equals("")) {
				showToast("身份证号码格式不正确，请重新输入！");
				return;
			}
		}
		// The region counts as chosen once its label holds text, which the picker result or the
		// region dialog sets.
		if (suozaidi.getText().equals("")) {
			showToast("请选择所在地区");
			return;
		}
		if(TextUtils.isEmpty(shoujihao.getText().toString())){
			showToast("请输入您的手机号码");
			return;
		}
		if(!Utils.isMobileNum(shoujihao.getText().toString())){
			showToast("手机号码格式不正确，请重新输入！");
			return;
		}
		Map<String,String> params = new HashMap<String, String>();
		params.put("codenumber", xuliehao.getText().toString());
		params.put("username", xingming.getText().toString());
		params.put("sex", String.valueOf(sex));
		params.put("mobile", shoujihao.getText().toString());
		params.put("idtype", String.valueOf(idtype));
		params.put("idcard", zhengjianhaoma.getText().toString());
		params.put("cityid", cityid);
		params.put("provinceid", provinceid);
		Log("cityid:"+cityid);
		Log("provinceid:"+provinceid);
		// Lazily created and reused by bangding, so both requests share one queue.
		if(mQueue == null) mQueue = Volley.newRequestQueue(this);
		MultipartGsonRequest<LPCodeRegisterResultEntity> infoRequest = new MultipartGsonRequest<LPCodeRegisterResultEntity>(
				HttpAPI.lp_code_register, 
				params, 
				LPCodeRegisterResultEntity.class, 
				new Response.Listener<LPCodeRegisterResultEntity>() {
					@Override
					public void onResponse(LPCodeRegisterResultEntity response) {
						// On success the loading indicator is left up and the bind request is
						// chained at once, so one spinner covers both calls.
						if(response != null && success(response.get_status())){
							mLPCodeRegisterResult = response.get_data();
							bangding();
						}else{
							dismissLoading();
							if(response != null){
								showToast(response.get_msg());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("注册失败，请再次提交!");
					}
				});
		infoRequest.setTag(this);
		mQueue.add(infoRequest);
		// Shown after enqueueing; it is hidden by this request's failure paths or by the bind
		// response.
		showLoading();
	}

	/**
	 * Builds the bind request from the register result: a logged-in user is identified by uid and
	 * session_key, a guest by uid "0" plus the typed mobile. Nothing is sent while the result is
	 * null.
	 */
	void bangding(){
		if(mLPCodeRegisterResult != null){
			final Map<String,String> params = new HashMap<String, String>();
			if(Instance.getInstance().isLogin()){
				params.put("uid", Instance.getInstance().getLoginData().get_userid());
				params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
			}else{
				params.put("uid", String.valueOf(0));
				params.put("mobile", shoujihao.getText().toString());
			}
			params.put("lpcode", mLPCodeRegisterResult.get_codeNumber());
			params.put("lpuser", mLPCodeRegisterResult.get_username());
			params.put("typename", mLPCodeRegisterResult.get_lpName());
			params.put("typepic",  mLPCodeRegisterResult.get_picurl());
			params.put("endtime",  mLPCodeRegisterResult.get_endtime());
			params.put("regtime",  mLPCodeRegisterResult.get_regtime());
			if(mQueue == null) mQueue = Volley.newRequestQueue(this);
			Log(HttpAPI.user_lp_bind);
			MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
					HttpAPI.user_lp_bind, 
					params, 
					ResponseBean.class, 
					new Response.Listener<ResponseBean>() {
						@Override
						public void onResponse(ResponseBean response) {
							// Hides the loading indicator on every response, successful or not.
							dismissLoading();
							if(response != null && success(response.get_status())){
								zhuceChenggong();
							}else{
								dismissLoading();
								if(response != null){
									showToast(response.get_msg());
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							showToast("绑定失败!");
						}
					});
			infoRequest.setTag(this);
			mQueue.add(infoRequest);
		}
	}
	
	/**
	 * Hands four fields of the register result to the success screen and finishes, so Back from
	 * there does not return to this filled form.
	 */
	void zhuceChenggong(){
		Intent it = new Intent(this,LianpiaozhucechenggongActivity.class);
		if(mLPCodeRegisterResult != null){
			it.putExtra("direction",  mLPCodeRegisterResult.get_direction());
			it.putExtra("lpcode", mLPCodeRegisterResult.get_codeNumber());
			it.putExtra("username", mLPCodeRegisterResult.get_username());
			it.putExtra("endtime", mLPCodeRegisterResult.get_endtime());
		}
		startActivity(it);
		finish();
	}
	
	/**
	 * Request code 20 ties the scanner's answer to the serial field in onActivityResult;
	 * needresult=true is passed in the extras.
	 */
	public void startQRScanActivity(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("needresult", true);
		intent.setClass(this, CaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivityForResult(intent, 20);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches require RESULT_OK, so a cancelled scan or picker leaves the fields
		// unchanged; code 20 carries the scanned text under "result", code 40 the city picker's
		// extras.
		if ( resultCode == RESULT_OK  && requestCode == 20 ){
			String qr = data.getExtras().getString("result");
			xuliehao.setText(qr);
		}else if ( resultCode == RESULT_OK  && requestCode == 40 ){
			citycode = data.getExtras().getString("citycode");
			provinceid = data.getExtras().getString("provinceid");
			provinceName = data.getExtras().getString("provinceName");
			cityid = data.getExtras().getString("cityid");
			cityName = data.getExtras().getString("cityName");
			suozaidi.setText(cityName);// the picker's cityName already leads with the province
			// The tag keeps the city code alongside the visible label.
			suozaidi.setTag(citycode);
			suozaidi.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right://扫描
			startQRScanActivity();
			break;
		// A logged-in user goes to the bind screen and this one closes; otherwise the login screen
		// opens on top and this form stays.
		case R.id.bangding:
			if(Instance.getInstance().isLogin()){
				intent = new Intent(this,LianpiaoBangdingeActivity.class);
				startActivity(intent);
				finish();
			}else{
				intent = new Intent(getActivity(), LoginActivity.class);
				Bundle bundle = new Bundle();
		        bundle.putString("feihuiyuanStr", "");
		        bundle.putBoolean("showFeihuiyuan", false);
		        intent.putExtras(bundle);
		        getActivity().startActivity(intent);
			}
			break;
		case R.id.quicklogin:
			zhuce();
			break;
		case R.id.zhengjianleixing:
			showDialog(ZHENGJIANLEIXING_DIALOG);
			break;
		case R.id.suozaidi:
			intent = new Intent(this,ChengshixuanzeActivity.class);
			// Request code 40 is matched in onActivityResult to read the chosen city.
			startActivityForResult(intent,40);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// With Activity's managed dialogs, onCreateDialog runs only the first time an id is shown
		// and the dialog is reused afterwards, so chooseType and items reflect the last dialog
		// created.
		chooseType = id;
		TfDialog.Builder builder = new TfDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
		if(items != null){
			items = null;
		}
		switch (id) {
		case ZHENGJIANLEIXING_DIALOG:
			builder.setTitle("选择证件类型");
			items = ZHENGJIAN_STRS;
			break;
		case SUOZAIDI_DIALOG:
			builder.setTitle("选择所在地");
			if(citylist != null){
				items = new String[citylist.size()];
				for(int i = 0;i<citylist.size();i++){
					items[i] = citylist.get(i).get_name();
				}
			}
			break;
		default:
			break;
		}

		// Item 0 is preselected and ChoiceOnClickListener also starts at 0, so confirming without
		// a tap picks the first entry. Example: tap 军官证, then 确定: which is 1, the label shows 军官证
		// and idtype becomes 1.
		builder.setSingleChoiceItems(items, 0, choiceListener);
		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				int choiceWhich = choiceListener.getWhich();
				switch (chooseType) {
				case ZHENGJIANLEIXING_DIALOG:
					zhengjianleixing.setText(items[choiceWhich]);
					zhengjianleixing.setTextColor(getResources().getColor(R.color.black));
					idtype = choiceWhich;
					break;
				case SUOZAIDI_DIALOG:
					suozaidi.setText(items[choiceWhich]);
					//与citycode绑定
					suozaidi.setTag(citylist.get(choiceWhich).get_code());
					break;
				default:
					break;
				}
			}
		};
		builder.setPositiveButton("确定", btnListener);
		return builder.create();
	}
	
	/**
	 * Records the last tapped position; its initial 0 matches the preselected item.
	 */
	private class ChoiceOnClickListener implements
		DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the two radio buttons to sex codes 0 and 1; any other id leaves the previous value.
		switch(checkedId){
		case R.id.nan:
			sex = 0;
			break;
		case R.id.nv:
			sex = 1;
			break;
		default:
			break;
		}
	}
}
