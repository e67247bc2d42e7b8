/*
 * Opens the first message in the member's message list and checks that the detail screen shows
 * that message's title, content and formatted time.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.alviro.huitu.datas.Xiaoxi;
import com.alviro.huitu.utils.Utils;

import org.junit.Test;

public class XiaoxiXingqingActivityTest extends JobTest {

	// A message tapped in the member's message list opens with its title, time and content.
	@Test
	public void tappedMessageOpensInFull() {
		login();
		MyMessageActivity messages = start(MyMessageActivity.class, null);
		final ListView list = (ListView) messages.findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() > 0);
		// The list is clicked at position 0 with no view. next(messages) then takes the intent the
		// list started, and that intent launches the detail screen.
		list.performItemClick(null, 0, 0);
		XiaoxiXingqingActivity detail = start(XiaoxiXingqingActivity.class, next(messages));
		Xiaoxi shown = (Xiaoxi) detail.getIntent().getSerializableExtra("data");
		assertEquals(text(row(list, 0), R.id.title), text(detail, R.id.title));
		assertEquals(shown.get_content(), text(detail, R.id.content));
		// The expected time is the raw addtime formatted by Utils.getStringDate.
		assertEquals(Utils.getStringDate(shown.get_addtime()), text(detail, R.id.addtime));
	}
}
