/*
 * Shows the result of a successful registration from four string extras (direction, lpcode,
 * username, endtime) supplied by the registration screen. Back and continue close it; the other
 * button opens the user's list when logged in, or the login screen otherwise.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alviro.instance.Instance;

public class LianpiaozhucechenggongActivity extends BaseActivity implements View.OnClickListener {

	String direction = "";
	String lpcode = "";
	String username = "";
	String endtime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianpiaozhucechenggong);
		// getStringExtra returns null for a missing extra, replacing the empty-string defaults.
		direction = getIntent().getStringExtra("direction");
		lpcode = getIntent().getStringExtra("lpcode");
		username = getIntent().getStringExtra("username");
		endtime = getIntent().getStringExtra("endtime");
		initView();
	}
	
	void initView(){
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("联票注册");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		TextView tv_intro = (TextView)findViewById(R.id.direction);
		TextView tv_lpcode = (TextView)findViewById(R.id.tv_lpcode);
		TextView tv_username = (TextView)findViewById(R.id.tv_username);
		TextView tv_endtime = (TextView)findViewById(R.id.tv_endtime);
		// Makes the direction text scroll inside its view, with the scrollbar kept visible.
		tv_intro.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_intro.setScrollbarFadingEnabled(false);
		// A null or empty direction shows the placeholder 暂无 instead.
		if(direction == null || direction.equals("")){
			tv_intro.setText("暂无");
		}else{
			tv_intro.setText(""+direction);
		}
		tv_lpcode.setText(lpcode);
		tv_username.setText(username);
		tv_endtime.setText(endtime);
		
		Button chaktakwode = (Button)findViewById(R.id.chakanwode);
		chaktakwode.setOnClickListener(this);
		Button jixuzhuce = (Button)findViewById(R.id.jixuzhuce);
		jixuzhuce.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.btn_left:
		// Both buttons just finish; the registration screen already finished itself, so this
		// returns to whatever was below it.
		case R.id.jixuzhuce:
			finish();
			break;	
		case R.id.chakanwode:
			// Logged-in users go straight to their list; others get the login screen with
			// showFeihuiyuan false.
			if(Instance.getInstance().isLogin()){
				intent = new Intent(getActivity(),WodelianpiaoActivity.class);
				getActivity().startActivity(intent);
			}else{
				intent = new Intent(getActivity(), LoginActivity.class);
				Bundle bundle = new Bundle();
		        bundle.putBoolean("showFeihuiyuan", false);
		        intent.putExtras(bundle);
		        getActivity().startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
