/*
 * ListView that measures itself to the full height of its rows, for use inside a scrolling parent.
 * It also owns a single centred text footer that callers attach or detach.
 */
package com.alviro.huitu.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class MyScrollListView extends ListView {
	Context context;
	
		public MyScrollListView(Context context, AttributeSet attrs) {  
	        super(context, attrs);  
	        this.context = context;  
	        initFooterView();
	    }  
	  
	    View footerView;  
	  
	    /**
	     * Run by the constructor, so setFooterVisible always has the footer.
	     */
	    void initFooterView() {  
	    	TextView tView = new TextView(context);
	    	tView.setText("更多");
	    	tView.setGravity(Gravity.CENTER);
	    	tView.setTextSize(18);
	    	tView.setPadding(0, 10, 0, 10);
	    	footerView=tView;
	    }  
	  
	    /**
	     * The same TextView instance is added and removed, so removeFooterView finds exactly the
	     * footer that was added.
	     */
	    public void setFooterVisible(boolean isVisible) {  
	        if (isVisible) {  
	            addFooterView(footerView);  
	        } else {  
	            removeFooterView(footerView);  
	        }  
	    }  
	  
	    @Override  
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	        // expand to full height so the list can sit inside a scroll view
	        int expandSpec = MeasureSpec.makeMeasureSpec(  
	                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	        // The shift by 2 keeps the bound within the 30 bits MeasureSpec keeps for the size,
	        // beside the two mode bits. With AT_MOST, ListView takes the summed height of its
	        // rows.
	        super.onMeasure(widthMeasureSpec, expandSpec);  
	    }  
	 
}
