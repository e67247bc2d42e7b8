package cn.rentevio.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * 网页中的 JavaScript 对象 window.myObject. 网页的调用不在主线程, 经 handler 回到主线程.
 */
public class MyObject {

	private Context context;
	private Handler handler;

	public MyObject(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** 网页要求关闭当前页面 */
	@JavascriptInterface
	public void back() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}
}
