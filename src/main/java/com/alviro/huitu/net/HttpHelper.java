/*
 * Runs one request of the chosen HttpType on a new background thread and reports the outcome
 * through GetDataListener. startHttp stores the type and parameters. run fetches and parses the
 * response with fastjson, then sets SUCCESS or FAIL on the shared HttpMsg before calling back. A
 * response status of "0" counts as success.
 */
package com.alviro.huitu.net;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.datas.TicketEntity;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 该类是 http 请求封装成异步的形式!
 * */
public class HttpHelper extends HttpManager implements Runnable{
	
	private Handler handler=null;
	private HttpMsg mHttpMsg=new HttpMsg();
	private List<NameValuePair> params=null;
	private GetDataListener mGetDataInterface=null;//数据回调接口		
	public HttpHelper() {
	}
	
	public HttpHelper(Handler handler) {
		super();
		this.handler = handler;
	}
	
	public void stop(){
		isStop = true;
	}
	
	public void setGetDataListener(GetDataListener mGetDataInterface) {//实例化更新数据UI的接口对象
		this.mGetDataInterface = mGetDataInterface;
	}
	
	public void startHttp(HttpType mHttpType, List<NameValuePair> params) {//开始请求数据
		isStop = false;
		mHttpMsg.type = mHttpType;
		this.params = params;
		// Each call starts a new thread that reads the same fields. Calling again before a run
		// finishes replaces the type and params that run is reading.
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		if(isStop) return;
		if(mHttpMsg.type == HttpType.test){
			// This first callback, with null data, marks the start. On a newly created helper the
			// status is still START.
			sendGetDataMessage(null);
			String result = test();
			if(!isStop && result != null){
				ResponseBean responBag = JSON.parseObject(result, ResponseBean.class);
				if("0".equals(responBag.get_status())){
					mHttpMsg.status = HttpMsg.SUCCESS;
					sendGetDataMessage(responBag.get_msg());
				}else{
					mHttpMsg.status = HttpMsg.FAIL;
					sendGetDataMessage(responBag.get_msg());
				}
			}else{
				mHttpMsg.status = HttpMsg.FAIL;
				sendGetDataMessage("网络连接出现错误!");
			}
		} else if (mHttpMsg.type == HttpType.scenic_ticket) {
			String result = connect(HttpAPI.scenic_ticket, params);
			if(result != null){
				TicketEntity responBag = JSON.parseObject(result, TicketEntity.class);
				if("0".equals(responBag.get_status())){
					mHttpMsg.status = HttpMsg.SUCCESS;
					sendGetDataMessage(responBag);
				}else{
					mHttpMsg.status = HttpMsg.FAIL;
					sendGetDataMessage(responBag.get_msg());
				}
			}else{
				mHttpMsg.status = HttpMsg.FAIL;
				sendGetDataMessage(null);
			}

		}
	}
	
	/**
	 * Runs on the worker thread, not through the stored Handler, and passes the same HttpMsg
	 * instance on every call.
	 */
	void sendGetDataMessage(Object obj_data){
		if(mGetDataInterface!=null){			
			mGetDataInterface.OnGetData(mHttpMsg,obj_data);
		}
	}
	
}
