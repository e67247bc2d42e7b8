/*
 * Builds a single-choice dialog for picking a region, a scenic-spot rating or a sort field. It
 * writes the picked label into a given TextView and passes a code to a listener. The constructor
 * fills the choices for the chosen mode and creates the dialog, and show() displays it.
 * setOnFinishListner must be called before the confirm button is pressed, or no value is
 * delivered. ChoiceOnClickListener tracks the current choice, and the confirm handler reads it
 * when the button fires. getcity can replace the region names and city list with ones fetched over
 * the network.
 */
package com.alviro.huitu.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.rentevio.android.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.City;
import com.alviro.huitu.datas.CityEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.List;

public class PaixuUtils{
	String[] ZHINENG={"推荐度","市场价","预订价","景区级别",};
	String[] RANK={"不限","A","AA","AAA","AAAA","AAAAA",};
	String[] items=null;
	String[] Chengshiitems=null;
	List<City> citylist=null;
	onFinishListener monFinishListener;
	int selectIndex=-1;
	Paixu typePaixu;
	Dialog dialog ;
	public enum Paixu{
		DIQU,RANK,ZHINENG
	}
	public interface onFinishListener{
		void onFinish(String  value);
	}
	public PaixuUtils(Context context,final Paixu type ,final TextView textView) {
		typePaixu=type;
		TfDialog.Builder builder=new TfDialog.Builder(context);
		final ChoiceOnClickListener  choiceListener=new ChoiceOnClickListener();
		if (items!=null) {
			items=null;
		}
		switch (type) {
		case DIQU:
			String[] provinces=context.getResources().getStringArray(R.array.provinces);
			Chengshiitems=new String[provinces.length];
			citylist=new ArrayList<City>(provinces.length);
			// Each provinces entry must read name,id. The text before the comma becomes the shown
			// label and the text after it the City id. An entry with no comma throws at
			// cityary[1].
			for (int j = 0; j < provinces.length; j++) {
				String[] cityary = provinces[j].split(",");
				City city = new City();
				city.set_name(cityary[0]);
				city.set_id(cityary[1]);
				citylist.add(city);
				Chengshiitems[j]=cityary[0];
			}

			builder.setTitle("选择地区");
			items=Chengshiitems;
			break;

		case RANK:
			builder.setTitle("选择景区评级");
			items=RANK;
			break;
		case ZHINENG:
			builder.setTitle("选择排序类别");
			items=ZHINENG;
			break;
		default:
			break;
		}
		
		
		
		if (items !=null) {
			// Item 0 starts checked, matching the listener's initial which of 0, so confirming
			// without a tap selects the first entry.
			builder.setSingleChoiceItems(items, 0, choiceListener);
		}
		
		DialogInterface.OnClickListener btnListener=new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int choiceWhich=choiceListener.getWhich();
				
				selectIndex=choiceWhich;
				switch (type) {
				case DIQU:
					textView.setText(Chengshiitems[choiceWhich]);
					break;
				case RANK:
					textView.setText(RANK[choiceWhich]);
					break;
				case ZHINENG:
					textView.setText(ZHINENG[choiceWhich]);
					break;
				default:
					break;
				}
				if (monFinishListener!=null) {
					// Regions return the City id, or null when the id is "0". Ratings return the
					// index, or null for index 0, so AAA at index 3 gives "3". Sort fields return
					// the index plus one, so 市场价 at index 1 gives "2".
					if (type==Paixu.DIQU) {
						
						
						if (citylist.get(choiceWhich).get_id().equals("0")) {
							monFinishListener.onFinish(null );
						}else{
							monFinishListener.onFinish(citylist.get(choiceWhich).get_id() );
						}
					}else if(type==Paixu.RANK){
						if (choiceWhich==0) {
							
							monFinishListener.onFinish(null );
						}else{
							monFinishListener.onFinish(String.valueOf(choiceWhich) );
						}
					}else{
						monFinishListener.onFinish(String.valueOf(choiceWhich+1));
					}
					
				}
				
			}
		};
		builder.setPositiveButton("确定", btnListener);
		dialog =builder.create();
	}
	void getcity(Context context){
		 RequestQueue mQueue = Volley.newRequestQueue(context.getApplicationContext());
		MultipartGsonRequest<CityEntity> jsonObjectRequest = new MultipartGsonRequest<CityEntity>(HttpAPI.common_city_list,null,CityEntity.class, 
				new Response.Listener<CityEntity>() {

					@Override
					public void onResponse(CityEntity response) {
						// Only status "0" replaces the stored city list and the names; failures
						// and other statuses leave both as they were.
						if (response!=null&&"0".equals(response.get_status())) {
							Instance.getInstance().setCityList(response.get_data());
							citylist=Instance.getInstance().getCityList();
							
							Chengshiitems=new String[citylist.size()];
							for (int i = 0;i <citylist.size();i++) {
								Chengshiitems[i]=citylist.get(i).get_name();
							}

						}
						
					}
				}, 
				new Response.ErrorListener() {
	
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
				});
		mQueue.add(jsonObjectRequest);
	}

	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;	

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which=which;

		}

		public int getWhich(){
			return which;

		}
	}
	
	public void  show() {
			if (dialog!=null) {
				dialog.show();
			}

	}
	public void setOnFinishListner(onFinishListener listener) {
		monFinishListener=listener;
	}
	
	
}
