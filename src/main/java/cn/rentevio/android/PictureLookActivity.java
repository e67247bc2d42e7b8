/*
 * Previews a head picture whose address arrives in the "picurl" extra, with a title and a back
 * button that closes the screen.
 */
package cn.rentevio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

public class PictureLookActivity extends BaseActivity implements View.OnClickListener{

	ImageView headpic;
	String picurl="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_look);
		
		// The extra replaces the empty-string default set on the field.
		picurl = getIntent().getStringExtra("picurl");
		
		initView();
	}
	
	void initView(){
		((TextView)findViewById(R.id.tv_title)).setText("头像预览");
		TextView btn_left = (TextView)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		
		headpic = (ImageView)findViewById(R.id.headpic);
		// An empty address skips loading and leaves the layout's own image; head_ic is both the
		// placeholder and the error image.
		if(!picurl.equals("")){
			ImageLoader.ImageListener mImageListener = ImageLoader.getImageListener(headpic,
	                R.drawable.head_ic, R.drawable.head_ic, picurl);
			mImageLoader.get(picurl, mImageListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
			
		default:
			break;
		}
	}

}
