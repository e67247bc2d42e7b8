package com.alviro.huitu.net;

public interface GetDataListener {
	/**
	 * @param status ,数据获取过程的状态标志,以HttpMsg的整型常数来区分
	 * @param obj_data,数据实体
	 */
	void OnGetData(HttpMsg status,Object obj_data);
}
