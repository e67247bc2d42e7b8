/*
 * Registers a ticket serial number (xuliehao) with one or more people, then binds the result to
 * the user. Each person is a UserRegisterLinearLayout row with view id 2000 + index; `position` is
 * the highest index. Tapping quicklogin runs zhuce, which posts all rows to lp_code_register. On
 * success it stores the result and calls bangding, which posts to user_lp_bind; a successful bind
 * opens the success screen via zhuceChenggong. Both requests share one lazily created queue and
 * are tagged with the activity, so onDestroy can cancel them. City picks come back through
 * onActivityResult and update the matching row by its position.
 */
package cn.rentevio.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.City;
import com.alviro.huitu.datas.LPCodeRegisterResult;
import com.alviro.huitu.datas.LPCodeRegisterResultEntity;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.TfDialog;
import com.alviro.huitu.utils.UserRegisterLinearLayout;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LianpiaoRegActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
  private final int SING_CHOICE_DIALOG = 1;
  private final int ZHENGJIANLEIXING_DIALOG = 2;
  private final int SUOZAIDI_DIALOG = 3;
  /**
   * Order matters: the index picked in the id-type dialog is stored directly as idtype, so the
   * first entry maps to 0 and the second to 1.
   */
  String[] ZHENGJIAN_STRS = new String[] {"身份证", "军官证"};
  String[] items = null;
  EditText xuliehao, xingming, zhengjianhaoma, shoujihao;
  TextView zhengjianleixing, suozaidi;
  List<City> citylist = Instance.getInstance().getCityList();
  /**
   * Holds the id of the dialog last built, so the positive-button listener can tell which field to
   * fill when it runs later; it is -1 until onCreateDialog runs.
   */
  int chooseType = -1;
  /**
   * These are set by the radio listener and the dialog, but zhuce sends each row's own
   * getSex/getIdtype values rather than these fields.
   */
  int sex = 0, idtype = 0;
  /**
   * Created on first use by zhuce or bangding and reused by both, so the register and bind
   * requests share one queue that onDestroy can cancel.
   */
  RequestQueue mQueue = null;
  /**
   * Filled from the register response; bangding and zhuceChenggong read it afterwards, so it must
   * be set before either runs.
   */
  LPCodeRegisterResult mLPCodeRegisterResult;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lianpiao_reg);
    initView();
    // A serial passed in by the caller under "xuliehao" pre-fills the field; without extras the
    // field stays as the layout defines it.
    if (getIntent().getExtras() != null) {
      xuliehao.setText(getIntent().getExtras().getString("xuliehao"));
    }
    
    // The row from the layout gets id 2000 so zhuce finds it as index 0 through findViewById(0 +
    // 2000).
    mycontrol = (UserRegisterLinearLayout) findViewById(R.id.mycontrol);
    mycontrol.setId(2000);
    
    mycontrol.setonClick(new UserRegisterLinearLayout.ICallBack() {
      @Override
      public void onClick(String TAG) {
        Log.d("test", TAG);
      }
    });
    
    // Container that addUserinfo appends extra person rows to.
    content_l = (LinearLayout) findViewById(R.id.content_l);

  }

  @Override
  protected void onDestroy() {
    // cancelAll(this) matches the setTag(this) on every request, so callbacks for pending requests
    // are dropped once the activity is gone.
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
    btn_right.setBackgroundResource(R.drawable.icon_right);
    btn_right.setVisibility(View.VISIBLE);
    btn_right.setOnClickListener(this);
    ((TextView) findViewById(R.id.bangding)).setOnClickListener(this);
    ((Button) findViewById(R.id.quicklogin)).setOnClickListener(this);
    xuliehao = (EditText) findViewById(R.id.xuliehao);
    xingming = (EditText) findViewById(R.id.xingming);
    zhengjianhaoma = (EditText) findViewById(R.id.zhengjianhaoma);
    shoujihao = (EditText) findViewById(R.id.shoujihaoma);
    zhengjianleixing = (TextView) findViewById(R.id.zhengjianleixing);
    suozaidi = (TextView) findViewById(R.id.suozaidi);
    RadioGroup group = (RadioGroup)this.findViewById(R.id.nannv);
    // The saved "zhanghao" value pre-fills the phone field; bangding sends this field's text as
    // mobile when the user is not logged in.
    shoujihao.setText(getSharedPrefs().getData("zhanghao", ""));
  }

  // 注册
  void zhuce() {
    // Only the serial is required here; the row fields are sent as the rows return them.
    if (!TextUtils.isEmpty(xuliehao.getText().toString())) {
      Map<String, Object> params = new HashMap<String, Object>();
      
      params.put("codenumber", xuliehao.getText().toString());
      

      // The loop is inclusive, so with position 0 it reads one row; after two taps on btn_right
      // (position 2) it reads rows 2000, 2001 and 2002 and emits keys such as username, username1,
      // username2.
      for(int i = 0; i <= position; i++){
        
        UserRegisterLinearLayout mycontrol = (UserRegisterLinearLayout)LianpiaoRegActivity.this.findViewById(i+2000);
        
        mycontrol.check();
        
        Log.d("test", i+".sex:"+mycontrol.getSex());
        Log.d("test", i+".idtype:"+mycontrol.getIdtype());
        Log.d("test", i+".cityid:"+mycontrol.getCityid());
        Log.d("test", i+".provinceid:"+mycontrol.getProvinceid());
        
        //把数据放入到请求参数中
        // i==0时不加后缀
        if(i == 0){
          params.put("username", mycontrol.getXingmingText());
          params.put("sex", mycontrol.getSex());
          params.put("mobile", mycontrol.getShoujihaomaText());
          params.put("idtype", mycontrol.getIdtype());
          params.put("idcard", mycontrol.getZhengjianhaomaText());
          params.put("cityid", mycontrol.getCityid());
          params.put("provinceid", mycontrol.getProvinceid());
        }else{
          
          params.put("username"+i, mycontrol.getXingmingText());
          params.put("sex"+i, mycontrol.getSex());
          params.put("mobile"+i, mycontrol.getShoujihaomaText());
          params.put("idtype"+i, mycontrol.getIdtype());
          params.put("idcard"+i, mycontrol.getZhengjianhaomaText());
          params.put("cityid"+i, mycontrol.getCityid());
          params.put("provinceid"+i, mycontrol.getProvinceid());
        }
      }
    
      
      if (mQueue == null) mQueue = Volley.newRequestQueue(LianpiaoRegActivity.this);
      MultipartGsonRequest<LPCodeRegisterResultEntity> infoRequest = new MultipartGsonRequest<LPCodeRegisterResultEntity>(
          HttpAPI.lp_code_register, params, LPCodeRegisterResultEntity.class,
          new Response.Listener<LPCodeRegisterResultEntity>() {
            @Override
            public void onResponse(LPCodeRegisterResultEntity response) {
              // A null body counts as a failure; the server's message is shown when a body exists.
              // On success the loading indicator stays up because the bind request follows.
              if (response == null || !success(response.get_status())) {
                dismissLoading();
                showToast(response != null ? response.get_msg() : "注册失败，请再次提交!");
              } else {
                // The result must be stored before bangding, which reads it from the field rather
                // than taking a parameter.
                mLPCodeRegisterResult = response.get_data();
                bangding();
              }
            }

          }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
              dismissLoading();
              showToast("注册失败，请再次提交!");
            }
          });
      infoRequest.setTag(this);
      mQueue.add(infoRequest);
      showLoading();
    } else {
      showToast("请输入或者扫描联票序列号");
    }
  }

  // 绑定
  void bangding() {
    // Without a register result nothing is sent.
    if (mLPCodeRegisterResult != null) {
      Map<String, String> params = new HashMap<String, String>();
    
      // A logged-in user is identified by uid and session key; otherwise uid is "0" and the phone
      // number identifies the account.
      if (Instance.getInstance().isLogin()) {
        params.put("uid", Instance.getInstance().getLoginData().get_userid());
        params.put("session_key", Instance.getInstance().getLoginData().get_session_key());
      } 
      else {
        params.put("uid", "0");
        params.put("mobile", shoujihao.getText().toString());
      }
      
      // The bind request forwards the code, holder, type and dates exactly as the register
      // response returned them.
      params.put("lpcode", mLPCodeRegisterResult.get_codeNumber());
      params.put("lpuser", mLPCodeRegisterResult.get_username());
      params.put("typename", mLPCodeRegisterResult.get_lpName());
      params.put("typepic", mLPCodeRegisterResult.get_picurl());
      params.put("endtime", mLPCodeRegisterResult.get_endtime());
      params.put("regtime", mLPCodeRegisterResult.get_regtime());
      //启动请求
      if (mQueue == null) {
        mQueue = Volley.newRequestQueue(LianpiaoRegActivity.this);
      }
      Log(HttpAPI.user_lp_bind);
      MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
          HttpAPI.user_lp_bind, params, ResponseBean.class,
          new Response.Listener<ResponseBean>() {
            @Override
            public void onResponse(ResponseBean response) {
              // This dismissal also hides the indicator left showing since zhuce, on both success
              // and failure.
              dismissLoading();
              if (response != null && success(response.get_status())) {
                zhuceChenggong();
              }
              else{
                dismissLoading();
                showToast(response != null ? response.get_msg() : "绑定失败!");
              }
            }

          }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
              dismissLoading();
              showToast("绑定失败!");
            }
          });
      infoRequest.setTag(this);
      mQueue.add(infoRequest);
    }
  }
  
  //注册成功
  void zhuceChenggong(){
    Intent intent = new Intent(this, LianpiaozhucechenggongActivity.class);
    // If the result is missing, the success screen still opens but without extras.
    if (mLPCodeRegisterResult != null) {
      intent.putExtra("direction", mLPCodeRegisterResult.get_direction());
      intent.putExtra("lpcode", mLPCodeRegisterResult.get_codeNumber());
      intent.putExtra("username", mLPCodeRegisterResult.get_username());
      intent.putExtra("endtime", mLPCodeRegisterResult.get_endtime());
    }
    startActivity(intent);
    // Finishing removes the form so Back from the success screen does not return to it.
    finish();
  }
  
  public void startQRScanActivity() {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    // "needresult" asks the scanner to return its result; request code 20 is what onActivityResult
    // matches for the scanned serial.
    bundle.putBoolean("needresult", true);
    intent.setClass(LianpiaoRegActivity.this, CaptureActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtras(bundle);
    startActivityForResult(intent, 20);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    String qr;
    if (resultCode == RESULT_OK && requestCode == 20) {
      Bundle bundle = data.getExtras();
      qr = bundle.getString("result");
      xuliehao.setText(qr);
    }else if (resultCode == RESULT_OK && requestCode == 40) {
      // The picked city is kept in shared activity fields, so each pick overwrites the previous
      // one whichever row it was for.
      citycode = data.getExtras().getString("citycode");
      provinceid = data.getExtras().getString("provinceid");
      provinceName = data.getExtras().getString("provinceName");
      cityid = data.getExtras().getString("cityid");
      cityName = data.getExtras().getString("cityName");
      // The "position" extra selects the row: the label uses id 1000 + position and the row 2000 +
      // position, so a missing extra targets the first row (1000 and 2000).
      TextView suozaidi = (TextView)LianpiaoRegActivity.this.findViewById(data.getExtras().getInt("position", 0)+1000);
      suozaidi.setText(cityName);
      // The city code is kept as the tag; the label shows the picker's cityName, which already leads with the province.
      suozaidi.setTag(citycode);
      suozaidi.setTextColor(getResources().getColor(R.color.black));
      // The ids are written into the row, where zhuce later reads them through getProvinceid and
      // getCityid.
      UserRegisterLinearLayout mycontrol = (UserRegisterLinearLayout)LianpiaoRegActivity.this.findViewById(data.getExtras().getInt("position", 0)+2000);
      mycontrol.setProvinceid(provinceid);
      mycontrol.setCityid(cityid);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_right:
        //添加用户信息操作
        position++;
        addUserinfo();
        break;
      case R.id.btn_left:
        finish();
        break;
      case R.id.quicklogin:
        zhuce();
        break;
      case R.id.bangding:
        // A logged-in user goes to the bind screen and this one closes; otherwise the login screen
        // opens and this one stays underneath.
        if (Instance.getInstance().isLogin()) {
          Intent intent = new Intent(this, LianpiaoBangdingeActivity.class);
          startActivity(intent);
          finish();
        } else {
          Intent intent = new Intent(LianpiaoRegActivity.this.getActivity(), LoginActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("feihuiyuanStr", "");
          bundle.putBoolean("showFeihuiyuan", false);
          intent.putExtras(bundle);
          LianpiaoRegActivity.this.getActivity().startActivity(intent);
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected Dialog onCreateDialog(final int id) {
    // Saved in a field because the button listener below runs after this method returns and needs
    // to know the dialog type.
    chooseType = id;
    TfDialog.Builder builder = new TfDialog.Builder(this);
    builder.setIcon(R.drawable.ic_launcher);

    final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();

    // Only ZHENGJIANLEIXING_DIALOG assigns items; for any other id the list passed to the builder
    // is null.
    if (items != null)
      items = null;

    switch (id) {
      case ZHENGJIANLEIXING_DIALOG:
        builder.setTitle("选择证件类型");
        items = ZHENGJIAN_STRS;
        break;
    }

    // Index 0 is preselected, matching ChoiceOnClickListener's default of 0, so pressing the
    // button without tapping picks the first entry.
    builder.setSingleChoiceItems(items, 0, choiceListener);

    DialogInterface.OnClickListener btnListener =
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            // Takes the last item tapped, or 0 if none was tapped.
            int choiceWhich = choiceListener.getWhich();
            switch (chooseType) {
              case ZHENGJIANLEIXING_DIALOG:
                zhengjianleixing.setText(items[choiceWhich]);
                zhengjianleixing.setTextColor(getResources().getColor(R.color.black));
                idtype = choiceWhich;
                break;
            }
          }
        };

    builder.setPositiveButton("确定", btnListener);
    return (builder.create());
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Male (nan) maps to 0 and female (nv) to 1; other ids leave sex unchanged.
    switch (checkedId) {
      case R.id.nan:
        sex = 0;
        break;
      case R.id.nv:
        sex = 1;
        break;
    }
  }

  /**
   * Records the index of the last tapped item so the separate positive-button listener can read
   * it; it does not close the dialog.
   */
  private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
    private int which = 0;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
      this.which = which;
    }

    public int getWhich() {
      return which;
    }
  }

  // 地区代码
  String citycode, provinceid, provinceName, cityid, cityName;
  /**
   * Highest row index in use; starts at 0 for the layout row and only grows, as no row is ever
   * removed.
   */
  int position = 0;
  LinearLayout content_l;
  UserRegisterLinearLayout mycontrol;
  
  public void addUserinfo(){
    // The row is built with its index, and its id 2000 + position follows the same scheme that
    // zhuce and onActivityResult use to find it.
    UserRegisterLinearLayout mycontrol = new UserRegisterLinearLayout(this, null, position);
    mycontrol.setId(position+2000);
    mycontrol.setonClick(new UserRegisterLinearLayout.ICallBack() {
      @Override
      public void onClick(String TAG) {
        Log.d("test", TAG);
      }
    });
    content_l.addView(mycontrol);
  }
}
