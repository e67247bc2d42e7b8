package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alviro.huitu.datas.TPListItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class JingqutaopiaoActivityTest extends JobTest {

	@Test
	public void listPagesSearchesSortsAndFilters() {
		JingqutaopiaoActivity a = start(JingqutaopiaoActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.listview);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
		await(() -> list.getCount() == 5 && pull.getMode() == Mode.BOTH);
		pullUp(pull);
		await(() -> list.getCount() == 10 && pull.getMode() == Mode.PULL_FROM_START);
		search(a, "黄山");
		await(() -> list.getCount() == 3);
		click(a, R.id.diqu);
		((AdapterView<?>) a.topMenu.getContentView()).performItemClick(null, 1, 1);
		assertEquals("价格高低", text(a, R.id.diqu));
		await(() -> list.getCount() == 3 && "黄山+宏村三日游".equals(a.scenicList.get(0).get_title()));

		click(a, R.id.zhineng);
		Intent open = next(a);
		TpScenicFilterActivity filter = start(TpScenicFilterActivity.class, open);
		pick(filter, 0, 2);
		pick(filter, 1, 3);
		click(filter, R.id.submit);
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		await(() -> list.getCount() == 3 && "剑门关+翠云廊两日游".equals(a.scenicList.get(0).get_title())
				&& "昭化古城+剑门关一日游".equals(a.scenicList.get(2).get_title()));
		click(a, R.id.zhineng);
		assertEquals("[0,2,剑门关, 1,3,￥100以上]", next(a).getStringArrayListExtra("checkedlist").toString());

		list.performItemClick(null, 1, 1);
		Intent detail = started(a, TaopiaoDetailActivity.class);
		assertEquals("七曲山+剑门关两日游", ((TPListItem) detail.getSerializableExtra("data")).get_title());
	}

	@Test
	public void emptyResultAndServerDown() {
		JingqutaopiaoActivity a = start(JingqutaopiaoActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.listview);
		await(() -> list.getCount() == 5);
		search(a, "不存在的套票");
		await(() -> a.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);
		assertEquals("[暂无相关套票]", Start.texts(a.findViewById(R.id.ll_norecord)).toString());
		assertEquals(0, list.getCount());
		standIn.server.stop();
		search(a, "黄山");
		awaitToast("网络异常，获取数据失败!!");
	}
}
