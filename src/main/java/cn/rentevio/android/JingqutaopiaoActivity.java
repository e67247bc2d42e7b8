/*
 * Shows a paged list of scenic-spot ticket packages from the server and lets the user search, sort
 * and filter it. onCreate reads the province and coordinates from the launching intent, builds the
 * views and calls getdata. getdata turns the shared filter fields (keyword, checkedlist,
 * diqu_paixu, rank_paixu, zhineng_paixu, page) into POST parameters and queues a Volley request,
 * and the response fills scenicList and refreshes the adapter. Each handler that changes a filter
 * resets page to 1 before calling getdata, so the result replaces the list instead of appending to
 * it. Pull-down reloads the first page; pull-up, enabled only while the server reports more pages,
 * asks for the next page and appends it.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.datas.TPListItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.PaixuUtils;
import com.alviro.huitu.utils.TopMenu;
import com.alviro.huitu.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JingqutaopiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    MyListAdapter adapter;
    EditText et_keyword;

    MyScrollListView listview;
    LinearLayout ll_neterror;
    PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * The list's backing data, shared by the adapter, the item-click handler and the response
     * callback, which clears it only when page 1 arrives.
     */
    List<TPListItem> scenicList = new ArrayList<TPListItem>();

    RequestQueue mQueue = null;
    /**
     * Each entry is a "row,option,label" string that getdata parses into request parameters. The
     * list is sent to TpScenicFilterActivity and replaced by the list it returns.
     */
    ArrayList<String> checkedlist = new ArrayList<String>();

    /**
     * Labels for the sort menu; the chosen index plus one becomes the orderby value, so "关注度" at
     * index 2 sends orderby "3".
     */
    ArrayList<String> orderlist = new ArrayList<String>(Arrays.asList(new String[] { "推荐度", "价格高低", "关注度", "销量" })); // 排序的源数据

    /**
     * This menu has only one entry, and choosing it only closes the menu.
     */
    ArrayList<String> typelist = new ArrayList<String>(Arrays.asList(new String[] { "景点+景点" })); // 类型

    /**
     * Overwritten in onCreate with the intent extras, so they become null when the extras are
     * missing and getdata then leaves them out of the request.
     */
    private String longitude = "", latitude = ""; // 经纬度

    /**
     * One-based page number. Failed or empty loads step it back so the next pull-up retries the
     * same page.
     */
    int page = 1;

    int pagesize = 20;

    /**
     * Stays null until a search or filter row 0 sets it, and once set it is sent with every later
     * request.
     */
    String keyword;
    LinearLayout ll_norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingdian_taopiao);
        // Field initializers (including diqu_paixu = null below) run before onCreate, so this
        // value is kept.
        diqu_paixu = getIntent().getStringExtra("provinceid");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        System.out.println(diqu_paixu + "-------" + longitude + "-------" + latitude);
        // initView must run before getdata, because getdata and its callbacks use the
        // pull-to-refresh view and the no-record layout.
        initView();
        adapter = new MyListAdapter();
        listview.setAdapter(adapter);
        getdata();
    }

    void initView()
    {
        TextView btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        listview = (MyScrollListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Starts with pull-down only. The response switches to BOTH when the server reports
        // another page, which enables pull-up paging.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // The current mode tells a pull-down (reload from page 1) apart from a pull-up
                // (next page).
                if (mPullToRefreshScrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                {
                    page = 1;
                    getdata();
                } else
                {
                    page++;
                    getdata();
                }
            }
        });
        et_keyword = (EditText) findViewById(R.id.keyword);
        et_keyword.setOnEditorActionListener(mOnEditorActionListener);

        ((TextView) findViewById(R.id.diqu)).setOnClickListener(this);
        ((TextView) findViewById(R.id.pingji)).setOnClickListener(this);
        ((TextView) findViewById(R.id.zhineng)).setOnClickListener(this);
        ll_norecord = (LinearLayout) findViewById(R.id.ll_norecord);
    }

    @Override
    protected void onDestroy()
    {
        if (mQueue != null)
        {
            // cancelAll(this) matches the tag each request gets in getdata, so pending responses
            // never reach views after the activity is gone.
            mQueue.cancelAll(this);
            mQueue.stop();
        }
        super.onDestroy();
    }

    // 输入法搜索
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                // Empty text starts no request and leaves the previous keyword as it is, but the
                // search action is still reported as handled.
                if (!TextUtils.isEmpty(et_keyword.getText().toString()))
                {
                    keyword = et_keyword.getText().toString();
                    page = 1;
                    getdata();
                }
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Sort and filter values; a null value is left out of the request.
     */
    String diqu_paixu = null, rank_paixu = null, zhineng_paixu = null;

    // 数据请求
    void getdata()
    {
        if (Utils.isConnectNet(getActivity()))
        {
            // Created on first use and reused for every later load.
            if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
            Map<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < checkedlist.size(); i++)
            {
                // For example "1,2,…" means row 1 (price) with option 2, which sends min_price 50
                // and max_price 100. Row 0 also reads the label in ary[2].
                String[] ary = checkedlist.get(i).split(",");
                int position = Integer.valueOf(ary[0]);
                int value = Integer.valueOf(ary[1]);
                switch (position)
                {
                case 0:
                    // Filter row 0 replaces any typed keyword unless its label is "不限".
                    if (!ary[2].equals("不限"))
                    {
                        keyword = ary[2];
                    }
                    break;
                case 1:
                    
                    // Option 0, and any option above 3, adds no price bounds.
                    if (value != 0)
                    {
                        if (value == 1)
                        {
                            params.put("min_price", "0");
                            params.put("max_price", "50");
                        }
                        else if (value == 2)
                        {
                            params.put("min_price", "50");
                            params.put("max_price", "100");
                        }
                        else if (value == 3)
                        {
                            params.put("min_price", "100");
                            params.put("max_price", "1000");
                        }
                    }
                    
                    break;

                case 2:
                    // Option 0 is sent as rank "0", and other options are shifted up by one
                    // (option 1 sends rank "2"). This replaces any rank chosen through showPaixu.
                    if (value == 0)
                    {
                        rank_paixu = "" + value;
                    }
                    else
                    {
                        rank_paixu = "" + (value + 1);
                    }
                    break;
                case 3:
                    // The option index is passed through unchanged as browsetype.
                    params.put("browsetype", "" + value);
                    break;
                }
            }

            // Only null values are skipped; an empty string is still sent.
            if (keyword != null)
            {
                params.put("keyword", keyword);
            }
            if (diqu_paixu != null)
            {
                params.put("provinceid", diqu_paixu);
            }
            if (longitude != null)
            {
                params.put("longitude", longitude);
            }
            if (latitude != null)
            {
                params.put("latitude", latitude);
            }
            if (rank_paixu != null)
            {
                params.put("rank", rank_paixu);
            }
            if (zhineng_paixu != null)
            {
                params.put("orderby", zhineng_paixu);
            }
            params.put("page", String.valueOf(page));
            MultipartGsonRequest<TPListItemsEntity> jsonObjectRequest = new MultipartGsonRequest<TPListItemsEntity>(
                    HttpAPI.tp_list, params, TPListItemsEntity.class, new Response.Listener<TPListItemsEntity>()
                    {
                        public void onResponse(TPListItemsEntity response)
                        {
                            dismissLoading();
                            mPullToRefreshScrollView.onRefreshComplete();
                            if (response != null && success(response.get_status()))
                            {
                                if (response.get_data() != null && response.get_data().get_info() != null)
                                {
                                    // A first-page response replaces the list, and later pages
                                    // append to it.
                                    if (page == 1)
                                    {
                                        scenicList.clear();
                                    }
                                    // hasnext is parsed as an integer; any value above zero turns
                                    // on pull-up paging for the next page.
                                    if (Integer.parseInt(response.get_data().get_hasnext()) > 0)
                                    {
                                        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    else
                                    {
                                        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                    scenicList.addAll(response.get_data().get_info());
                                    // The no-record view depends only on how many items this
                                    // response returned.
                                    if (response.get_data().get_info().size() > 0)
                                    {
                                        ll_norecord.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        ll_norecord.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else
                                {
                                    // Roll back the page increment so a later pull-up asks for the
                                    // same page again.
                                    if (page > 1) page--;
                                    showToast("暂无数据!");
                                }

                            } else
                            {
                                if (page > 1) page--;
                                showToast("网络异常，获取数据失败!!");
                            }
                        }
                    }, new Response.ErrorListener()
                    {
                        public void onErrorResponse(VolleyError error)
                        {
                            dismissLoading();
                            mPullToRefreshScrollView.onRefreshComplete();
                            if (page > 1) page--;
                            showToast("网络异常，获取数据失败!!");
                        }
                    });
            jsonObjectRequest.setTag(this);
            mQueue.add(jsonObjectRequest);
            // The loading dialog is shown only for first-page loads, while both callbacks dismiss
            // it on every response.
            if (page == 1)
            {
                showLoading();
            }
        } else
        {
            // Without a network, the refresh spinner is stopped and any page increment is undone,
            // so the list stays as it was.
            mPullToRefreshScrollView.onRefreshComplete();
            if (page > 1) page--;
            Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
        }
    }

    // 界面跳转
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this, TaopiaoDetailActivity.class);
        Bundle bundle = new Bundle();
        // The click position indexes scenicList directly, because the adapter's getItem returns
        // null. The item goes into the bundle as a Serializable for the detail screen.
        bundle.putSerializable("data", scenicList.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 排序数据
    void showPaixu(final PaixuUtils.Paixu type, TextView textView)
    {
        // Whatever string the picker reports goes into the field matching type, and the list then
        // reloads from page 1.
        PaixuUtils paixuUtils = new PaixuUtils(this, type, textView);
        paixuUtils.setOnFinishListner(new PaixuUtils.onFinishListener()
        {

            @Override
            public void onFinish(String paixu)
            {
                switch (type)
                {
                case DIQU:
                    diqu_paixu = paixu;
                    break;

                case RANK:
                    rank_paixu = paixu;
                    break;

                case ZHINENG:
                    zhineng_paixu = paixu;
                    break;
                }
                page = 1;
                getdata();
            }
        });
        paixuUtils.show();
    }

    TopMenu topMenu;

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.diqu:
            // Although the view is named diqu, it opens the sort-order menu, and the choice sets
            // zhineng_paixu (orderby), not the province.
            topMenu = new TopMenu(getActivity(), view, orderlist);
            topMenu.setOnItemClickLisner(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
                {
                    topMenu.dismiss();
                    ((TextView) findViewById(R.id.diqu)).setText(orderlist.get(position) + "");
                    // Menu positions start at 0, while orderby values start at 1.
                    zhineng_paixu = String.valueOf(position + 1);
                    page = 1;
                    getdata();
                }
            });
            break;
        case R.id.pingji:
            topMenu = new TopMenu(getActivity(), view, typelist);
            topMenu.setOnItemClickLisner(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
                {
                    topMenu.dismiss();
                }
            });
            break;
        case R.id.zhineng:
            // Request code 40 is the value onActivityResult checks. The current selections go
            // along so the filter screen can show them.
            Intent intent = new Intent(this, TpScenicFilterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("checkedlist", checkedlist);
            intent.putExtras(bundle);
            startActivityForResult(intent, 40);
            break;
        case R.id.btn_left:
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled filter screen returns a different result code, so the old selections and
        // list are kept.
        if (resultCode == RESULT_OK && requestCode == 40)
        {
            // The returned list replaces the old one completely, and getdata parses it again from
            // scratch.
            checkedlist = data.getExtras().getStringArrayList("checkedlist");
            String buffer = "";
            // The concatenated string is only written to the logs.
            for (String checked : checkedlist)
            {
                buffer += checked;
            }
            System.out.println("------------------" + buffer);
            Log.e("buffer::::", buffer);
            page = 1;
            getdata();
        }
    }

    /**
     * Draws one row per scenicList entry. getItem and getItemId are placeholders, so callers work
     * with positions.
     */
    class MyListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return scenicList != null ? scenicList.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Inflates a row only when no recycled view is available, and caches its child views
            // in a ViewHolder stored as the view's tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_jingqutaopiao_item, null);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
                TextView title = (TextView) convertView.findViewById(R.id.title);
                TextView minprice = (TextView) convertView.findViewById(R.id.minprice);
                holder.title = title;
                holder.minprice = minprice;
                holder.imageView = imageView;
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            TPListItem dataBrief = scenicList.get(position);

            holder.title.setText(dataBrief.get_title());
            holder.minprice.setText("￥" + dataBrief.get_minprice());
            // The image view shows ic_empty while the picture loads and error if loading fails.
            // Recycled rows get a new request for their current item's picture.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.drawable.ic_empty,
                    R.drawable.error, dataBrief.get_picture());
            mImageLoader.get(dataBrief.get_picture(), listener);

            return convertView;
        }
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder
    {
        public ImageView imageView;
        public TextView title;
        public TextView minprice;
    }
}
