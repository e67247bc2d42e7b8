/*
 * Shows the title, the formatted add time and the content of the Xiaoxi message passed as "data",
 * below a title bar whose left button closes the screen.
 */
package cn.rentevio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alviro.huitu.datas.Xiaoxi;
import com.alviro.huitu.utils.Utils;

/**
 * 消息详情: the message passed as "data".
 */
public class XiaoxiXingqingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi_xiangqing);
		((TextView) findViewById(R.id.tv_title)).setText("消息详情");
		findViewById(R.id.btn_left).setOnClickListener(this);
		// The extra must hold a Xiaoxi; the fields below are read from it directly.
		Xiaoxi xiaoxi = (Xiaoxi) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.title)).setText(xiaoxi.get_title());
		((TextView) findViewById(R.id.addtime)).setText(Utils.getStringDate(xiaoxi.get_addtime()));
		((TextView) findViewById(R.id.content)).setText(xiaoxi.get_content());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
