/*
 * Shows a filter screen: an expandable list with three groups (area, scenic-spot level, time
 * limit) where each group allows a single choice, and returns the choices to the caller. The area
 * choices are read from the provinces string array into citylist, so area rows and cities share
 * indexes. Choices are kept in three structures that change together: adapter.status (which circle
 * is filled), hashlist (the label shown on the group header) and checkedlist (the entries sent
 * back). onCreate rebuilds all three from the list the caller passes in. Submit returns
 * checkedlist, and reset clears all three.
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

import com.alviro.huitu.datas.City;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LpScenicSelectActivity extends BaseActivity implements
		View.OnClickListener {
	private ExpandableListView expandableListView;
	private MyExpandableListViewAdapter adapter;
	private List<String> group_list;
	private List<List<String>> item_list;
	private List<List<Integer>> item_list2;
	private List<String> item_level;
	private List<String> item_area;
	private List<String> item_limit;
	private Button reset;
	private Button submit;
	List<City>  citylist=null;
	String result = "";
	/**
	 * Maps a group position to the label chosen in that group. getGroupView reads it for the
	 * header text, and each group has at most one key.
	 */
	Hashtable<Integer, String> hashlist = new Hashtable<Integer, String>();
	ArrayList checkedgrouplist = new ArrayList();
	ArrayList checkedchildlist = new ArrayList();
	// Entries have the form "group,value,label"; for the area group the value is the city id
	ArrayList checkedlist = new ArrayList();
	/**
	 * Set by reset and cleared by the next child click. While it is true, every group header shows
	 * the default label.
	 */
	Boolean isReset=false;
	int cityCheckedPosition=0;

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
		group_list.add("行政地区");
		group_list.add("景点级别");
		group_list.add("浏览限制");

		item_area = new ArrayList<String>();
		String[] provinces=getResources().getStringArray(R.array.provinces);
		 citylist=new ArrayList<City>(provinces.length);
		// Each provinces entry is "name,id". For example, "Name,11" gives a City with name "Name"
		// and id "11", and the row text "Name". Child index j in group 0 is therefore index j in
		// citylist.
		for (int j = 0; j < provinces.length; j++) {
			String[] cityary=provinces[j].split(",");
			City city=new City();
			city.set_name(cityary[0]);
			city.set_id(cityary[1]);
			citylist.add(city);
			item_area.add(cityary[0]);
		}

		item_level = new ArrayList<String>();
		item_level.add("不限");
		item_level.add("AA");
		item_level.add("AAA");
		item_level.add("AAAA");
		item_level.add("AAAAA");

		item_limit = new ArrayList<String>();
		item_limit.add("不限时");
		item_limit.add("限时");

		item_list = new ArrayList<List<String>>();
		item_list.add(item_area);
		item_list.add(item_level);
		item_list.add(item_limit);
		// The adapter must be created after item_list is filled, because its status field sizes
		// itself from group_list and item_list.get(0) during construction.
		adapter = new MyExpandableListViewAdapter(this);
		expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
		expandableListView.setDivider(null);
		expandableListView.setAdapter(adapter);
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				isReset=false;
				// Both branches end with the group mapped to the clicked label, which makes the
				// group header show the new choice.
				if (!hashlist.containsKey(groupPosition)) {
					hashlist.put(groupPosition,
							item_list.get(groupPosition).get(childPosition));
				} else {
					hashlist.remove(groupPosition);
					hashlist.put(groupPosition,
							item_list.get(groupPosition).get(childPosition));
				}
				// Walks every flag and changes only the clicked group's row. The clicked child
				// becomes true and its siblings become false, so each group keeps a single choice.
				for (int i = 0; i < adapter.status.length; i++) {
					for (int j = 0; j < adapter.status[i].length; j++) {
						if (i == groupPosition && j == childPosition) {
							adapter.status[groupPosition][childPosition] = true;
							result = item_list.get(groupPosition).get(
									childPosition);
							// Drops the entry the group had before, so the new choice replaces it
							// instead of adding to it.
							if (checkedlist.size()>0) {
								for (int k = 0; k < checkedlist.size(); k++) {
									String[] ary = checkedlist.get(k)
											.toString().split(",");
									int position = Integer.valueOf(ary[0]);
									int value = Integer.valueOf(ary[1]);
									if (groupPosition == position)
										checkedlist.remove(k);
								}

							}

							// Group 0 stores the city id and the other groups store the child
							// index. For example, clicking "AAA" (child 2 of group 1) adds
							// "1,2,AAA".
							if(groupPosition==0)
							checkedlist.add(groupPosition + ","
									+citylist.get(childPosition).get_id() + "," + result);
							else
								checkedlist.add(groupPosition + ","
										+childPosition + "," + result);
						} else if (i == groupPosition) {
							adapter.status[i][j] = false;
							result = item_list.get(groupPosition).get(
									childPosition);
							if(groupPosition==0)
							checkedlist.remove(i + ","
								+citylist.get(j).get_id() + "," + result);
							else
								checkedlist.remove(i + ","
										+j + "," + result);

						}
					}
				}
				adapter.notifyDataSetChanged();
				// Returning true marks the click as handled.
				return true;
			}
		});
		// The launching intent must carry a string list under "checkedlist". An empty list starts
		// the screen with nothing selected.
		checkedlist = getIntent().getExtras().getStringArrayList("checkedlist");
		if (checkedlist.size() > 0) {
			for (int i = 0; i < checkedlist.size(); i++) {
				String[] ary = checkedlist.get(i).toString().split(",");
				int position = Integer.valueOf(ary[0]);
				// The second field is parsed as an integer for every entry, including area
				// entries, so city ids must be numeric strings.
				int value = Integer.valueOf(ary[1]);
				switch (position) {
				case 0:
					// Area entries hold a city id rather than a row, so the row is found by
					// matching the id in citylist.
					for (int j = 0; j < citylist.size(); j++) {
						if(citylist.get(j).get_id().equals(ary[1])){
							cityCheckedPosition=j;
							adapter.status[position][cityCheckedPosition] = true;
							hashlist.put(position,item_list.get(position).get(cityCheckedPosition));
							break;
						}
						
					}

					break;
				case 1:
					// For the level and limit groups the stored value is the child index itself,
					// so it selects the row directly.
					adapter.status[position][value] = true;
					hashlist.put(position,
							item_list.get(position).get(
									value));
					break;
				case 2:
					adapter.status[position][value] = true;
					hashlist.put(position,
							item_list.get(position).get(
									value));
					break;
				default:
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Finishes without calling setResult, so the caller gets no new list back.
			finish();
			break;
		case R.id.reset:
			// Clears the header labels, the returned entries and every circle flag, then redraws
			// the list.
			isReset=true;
			hashlist.clear();
			checkedlist.clear();
			for (int i = 0; i < adapter.status.length; i++) {
				for (int j = 0; j < adapter.status[i].length; j++) {

					adapter.status[i][j] = false;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.submit:
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();

			// Returns the list under the same key that onCreate reads, so passing it back in on
			// the next launch restores these choices.
			bundle.putStringArrayList("checkedlist", checkedlist);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
			break;

		default:
			break;
		}

	}

	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context context;
		/**
		 * The flags are indexed by [group][child]. Every row is as wide as the area group, and the
		 * level and limit groups use only their leading columns.
		 */
		boolean[][] status = new boolean[group_list.size()][item_list.get(0)
				.size()];

		public MyExpandableListViewAdapter(Context context) {
			this.context = context;
			for (int i = 0; i < status.length; i++) {
				for (int j = 0; j < status[i].length; j++) {

					status[i][j] = false;

				}
			}
		}

		@Override
		public int getGroupCount() {
			return group_list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return item_list.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group_list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return item_list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupHolder holder = null;

			// Inflates a row only when no recycled view exists and caches its child views in a
			// holder stored as the tag. Recycled rows read the holder back instead of searching
			// the layout again.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.expendlist_group, null);
				Log.e("convertView", convertView.getHeight() + "");
				holder = new GroupHolder();

				holder.txt = (TextView) convertView.findViewById(R.id.txt);
				holder.itemtxt = (TextView) convertView
						.findViewById(R.id.itemtxt);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			holder.txt.setText(group_list.get(groupPosition));
			// The header shows the label chosen in that group, or the default text when the group
			// has no choice.
			if (hashlist.containsKey(groupPosition)) {
				holder.itemtxt.setText(hashlist.get(groupPosition).toString());
			} else
				holder.itemtxt.setText("不限");
			// Applied after the hashlist check, so after a reset the default text is shown no
			// matter what hashlist holds.
			if(isReset)
				holder.itemtxt.setText("不限");

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.expendlist_item, null);
				holder = new ItemHolder();

				holder.txt = (TextView) convertView.findViewById(R.id.txt);
				holder.img = (ImageView) convertView
						.findViewById(R.id.iv_circle);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			holder.txt.setText(item_list.get(groupPosition).get(childPosition));
			// The filled circle marks the chosen row in each group, and every other row shows an
			// empty circle.
			if (status[groupPosition][childPosition]) {
				holder.img.setBackgroundResource(R.drawable.selectcircle);
			} else {
				holder.img.setBackgroundResource(R.drawable.uncircle);

			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

	/**
	 * Caches the text and circle views of a child row so that recycled rows skip findViewById.
	 */
	class ItemHolder {
		public TextView txt;
		public ImageView img;
	}

	/**
	 * Caches the group-name view and the chosen-label view of a header row.
	 */
	class GroupHolder {
		public TextView txt;
		public TextView itemtxt;
	}
}
