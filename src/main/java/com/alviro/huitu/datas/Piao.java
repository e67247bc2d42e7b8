/*
 * Groups a list of Ticket entries with typeid and name, and update derives lowestPrice from their
 * booking prices.
 */
package com.alviro.huitu.datas;

import com.alviro.huitu.utils.Utils;

import java.util.List;

public class Piao {

	/**
	 * Stays 0 until update is called, and is not refreshed when data changes afterwards.
	 */
	public int lowestPrice;

	public String typeid;
	public String name;
	public List<Ticket> data;
	
	// 计算所有票的最低预订价
	public void update() {
		// Requires data to be non-null and non-empty, since the first booking price seeds the
		// minimum; the cast truncates toward zero, so 12.8 seeds 12.
		int lprice = (int) Utils.stringToFloat(data.get(0).get_bookprice());
		Ticket tmp;
		for (int i = 0; i < data.size(); i++) {
			tmp = data.get(i);
			// Compares the untruncated price with the truncated minimum: for prices 30 and 25.9,
			// 25.9 < 30 so lprice becomes 25; for 12.5 and 12.8 neither is below 12, giving 12.
			if (Utils.stringToFloat(tmp.get_bookprice()) < lprice){
				lprice = (int) Utils.stringToFloat(data.get(i).get_bookprice());
			}
		}
		lowestPrice = lprice;
			
	}
}
