package cn.rentevio.android;

import android.content.Context;
import android.os.Handler;

/**
 * 网页中的 JavaScript 对象 window.myObject. 网页调用的方法不在本工程的代码里, 这里只有 HelpActivity 用到的构造.
 */
public class MyObject {

	private Context context;
	private Handler handler;

	public MyObject(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
}
