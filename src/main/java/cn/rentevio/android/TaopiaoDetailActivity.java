/*
 * Shows one ticket package chosen elsewhere, passed in as the "data" intent extra, fetches its
 * full record from the server and swaps summary, traffic and comment fragments into one container
 * under a tab strip. onCreate reads the list item, initView wires the views, then initData posts a
 * Volley request. Its success callback stores detailInfor and calls updateInfor, which fills the
 * image and price and shows the summary fragment. Tab switches and booking read detailInfor, which
 * stays null until that response arrives. Both requests are tagged with the activity and cancelled
 * in onDestroy.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.datas.TPInfo;
import com.alviro.huitu.datas.TPInfoEntity;
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.datas.TPScenicinfo;
import com.alviro.huitu.fragment.CommentsFragment;
import com.alviro.huitu.fragment.SummaryFragment;
import com.alviro.huitu.fragment.TrafficFragment;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套票详情
 */
public class TaopiaoDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    TaopiaoXiangqingActivity.MyListAdapter adapter;
    /**
     * Index of the visible tab: 0 summary, 1 traffic, 2 comments, kept in step with the RadioGroup
     * by onCheckedChanged and getCheckedId.
     */
    int mSelectedTabIndex = 0;
    /**
     * Created lazily, in initData or getCollectInfo, and stopped in onDestroy; null means no
     * request has been queued yet.
     */
    RequestQueue mQueue = null;
    ImageView xiangqing_img;
    TextView tv_title;
    TextView tv_ydsm;
    TextView tv_price;
    TextView tv_content;
    MyScrollListView scenicinfo;
    /**
     * List row received through the intent; its tpid keys both the detail request and the collect
     * request.
     */
    TPListItem itemdata = null;
    private LinearLayout ll_collect;
    private LinearLayout bottom_l;
    /**
     * Server detail record, null until the tp_info request succeeds; the fragments and the booking
     * screen receive this object.
     */
    TPInfo detailInfor;

    private List<TPScenicinfo> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taopiao_detail);
        // Reset before initView so that getCheckedId selects the summary tab on every fresh
        // creation.
        mSelectedTabIndex = 0;
        itemdata = (TPListItem) getIntent().getSerializableExtra("data");
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Requests carry this activity as tag, so cancelAll(this) drops pending callbacks that
        // would otherwise touch views of a destroyed activity.
        if (mQueue != null) {
            mQueue.cancelAll(this);
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("套票详情");
        TextView btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        //收藏的按钮
        ll_collect = (LinearLayout)findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);
        // The tab is checked before the listener is attached, so this initial check loads no
        // fragment; the summary appears only once the data arrives.
        radioGroup.check(getCheckedId());
        radioGroup.setOnCheckedChangeListener(this);

        xiangqing_img = (ImageView) findViewById(R.id.imageview);
        tv_title = (TextView) findViewById(R.id.title);
        tv_price = (TextView) findViewById(R.id.price);
        ((Button)findViewById(R.id.lijiyuding)).setOnClickListener(this);
        bottom_l = (LinearLayout)findViewById(R.id.bottom_l);

        // Stores the package id on this activity's own intent so that later getIntent() readers
        // find it under "tpid".
        getIntent().putExtra("tpid", itemdata.get_tpid()) ;
    }

    /**
     * 获取套票详情
     */
    void initData() {
        // Without a list item there is nothing to request, so no queue is created and the loading
        // indicator is never shown.
        if (itemdata == null) {
            return;
        }
        tv_title.setText(itemdata.get_title());
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("tpid", itemdata.get_tpid());
        mQueue = Volley.newRequestQueue(this);

        MultipartGsonRequest<TPInfoEntity> infoRequest = new MultipartGsonRequest<TPInfoEntity>(HttpAPI.tp_info, parms, TPInfoEntity.class,
                new Response.Listener<TPInfoEntity>() {
                    @Override
                    public void onResponse(TPInfoEntity response) {
                        dismissLoading();
                        // A null body or a non-success status leaves the screen as it is, with the
                        // bottom bar hidden, and only clears the loading indicator.
                        if (response != null && success(response.get_status())) {
                            detailInfor = response.get_data();
                            updateInfor();
                            // The bottom bar is shown after any successful response, while the
                            // booking button itself is shown by updateInfor only when the package
                            // has scenic entries.
                            bottom_l.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                    }
                });
        // The tag ties this request to the activity, which lets onDestroy cancel it.
        infoRequest.setTag(this);
        mQueue.add(infoRequest);

        // Volley delivers its callbacks on the main thread, so dismissLoading cannot run before
        // this call returns even though the request is already queued.
        showLoading();
    }
    
    void updateInfor(){
        if(detailInfor != null){
            
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(xiangqing_img,
                    R.drawable.error, R.drawable.error, detailInfor.get_picture());
            mImageLoader.get(detailInfor.get_picture(), listener);
            // The price string is parsed as a float and truncated toward zero, so "128.90"
            // displays as "￥128"; a non-numeric string makes parseFloat throw
            // NumberFormatException.
            tv_price.setText("￥" + (int)Float.parseFloat(detailInfor.get_price()));
            
            datas = detailInfor.get_scenicinfo();
            if(datas.size()>0){
                ((Button)findViewById(R.id.lijiyuding)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.bottom_l)).setVisibility(View.VISIBLE);
            }
            // The summary fragment is built from the loaded record here, because the tab listener
            // skipped it while detailInfor was null.
            showSummary(detailInfor);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids fall back to the summary tab, matching the default in getCheckedId.
        switch (checkedId) {
        case R.id.tab_summary:
            mSelectedTabIndex = 0;
            break;
        case R.id.tab_traffic:
            mSelectedTabIndex = 1;
            break;
        case R.id.tab_comment:
            mSelectedTabIndex = 2;
            break;
        default:
            mSelectedTabIndex = 0;
            break;
        }
        showFragmentPage(mSelectedTabIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_collect:// 收藏
            // Collecting needs the login's user id and session key, so users who are not logged in
            // are sent to the login screen instead.
            if (Instance.getInstance().isLogin()) {
                getCollectInfo();
            } else {
                Intent it = new Intent(this, LoginActivity.class);
                startActivity(it);
            }

            break;
        case R.id.btn_left:
            finish();
            break;
        case R.id.lijiyuding://立即预定
            lijiyuding();
            break;
        }
    }

    void getCollectInfo() {
        // initData may have returned early without creating the queue, so one is made here on
        // demand.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("sid", itemdata.get_tpid());
        // Sent as a fixed type id; the package id goes in the "sid" field.
        parms.put("typeid", "1");
        parms.put("uid", Instance.getInstance().getLoginData().get_userid());
        parms.put("session_key", Instance.getInstance().getLoginData().get_session_key());

        MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(HttpAPI.collect, parms, ResponseBean.class,
                new Response.Listener<ResponseBean>() {

                    @Override
                    public void onResponse(ResponseBean response) {
                        dismissLoading();
                        if (response != null && success(response.get_status())) {
                            showToast("收藏成功！");
                        } else if (response != null) {
                            // The server message arrives wrapped in JSON-array punctuation, so
                            // quotes and brackets are stripped: ["x"] is shown as x.
                            showToast(response.get_msg().replace("\"", "").replace("[", "").replace("]", ""));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showToast("网络异常，获取数据失败!!");
                    }
                });
        infoRequest.setTag(this);
        mQueue.add(infoRequest);
        showLoading();
    }

    // 立即预定
    public void lijiyuding() {
        Intent intent = new Intent(this, TaopiaoDingdantianxieActivity.class);
        Bundle bundle = new Bundle();
        // Carries the full detail record, not the list item, to the order form; it is null if the
        // detail response has not arrived yet.
        bundle.putSerializable("data", detailInfor);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showFragmentPage(int index) {
        switch (index) {
        case 0:
            // Before the detail response arrives, the summary tab shows nothing new, since a
            // SummaryFragment needs the record.
            if(detailInfor != null){
                showSummary(detailInfor);
            }
            break;
        case 1:
            // Unlike the summary case, the traffic fragment is created even when detailInfor is
            // still null.
            showTraffic(detailInfor);
            break;
        case 2:
            showComments();
            break;
        }
    }

    private int getCheckedId() {
        switch (mSelectedTabIndex) {
        case 0:
            return R.id.tab_summary;
        case 1:
            return R.id.tab_traffic;
        case 2:
            return R.id.tab_comment;
        }

        // Any index outside 0 to 2 maps to the summary tab.
        return R.id.tab_summary;
    }

    private void showSummary(TPInfo detailInfor) {
        // 实例化一个FragmentTransaction
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        SummaryFragment newFragment = null;
        Fragment preFragment = getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        newFragment = SummaryFragment.newInstance(detailInfor);
        // replace removes whatever fragment occupies main_content, so only one tab page exists at
        // a time and each switch builds a fresh instance.
        fragmentTransaction.replace(R.id.main_content, newFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commitAllowingStateLoss lets this run from the network callback after the activity's
        // state has been saved, where commit would throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showTraffic(TPInfo detailInfor) {
        // 实例化一个FragmentTransaction
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        TrafficFragment newFragment = null;
        Fragment preFragment = getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        newFragment = TrafficFragment.newInstance(detailInfor);
        fragmentTransaction.replace(R.id.main_content, newFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Called only from the tab listener in response to a user tap, and uses a plain commit.
        fragmentTransaction.commit();
    }

    private void showComments() {
        // 实例化一个FragmentTransaction
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        CommentsFragment newFragment = null;
        Fragment preFragment = getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        // The comments page takes no arguments from the loaded record, so it can be shown before
        // the detail response arrives.
        newFragment = CommentsFragment.newInstance();
        fragmentTransaction.replace(R.id.main_content, newFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

}
