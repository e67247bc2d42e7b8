/*
 * Shows the logged-in user's scenic-ticket orders as a pull-to-refresh list. Each time the screen
 * resumes it calls getdata, which posts uid, session_key and page through Volley to the order-list
 * endpoint. On success the response either replaces or extends the shared datas list, toggles the
 * empty-record panel, and tells MyListAdapter to redraw; the adapter renders each order through a
 * cached ViewHolder. Tapping a row hands the serialized order to a detail screen, and the booking
 * button opens the ticket screen and closes this one.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alviro.huitu.datas.ScenicTicketOderItem;
import com.alviro.huitu.datas.ScenicTicketOderItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 景点门票
 * */
public class JingdianmenpiaoDingdanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * One-based page number sent as the "page" parameter; when it is 1, the response replaces the
     * list instead of appending to it.
     */
    int page = 1;
    int pagesize = 20;

    String keyword;

    /**
     * Created lazily on the first logged-in fetch, so it stays null until then; onDestroy cancels
     * requests tagged with this activity and stops the queue.
     */
    RequestQueue mQueue = null;

    MyScrollListView listview;
    MyListAdapter adapter;
    PullToRefreshScrollView  mPullToRefreshScrollView;
    LinearLayout ll_norecord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingdianmenpiaodingdan);
        initView();

        // Created after initView so that listview exists; the adapter reads the outer datas list
        // directly rather than holding its own copy.
        adapter = new MyListAdapter();
        listview.setAdapter(adapter);
    }

    void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText("景点门票订单");
        TextView btn_left = (TextView)findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);

        ll_norecord = (LinearLayout)findViewById(R.id.ll_norecord);
        findViewById(R.id.btn_yuyue).setOnClickListener(this);

        listview = (MyScrollListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(this);

        mPullToRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);

        // Only pulling down from the top is enabled, so a pull always reloads the first page.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 刷新监听
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // Resetting to 1 makes the success listener clear datas before adding, so a
                    // pull replaces the list rather than duplicating rows.
                    page = 1;
                    getdata();
                } else {
                    page++;
                    getdata();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The queue only exists once getdata has sent a request, hence the null check before
        // cancelling and stopping it.
        if (mQueue != null) {
            mQueue.cancelAll(this);
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate reloads the orders every time the screen returns
        // to the foreground, for example after coming back from the detail screen.
        getdata();
        super.onResume(); 
    }

    void getdata(){
        // With no connection the refresh is still completed, so the pull indicator stops even
        // though no request is sent.
        if (!Utils.isConnectNet(getActivity()))
        {
            Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！",
                    Toast.LENGTH_LONG).show();
            mPullToRefreshScrollView.onRefreshComplete();
            return;
        }
        // When not logged in, no request is made and the current list stays as it is; only the
        // refresh indicator is stopped.
        if(Instance.getInstance().isLogin()){
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", Instance.getInstance().getLoginData().get_userid());
            params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
            params.put("page",String.valueOf(page));

            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(this);
            }
            MultipartGsonRequest<ScenicTicketOderItemsEntity> infoRequest = new MultipartGsonRequest<ScenicTicketOderItemsEntity>(
                    HttpAPI.scenic_ticket_order_list, params, ScenicTicketOderItemsEntity.class,
                    new Response.Listener<ScenicTicketOderItemsEntity>() {
                        @Override
                        public void onResponse( ScenicTicketOderItemsEntity response) {

                            // Both listeners dismiss the loading dialog and complete the refresh,
                            // so the UI is released whether the call succeeds or fails.
                            dismissLoading();
                            mPullToRefreshScrollView.onRefreshComplete();
                            if (response != null && success(response.get_status())) {
                                // Page 1 starts from an empty list and later pages append. For
                                // example, page 1 with 5 orders leaves 5 rows, and a following
                                // page with 3 more leaves 8.
                                if (page == 1) {
                                    datas.clear(); // 清空
                                }
                                datas.addAll(response.get_data().get_info());
                                // The empty panel follows the size of this response only, not the
                                // accumulated list. A later page that returns 0 orders therefore
                                // shows the panel even though earlier rows remain.
                                if (response.get_data().get_info().size() > 0) {
                                    ll_norecord.setVisibility(View.GONE);
                                }
                                else{
                                    ll_norecord.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // A null response falls back to a generic failure message;
                                // otherwise the server's own message is shown.
                                showToast(response != null ? response.get_msg() : "网络异常，获取数据失败!");

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    mPullToRefreshScrollView.onRefreshComplete();
                    showToast("网络异常，获取数据失败!!");
                }
            });
            // Tagging with the activity lets onDestroy drop any request still pending for this
            // screen through cancelAll(this).
            infoRequest.setTag(this);
            mQueue.add(infoRequest);
            // The loading dialog is shown only for a first-page load, and both listeners dismiss
            // it.
            if (page == 1) {
                showLoading();
            }
        } else {
            mPullToRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Shared by getdata, the adapter and onItemClick; a list position is used directly as an index
     * into it.
     */
    List<ScenicTicketOderItem> datas = new ArrayList<ScenicTicketOderItem>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yuyue:
            {
                Intent intent = new Intent(this, JingdianmenpiaoActivity.class);
                startActivity(intent);
                // Finishing here means pressing back from the booking screen does not return to
                // this list.
                finish();
            }
            break;
            case R.id.btn_left:
                finish();
            break;
            default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The order is passed to the detail screen as a Serializable under the key "data".
        ScenicTicketOderItem item = datas.get(position);
        Intent intent = new Intent(this, ScenicTicketOderDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", item);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    class MyListAdapter extends BaseAdapter {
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

            ViewHolder holder;
            // Child views are looked up once per newly inflated row and cached in the tag;
            // recycled rows reuse the holder, so findViewById is not repeated on each scroll.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_scenicticket_oder_item, null);

                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
                TextView traveltime = (TextView) convertView.findViewById(R.id.traveltime);
                TextView scenicName = (TextView) convertView.findViewById(R.id.scenicName);
                TextView addtime = (TextView) convertView.findViewById(R.id.addtime);
                TextView totalamount = (TextView)convertView.findViewById(R.id.totalamount);
                TextView status = (TextView)convertView.findViewById(R.id.status);

                holder.imageView = imageView;

                holder.scenicName = scenicName;

                holder.traveltime = traveltime;

                holder.addtime = addtime;

                holder.totalamount = totalamount;

                holder.status = status;

                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            ScenicTicketOderItem item= datas.get(position);

            // Every row gets the same drawable as its background; no image from the order is
            // loaded.
            holder.imageView.setBackgroundResource(R.drawable.error);

            holder.scenicName.setText(item.get_scenicName());

            holder.addtime.setText("下单日期: " + item.get_addtime());

            holder.traveltime.setText("出行日期: " + item.get_traveltime());

            holder.totalamount.setText("￥" + item.get_totalamount());

            // The status string is parsed to an int and mapped to a label. For example, "2" gives
            // 已支付.
            holder.status.setText(getStatusString(Utils.stringToInt(item.get_status())));

            return convertView;
        }
    }
    /**
     * 订单状态，0新单，1待支付，2已支付，3已取票，9已取消
     */
    String getStatusString(int status){
        // Codes outside 0–3 and 9 leave this empty string. For example, 5 returns "", and the
        // row's status text stays blank.
        String ret = "";
        switch (status){
            case 0:
                ret = "新订单";
            break;
            case 1:
                ret = "待支付";
            break;
            case 2:
                ret = "已支付";
            break;
            case 3:
                ret = "已取票";
            break;
            case 9:
                ret = "已取消";
            break;
            default:
                break;
        }
        return  ret;
    }

    /**
     * Holds one row's child views so getView can refill a recycled row without looking them up
     * again.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView scenicName;
        public TextView traveltime;
        public TextView addtime;
        public TextView totalamount;
        public TextView status;
    }

}
