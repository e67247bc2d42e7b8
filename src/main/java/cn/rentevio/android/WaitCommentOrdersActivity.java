/*
 * Hosts two order fragments behind a radio-group tab bar and swaps them into the main_content
 * container. onCreate sets the tab index to 0, checks the matching radio button through
 * getCheckedId and shows MpOrderFragment. Later tab changes update mSelectedTabIndex, and
 * showFragmentPage then replaces the container with a new MpOrderFragment or TpOrderFragment. The
 * back button finishes the activity.
 */
package cn.rentevio.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alviro.huitu.fragment.MpOrderFragment;
import com.alviro.huitu.fragment.TpOrderFragment;

public class WaitCommentOrdersActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener  {

    /**
     * Tab index, 0 for the MpOrder tab and 1 for the TpOrder tab; onCreate sets it before initView
     * reads it.
     */
    private int mSelectedTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_comment_orders);
        mSelectedTabIndex=0;
        initView();
        showMpOrder();
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("待点评订单");
        TextView btn_left=(TextView)findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);
        // Checked before the listener is attached, so this initial check does not add a second
        // fragment on top of the one onCreate shows.
        radioGroup.check(getCheckedId());
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_MpOrder:
                mSelectedTabIndex = 0;
                break;
            case R.id.tab_TpOrder:
                mSelectedTabIndex = 1;
                break;
            default:
                // Any unrecognised id falls back to the first tab.
                mSelectedTabIndex = 0;
                break;
        }
        showFragmentPage(mSelectedTabIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void showFragmentPage(int index) {
        switch (index) {
            case 0:
                showMpOrder();
                break;
            case 1:
                showTpOrder();
                break;
        }
    }

    /**
     * Inverse of onCheckedChanged's mapping; any index other than 1 gives the MpOrder tab id.
     */
    private int getCheckedId() {
        int id = R.id.tab_MpOrder;
        switch (mSelectedTabIndex) {
            case 0:
                id = R.id.tab_MpOrder;
                break;
            case 1:
                id = R.id.tab_TpOrder;
                break;
        }
        return id;
    }

    /**
     * Each call builds a new fragment instance and replaces whatever sits in main_content, so a
     * tab's fragment state is not kept across switches.
     */
    private void showMpOrder() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        getSupportFragmentManager().findFragmentById(R.id.main_content);
        Fragment details = MpOrderFragment.newInstance();
        fragmentTransaction.replace(R.id.main_content, details);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    private void showTpOrder() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        getSupportFragmentManager().findFragmentById(R.id.main_content);
        Fragment details = TpOrderFragment.newInstance();
        fragmentTransaction.replace(R.id.main_content, details);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }


}
