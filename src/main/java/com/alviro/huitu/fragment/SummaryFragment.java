/*
 * Lists the scenic spots of a ticket package together with their tickets, taking its data from the
 * TPInfo passed to newInstance. newInstance stores that info in a static field and returns one
 * shared fragment, and onCreateView reads the field, so newInstance has to run before the view is
 * built. The adapter builds each spot row fresh and fills it with one child view per ticket, each
 * with a link that opens the spot's detail page in HelpActivity.
 */
package com.alviro.huitu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rentevio.android.R;

import com.alviro.huitu.datas.TPInfo;
import com.alviro.huitu.datas.TPScenicinfo;
import com.alviro.huitu.datas.TPTicket;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.utils.MyScrollListView;

import java.util.List;

public class SummaryFragment extends BaseFragment implements View.OnClickListener {
	private ListView lv_summary;
	/**
	 * Static and set only by newInstance, so it holds the info from the latest call for every use
	 * of the shared fragment.
	 */
	static TPInfo detailInfor;
	private List<TPScenicinfo> datas;
	TextView tv_ydsm;
	MyScrollListView scenicinfo;
	private Button btn_summary_order;
	static  SummaryFragment instaFragment=new SummaryFragment();
	MyListAdapter adapter;
	public static SummaryFragment newInstance(TPInfo tpInfor){
		detailInfor=tpInfor;
		return instaFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.summary_item, null);
		lv_summary = (ListView) view.findViewById(R.id.lv_summary);
		tv_ydsm=(TextView) view.findViewById(R.id.ydsm);
		// When no info is set, datas and the booking text keep whatever they held before; a datas
		// still null gives zero rows through getCount.
		if(detailInfor!=null){
			datas = detailInfor.get_scenicinfo();
			tv_ydsm.setText(detailInfor.get_ydsm());
		}
		
		adapter = new MyListAdapter();
		lv_summary.setAdapter(adapter);

		return show(view);
	}

	private View show(View view) {

		return view;
	}

	@Override
	public void onClick(View v) {
	}

	class ViewHolder {

		TextView tv1, tv2, tv3, tv4;
	}

	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call because buildTickets appends child views; a
			// recycled row would still hold the ticket views from its earlier bind and would list
			// them twice.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_taopiao_detail_item, null);
			LinearLayout tickes_l = (LinearLayout) view.findViewById(R.id.root);
			TPScenicinfo ticket=datas.get(position);
			buildTickets(tickes_l,ticket.get_ticket(),ticket.get_scenicName(),ticket.get_scenicId());
			view.setTag(ticket);
			return view;
		}
		/**
		 * Adds one inflated ticket view per entry to the given container; a null ticket list adds
		 * nothing and leaves the spot row empty.
		 */
		void buildTickets(LinearLayout tickes_l,List<TPTicket> ticket,String scenicname,String scenicid){
			if(ticket!=null){
				for(TPTicket tmp:ticket){
					View v=LayoutInflater.from(getActivity()).inflate(R.layout.activity_taopiao_detail_ticket_item, null);
					TextView scenicName=(TextView)v.findViewById(R.id.scenicName);
					scenicName.setText(scenicname);
					TextView ticketName=(TextView)v.findViewById(R.id.ticketName);
					ticketName.setText(tmp.get_ticketName()+"  ");
					TextView ticketNumber=(TextView)v.findViewById(R.id.ticketNumber);
					ticketNumber.setText(tmp.get_num()+"张");
					TextView price=(TextView)v.findViewById(R.id.price);
					// The price string is parsed as a float and cut to an int, so "12.8" shows as
					// 12; a string that is not a number makes parseFloat throw.
					price.setText((int)Float.parseFloat(tmp.get_price())+"");
					TextView content=(TextView)v.findViewById(R.id.content);
					content.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getActivity(), HelpActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("titleString", "详细介绍");
							// The detail address is built from the scenicid captured for this
							// ticket row, so each link opens the page of its own spot.
							bundle.putString("url", "http://m.travel.example/app/scenic/content?scenicid="+scenicid);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					tickes_l.addView(v);
				}
			}
		}
		
		
	}
}
