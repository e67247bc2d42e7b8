/*
 * Extends the date picker so each day cell can show a price. Each time a month is shown, one
 * request for that month's prices goes out, and the results are merged into the prices map that
 * dayNote reads. The ticket and type ids come from the launching intent's extras, and the request
 * queue is created on first use.
 */
package com.easier.ui;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.easier.util.PiaoPrice;
import com.alviro.huitu.datas.PiaoPriceListEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 选择日期 with each day's price of the ticket "ticketid" (of type "typeid").
 */
public class CalendarViewPriceActivity extends CalendarView {

	// date (yyyy-MM-dd) to that day's price
	Map<String, String> prices = new HashMap<String, String>();
	RequestQueue mQueue = null;

	// each month shown loads its own prices
	@Override
	void showMonth() {
		// The superclass redraws first with whatever prices are already known, and the grid is
		// refreshed again when the request answers.
		super.showMonth();
		getPrices();
	}

	@Override
	String dayNote(String date) {
		String price = prices.get(date);
		// The price shows on a new line, truncated to a whole number: "128.50" becomes a line
		// reading ￥128, and a price that cannot be parsed shows ￥0.
		return price == null ? "" : "\n￥" + (int) Utils.stringToFloat(price);
	}

	void getPrices() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticketid", getIntent().getStringExtra("ticketid"));
		params.put("typeid", getIntent().getStringExtra("typeid"));
		// tm names the month being shown as year and zero-padded month, so month index 2 is
		// formatted as 03.
		params.put("tm", String.format(Locale.US, "%d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
		params.put("num", "1");
		params.put("format", "get");
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		MultipartGsonRequest<PiaoPriceListEntity> infoRequest = new MultipartGsonRequest<PiaoPriceListEntity>(HttpAPI.scenic_ticket_pricecalendar, params,
				PiaoPriceListEntity.class, new Response.Listener<PiaoPriceListEntity>() {
					@Override
					public void onResponse(PiaoPriceListEntity response) {
						dismissLoading();
						if (response != null && success(response.get_status())) {
							if (response.get_data() != null) {
								for (PiaoPrice price : response.get_data()) {
									// Results are merged into the map rather than replacing it, so
									// prices from months seen earlier stay available.
									prices.put(price.get_date(), price.get_bookprice());
								}
							}
							adapter.notifyDataSetChanged();
						} else if (response != null) {
							showToast(response.get_msg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						showToast("网络异常，获取门票价格日历失败!");
					}
				});
		mQueue.add(infoRequest);
		// showLoading runs after add, but Volley delivers its callbacks on the main thread, so
		// dismissLoading cannot run before the dialog is shown.
		showLoading();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		super.onDestroy();
	}
}
