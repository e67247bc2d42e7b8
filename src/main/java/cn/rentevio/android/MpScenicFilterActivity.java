/*
 * Lets the user pick at most one option in each of three filter groups (region, scenic level and
 * price) in an expandable list, and hands the picks back to the caller. onCreate fills the fixed
 * level and price options and starts a city request. Only when that request succeeds does initData
 * build the adapter, so the list stays empty if it fails. The picks are kept in three places that
 * the child-click handler keeps in step. The adapter's status flags drive the circle icons,
 * hashlist maps each group index to the label shown on its header, and checkedlist holds
 * "group,key,label" strings that come in and go out through the "checkedlist" extra.
 */
package cn.rentevio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.City;
import com.alviro.huitu.datas.CityEntity;
import com.alviro.huitu.net.HttpAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MpScenicFilterActivity extends BaseActivity implements
		View.OnClickListener  {
	
	// /////////////////////////////////////////////////////////////////
	// ExpandableListView数据
	private List<String> group_list;// 组列表
	/**
	 * Indexed by group position, so its order must match group_list: area, level, then price.
	 */
	private List<List<String>> item_list;// 子列表
	private MyExpandableListViewAdapter adapter;
	private List<String> item_pay;
	private List<String> item_area;
	private List<String> item_level;
	private List<String> item_price;
	private ExpandableListView expandableListView;
	private Button submit,reset;
	RequestQueue mQueue;
	List<City> citylist=null;
	String cityname,cityid;
	String result="";
	/**
	 * Maps a group index to the chosen child label; a group with no key shows "不限" in its header.
	 */
	Hashtable<Integer, String>hashlist=new Hashtable<Integer, String>();
	@SuppressWarnings("rawtypes")
	ArrayList checkedgrouplist=new ArrayList();
	@SuppressWarnings("rawtypes")
	ArrayList checkedchildlist=new ArrayList();
	/**
	 * Entries look like "group,key,label", where key is the city id for group 0 and the child
	 * index for groups 1 and 2; for example, picking "AAA" stores "1,2,AAA". initData replaces
	 * this list with the one the caller passed in.
	 */
	@SuppressWarnings("rawtypes")
	ArrayList checkedlist=new ArrayList();
	/**
	 * While true, every group header shows "不限" whatever hashlist holds; the next child click sets
	 * it back to false.
	 */
	Boolean isReset=false;
	List<City>cityareaList=null;
	/**
	 * Position in citylist of the city id restored from the caller's list.
	 */
	int cityCheckedPosition=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scenic_select);
		cityname=getIntent().getStringExtra("cityname");
		cityid=getIntent().getStringExtra("cityid");
		((TextView) findViewById(R.id.tv_title)).setText("筛选");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		reset=(Button)findViewById(R.id.reset);
		submit=(Button)findViewById(R.id.submit);
		reset.setOnClickListener(this);
		submit.setOnClickListener(this);
		group_list = new ArrayList<String>();
		group_list.add("行政地区");
		group_list.add("景点级别");
		group_list.add("景点价格");
		item_area = new ArrayList<String>();
		// The response arrives after onCreate has returned, on the main thread, so item_level and
		// item_price below are already filled when the response handler calls initData.
		getcityArea();
		item_price = new ArrayList<String>();
		item_price.add("不限");
		item_price.add("￥0-￥50");
		item_price.add("￥50-￥100");
		item_price.add("￥100以上");
		item_level=new ArrayList<String>();
		item_level.add("不限");
		item_level.add("AA");
		item_level.add("AAA");
		item_level.add("AAAA");
		item_level.add("AAAAA");
	}
	/**
	 * Runs only from the city response handler, because the adapter sizes its status rows from
	 * item_list and group 0 needs citylist to map rows to city ids.
	 */
	void initData() {
		item_list = new ArrayList<List<String>>();
		item_list.add(item_area);
		item_list.add(item_level);
		item_list.add(item_price);
		adapter = new MyExpandableListViewAdapter(this);
		
		expandableListView = (ExpandableListView) findViewById(R.id.expendlist);	
		// 隐藏分割线
		expandableListView.setDivider(null);
		expandableListView.setAdapter(adapter);

		expandableListView.setDivider(null);
		expandableListView.setChildDivider(null);
		expandableListView.setGroupIndicator(null);
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {		
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				isReset=false;
				// Both branches end with the group mapped to the tapped label, replacing any
				// earlier choice in that group.
				if(!hashlist.containsKey(groupPosition)){
					hashlist.put(groupPosition, item_list.get(groupPosition).get(childPosition));
				}
				else{
					hashlist.remove(groupPosition);
					hashlist.put(groupPosition, item_list.get(groupPosition).get(childPosition));
				}
				// Walks every flag but changes only the tapped group: the tapped child is set and
				// its siblings are cleared, so each group has at most one marked child.
				for (int i = 0; i < adapter.status.length; i++) {
					for (int j = 0; j < adapter.status[i].length; j++) {
						if (i==groupPosition&&j == childPosition) {
							adapter.status[groupPosition][childPosition] = true;							
							result=item_list.get(groupPosition).get(childPosition);
							// Drops the earlier entry of this group before the new one is added
							// below, so checkedlist carries one entry per group.
							if(checkedlist.size()>0){
								for(int k=0;k<checkedlist.size();k++){
									String[] ary=((String) checkedlist.get(k)).split(",");
									int position=Integer.valueOf(ary[0]);
									int childIndex=Integer.valueOf(ary[1]);
									if(groupPosition==position){//删除修正的checklist
										checkedlist.remove(k);
										continue;										
									}
								}							
							}
							// Region entries carry the city id rather than the row index; that id
							// is what initData matches on when restoring.
							if(groupPosition==0){
								checkedlist.add(groupPosition+","+citylist.get(childPosition).get_id()+","+result);
							}
							else{
								checkedlist.add(groupPosition+","+childPosition+","+result);
							}
						}else if(i==groupPosition){
							adapter.status[i][j] = false;
							result=item_list.get(groupPosition).get(childPosition);
							if(groupPosition==0){
								checkedlist.remove(i+","+citylist.get(j).get_id()+","+result);
							}else{
								checkedlist.remove(i+","+j+","+result);
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		
		// The caller must pass a "checkedlist" string list; an empty list leaves every group
		// unselected.
		checkedlist=getIntent().getExtras().getStringArrayList("checkedlist");
		if(checkedlist.size()>0){
			for(int i=0;i<checkedlist.size();i++){
				String str=(String) checkedlist.get(i);
				String[] ary=str.split(",");
				int position=Integer.valueOf(ary[0]);
				int childIndex=Integer.valueOf(ary[1]);
				// Restores flags and header labels from the saved entries. Group 0 searches
				// citylist for the saved id, so a city absent from the new response is simply not
				// restored, while groups 1 and 2 use the saved index directly.
				switch (position) {//三个分类，数据拼装不同
				case 0:
					for(int j=0;j<citylist.size();j++){
						if(citylist.get(j).get_id().equals(ary[1])){
							cityCheckedPosition=j;
							adapter.status[position][cityCheckedPosition]=true;
							hashlist.put(position, item_list.get(position).get(cityCheckedPosition));
							break;
						}
					}
					break;
				case 1:
					adapter.status[position][childIndex]=true;
					hashlist.put(position, item_list.get(position).get(childIndex));
					break;
				case 2:
					adapter.status[position][childIndex]=true;
					hashlist.put(position, item_list.get(position).get(childIndex));
					break;
				default:
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	void getcityArea(){
		if(mQueue==null){
			mQueue=Volley.newRequestQueue(this);
		}
		Map<String,String> params = new HashMap<String, String>();
		// Without a cityid, the request goes out with no pid parameter.
		if(cityid!=null){
			params.put("pid", cityid);
		}
		MultipartGsonRequest<CityEntity> jsonObjectRequest = new MultipartGsonRequest<CityEntity>(
				HttpAPI.common_city_list, params, CityEntity.class,
				new Response.Listener<CityEntity>() {
					@Override
					public void onResponse(CityEntity response) {
						dismissLoading();
						// On a failed status, as on a network error, initData never runs, so
						// adapter stays null and the list shows nothing.
						if (response == null || !success(response.get_status()))
							return;	
						citylist=response.get_data();
						for(int j=0;j<citylist.size();j++){
							City city=citylist.get(j);
							item_area.add(city.get_name());
						}
						initData();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
					}
				});
		mQueue.add(jsonObjectRequest);
		showLoading();
	}

	@Override
	protected void onDestroy() {
		if(mQueue!=null) mQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.reset:
			// Clears the choices before the adapter check, so a reset tapped before the cities
			// load still empties what submit would return.
			isReset=true;
			hashlist.clear();
			checkedlist.clear();
			if(adapter==null) break;
			for (int i = 0; i < adapter.status.length; i++)
				for (int j = 0; j < adapter.status[i].length; j++)
					adapter.status[i][j] = false;
			adapter.notifyDataSetChanged();
			break;
		case R.id.submit:
			Intent resultIntent= new Intent();					
			Bundle bundle=new Bundle();
			// Returns checkedlist under the same key that initData reads, so reopening the screen
			// with this list restores these picks.
			bundle.putStringArrayList("checkedlist", checkedlist);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the activity's lists and selection state directly: getChildView turns status flags
	 * into selected or plain circle icons, and getGroupView shows the chosen label or "不限".
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context context;
		/**
		 * One row per group, and as many columns as that group has children.
		 */
		boolean[][] status = new boolean[group_list.size()][];

		public MyExpandableListViewAdapter(Context context) {
			super();
			this.context = context;
			// Rows are sized from item_list at construction, so options added to a group
			// afterwards would fall outside its row.
			for (int i = 0; i < status.length; i++)
				status[i] = new boolean[item_list.get(i).size()];
			for (int i = 0; i < status.length; i++)
				for (int j = 0; j < status[i].length; j++)
					status[i][j] = false;
		}

		public int getGroupCount() {// 获得Group的数量
			return group_list.size();
		}

		public int getChildrenCount(int groupPosition) {// 获得子节点的成员数量
			return item_list.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return group_list.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {// 获得指定子节点
			return item_list.get(groupPosition).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Child ids are just positions, unique only within their group.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_group,
						null);

				Log.e("convertView", convertView.getHeight() + "");
				groupHolder = new GroupHolder();

				groupHolder.txt = (TextView) convertView.findViewById(R.id.txt);
				groupHolder.itemtxt = (TextView) convertView
						.findViewById(R.id.itemtxt);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			groupHolder.txt.setText(group_list.get(groupPosition));
			// hashlist decides the header text, and isReset below overrides it with "不限".
			if(hashlist.containsKey(groupPosition)){
				groupHolder.itemtxt.setText(hashlist.get(groupPosition).toString());		
			}else{
				groupHolder.itemtxt.setText("不限");
			}
			if(isReset){
				groupHolder.itemtxt.setText("不限");
			}
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_item,
						null);
				itemHolder = new ItemHolder();

				itemHolder.txt = (TextView) convertView.findViewById(R.id.txt);
				itemHolder.img = (ImageView) convertView
						.findViewById(R.id.iv_circle);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			itemHolder.txt.setText(item_list.get(groupPosition).get(
					childPosition));
			if (status[groupPosition][childPosition])
				itemHolder.img.setBackgroundResource(R.drawable.selectcircle);
			else
				itemHolder.img.setBackgroundResource(R.drawable.uncircle);
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	class GroupHolder {
		public TextView txt;
		public TextView itemtxt;
	}

	class ItemHolder {
		public TextView txt;
		public ImageView img;
	}

}
