/*
 * Collects a codenumber, a name and a travel date before moving on to YuyueListActivity. The
 * codenumber can be typed or filled from a CaptureActivity scan, and the date comes from
 * CalendarView; both return through onActivityResult, told apart by request codes 20 and 30.
 * yanzhenghebangding checks the three inputs in order and forwards them under the same extra keys
 * that YuyueActivity reads.
 */
package cn.rentevio.android;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.easier.ui.CalendarView;

import java.util.Calendar;

public class YuyueTianxieActivity extends BaseActivity implements
		View.OnClickListener {

	TextView riqi;
	EditText codenumber, username;
	
	Calendar calendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyuetianxie);
		initView();
	}

	void initView() {

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预约");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);

		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.icon_saoyisao);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		
		riqi = (TextView)findViewById(R.id.riqi);
		riqi.setOnClickListener(this);

		((Button) findViewById(R.id.yanzhenghebangding))
				.setOnClickListener(this);

		codenumber = (EditText) findViewById(R.id.codenumber);
		username = (EditText) findViewById(R.id.username);
	}

	/**
	 * Checks stop at the first empty input, so only one prompt shows at a time; this screen is not
	 * finished after forwarding, so going back returns to the filled form.
	 */
	void yanzhenghebangding() {
		if (TextUtils.isEmpty(codenumber.getText().toString())) {
			showToast("请输入或者扫描联票序列号");
		} else if (TextUtils.isEmpty(username.getText().toString())) {
			showToast("请输入您的姓名");
		} else if (!riqi.getText().toString().contains("-")) {
			showToast("请选择出行日期");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("codenumber", codenumber.getText().toString());
			bundle.putString("username", username.getText().toString());
			bundle.putString("riqi", riqi.getText().toString());
			startActivity(new Intent(this, YuyueListActivity.class).putExtras(bundle));
		}
	}
	
	/**
	 * Zero-pads month and day; the picker's month is zero-based, so index 11 and day 9 become
	 * -12-09.
	 */
	void showRiqi(){
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {  
	        @Override  
	        public void onDateSet(DatePicker datePicker, int year, int month,  
	                int dayOfMonth) {  
	        	calendar.set(year,month,dayOfMonth);
				riqi.setText(new StringBuilder().append(year).append("-").append((month+1)<10?"0":"").append((month+1))
					       .append("-").append(dayOfMonth<10?"0":"").append(dayOfMonth).toString());     
	        }  
	    };  
	    DatePickerDialog dialog = new DatePickerDialog(this, dateListener,  
	            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar  
	                    .get(Calendar.DAY_OF_MONTH));
	    dialog.show();
	}

	public void startQRScanActivity() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("needresult", true);
		intent.setClass(this, CaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		// Started for a result under code 20, which onActivityResult maps to the codenumber field.
		startActivityForResult(intent, 20);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches need RESULT_OK, so a cancelled scan or calendar leaves the fields as they
		// were.
		if (resultCode == RESULT_OK && requestCode == 20) {// 二维码
			String qr = data.getExtras().getString("result");
			codenumber.setText(qr);
		}
		if (resultCode == RESULT_OK && requestCode == 30) {// 日历
			String date = data.getExtras().getString("result");
			riqi.setText(date);
		}
	}

	public void startCalendarViewActivity() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, CalendarView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivityForResult(intent, 30);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			startQRScanActivity();
			break;
		case R.id.riqi:
			startCalendarViewActivity();
			break;
		case R.id.yanzhenghebangding:
			yanzhenghebangding();
			break;
		}
	}
}
