/*
 * Lists provinces as groups of an expandable list, each holding its cities from a string-array
 * resource, and returns the city the user picks. initData fills groups and childs before MyAdapter
 * is built over those same list objects. The adapter draws an alphabetical letter header above
 * groups and shows only city names. The child click listener splits the chosen entry, puts the
 * names and ids into the result Intent and finishes. Neither list changes after onCreate, which is
 * what the adapter's position-based ids rely on.
 */
package cn.rentevio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alviro.huitu.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择页面
 */
public class ChengshixuanzeActivity extends Activity {
	private MyAdapter adapter = null;

	// 存放组元素值
	private List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
	// 存放子元素值
	private List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();

	private ExpandableListView myExpandableListView = null;

	// 省名称
	private String[] province = new String[] { "安徽省", "澳门", "北京市", "重庆市", "福建省",
			"甘肃省", "广东省", "广西壮族", "贵州省", "海南省", "河北省", "河南省", "黑龙江省", "湖北省",
			"湖南省", "吉林省", "江苏省", "江西省", "辽宁省", "宁夏回族", "内蒙古", "青海省", "上海市",
			"陕西省", "山西省", "山东省", "四川省", "台湾省", "天津市", "云南省", "新疆维吾尔", "西藏",
			"香港", "浙江省" };
	// 各个省下面的城市Id
	private int privince_city_id[] = new int[] { R.array.anhui,
			R.array.aomen, R.array.beijing, R.array.chongqing,
			R.array.fujian, R.array.gansu, R.array.guangdong,
			R.array.guangxi, R.array.guizhou, R.array.hainan,
			R.array.hebei, R.array.henan, R.array.heilongjiang,
			R.array.hubei, R.array.hunan, R.array.jilin,
			R.array.jiangsu, R.array.jiangxi, R.array.liaoning,
			R.array.ningxia, R.array.neimeng, R.array.qinghai,
			R.array.shanghai, R.array.sanxi, R.array.shanxi,
			R.array.shandong, R.array.sichuan,R.array.taiwan,
			R.array.tianjing, R.array.yunnan,R.array.xinjiang,
			R.array.xizang,R.array.xianggang,R.array.zhejiang };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_select_activity);
		initView();
		initData();
		// Built only after initData, so group and child counts are already final when the list
		// first asks for them.
		adapter = new MyAdapter(getApplicationContext(), groups, childs);
		myExpandableListView.setAdapter(adapter);
		// A transparent cache hint stops the list's scrolling cache from painting a solid colour
		// over the layout background.
		myExpandableListView.setCacheColorHint(Color.TRANSPARENT);
		myExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				// Each city entry is "name,provinceid,cityid". An entry with fewer than three
				// comma fields throws here.
				String[] cityary = childs.get(groupPosition).get(childPosition).get("child").split(",");
				String cityName = cityary[0];
				// When the city name equals the group name, it is used alone to avoid doubling it.
				// Otherwise the province is prefixed, e.g. "安徽省" + city.
				if (groups.get(groupPosition).get("group").equals(cityName)) {
					bundle.putString("cityName", cityName);
				} else {
					bundle.putString("cityName", groups.get(groupPosition).get("group") + cityName);
				}
				
				// The city code is always sent back empty.
				bundle.putString("citycode", "");
				bundle.putString("provinceid", cityary[1]);
				bundle.putString("cityid", cityary[2]);
				bundle.putString("provinceName", groups.get(groupPosition).get("group"));
				// Echoes the launching Intent's "position" unchanged, or 0 when it was not
				// supplied.
				bundle.putInt("position", getIntent().getIntExtra("position", 0));
				resultIntent.putExtras(bundle);
				ChengshixuanzeActivity.this.setResult(RESULT_OK, resultIntent);
				ChengshixuanzeActivity.this.finish();
				// Returns false, so the click is not reported as handled. The result is already
				// set and the activity is finishing.
				return false;
			}
		});

	}

	/*
	 * 初始化界面
	 */
	private void initView() {
		myExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		// A null indicator removes the default expand arrow from every group row.
		myExpandableListView.setGroupIndicator(null);
		titleTextView.setText("选择城市");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ChengshixuanzeActivity.this.finish();
			}
			
		});
	}

	/*
	 * 加载省市数据
	 */
	private void initData() {
		// Fills groups and childs at the same index, so the adapter's group i always has child
		// list i.
		for (int i = 0; i < province.length; i++) {
			// province[i] and privince_city_id[i] are read with the same index, so both arrays
			// must list provinces in the same order. A province added to only one of them pairs
			// names with the wrong cities or runs past the shorter array.
			Map<String, String> map = new HashMap<String, String>();
			map.put("group", province[i]);
			groups.add(map);

			List<Map<String, String>> child = new ArrayList<Map<String, String>>();
			// 得到省下面的市Id
			String[] city = getResources().getStringArray(privince_city_id[i]);
			for (int j = 0; j < city.length; j++) {
				Map<String, String> childData = new HashMap<String, String>();
				childData.put("child", city[j]);
				child.add(childData);
			}

			childs.add(child);
		}
	}

	/*
	 * 自定义适配器
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		/**
		 * These are the activity's own lists, not copies. group.get(i) is paired with
		 * children.get(i).
		 */
		private List<Map<String, String>> group; // 组
		private List<List<Map<String, String>>> children; // 每个组中包含的子项
		private LayoutInflater inflater; // 动态布局

		public MyAdapter(Context context, List<Map<String, String>> group,
				List<List<Map<String, String>>> children) {
			inflater = LayoutInflater.from(context);
			this.group = group;
			this.children = children;
		}

		// 获得父项的数量
		public int getGroupCount() {
			return group.size();
		}

		// 获得某个父项的子项数目
		public int getChildrenCount(int groupPosition) {
			// Reads the child list that initData built at the same index as the group.
			return children.get(groupPosition).size();
		}

		// 获得某个父项
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		// 获得某个父项的某个子项
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		// 获得父项的id
		public long getGroupId(int groupPosition) {
			// Ids are plain positions. They stay valid because the lists never change after
			// initData.
			return groupPosition;
		}

		// 获得子项的id
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids repeat across groups. They are only positions inside their own group.
			return childPosition;
		}

		// 设置父项和子项的id是否是唯一识别的
		public boolean hasStableIds() {
			// Stable ids are honest here only because positions never shift after initData.
			return true;
		}

		// 每一个父项的视图
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view;
			ViewGroupHolder vh;
			// A fresh row is inflated with a holder in its tag, and a recycled row reuses that
			// holder, so the lookups happen once per row.
			if (null == convertView) {
				view = newGroupView(parent);
				vh = new ViewGroupHolder(view);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewGroupHolder) view.getTag();
			}

			// The letter and its divider are shown only on the first group, or where the initial
			// differs from the previous group's. Otherwise both are hidden, so a recycled view
			// never keeps a stale header.
			if (groupPosition == 0) {
				vh.letter.setVisibility(View.VISIBLE);
				vh.line.setVisibility(View.VISIBLE);
			} else {
				// Headers depend on neighbouring groups, so the province array must stay sorted by
				// initial to get one header per letter. For example, 甘肃省 and 广东省 both give G, so
				// only 甘肃省 shows the G header.
				String preLetter = getFirstLetter(group.get(groupPosition - 1)
						.get("group").toString());
				if (!getFirstLetter(
						group.get(groupPosition).get("group").toString())
						.equals(preLetter)) {
					vh.letter.setVisibility(View.VISIBLE);
					vh.line.setVisibility(View.VISIBLE);
				} else {
					vh.letter.setVisibility(View.GONE);
					vh.line.setVisibility(View.GONE);
				}
			}

			vh.title.setText(group.get(groupPosition).get("group").toString());
			// The letter text is set even when hidden, so a recycled row that later becomes
			// visible shows the right letter.
			vh.letter.setText(getFirstLetter(group.get(groupPosition)
					.get("group").toString()));

			return view;
		}

		// 取拼音首字母，"重庆"按"C"处理
		private String getFirstLetter(String str) {
			// Takes the first character of the first pinyin token's target. It returns "" when the
			// string gives no tokens or the first target is null or empty.
			int size = HanziToPinyin.getInstance().get(str).size();
			String firstString = "";
			String secodString = "";
			String target = "";
			String result = "";
			if (size > 0) {
				firstString = HanziToPinyin.getInstance().get(str).get(0).target;
				target = HanziToPinyin.getInstance().get(str).get(0).target;
				if (size > 1) {
					secodString = HanziToPinyin.getInstance().get(str).get(1).target;
				}
			}
			if (target != null && !"".equals(target)) {
				result = HanziToPinyin.getInstance().get(str).get(0).target
						.substring(0, 1);
			}
			// 重 reads ZHONG, which would put 重庆市 under Z. It is forced to C so it sits with the
			// other C groups that precede it.
			if ("ZHONG".equals(firstString) && "QING".equals(secodString)) {
				result = "C";
			}
			return result;
		}

		private View newGroupView(ViewGroup parent) {
			// Inflates with the parent for layout params but does not attach, because the list
			// attaches the row itself.
			View view = inflater.inflate(R.layout.group, parent, false);
			return view;
		}

		// 每一个子项视图
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view;
			ViewChildHolder vh;
			if (null == convertView) {
				view = inflater.inflate(R.layout.child, parent, false);
				vh = new ViewChildHolder(view);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewChildHolder) view.getTag();
			}

			// Only the name before the first comma is displayed. The ids are read only when a
			// child is clicked.
			String[] cityary = children.get(groupPosition).get(childPosition).get("child").split(",");
			String cityName = cityary[0];
			vh.title.setText(cityName);
			return view;
		}

		// 子项是否可选中
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable, or the child click listener that returns the result
			// would never fire.
			return true;
		}

		/**
		 * Caches the three row views so scrolling does not repeat findViewById.
		 */
		class ViewGroupHolder {
			TextView title = null;
			TextView letter = null;
			FrameLayout line = null;

			public ViewGroupHolder(View view) {
				title = (TextView) view.findViewById(R.id.group_title);
				letter = (TextView) view.findViewById(R.id.group_letter);
				line = (FrameLayout) view.findViewById(R.id.group_line);
			}
		}

		class ViewChildHolder {
			TextView title = null;

			public ViewChildHolder(View view) {
				title = (TextView) view.findViewById(R.id.childTo);
			}
		}
	}
}
