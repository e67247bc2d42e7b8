/*
 * Expandable ticket row that inflates piao_layout into itself and shows a Piao's name and lowest
 * price in the header. Tapping the header toggles the ticket list and the bottom area together.
 * The arrow drawable on the price text swaps to match the open or closed state.
 */
package com.alviro.huitu.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rentevio.android.R;

import com.alviro.huitu.datas.Piao;

public class PiaoItemView extends RelativeLayout{
	FrameLayout bottom;
	private TextView title,price;
	RelativeLayout rl_title;
	private MyScrollListView listView;
	Piao piao;
	private Context context=null;
	private View parentView=null;
	private int order;
	public PiaoItemView(Context context) {
		super(context);
		initViews(context);
	}

	public PiaoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PiaoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * piao and order are set before initViews because initViews reads both. The other constructors
	 * leave piao null and order 0.
	 */
	public PiaoItemView(Context context,Piao piao,int order) {
		super(context);
		this.piao=piao;
		this.order=order;
		initViews(context);
	}
	
	private void initViews(Context context) {
		this.context=context;
		parentView=LayoutInflater.from(context).inflate(R.layout.piao_layout,this,true);
		rl_title=(RelativeLayout)parentView.findViewById(R.id.rl_title);
		title=(TextView)parentView.findViewById(R.id.title);
		price=(TextView)parentView.findViewById(R.id.price);
		listView=(MyScrollListView)parentView.findViewById(R.id.listview);
		// Rows with order above 1 start with the list hidden while the bottom area stays as
		// inflated; the first header tap then opens both.
		if (order>1) {
			listView.setVisibility(View.GONE);
		}
		bottom=(FrameLayout)parentView.findViewById(R.id.bottom_l);
		rl_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Drawable more=getResources().getDrawable(R.drawable.xiangqing_more);
				Drawable more_d=getResources().getDrawable(R.drawable.xiangqing_more_d);
				 if (listView.getVisibility()==View.VISIBLE) {
					 // setCompoundDrawables uses the drawable's bounds as given, so they are set
					 // to its minimum size first or the arrow would not draw.
					 more.setBounds(0, 0, more.getMinimumWidth(), more.getMinimumHeight());
					 price.setCompoundDrawables(null, null, more, null);
					listView.setVisibility(View.GONE);
					bottom.setVisibility(View.GONE);
				}else{
					listView.setVisibility(View.VISIBLE);
					bottom.setVisibility(View.VISIBLE);
					 more_d.setBounds(0, 0, more_d.getMinimumWidth(), more_d.getMinimumHeight());
					price.setCompoundDrawables(null, null, more_d, null);
				}
			}
		});
		if (piao!=null) {
			
			StringBuilder builder=new StringBuilder(String.valueOf(piao.name));
			builder.append("      ￥").append(piao.lowestPrice);
			builder.toString();
			title.setText(piao.name);
			price.setText("￥"+String.valueOf(piao.lowestPrice));
		}
		
		
	}


	/**
	 * Gives callers the nested list, for example so they can set its adapter.
	 */
	public MyScrollListView getListView() {
		return listView;
	}

}
