/*
 * Shows the logged-in user's comments in a pull-to-refresh list, and opens the commented item when
 * its name row is tapped. initView wires up the list and the pull listener and triggers the first
 * getdata call. getdata posts the user id and, on a non-empty result, replaces datas, which
 * CommentsAdapter reads for its count and rows. Each row's name area carries its CommentItem as a
 * tag and the activity as its click listener, so onClick reads the tag and uses the item's typeid
 * to choose a scenic detail or package detail screen.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.CommentItem;
import com.alviro.huitu.datas.CommentItemsEntity;
import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDianpingActivity extends BaseActivity implements View.OnClickListener {

    MyScrollListView lv_comments;
    private CommentsAdapter adapter;
    RequestQueue mQueue = null;
    PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * Set to 1 on a pull from the top; getdata sends only the uid, so each pull fetches the full
     * list.
     */
    int page = 1;
    int pagesize = 20;
    /**
     * Null until the first successful non-empty response; an empty response leaves the previous
     * list in place while the no-record panel is shown.
     */
    private List<CommentItem> datas;
    LinearLayout ll_norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dianping);
        this.initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的点评");
        TextView btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        lv_comments = (MyScrollListView) this.findViewById(R.id.lv_comments);
        ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
        mPullToRefreshScrollView = (PullToRefreshScrollView) this
                .findViewById(R.id.pull_refresh_scrollview);
        // Only pulling down from the top is enabled, and onResponse sets this mode again after
        // each load.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            page = 1;
                            getdata();
                        } else {
                            page++;
                            getdata();
                        }
                    }
                });
        adapter = new CommentsAdapter();
        lv_comments.setAdapter(adapter);
        // Both are null only on the first build, so this does the initial load; later loads come
        // from pulls.
        if (datas == null && mQueue == null) {
            this.getdata();
        }
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) mQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A new bundle per click, used only by the rl_scenicname branch.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_scenicname:
                // CommentsAdapter.getView sets the tag to the row's CommentItem. Typeid "0" opens
                // the scenic detail with a ScenicBrief and "1" opens the package detail with a
                // TPListItem, while any other value does nothing. Both branches pass the item's
                // sid as the id and its scenic name as the title.
                if (v.getTag() != null) {
                    CommentItem item = (CommentItem) v.getTag();
                    if (item.get_typeid().equals("0")) {
                        Intent intent = new Intent(this, MenpiaoXiangqingActivity.class);
                        ScenicBrief data = new ScenicBrief();
                        data.set_scenicId(item.get_sid());
                        data.set_scenicName(item.get_scenic_name());
                        data.set_province("");
                        data.set_city("");
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (item.get_typeid().equals("1")) {
                        Intent intent = new Intent(this, TaopiaoDetailActivity.class);
                        TPListItem data = new TPListItem();
                        data.set_tpid(item.get_sid());
                        data.set_title(item.get_scenic_name());
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches all comments for the logged-in user. This needs login data in Instance, because the
     * uid is read from it. When there is no network it only shows a toast and ends the pull.
     */
    void getdata() {
        // Ends the pull spinner here, since no response callback will run to do it.
        if (!Utils.isConnectNet(getActivity())) {
            Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！",
                    Toast.LENGTH_LONG).show();
            mPullToRefreshScrollView.onRefreshComplete();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", Instance.getInstance().getLoginData().get_userid());
        // The first call builds the request queue in mQueue and later calls reuse it.
        if (this.mQueue == null) this.mQueue = Volley.newRequestQueue(getActivity());
        MultipartGsonRequest<CommentItemsEntity> infoRequest = new MultipartGsonRequest<CommentItemsEntity>(
                HttpAPI.get_comments_user_all,
                params,
                CommentItemsEntity.class,
                new Response.Listener<CommentItemsEntity>() {
                    @Override
                    public void onResponse(CommentItemsEntity response) {
                        // Ends the loading and pull state first, so every outcome below, failures
                        // included, leaves the screen idle.
                        dismissLoading();
                        mPullToRefreshScrollView.onRefreshComplete();
                        mPullToRefreshScrollView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        // A non-null response with a failed status shows the server's message; a
                        // null response shows the generic text.
                        if (response == null || !success(response.get_status())) {
                            String msg = "网络异常，获取数据失败!";
                            if (response != null)
                                msg = response.get_msg();
                            showToast(msg);
                            return;
                        }
                        // Response is known to be non-null here, so a missing data or info part
                        // always shows the server's message.
                        if (response.get_data() == null
                                || response.get_data().get_info() == null) {
                            String msg = "网络异常，获取数据失败!";
                            if (response != null)
                                msg = response.get_msg();
                            showToast(msg);
                        } else if (response.get_data().get_info().size() > 0) {
                            ll_norecord.setVisibility(View.GONE);
                            datas = response.get_data().get_info();
                            adapter.notifyDataSetChanged();
                        } else {
                            ll_norecord.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullToRefreshScrollView.onRefreshComplete();
                dismissLoading();
                showToast("网络异常，获取数据失败!!");
            }
        });
        mQueue.add(infoRequest);
        showLoading();
    }

    /**
     * Reads datas directly, and getCount is 0 until the first load. getItem and getItemId return
     * fixed values, so taps find their item through the tag on rl_scenicname rather than by
     * position.
     */
    private class CommentsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.mycomments_listview_item, null);
                holder = new ViewHolder();
                holder.tv_scenicname = (TextView) convertView.findViewById(R.id.tv_scenicname);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.rl_scenicname = (RelativeLayout) convertView.findViewById(R.id.rl_scenicname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommentItem item = datas.get(position);
            // Sets the tag and listener on every bind, because a recycled view still holds the
            // previous row's item.
            holder.rl_scenicname.setTag(item);
            holder.rl_scenicname.setOnClickListener(MyDianpingActivity.this);
            holder.tv_scenicname.setText(item.get_scenic_name());
            holder.tv_time.setText(item.get_time());
            holder.tv_content.setText(item.get_contents());
            return convertView;
        }

    }

    /**
     * Holds one row's views and is stored as the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iv_head;
        TextView tv_scenicname;
        TextView tv_content;
        TextView tv_time;
        TextView tv_levle;
        RelativeLayout rl_scenicname;
    }
}
