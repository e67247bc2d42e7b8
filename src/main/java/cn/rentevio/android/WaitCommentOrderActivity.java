/*
 * Shows the logged-in user's ticket orders that still await a review, fetched page by page with
 * Volley into a pull-to-refresh list. onResume and a pull from the top call getdata, which posts
 * the user id, session key, page number and two fixed filter values. Its response handler clears
 * the shared datas list on page 1 (or appends on later pages), toggles the empty-state layout and
 * tells MyListAdapter to redraw. Each row's status view carries its order as a tag, so the shared
 * onClick can open CommentWriteActivity for that order, while tapping a whole row opens the order
 * detail screen. The request queue is created on first use, and requests tagged with this activity
 * are cancelled in onDestroy.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class WaitCommentOrderActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    PullToRefreshScrollView mPullToRefreshScrollView;
    MyScrollListView listview;
    MyListAdapter adapter;
    LinearLayout ll_norecord;
    /**
     * Page number sent to the server; a pull from the top resets it to 1, and a page-1 response
     * replaces datas instead of appending to it.
     */
    int page=1;
    int pagesize=20;
    /**
     * Created lazily by getdata and then reused; it stays null if getdata always returned early
     * (no network or not logged in).
     */
    RequestQueue mQueue=null;
    /**
     * Backing list shared by MyListAdapter and onItemClick, which both index it by row position.
     */
    List<ScenicTicketOderItem>datas=new ArrayList<>();
    String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_comment_order);
        // initView must run first because it assigns listview, which the adapter is set on next.
        initView();

            adapter=new MyListAdapter();
            listview.setAdapter(adapter);

    }

    void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText("待点评门票订单");
        TextView btn_left=(TextView)findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        ll_norecord=(LinearLayout)findViewById(R.id.ll_norecord);
        Button btn_yueyu=(Button)findViewById(R.id.btn_yuyue);
        btn_yueyu.setOnClickListener(this);
        listview=(MyScrollListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(this);

        mPullToRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull from the top restarts at the first page before reloading.
                if(mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
                    page=1;
                    getdata();

                }else{
                    page++;
                    getdata();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(mQueue!=null){
            // Matches the tag set on each request in getdata, so pending callbacks do not touch
            // this activity's views after it is gone.
            mQueue.cancelAll(this);
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so the list is refreshed when returning from another screen,
        // using whatever page value is current.
        getdata();
        super.onResume();
    }

    void getdata(){
        // Both early exits call onRefreshComplete so a pull started by the user does not leave the
        // refresh indicator spinning.
        if (!Utils.isConnectNet(getActivity())) {
            Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
            mPullToRefreshScrollView.onRefreshComplete();
            return;
        }
        if (!Instance.getInstance().isLogin()) {
            mPullToRefreshScrollView.onRefreshComplete();
            return ;
        }
        Map<String,String>params=new HashMap<String, String>();
        params.put("uid",Instance.getInstance().getLoginData().get_userid());
        params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
        params.put("page", page+"");
        // Fixed filters sent with every request; state 3 is the code that getStatusString maps to
        // the review label.
        params.put("order_state", "3");
        params.put("is_coms", "0");
        if(mQueue==null){
            mQueue= Volley.newRequestQueue(this);
        }
        MultipartGsonRequest<ScenicTicketOderItemsEntity> infoRequest =new MultipartGsonRequest<ScenicTicketOderItemsEntity>(HttpAPI.scenic_ticket_order_list,params,ScenicTicketOderItemsEntity.class, new Response.Listener<ScenicTicketOderItemsEntity>(){
            @Override
            public void onResponse(ScenicTicketOderItemsEntity response) {
                dismissLoading();
                mPullToRefreshScrollView.onRefreshComplete();
                // A null response or a failed status shows the server message, or a fallback toast
                // when there is no response object.
                if(response!=null&&success(response.get_status())){

                    // Page 1 replaces the list, so a refresh after paging does not duplicate rows;
                    // later pages append.
                    if(page==1)
                        datas.clear();
                    datas.addAll(response.get_data().get_info());

                    // The empty-state layout follows only the size of the page just returned.
                    if(response.get_data().get_info().size()>0)
                        ll_norecord.setVisibility(View.GONE);
                    else
                        ll_norecord.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                }else{
                    showToast(response!=null?response.get_msg():"网络异常，获取数据失败!");
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                mPullToRefreshScrollView.onRefreshComplete();
                showToast("网络异常，获取数据失败!!");
            }
        });
        // The tag lets onDestroy cancel this request through cancelAll.
        infoRequest.setTag(this);
        mQueue.add(infoRequest);
        // The loading dialog is shown only for the first page; both the success and error
        // listeners dismiss it.
        if(page==1)
            showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The status view of each row; getView stores the row's order in its tag and points
            // its click listener here.
            case R.id.status:
                //点评
                if(v.getTag()!=null){
                    ScenicTicketOderItem scenicTicketOderItem= (ScenicTicketOderItem) v.getTag();
                    Intent intent=new Intent(this,CommentWriteActivity.class);
                    intent.putExtra("sid",scenicTicketOderItem.get_scenicId());
                    intent.putExtra("orderid",scenicTicketOderItem.get_orderId());
                    intent.putExtra("scenicname",scenicTicketOderItem.get_scenicName());
                    // typeid is always sent as "0" from this screen.
                    intent.putExtra("typeid","0");
                    startActivity(intent);
                }

                break;
            // Leaves this screen for JingdianmenpiaoActivity; finish removes it from the back
            // stack.
            case R.id.btn_yuyue:
                Intent intent=new Intent(this,JingdianmenpiaoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position maps straight into datas because the adapter draws rows in list order.
        ScenicTicketOderItem item= datas.get(position);
        Intent intent=new Intent(this,ScenicTicketOderDetail.class);
        Bundle b=new Bundle();
        b.putSerializable("data",item);
        intent.putExtras(b);
        startActivity(intent);

    }

    /**
     * Turns an order status code into its label for codes 0, 1, 2, 3 and 9; any other code yields
     * an empty string.
     */
    String getStatusString(int status){
        String statusText="";
        switch (status){
            case 0:
                //新订单
                statusText="新订单";
                break;
            case 1:
                //待支付
                statusText="待支付";
                break;
            case 2:
                //已支付
                statusText="已支付";
                break;
            case 3:
                statusText="点评";
                break;
            case 9:
                //取消
                statusText="已取消";
                break;
        }
        return statusText;
    }

    /**
     * Reads datas directly, so notifyDataSetChanged must follow every change to that list.
     */
    class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas!=null?datas.size():0;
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
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_waitcomment_order_item, null);
                ImageView imageView=(ImageView)convertView.findViewById(R.id.imageview);
                TextView number=(TextView)convertView.findViewById(R.id.number);
                TextView scenicName=(TextView)convertView.findViewById(R.id.scenicName);
                TextView traveltime=(TextView)convertView.findViewById(R.id.traveltime);
                TextView totalamount=(TextView)convertView.findViewById(R.id.totalamount);
                TextView status=(TextView)convertView.findViewById(R.id.status);
                holder.imageView=imageView;
                holder.scenicName=scenicName;
                holder.traveltime=traveltime;
                holder.number=number;
                holder.totalamount=totalamount;
                holder.status=status;
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            //解析数据
            ScenicTicketOderItem item=datas.get(position);
            // Every row gets the same drawable as its image background, and the label is always
            // the review text whatever the order's status.
            holder.imageView.setBackgroundResource(R.drawable.error);
            holder.scenicName.setText(item.get_scenicName());
            holder.number.setText("数量: "+item.get_num());
            holder.traveltime.setText("出游: "+item.get_traveltime());
            holder.status.setText("点评");
            // The tag is reset on every bind so a recycled row's button opens the order currently
            // shown, not the one it held before.
            holder.status.setTag(item);
            holder.status.setOnClickListener(WaitCommentOrderActivity.this);
            return convertView;
        }
    }
    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView scenicName;
        public TextView traveltime;
        public TextView totalamount;
        public TextView number;
        public TextView status;
    }
}
