/*
 * Builds a ticket home screen with a title bar, a search box, a four-entry grid menu, several
 * buttons, a list and an auto-rotating ad pager with up to five indicator dots. onCreate lays out
 * the views, attaches the list adapter and calls getdata, which posts an ad request through a
 * lazily created Volley queue; a successful reply replaces Addata, and updateAd rebuilds the pager
 * pages and dots. Between onStart and onStop a single-thread scheduler posts a Handler message
 * every two seconds to move the pager. Button clicks open other screens, and button2 first asks
 * the server for the user's tickets to pick which screen to open. onDestroy cancels every request
 * tagged with this activity and stops the queue.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.alviro.huitu.datas.Ad;
import com.alviro.huitu.datas.AdEntity;
import com.alviro.huitu.datas.JingqulianpiaoItem;
import com.alviro.huitu.datas.UserLPItem;
import com.alviro.huitu.datas.UserLPItemsEntity;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.TopMenu;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 景区联票首页
 * */
public class JingqulianpiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created on first use by getdata or CheckWodeLianpiao, whichever runs first, and then shared
     * by both; each request is tagged with this activity so onDestroy can cancel them together.
     */
    RequestQueue mQueue = null;
    MyListAdapter adapter;
    /**
     * Backing list for MyListAdapter; getCount reports its size and getView reads entries by
     * position.
     */
    private List<JingqulianpiaoItem> datasItems = new ArrayList<JingqulianpiaoItem>();
    Intent intent;
    RelativeLayout titleView;
    TopMenu topMenu;
    PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * Starts at 1; each pull-to-refresh adds one and each keyboard search resets it to 1.
     */
    int page = 1;
    int pagesize = 20;

    EditText et_keyword;

    /**
     * Handles the keyboard action on the search field; for the search action with non-empty text
     * it stores the text in keyword, resets page and reruns getdata.
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Starts as true so the search action is consumed even when the text is empty and
            // nothing is fetched.
            boolean handled = true;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(et_keyword.getText().toString())) {
                    keyword = et_keyword.getText().toString();
                    page=1;
                    getdata();
                }
            } else {
                // Returning false for any other action lets the system apply its default handling.
                handled = false;
            }
            return handled;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_jingqulianpiao);
        // Panning instead of resizing keeps the focused search field visible above the keyboard
        // without relaying out the pager and list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initView must run before the adapter is set, because listview is only assigned inside
        // initView.
        initView();

        adapter = new MyListAdapter();
        listview.setAdapter(adapter);

        // 获取数据
        getdata();

    }

    MyScrollListView listview;

    // 初始化Viwe
    void initView() {
        // title部分
        ((TextView) findViewById(R.id.tv_title)).setText("景区联票");
        ((TextView) findViewById(R.id.tv_title)).setOnClickListener(this);
        titleView = (RelativeLayout) findViewById(R.id.title_view);
        TextView btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        TextView btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
        // listview
        listview = (MyScrollListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(JingqulianpiaoActivity.this);

        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Each pull adds one to page and reruns getdata; the spinner is only stopped by
        // onRefreshComplete in the ad request's success or error listener.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
               page += 1;
               getdata();
            }
        });
        // search
        et_keyword = (EditText) findViewById(R.id.keyword);
        et_keyword.setOnEditorActionListener(mOnEditorActionListener);
        // gridview
        mGridView = (GridView) findViewById(R.id.gridView);
        // The grid and the list both report clicks to this activity's onItemClick, so only the
        // parent argument tells them apart.
        mGridView.setAdapter(new PulldownMenuAdapter());
        mGridView.setOnItemClickListener(this);

        // 广告
        adverViewPager = (ViewPager) findViewById(R.id.main_adver);
        // adverViewPager must be looked up first, because initAd ends in imagechange, which
        // installs the pager adapter.
        initAd();

        // 其他
        ((Button) findViewById(R.id.button1)).setOnClickListener(this);
        ((Button) findViewById(R.id.button2)).setOnClickListener(this);
        ((Button) findViewById(R.id.button3)).setOnClickListener(this);
        ((Button) findViewById(R.id.button4)).setOnClickListener(this);
        ((TextView) findViewById(R.id.lianpiaojieshao)).setOnClickListener(this);
        ((TextView) findViewById(R.id.huoqulianpiao)).setOnClickListener(this);
        ((TextView) findViewById(R.id.shiyongxuzhi)).setOnClickListener(this);
    }

    /**
     * Shows one local placeholder page and its dot before any server ads arrive; updateAd later
     * replaces it.
     */
    void initAd() {
        adverList.clear();

        AdverViews object = new AdverViews();
        // Inflated with no parent so the page stays unattached until AdverAdapter.instantiateItem
        // adds it to the pager.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_adver_item, null);
        object.conteView = view;
        object.imageView = (ImageView) view.findViewById(R.id.imageview);
        object.imageView.setImageResource(R.drawable.lunbotu1);
        adverList.add(object);

        imagechange();
    }

    /**
     * Ad entries from the last successful ad response; null until then, and updateAd does nothing
     * while it is null.
     */
    List<Ad> Addata;

    /**
     * Rebuilds one pager page per ad, at most five, wiring a click that opens the ad URL with
     * login parameters, then rebinds dots and adapter.
     */
    void updateAd() {
        if (Addata != null) {
            adverList.clear();
            // Capped at five because imagechange can only show the five fixed dot views.
            for (int i = 0; i < Addata.size() && i < 5; i++) {// 只有五个圆点
                AdverViews object = new AdverViews();
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_adver_item, null);
                object.conteView = view;
                object.imageView = (ImageView) view.findViewById(R.id.imageview);

                String url = Addata.get(i).get_url();
                if (!url.equals("")) {
                    // A "?" after the first character means a query string exists, so parameters
                    // start with "&"; otherwise "?" opens one. For a logged-out user, "a/b?x=1"
                    // becomes "a/b?x=1&session_key=&uid=", then "&from=android" is added.
                    if (url.indexOf("?") > 0) {
                        if (Instance.getInstance().isLogin()) {
                            url = url + "&session_key=" + Instance.getInstance().getLoginData().get_session_key() + "&uid="
                                    + Instance.getInstance().getLoginData().get_userid();
                        } else {
                            url = url + "&session_key=" + "&uid=";
                        }
                    } else {
                        if (Instance.getInstance().isLogin()) {
                            url = url + "?session_key=" + Instance.getInstance().getLoginData().get_session_key() + "&uid="
                                    + Instance.getInstance().getLoginData().get_userid();
                        } else {
                            url = url + "?session_key=" + "&uid=";
                        }
                    }

                    url = url + "&from=android";
                    // A final copy is needed so the anonymous click listener can capture the
                    // finished URL.
                    final String urls = url;
                    object.imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(getActivity(), HelpActivity.class);
                            bundle.putString("titleString", "我的活动");
                            bundle.putString("url", urls);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    });

                }
                // The error drawable serves as both placeholder and failure image while
                // mImageLoader fetches the ad picture into this page.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(object.imageView, R.drawable.error, R.drawable.error,
                        Addata.get(i).get_image());
                mImageLoader.get(Addata.get(i).get_image(), listener);

                adverList.add(object);
            }
            mAdverAdapter.notifyDataSetChanged();
            // imagechange redoes the dots for the new page count and installs a fresh adapter and
            // page listener.
            imagechange();
        }
    }

    /**
     * Collects the first num of the five fixed dot views, makes them visible, then installs a new
     * adapter and a new page listener whose oldPosition starts at 0.
     */
    void imagechange() {
        dots = new ArrayList<View>();
        // With more than five pages, pages past the fifth get no dot; dots past num are not hidden
        // here.
        int num = adverList.size();

        for (int i = 0; i < num; i++) {
            if (i == 0) {
                View view = findViewById(R.id.v_dot0);
                view.setVisibility(View.VISIBLE);
                dots.add(view);
            } else if (i == 1) {
                View view = findViewById(R.id.v_dot1);
                view.setVisibility(View.VISIBLE);
                dots.add(view);
            } else if (i == 2) {
                View view = findViewById(R.id.v_dot2);
                view.setVisibility(View.VISIBLE);
                dots.add(view);
            } else if (i == 3) {
                View view = findViewById(R.id.v_dot3);
                view.setVisibility(View.VISIBLE);
                dots.add(view);
            } else if (i == 4) {
                View view = findViewById(R.id.v_dot4);
                view.setVisibility(View.VISIBLE);
                dots.add(view);
            }
        }
        mAdverAdapter = new AdverAdapter();
        adverViewPager.setAdapter(mAdverAdapter);
        adverViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    GridView mGridView;

    String keyword;

    /**
     * Sends the ad request with post_id 2; both of its listeners dismiss the loading view and end
     * any pull-to-refresh.
     */
    void getdata() {

        // Volley delivers the listeners below on the main thread, so they may touch views
        // directly.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
        // ad
        Map<String, String> adparams = new HashMap<String, String>();
        adparams.put("post_id", "2");

        MultipartGsonRequest<AdEntity> adjsonObjectRequest = new MultipartGsonRequest<AdEntity>(HttpAPI.common_ad_info,
                adparams, AdEntity.class, new Response.Listener<AdEntity>() {
                    @Override
                    public void onResponse(AdEntity response) {
                        dismissLoading();
                        mPullToRefreshScrollView.onRefreshComplete();
                        if (response != null) {
                            // Addata is only replaced when success accepts the status and data is
                            // non-null, so a failed reply keeps the current pages.
                            if (success(response.get_status())) {
                                if (response.get_data() != null) {
                                    if (response.get_data() != null) {
                                        Addata = response.get_data();
                                        updateAd();
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        mPullToRefreshScrollView.onRefreshComplete();
                    }
                });
        adjsonObjectRequest.setTag(this);
        mQueue.add(adjsonObjectRequest);

    }

    ViewPager adverViewPager;
    List<AdverViews> adverList = new ArrayList<AdverViews>();

    /**
     * Pairs an inflated ad page with the image view inside it so updateAd can set its picture and
     * click handler.
     */
    class AdverViews {
        View conteView;
        ImageView imageView = null;
    }

    /**
     * Serves adverList entries as pager pages, using each page's root view as its own key.
     */
    class AdverAdapter extends PagerAdapter {

        public AdverAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the same view it adds, which is what lets the identity check in
            // isViewFromObject match the page.
            container.addView(adverList.get(position).conteView, 0);
            return adverList.get(position).conteView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the page up by position in the current adverList, so the list must not shrink
            // while the pager still shows old pages.
            container.removeView(adverList.get(position).conteView);
        }

        @Override
        public int getCount() {
            return adverList != null ? adverList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    AdverAdapter mAdverAdapter;

    private List<View> dots;
    private ScheduledExecutorService scheduledExecutorService;
    private int currentItem = 0;
    private int Flag = 0;
    /**
     * Moves the pager to currentItem, then picks the next index, bouncing between 0 and 4 by the
     * fixed bound. Traced: 0,1,2,3,4,3,2,1,0,1, with Flag set to 1 on reaching 4 and back to 0 on
     * reaching 0.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            adverViewPager.setCurrentItem(currentItem);

            if (currentItem == 4) {
                Flag = 1;
            } else if (currentItem == 0) {
                Flag = 0;
            }

            if (Flag == 0) {
                currentItem += 1;
            } else if (Flag == 1) {
                currentItem -= 1;
            }
        };
    };

    /**
     * Runs on the scheduler thread and only posts an empty message, so the pager itself is moved
     * on the thread that owns the handler.
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (adverViewPager) {
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Keeps auto-scroll and dots in step with the page on screen, including pages the user swipes
     * to.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            // Syncing currentItem makes the next tick continue from the page shown instead of from
            // the timer's old count.
            currentItem = position;
            // Needs position and oldPosition to be valid indexes into dots, that is, pages without
            // a dot would throw here.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Caches the item row's child views on the row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView imageView;
        public TextView lpName;
        public TextView scenic_num;
        public TextView company;
    }

    /**
     * Binds datasItems to item rows; getItem and getItemId return placeholders, so clicks can only
     * rely on position.
     */
    class MyListAdapter extends BaseAdapter {

        public MyListAdapter() {

        }

        @Override
        public int getCount() {
            return datasItems != null ? datasItems.size() : 0;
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
            // A new row is inflated and its holder stored as the tag only when there is no
            // recycled view; otherwise the stored holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_jingqulianpiao_item, null);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
                TextView lpName = (TextView) convertView.findViewById(R.id.lpName);
                TextView scenic_num = (TextView) convertView.findViewById(R.id.scenic_num);
                TextView company = (TextView) convertView.findViewById(R.id.company);
                holder.lpName = lpName;
                holder.scenic_num = scenic_num;
                holder.company = company;
                holder.imageView = imageView;
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JingqulianpiaoItem item = datasItems.get(position);

            holder.lpName.setText(item.get_lpName());
            // The scenic count is shown with a fixed suffix appended to the number.
            holder.scenic_num.setText(item.get_scenic_num() + "家景区");
            holder.company.setText(item.get_company());

            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.drawable.error, R.drawable.error,
                    item.get_picurl());
            mImageLoader.get(item.get_picurl(), listener);

            return convertView;
        }
    }

    /**
     * Parallel arrays: index i gives the icon and label of grid cell i, so both must keep the same
     * length, since getCount uses only the label count.
     */
    public static final int[] newsImageRes = { R.drawable.menu_1, R.drawable.menu_2, R.drawable.menu_3, R.drawable.menu_4 };
    public static final String[] newsMenuTexts = { "联票注册", "出游预约", "我的联票", "扫一扫" };

    class PulldownMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newsMenuTexts.length;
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
            // A new TextView is built on every call with the icon above the label; convertView is
            // not reused.
            TextView textView = new TextView(getActivity());
            textView.setCompoundDrawablesWithIntrinsicBounds(0, newsImageRes[position], 0, 0);
            textView.setTextColor(Color.parseColor("#ff3fb0dc"));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(newsMenuTexts[position]);
            return textView;
        }
    }

    /**
     * Dispatches clicks by view id; items holds the four labels for the title drop-down menu and
     * bundle carries extras to whichever screen is opened.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        Bundle bundle = new Bundle();
        ArrayList<String> items = new ArrayList<String>();
        items.add("联票注册");
        items.add("出游预约");
        items.add("我的联票");
        items.add("扫一扫");

        switch (id) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.tv_title:
            // Opens a drop-down anchored to the title with the four labels, reporting choices to
            // this activity.
            topMenu = new TopMenu(getActivity(), v, items);
            topMenu.setOnItemClickLisner(this);
            break;
        case R.id.button1:
            Intent intent = new Intent(getActivity(), LianpiaoRegisterActivity.class);
            getActivity().startActivity(intent);

            break;
        case R.id.button2:
            // A logged-in user goes through the ticket lookup, which picks the screen; others go
            // to guest login with a label extra.
            if (Instance.getInstance().isLogin()) {
                CheckWodeLianpiao();
            } else {
                Intent intent2 = new Intent(getActivity(), LoginByGuestActivity.class);
                bundle.putString("feihuiyuanStr", "非会员直接激活");
                intent2.putExtras(bundle);
                getActivity().startActivity(intent2);
            }

            break;
        case R.id.button3:
            if (Instance.getInstance().isLogin()) {
                Intent intent3 = new Intent(getActivity(), WodelianpiaoActivity.class);
                getActivity().startActivity(intent3);
            } else {
                Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                // The flag tells the login screen not to offer the non-member option.
                bundle.putBoolean("showFeihuiyuan", false);
                intent4.putExtras(bundle);
                getActivity().startActivity(intent4);
            }

            break;
        case R.id.button4:
            Intent saoyishao = new Intent();
            saoyishao.setClass(getActivity(), CaptureActivity.class);
            // CLEAR_TOP reuses the scanner if it is already in the back stack and finishes
            // anything above it.
            saoyishao.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(saoyishao);
            break;
        case R.id.lianpiaojieshao: {
            Intent intents = new Intent(getActivity(), LianpiaojieshaoActivity.class);
            startActivity(intents);
        }
            break;
        case R.id.shiyongxuzhi: {
            Intent intents = new Intent(getActivity(), ShiyongxuzhiActivity.class);
            startActivity(intents);
        }
            break;
        case R.id.huoqulianpiao:
            Intent intents = new Intent(getActivity(), HelpActivity.class);
            // The help screen's title is the tapped text view's own label.
            bundle.putString("titleString", ((TextView) v).getText().toString());
            bundle.putString("url", "http://m.tourapp.example/app/lp/huoqu");
            intents.putExtras(bundle);
            startActivity(intents);
            break;
        }
    }

    /**
     * Holds the single ticket when the lookup returns exactly one, so its first entry can be
     * passed on.
     */
    List<UserLPItem> datas = new ArrayList<UserLPItem>();

    /**
     * Without a network, only shows a toast; otherwise requests page 1 of the user's tickets and
     * opens a screen chosen by the count.
     */
    void CheckWodeLianpiao() {

        if (!Utils.isConnectNet(getActivity())) {
            Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            if (Instance.getInstance().isLogin()) {
                params.put("uid", Instance.getInstance().getLoginData().get_userid());
                params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
            } else {
                // When not logged in, uid "0" is sent and no session key.
                params.put("uid", "0");
            }
            params.put("page", "1");

            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(getActivity());
            }

            MultipartGsonRequest<UserLPItemsEntity> infoRequest;
            infoRequest = new MultipartGsonRequest<UserLPItemsEntity>(HttpAPI.user_lp_list, params, UserLPItemsEntity.class,
                    new Response.Listener<UserLPItemsEntity>() {
                        @Override
                        public void onResponse(UserLPItemsEntity response) {
                            dismissLoading();
                            mPullToRefreshScrollView.onRefreshComplete();
                            if (response != null) {
                                if (success(response.get_status())) {
                                    // Zero tickets opens the booking form, one opens that ticket's
                                    // detail, two or more open the ticket list.
                                    if (response.get_data().get_info().size() == 0) {
                                        intent = new Intent(getActivity(), YuyueTianxieActivity.class);
                                        getActivity().startActivity(intent);
                                    } else if (response.get_data().get_info().size() == 1) {
                                        datas.clear();
                                        datas.addAll(response.get_data().get_info());
                                        intent = new Intent(getActivity(), WodelianpiaoDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The ticket is passed as a serializable extra under
                                        // "data".
                                        bundle.putSerializable("data", datas.get(0));
                                        intent.putExtras(bundle);
                                        getActivity().startActivity(intent);
                                    } else {
                                        intent = new Intent(getActivity(), WodelianpiaoActivity.class);
                                        getActivity().startActivity(intent);
                                    }
                                } else {
                                    // A non-success status shows the server's message and opens
                                    // nothing.
                                    showToast(response.get_msg());
                                }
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
            // The loading view is shown after queuing; the response arrives later on the main
            // thread and dismisses it.
            showLoading();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this activity before stopping the queue, so no
        // listener runs against a destroyed screen.
        if (mQueue != null) {
            mQueue.cancelAll(this);
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // A new executor is made each time, since one that has been shut down cannot take tasks;
        // the first tick runs after one second, then every two.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops future ticks; a message already posted to the handler is still delivered.
        scheduledExecutorService.shutdown();
        super.onStop();
    }
}
