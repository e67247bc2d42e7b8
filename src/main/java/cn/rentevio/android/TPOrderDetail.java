/*
 * Shows the details of one order and lets the user act on it. onCreate reads a TPOrderItem from
 * the intent extra "data" and builds the views. getOderInfo then posts that item's order id to
 * HttpAPI.tp_order_info through a Volley queue. On a successful response, the returned
 * TPOrderDetailData fills the text fields, and its status string and travel time decide which
 * action buttons and the QR image are visible; its scenic list feeds MyListAdapter. Clicks go
 * through onClick to a close request or to another screen. pay builds and signs an order string,
 * runs AliPay on a worker thread and posts the result back through mHandler, which reloads the
 * order when the result text matches.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.alviro.alixplay.Keys;
import com.alviro.alixplay.Result;
import com.alviro.alixplay.Rsa;
import com.alviro.huitu.datas.PayOrderGet;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.datas.TPOrderDetailData;
import com.alviro.huitu.datas.TPOrderDetailDataEntity;
import com.alviro.huitu.datas.TPOrderItem;
import com.alviro.huitu.datas.TPScenicinfo;
import com.alviro.huitu.datas.TPTicket;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.MyDateUtils;
import com.alviro.huitu.utils.MyScrollListView;
import com.alviro.huitu.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TPOrderDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the first successful detail response; zhifu and zaixianzhifu read it directly, so
     * they rely on that response having arrived.
     */
    TPOrderDetailData mTPOrderDetailData;
    /**
     * Message codes for mHandler; both codes lead to the same toast of the parsed result.
     */
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;

    MyScrollListView scenicinfo;
    /**
     * Order item handed over by the caller; it supplies the order id for both requests, the ids
     * passed to the comment screen and the get_is_coms flag.
     */
    TPOrderItem itemData;
    /**
     * Created lazily by whichever request runs first, then shared by later requests until
     * onDestroy stops it.
     */
    RequestQueue mQueue = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tp_order_detail);
        // The launching intent must carry extras; if "data" is absent, itemData stays null and
        // getOderInfo returns without sending anything.
        itemData = (TPOrderItem) getIntent().getExtras().getSerializable(
                "data");
        // initView must run first because the detail response calls adapter.notifyDataSetChanged.
        initView();
        getOderInfo();
    }

    void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
        TextView btn_left;
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);

        findViewById(R.id.quxiao).setOnClickListener(this);
        findViewById(R.id.zhifu).setOnClickListener(this);
        findViewById(R.id.jixuyuding).setOnClickListener(this);
        findViewById(R.id.dianping).setOnClickListener(this);
        scenicinfo = (MyScrollListView) findViewById(R.id.listview);
        // The adapter is attached before any data exists; getCount reports 0 while datas is null.
        adapter = new MyListAdapter();
        scenicinfo.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        // cancelAll(this) drops every request tagged with this activity so no listener touches a
        // destroyed screen, and stop halts the queue's dispatcher threads.
        if (mQueue != null) {
            mQueue.cancelAll(this);
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Loads the order details for itemData's order id, then refreshes the header views, the
     * buttons and the scenic list from the response.
     */
    void getOderInfo() {
        if (itemData == null)
            return;

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", itemData.get_orderId());
        MultipartGsonRequest<TPOrderDetailDataEntity> infoRequest = new MultipartGsonRequest<TPOrderDetailDataEntity>(
                HttpAPI.tp_order_info, params, TPOrderDetailDataEntity.class,
                new Response.Listener<TPOrderDetailDataEntity>() {
                    public void onResponse(TPOrderDetailDataEntity response) {
                        dismissLoading();
                        if (response != null && success(response.get_status())) {
                            mTPOrderDetailData = response.get_data();
                            updateInfoView();
                            // The list data is replaced only after the views are updated;
                            // notifyDataSetChanged makes the list rebuild its rows from the new
                            // scenic entries.
                            datas = mTPOrderDetailData.get_scenicinfo();
                            adapter.notifyDataSetChanged();
                        } else {
                            // A null body falls back to the fixed network error text; otherwise
                            // the server's message is shown.
                            showToast(response != null ? response.get_msg() : "网络异常，获取数据失败!");
                        }

                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast("网络异常，获取数据失败!!");
            }
        });

        // The tag lets onDestroy cancel this request by activity.
        infoRequest.setTag(this);
        mQueue.add(infoRequest);
        // Both listeners call dismissLoading, so the spinner closes on success, rejection or
        // network error.
        showLoading();
    }

    /**
     * Copies the detail fields into the views and decides each button independently from the
     * status and the travel time. Example: status "1" with travel time tomorrow shows quxiao and
     * zhifu and hides jixuyuding, dianping and the QR image. Status "3" hides quxiao, shows
     * dianping and the QR image, and shows jixuyuding only once the travel time has passed.
     */
    void updateInfoView() {

        if (mTPOrderDetailData == null)
            return;

        ((TextView) findViewById(R.id.orderId)).setText(""
                + mTPOrderDetailData.get_orderId());

        ((TextView) findViewById(R.id.addtime)).setText(""
                + mTPOrderDetailData.get_addtime());

        ((TextView) findViewById(R.id.totalamount)).setText("￥"
                + mTPOrderDetailData.get_totalamount());

        ((TextView) findViewById(R.id.jiangjin)).setText("￥"
                + mTPOrderDetailData.get_jiangjin());

        ((TextView) findViewById(R.id.status))
                .setText(" "
                        + getStatusString(Utils
                        .stringToInt(mTPOrderDetailData
                                .get_status())));

        ((TextView) findViewById(R.id.number))
                .setText(mTPOrderDetailData.get_number() + "套");

        ((TextView) findViewById(R.id.title)).setText(""
                + mTPOrderDetailData.get_title());

        // Status is compared as a string here, while getStatusString works on its integer form.
        String status = mTPOrderDetailData.get_status();

        // 预定成功未出行的才能取消订单
        if (("9".equals(status) || "3".equals(status))
                || (MyDateUtils.getNow().getTime() > MyDateUtils
                .strToDate(mTPOrderDetailData.get_traveltime())
                .getTime())) {
            findViewById(R.id.quxiao).setVisibility(View.GONE);
        } else {
            findViewById(R.id.quxiao).setVisibility(View.VISIBLE);
        }

        // 待支付的才能支付
        if ("1".equals(status)
                && (MyDateUtils.getNow().getTime() < MyDateUtils
                .strToDate(mTPOrderDetailData.get_traveltime())
                .getTime())) {
            findViewById(R.id.zhifu).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.zhifu).setVisibility(View.GONE);
        }

        // 新订单、已支付、已取消或已过出行日期的才能继续预定
        if ("0".equals(status)
                || "2".equals(status)
                || "9".equals(status)
                || (MyDateUtils.getNow().getTime() > MyDateUtils
                .strToDate(mTPOrderDetailData.get_traveltime())
                .getTime())) {
            findViewById(R.id.jixuyuding).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.jixuyuding).setVisibility(View.GONE);
        }

        // 出行已经完成的才能点评
        if ("3".equals(status)) {
            findViewById(R.id.dianping).setVisibility(View.VISIBLE);
            // The comment flag comes from the item passed in, not from the detail response, and
            // must be non-null; "1" greys the button and makes it unclickable while keeping it
            // visible.
            if (itemData.get_is_coms().equals("1")) {
                ((Button) findViewById(R.id.dianping))
                        .setBackgroundResource(R.drawable.bg_button_gray);
                (findViewById(R.id.dianping)).setClickable(false);
            }

        } else {
            findViewById(R.id.dianping).setVisibility(View.GONE);
        }

        // 支付成功需要显示二维码
        if ("2".equals(status) || "3".equals(status)) {// 己经支付成功的才有二维码
            // The view is made visible before encoding, so a WriterException leaves it visible
            // with no new image and only prints the trace.
            try {
                findViewById(R.id.erweima).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.erweima)).setImageBitmap(create2DCode(mTPOrderDetailData.get_orderId()));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            findViewById(R.id.erweima).setVisibility(View.GONE);
        }


    }

    /**
     * Maps the numeric status to its display label; any code outside 0, 1, 2, 3 and 9 yields an
     * empty string.
     */
    String getStatusString(int status) {

        String r = "";
        switch (status) {
            case 0:
                r = "新订单";
                break;
            case 1:
                r = "待支付";
                break;
            case 2:
                r = "已支付";
                break;
            case 3:
                r = "已完成";
                break;
            case 9:
                r = "已取消";
                break;
        }
        return r;
    }

    /**
     * Masks four characters of strings longer than 8; null or shorter input comes back unchanged.
     * Example: "13812345678" takes "1234" from indexes 3 to 6 and becomes "138****5678".
     * replaceFirst treats those characters as a pattern and replaces their first occurrence, so an
     * earlier repeat is the part masked.
     */
    String hidenumber(String numer) {
        if (numer != null) {
            if (numer.length() > 8) {
                String tmp = numer.substring(3, 7);
                numer = numer.replaceFirst(tmp, "****");
            }
        }
        return numer;
    }

    /**
     * Posts the order id to tp_order_close; on success the activity finishes, and a rejected
     * response and a network error show the same failure toast.
     */
    void quxiao() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", itemData.get_orderId());
        MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
                HttpAPI.tp_order_close, params, ResponseBean.class,
                new Response.Listener<ResponseBean>() {
                    public void onResponse(ResponseBean response) {
                        dismissLoading();
                        if (response != null && success(response.get_status())) {
                            showToast("取消成功！");
                            finish();
                        } else {
                            showToast("取消失败!");
                        }

                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast("取消失败!");
            }
        });

        infoRequest.setTag(this);
        mQueue.add(infoRequest);
        showLoading();
    }

    /**
     * A positive ispay means the order is already paid, so only a toast appears; otherwise the
     * payment screen opens.
     */
    void zhifu() {
        if (Utils.stringToInt(mTPOrderDetailData.get_ispay()) > 0) {
            showToast("你已经支付成功了！");
        } else {
            zaixianzhifu();
        }
    }

    /**
     * Hands the whole detail object and the pay-order URL to Zhifufangshi, with count and amount
     * formatted as in updateInfoView.
     */
    void zaixianzhifu() {

        Intent intent = new Intent(this, Zhifufangshi.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mTPOrderDetailData);
        bundle.putString("url", HttpAPI.tp_pay_order_get);
        bundle.putString("orderid", mTPOrderDetailData.get_orderId());
        bundle.putString("state", mTPOrderDetailData.get_status());
        bundle.putString("chanpin", mTPOrderDetailData.get_title());
        bundle.putString("chuxingriqi",
                mTPOrderDetailData.get_traveltime());
        bundle.putString(
                "shuliangString",
                mTPOrderDetailData.get_number() + "套");
        bundle.putString("dingdanjine",
                "￥" + mTPOrderDetailData.get_totalamount());
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Builds the key="value" pairs joined by &. From service onward, each append opens the value's
     * quote and the next append closes it before its own key, giving for example
     * &service="mobile.securitypay.pay"&_input_charset="UTF-8". The notify and return URLs are
     * URL-encoded so their own characters don't break the pairs.
     */
    String getOrderInfo(PayOrderGet payData) {
        StringBuilder sb = new StringBuilder();

        // 合作合伙人身份（partner role）ID
        sb.append("partner=" + "\"" + "PARTNER_ID_PLACEHOLDER" + "\"");

        // 商户订单号（out_trade_no）
        sb.append("&out_trade_no=" + "\"" + payData.get_trade_no() + "\"");

        // 商品标题（subject）
        sb.append("&subject=" + "\"" + payData.get_subject() + "\"");

        // 商品描述（body），可空
        sb.append("&body=" + "\"" + payData.get_body() + "\"");

        // 商品总价（total_fee）
        sb.append("&total_fee=" + "\"" + payData.get_total_fee() + "\"");

        // 服务器异步通知页面路径（notify_url）
        sb.append("&notify_url=" + "\""
                + URLEncoder.encode(payData.get_notify_url()) + "\"");

        // 接口名称（service）
        sb.append("&service=\"mobile.securitypay.pay");

        // 字符集（_input_charset）
        sb.append("\"&_input_charset=\"UTF-8");

        // 支付结果页面路径（return_url）
        sb.append("\"&return_url=\""
                + URLEncoder.encode("http://m.alipay.com"));

        // 支付类型（payment_type），账户类型，一般取1，不需要修改
        sb.append("\"&payment_type=\"1");

        // 支付宝账户号（seller_id）
        sb.append("\"&seller_id=\"" + payData.get_seller_id());

        // 未付款交易的超时时间
        sb.append("\"&it_b_pay=\"1m");

        // Closes the quote opened for the it_b_pay value.
        sb.append("\"");

        return sb.toString();
    }

    /**
     * Built as a field of the activity, so it is bound to the main thread's looper and its
     * messages run on the UI thread, even when pay's worker thread sends them. msg.obj must be the
     * result string from AliPay.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            switch (msg.what) {
                case RQF_PAY:
                case RQF_LOGIN: {
                    Toast.makeText(TPOrderDetail.this, result.getResult(),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            // Reloading the details lets the buttons and QR image reflect the new status after
            // payment.
            if ("操作成功".equals(result.getResult())) {
                getOderInfo();
            }
        }
    };

    /**
     * Signs the order string with Rsa.sign, URL-encodes the signature and appends it with the sign
     * type. AliPay.pay blocks until the payment flow returns, so it runs on its own thread. The
     * catch covers only building and signing; exceptions inside the thread are not caught here.
     */
    void pay(PayOrderGet payData) {
        try {
            String info = getOrderInfo(payData);
            Log("***" + info);
            String sign = Rsa.sign(info, "RSA_PRIVATE_KEY_PLACEHOLDER");
            sign = URLEncoder.encode(sign);
            info += "&sign=\"" + sign + "\"&" + Keys.getSignType();
            Log("start pay");
            // start the pay.
            final String orderInfo = info;
            Thread payThread = new Thread() {
                public void run() {
                    AliPay alipay = new AliPay(TPOrderDetail.this, mHandler);
                    String result = alipay.pay(orderInfo);
                    Log("result = " + result);
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            payThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(TPOrderDetail.this, "Failure calling remote service",
                    Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Opens JingqutaopiaoActivity and finishes this screen, so back does not return here.
     */
    void jixu() {
        Intent intent = new Intent(this, JingqutaopiaoActivity.class);
        getActivity().startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quxiao:
                quxiao();
                break;
            case R.id.zhifu:
                zhifu();
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.jixuyuding:
                jixu();
                break;
            // Passes the ids from itemData with typeid "1" to the comment screen.
            case R.id.dianping: {
                Intent intent = new Intent(this, CommentWriteActivity.class);
                intent.putExtra("sid", itemData.get_tpid());
                intent.putExtra("orderid",itemData.get_orderId());
                intent.putExtra("scenicname",itemData.get_title());
                intent.putExtra("typeid","1");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Encodes str as an 840 by 840 QR matrix and copies it row-major into an ARGB_8888 bitmap at
     * index y * width + x. Set modules become opaque black, and unset ones keep the array default
     * 0, which is fully transparent.
     */
    static Bitmap create2DCode(String str) throws WriterException {

        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, 840, 840);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Filled only from the detail response; null before it arrives.
     */
    private List<TPScenicinfo> datas;

    MyListAdapter adapter;

    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Assumes datas is set, which holds whenever getCount is above 0.
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView; buildTickets
            // only appends, so a reused row would need its root cleared first.
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.activity_taopiaoorder_item, null);

            TextView scenicName = (TextView) view.findViewById(R.id.scenicName);

            LinearLayout tickes_l = (LinearLayout) view.findViewById(R.id.root);

            TPScenicinfo ticket = datas.get(position);

            buildTickets(tickes_l, ticket.get_ticket(), ticket);

            view.setTag(ticket);
            return view;
        }

        /**
         * Adds one child view per ticket, each showing the scenic name, the ticket name with its
         * count, and the scenic travel date; a null ticket list adds nothing.
         */
        void buildTickets(LinearLayout tickes_l, List<TPTicket> ticket,
                          TPScenicinfo mTPScenicinfo) {
            if (ticket == null)
                return;
            for (TPTicket tmp : ticket) {
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.activity_taopiaoorder_detail_ticket_item, null);
                ((TextView) view.findViewById(R.id.scenicName))
                        .setText(mTPScenicinfo.get_scenicName());
                ((TextView) view.findViewById(R.id.ticketName)).setText(tmp
                        .get_ticketName() + "  " + tmp.get_num() + "张");

                ((TextView) view.findViewById(R.id.traveltime))
                        .setText(""
                                + Utils.getStringDate(mTPScenicinfo
                                .get_traveltime()));
                tickes_l.addView(view);
            }
        }

    }
}
