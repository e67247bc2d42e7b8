package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.huitu.datas.Xiaoxi;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class XiaoxiXingqingActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@After
	public void logOut() {
		Instance.getInstance().setLoginData(null);
	}

	// A message tapped in the member's message list opens with its title, time and content.
	@Test
	public void tappedMessageOpensInFull() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.zhanghao)).setText("13800138000");
		((EditText) login.findViewById(R.id.phone)).setText("abc123");
		login.findViewById(R.id.login).performClick();
		assertTrue(StandIn.await(() -> Instance.getInstance().isLogin()));

		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		final ListView list = (ListView) messages.findViewById(R.id.listview);
		assertTrue(StandIn.await(() -> list.getAdapter().getCount() > 0));
		list.performItemClick(null, 0, 0);
		XiaoxiXingqingActivity detail = Robolectric.buildActivity(XiaoxiXingqingActivity.class,
				Shadows.shadowOf(messages).getNextStartedActivity()).setup().get();
		Xiaoxi shown = (Xiaoxi) detail.getIntent().getSerializableExtra("data");
		assertEquals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString(),
				((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals(shown.get_content(), ((TextView) detail.findViewById(R.id.content)).getText().toString());
		assertEquals(Utils.getStringDate(shown.get_addtime()), ((TextView) detail.findViewById(R.id.addtime)).getText().toString());
	}
}
