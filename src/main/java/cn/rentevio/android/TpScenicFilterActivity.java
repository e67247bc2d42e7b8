/*
 * Shows a two-group filter, scenic spots and price ranges, in an expandable list and returns the
 * picks to the calling activity as a string list. The caller's picks arrive in the "checkedlist"
 * extra and are replayed into the adapter's status grid and into hashlist. After that, child
 * clicks update three shared states together: status (which circle is filled), hashlist (the label
 * shown in each group header) and checkedlist (the entries sent back). Reset clears all three, and
 * submit hands checkedlist back with RESULT_OK.
 */
package cn.rentevio.android;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TpScenicFilterActivity extends Activity implements View.OnClickListener {
	private ExpandableListView expandableListView;

	private List<String> group_list;
	private List<String> item_area;
	private List<String> item_price;
	private List<String> item_level;
	private List<String> item_limit;
	private List<List<String>> item_list;
	private MyExpandableListViewAdapter adapter;
	String result = "";
	/**
	 * Maps a group index to the label of its current pick; getGroupView shows that label in the
	 * group header, or 不限 when the group has no entry.
	 */
	Hashtable<Integer, String> hashlist = new Hashtable<Integer, String>();
	ArrayList checkedgrouplist = new ArrayList();
	ArrayList checkedchildlist = new ArrayList();
	ArrayList checkedlist = new ArrayList();// checked的list，每项格式为 groupid,childid,选项名
	/**
	 * While true, getGroupView shows 不限 in every header whatever hashlist holds; any child click
	 * sets it back to false.
	 */
	Boolean isReset = false;
	private Button reset;
	private Button submit;// 完成按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_select);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("筛选");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		reset = (Button) findViewById(R.id.reset);
		submit = (Button) findViewById(R.id.submit);
		reset.setOnClickListener(this);
		submit.setOnClickListener(this);
		group_list = new ArrayList<String>();
		group_list.add("游玩景点");
		group_list.add("价格区间");
		item_area = new ArrayList<String>();
		item_area.add("不限");
		item_area.add("七曲山");
		item_area.add("剑门关");
		item_area.add("翠云廊");
		item_area.add("昭化古城");
		item_area.add("羌乡古寨");
		item_area.add("色尔古藏族");
		item_area.add("三江生态旅游区");
		item_price = new ArrayList<String>();
		item_price.add("不限");
		item_price.add("￥0-￥50");
		item_price.add("￥50-￥100");
		item_price.add("￥100以上");
		// The index in item_list is the group index, so item_list.get(g).get(c) is the label for
		// adapter.status[g][c] and for a checkedlist entry "g,c,label".
		item_list = new ArrayList<List<String>>();
		item_list.add(item_area);
		item_list.add(item_price);
		// Built after group_list is filled, because the adapter constructor sizes its status grid
		// from group_list.size().
		adapter = new MyExpandableListViewAdapter(this);
		expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
		expandableListView.setDivider(null);
		expandableListView.setAdapter(adapter);
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				isReset = false;
				// Both branches leave the group mapped to the clicked label, replacing any earlier
				// pick in that group.
				if (hashlist.containsKey(groupPosition) == false) {
					hashlist.put(groupPosition,
							item_list.get(groupPosition).get(childPosition));
				} else {
					hashlist.remove(groupPosition);
					hashlist.put(groupPosition,
							item_list.get(groupPosition).get(childPosition));
				}
				// Walks the whole status grid: the clicked cell is filled and every other cell of
				// the same group is cleared, so a click leaves one filled circle in its group and
				// the other group is untouched. For example, clicking ￥50-￥100 after ￥0-￥50 sets
				// status[1][2] true and status[1][1] false.
				for (int i = 0; i < adapter.status.length; i++) {
					for (int j = 0; j < adapter.status[i].length; j++) {
						if (i == groupPosition && j == childPosition) {
							adapter.status[groupPosition][childPosition] = true;
							result = item_list.get(groupPosition).get(
									childPosition);
							// Before the new entry is added, entries of this group are dropped,
							// matched by the group id before the first comma.
							if (checkedlist.size() > 0) {
								for (int k = 0; k < checkedlist.size(); k++) {
									String ss = (String) checkedlist.get(k);
									String[] ary = ss.split(",");
									int parid = Integer.valueOf(ary[0]);
									int cid = Integer.valueOf(ary[1])
											.intValue();
									if (groupPosition == parid) {
										checkedlist.remove(k);
									}
								}
							}

							// Adds the pick as group,child,label; for example, clicking ￥50-￥100
							// adds "1,2,￥50-￥100".
							if (groupPosition == 0) {
								checkedlist.add(groupPosition + ","
										+ childPosition + "," + result);
							} else {

								checkedlist.add(groupPosition + ","
										+ childPosition + "," + result);
							}
						} else {
							if (i == groupPosition) {
								adapter.status[i][j] = false;
								result = item_list.get(groupPosition).get(
										childPosition);
								// 把候选框改成未选
								if (groupPosition == 0) {
									checkedlist.remove(i + "," + j + ","
											+ result);
								} else {
									checkedlist.remove(i + "," + j + ","
											+ result);
								}
							}
						}
					}
				}
				// Redraws both the headers, from hashlist, and the circles, from status.
				adapter.notifyDataSetChanged();
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
		// Replaces the empty list with the caller's list, so the starting intent needs extras with
		// a "checkedlist" string list; submit later returns this same list object.
		checkedlist = getIntent().getExtras().getStringArrayList("checkedlist");
		if (checkedlist.size() > 0) {
			for (int i = 0; i < checkedlist.size(); i++) {
				String ss = (String) checkedlist.get(i);
				String[] ary = ss.split(",");
				// Each entry is split on commas; for example, "0,3,翠云廊" fills status[0][3] and
				// makes 翠云廊 the header label of group 0.
				int groupid = Integer.valueOf(ary[0]);
				int childid = Integer.valueOf(ary[1]).intValue();
				adapter.status[groupid][childid] = true;
				hashlist.put(groupid, item_list.get(groupid).get(childid));
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.reset:
			// The marks, headers and checkedlist are cleared, so submit sends no picks.
			isReset = true;
			hashlist.clear();
			checkedlist.clear();
			for (int i = 0; i < adapter.status.length; i++) {
				for (int j = 0; j < adapter.status[i].length; j++) {
					adapter.status[i][j] = false;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		// Sends checkedlist as it stands, so after a reset the caller receives an empty list.
		case R.id.submit:
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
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
	 * Reads the activity's group_list, item_list, hashlist and isReset directly; the status grid
	 * is the only state it holds, and the child-click listener and reset both write to it.
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		boolean status[][];

		public MyExpandableListViewAdapter(Context context) {
			// Every group row has 8 slots, the size of the scenic-spot list, and the price group
			// uses only its first 4; child indices have to stay below 8.
			status = new boolean[group_list.size()][8];
			this.context = context;
			for (int i = 0; i < status.length; i++) {
				for (int j = 0; j < status[i].length; j++) {
					status[i][j] = false;
				}

			}
		}

		private Context context;

		public int getGroupCount() {
			return group_list.size();
		}

		public int getChildrenCount(int groupPosition) {
			return item_list.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return group_list.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return item_list.get(groupPosition).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Ids are plain positions, which hold steady because the lists are fixed once onCreate
		 * ends.
		 */
		public boolean hasStableIds() {
			return true;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			// A new header view is inflated only when none is recycled; a recycled view carries
			// its GroupHolder in its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().from(context).inflate(
						R.layout.expendlist_group, null);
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
			// The header's second text shows the group's current pick, or 不限 when nothing is
			// picked.
			if (hashlist.containsKey(groupPosition) == true) {

				groupHolder.itemtxt
						.setText(hashlist.get(groupPosition).toString());
			} else {
				groupHolder.itemtxt.setText("不限");
			}
			if (isReset == true) {
				groupHolder.itemtxt.setText("不限");
			}
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {

				convertView = getLayoutInflater().from(context).inflate(
						R.layout.expendlist_item, null);
				itemHolder = new ItemHolder();
				itemHolder.txt = (TextView) convertView.findViewById(R.id.txt);
				itemHolder.img = (ImageView) convertView
						.findViewById(R.id.iv_circle);

				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			itemHolder.txt
					.setText(item_list.get(groupPosition).get(childPosition));
			// The circle drawable follows status for this cell, so a recycled row always shows the
			// state of the item it now displays.
			if (status[groupPosition][childPosition]) {
				itemHolder.img.setBackgroundResource(R.drawable.selectcircle);
			} else {
				itemHolder.img.setBackgroundResource(R.drawable.uncircle);
			}
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Holds a header's title text and the text with the group's picked label.
	 */
	class GroupHolder {
		public TextView txt;
		public TextView itemtxt;

	}

	/**
	 * Holds a child row's label and the circle image that marks whether it is picked.
	 */
	class ItemHolder {
		public TextView txt;
		public ImageView img;
	}

}
