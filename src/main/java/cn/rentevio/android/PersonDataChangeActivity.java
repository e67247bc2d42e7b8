/*
 * Edits one profile field, chosen by the "typeid" extra, and submits the new value to the server.
 * onCreate maps typeid to a hint, saves it under "type" in this activity's preferences and reads
 * it back into type. onClick validates phone numbers for type 5 and emails for type 6, then calls
 * tijiao. tijiao maps type to a server field name and posts the user id, session key, field and
 * value. On success it sets "isfresh", returns the trimmed text and type in the result intent, and
 * finishes. The text watcher toggles whether submit is clickable and shows how many characters
 * remain against maxLength.
 */
package cn.rentevio.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.ResponseBean;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.huitu.utils.Utils;
import com.alviro.instance.Instance;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonDataChangeActivity extends BaseActivity implements View.OnClickListener{

    private TextView btn_ok;
    private EditText et_edit;
    private TextView tv_text;
    private Intent intent;
    /**
     * Here maxLength feeds only the watcher's counter messages.
     */
    int maxLength = 15;
    RequestQueue mQueue = null;
    String input="";
    private int type;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_person_data_change);
            // getPreferences gives a preferences file private to this activity class, so the
            // stored "type" survives between launches.
            sp=getPreferences(MODE_PRIVATE);
            et_edit = (EditText) findViewById(R.id.et_edit);
            tv_text=(TextView) findViewById(R.id.tv_text);
            et_edit.addTextChangedListener(mTextWatcher);
        TextView btn_left=(TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_ok=(TextView) findViewById(R.id.btn_right);
        btn_ok.setVisibility(View.VISIBLE);
        btn_ok.setText("提交");
        btn_ok.setOnClickListener(this);
        intent=getIntent();
        // Defaults to 0 when the extra is missing.
        int typeid=intent.getIntExtra("typeid", 0);
        SharedPreferences.Editor edt=sp.edit();
        // For typeid 3, 0 or any other unlisted value, no hint is set and nothing is written. type
        // then keeps the value from an earlier launch, for example 5 if the last launch used
        // typeid 5, or 0 if none was ever stored.
        switch (typeid) {
        case 1:
            et_edit.setHint("  请输入新的昵称");
            edt.putInt("type", 1);
            edt.commit();
            break;
        case 2:
            et_edit.setHint("  请输入姓名");
            edt.putInt("type", 2);
            edt.commit();
            break;
        case 4:
            et_edit.setHint("  请输入签名");
            edt.putInt("type", 4);
            edt.commit();
            break;
        case 5:
            et_edit.setHint("  请输入手机号");
            edt.putInt("type", 5);
            edt.commit();
            break;
        case 6:
            et_edit.setHint("  请输入新的邮箱");
            // The email case hides the character counter.
            tv_text.setVisibility(View.INVISIBLE);
            edt.putInt("type", 6);
            edt.commit();
            break;

        default:
            break;
        }
        type=sp.getInt("type", 0);
}
    
    TextWatcher mTextWatcher = new TextWatcher() {
        // onTextChanged runs before afterTextChanged on each edit, so temp always holds the
        // current text when afterTextChanged reads it.
        private CharSequence temp;

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            temp = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void afterTextChanged(Editable s) {

            // The watcher only runs once text changes, so the button is clickable before any
            // typing; onClick checks for empty input separately.
            if (temp.length() == 0) {
                btn_ok.setClickable(false);
            } else {
                btn_ok.setClickable(true);
            }
        // For example, 10 characters shows "你还可以输入5个字", and exactly 15 shows the limit text and a
        // toast. Above 15 neither branch matches, so the counter keeps its last text.
        if (temp.length() < maxLength) {
            tv_text.setText("你还可以输入" + (maxLength - temp.length()) + "个字");
        } else if (temp.length() == maxLength) {
            tv_text.setText("你不能再输入了!");
            Toast.makeText(PersonDataChangeActivity.this, "你不能再输入了!", Toast.LENGTH_LONG).show();
        }
        }

    };

    public void onClick(View v) {
        // The input is trimmed, so text made only of spaces counts as empty and nothing is
        // submitted.
        input = et_edit.getText().toString().trim();
        switch (v.getId()) {
        case R.id.btn_right:// 提交
            if (!TextUtils.isEmpty(input)) {
                //对手机号码进行合法性验证
                if (type == 5) {
					// The break leaves the switch, so an invalid number skips tijiao and the
					// screen stays open.
					if (!Utils.isMobileNum(input)) {
						showToast("手机号码格式不正确，请重新输入！");
						break;
					}
                }
                if (type == 6) {
					 String mail = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"; 
					  	  Pattern p = Pattern.compile(mail);//定义Pattern类对象，编译正则表达式，创建一个模式匹配的对象   
					  	  Matcher m = p.matcher(input);// 定义Matcher类对象,对输入的字符串与模式进行匹配 
					  	  if (!m.matches()) {
							Toast.makeText(this, "邮箱的格式不正确!", Toast.LENGTH_LONG).show();
							break;							
						}
				}
                	tijiao();
                }
            break;
        case R.id.btn_left:// 取消
            finish();
            break;
        }
    }
    
    public void tijiao(){
    	// The queue is made on the first submit and reused for any retries.
    	if(mQueue == null){
			mQueue = Volley.newRequestQueue(PersonDataChangeActivity.this);
		}
        Map<String, String> mMap = new HashMap<String, String>();
        // The login data is read without a null check, so a logged-in user is a precondition.
        mMap.put("uid", Instance.getInstance().getLoginData().get_userid());
        mMap.put("session_key", Instance.getInstance().getLoginData().get_session_key());
        // For a type outside the listed cases, no "type" entry is added but "value" is still sent.
        switch (type) {
		case 1:
			//更改昵称
	        mMap.put("type", "username");
			break;
		case 2:
			//更改姓名
	        mMap.put("type", "realname");
			break;
		case 4:
			//个性签名
	        mMap.put("type", "personalized");
			break;
		case 5:
			//手机号
	        mMap.put("type", "mobile");
			break;
		case 6:
			//邮箱
	        mMap.put("type", "email");
			break;
		default:
			break;
		}
        
        // The value is the trimmed input captured by the last click.
        mMap.put("value", input);

        MultipartGsonRequest<ResponseBean> infoRequest = new MultipartGsonRequest<ResponseBean>(
        		HttpAPI.user_update_data,
        		mMap,
        		ResponseBean.class,
                new Response.Listener<ResponseBean>() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        PersonDataChangeActivity.this.dismissLoading();
                        if(response!=null){
                            if(success(response.get_status())){
                            	//重新获取个人信息通知UI界面更新
                                getSharedPrefs().setData("isfresh", true);
                                Intent intent=new Intent();
                                // The caller receives the submitted text and the stored type under
                                // "typeid", which can differ from the extra this screen was
                                // started with.
                                intent.putExtra("result", input);
                                intent.putExtra("typeid", type);
                                setResult(RESULT_OK, intent);
                                // The screen stays open on a failed status so the user can correct
                                // the value and submit again.
                                finish();
                            }else{
                            	//提交失败
                            	showToast(response.get_msg());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        PersonDataChangeActivity.this.dismissLoading();
                        // A network failure keeps the screen open with the typed value intact.
                        showToast("网络请求异常");
                    }
                });
        mQueue.add(infoRequest);
        showLoading();
    }
}
