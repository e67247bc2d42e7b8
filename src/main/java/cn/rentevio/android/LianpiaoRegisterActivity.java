/*
 * Screen where a ticket serial is typed in and checked before the result screen opens. Confirming
 * sends the typed code to lp_code_info as a GET-style query; a successful status opens
 * ScanResultActivity with the field's text, and anything else shows a "not found" toast. The scan
 * icon and the scan text both open the QR scanner without waiting for a result. The test link
 * opens LianpiaoRegActivity. Pending requests are tagged with the activity and cancelled in
 * onDestroy.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.LPCodeInfoEntity;
import com.alviro.huitu.datas.LPCodeRegisterResult;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class LianpiaoRegisterActivity extends BaseActivity implements View.OnClickListener {
  EditText codenumber, username;
  RequestQueue mQueue = null;
  LPCodeRegisterResult mLPCodeRegisterResult;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lianpiao_register);
    initView();
  }

  @Override
  protected void onDestroy() {
    if (mQueue != null) {
      mQueue.cancelAll(this);
      mQueue.stop();
    }
    super.onDestroy();
  }

  void initView() {
    ((TextView) findViewById(R.id.tv_title)).setText("联票注册");
    TextView btn_left = (TextView) findViewById(R.id.btn_left);
    btn_left.setOnClickListener(this);
    TextView btn_right = (TextView) findViewById(R.id.btn_right);
    btn_right.setBackgroundResource(R.drawable.icon_saoyisao);
    btn_right.setVisibility(View.VISIBLE);
    btn_right.setOnClickListener(this);
    ((TextView) findViewById(R.id.tv_scan)).setOnClickListener(this);
    ((Button) findViewById(R.id.btn_queding)).setOnClickListener(this);
    ((TextView) findViewById(R.id.test)).setOnClickListener(this);
    codenumber = (EditText) findViewById(R.id.codenumber);
  }

  // 提交
  void tijiao() {
    // An empty field stops here with a prompt, so check only ever receives non-empty text.
    if (TextUtils.isEmpty(codenumber.getText().toString())) {
      showToast("请输入联票序列号");
    } else {
      check(codenumber.getText().toString());
    }
  }

  // 打开扫描结果页面
  void startScanResultActivity() {
    Intent resultIntent = new Intent(LianpiaoRegisterActivity.this, ScanResultActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("result", codenumber.getText().toString());
    resultIntent.putExtras(bundle);
    LianpiaoRegisterActivity.this.startActivity(resultIntent);
  }

  // 检测票号是否存在
  void check(String xueliehao) {
    // With no network the request is never built and the loading indicator is not shown.
    if (!Utils.isConnectNet(getActivity())) {
      Toast.makeText(getActivity(), "亲，木有网络！请检查网络连接！", Toast.LENGTH_LONG).show();
    } else {
      Map<String, String> params = new HashMap<String, String>();
      params.put("codenumber", xueliehao);
      if (mQueue == null) mQueue = Volley.newRequestQueue(LianpiaoRegisterActivity.this);
      // The code is appended to the URL by generateParams and the body params are null, so the
      // server receives it only in the query string.
      MultipartGsonRequest<LPCodeInfoEntity> infoRequest =
          new MultipartGsonRequest<LPCodeInfoEntity>(HttpAPI.lp_code_info
              + Utils.generateParams(params), null, LPCodeInfoEntity.class,
              new Response.Listener<LPCodeInfoEntity>() {
                @Override
                public void onResponse(LPCodeInfoEntity response) {
                  dismissLoading();
                  // A null response, or a status that success rejects, is reported as a missing
                  // code rather than as a network error.
                  if (response != null && success(response.get_status())) {
                    // The result screen rereads the field instead of using the checked argument,
                    // so it shows whatever the field holds when the response arrives.
                    startScanResultActivity();
                  } else {
                    showToast("票号不存在");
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
  }

  /**
   * This scanner launch expects no result, unlike LianpiaoRegActivity, which starts it for request
   * code 20.
   */
  public void startQRScanActivity() {
    Intent intent = new Intent();
    intent.setClass(LianpiaoRegisterActivity.this, CaptureActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_right:
        startQRScanActivity();
        break;
      case R.id.btn_left:
        finish();
        break;
      case R.id.btn_queding:
        tijiao();
        break;
      case R.id.tv_scan:
        startQRScanActivity();
        break;
      case R.id.test:
        Intent intent = new Intent(this, LianpiaoRegActivity.class);
        startActivity(intent);
        break;
    }
  }

}
