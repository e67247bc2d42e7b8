/*
 * Inflates a registration form into a LinearLayout and exposes its field values through getters.
 * Clicking suozaidi starts ChengshixuanzeActivity for a result with request code 40 and the form's
 * position as an extra; province and city ids are then pushed in from outside through
 * setProvinceid and setCityid. Clicking zhengjianleixing opens a single-choice dialog whose
 * confirmed choice sets idtype and the label. Sex changes and id type choices are reported to the
 * ICallBack as tagged strings. check() validates the fields in a fixed order and reports problems
 * only through toasts.
 */
package com.alviro.huitu.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.rentevio.android.BaseActivity;
import cn.rentevio.android.ChengshixuanzeActivity;
import cn.rentevio.android.R;

public class UserRegisterLinearLayout extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private EditText xingming;
    private TextView zhengjianleixing;
    private EditText zhengjianhaoma;
    private TextView suozaidi;
    private EditText shoujihaoma;
    private RadioGroup nannv;
    int position;
    /**
     * Holds the id of the dialog last opened, so the confirm handler knows which field to update.
     */
    int chooseType = -1;
    int sex=0;
    /**
     * Index into ZHENGJIAN_STRS, chosen in the dialog; 0, the first entry, is the default, and it
     * is the only value that turns on the format check in check().
     */
    int idtype = 0;
    private final int SING_CHOICE_DIALOG = 1;
    private final int ZHENGJIANLEIXING_DIALOG = 2;
    private final int SUOZAIDI_DIALOG = 3;
    String[] ZHENGJIAN_STRS = new String[] { "身份证", "军官证"};
    String[] items = null;
    String provinceName;
    String cityName;
    String provinceid;
    String cityid;
    String citycode;
    ICallBack icallBack = null;
    Context context;
    public UserRegisterLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructor used by layout inflation; it gives suozaidi the id 1000, the same id the
     * three-argument constructor gives for position 0.
     */
    public UserRegisterLinearLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.position = position;
        init();
        suozaidi.setId(1000);
        suozaidi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent intent = new Intent(context,ChengshixuanzeActivity.class);
            	intent.putExtra("position",position);
            	((FragmentActivity)context).startActivityForResult(intent, 40); //请求城市位置
            }
        });
    }

    /**
     * Gives suozaidi the id position+1000, so several forms on one screen get distinct ids
     * (position 2 gives 1002), and sends the position as the "position" extra with request code
     * 40.
     */
    public UserRegisterLinearLayout(final Context context, AttributeSet attrs,final int position) {
        super(context, attrs);
        this.context = context;
        this.position = position;
        init();
        suozaidi.setId(position+1000);
        suozaidi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent intent = new Intent(context,ChengshixuanzeActivity.class);
            	intent.putExtra("position",position);
            	((FragmentActivity)context).startActivityForResult(intent, 40); //请求城市位置
            }
        });
    }
    
    /**
     * The sex and id type handlers call this callback directly, so it must be set before the user
     * touches those controls.
     */
    public void setonClick(ICallBack iBack){
    	icallBack = iBack;
    }

    /**
     * Inflates userinfo_register with this view as parent and then looks up the children; the
     * constructors need this to run before they touch suozaidi.
     */
    public void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.userinfo_register, this);
        xingming = (EditText)findViewById(R.id.xingming);
        nannv = (RadioGroup)findViewById(R.id.nannv);
        zhengjianleixing = (TextView)findViewById(R.id.zhengjianleixing);
        zhengjianhaoma = (EditText)findViewById(R.id.zhengjianhaoma);
        suozaidi = (TextView)findViewById(R.id.suozaidi);
        shoujihaoma = (EditText)findViewById(R.id.shoujihaoma);
        nannv = (RadioGroup)findViewById(R.id.nannv);
        nannv.setOnCheckedChangeListener(this);
        zhengjianleixing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(ZHENGJIANLEIXING_DIALOG);
            }
        });
    }
    
    /**
     * The checks are nested, so only the first failing rule shows a toast. Order: xingming empty,
     * zhengjianhaoma empty, id number format when idtype is 0, suozaidi empty, shoujihaoma empty,
     * mobile format.
     */
    public void check()
    {
    	if(TextUtils.isEmpty(xingming.getText().toString())){
    		((BaseActivity)context).showToast("请输入您的姓名");
    	}
    	else{
	    	String sfzhm = zhengjianhaoma.getText().toString();
			if(TextUtils.isEmpty(zhengjianhaoma.getText().toString())){
				((BaseActivity)context).showToast("请输入您的证件号码");
			}
			else{
				// The uppercased copy is what gets validated; the field's text is left as typed.
				sfzhm = sfzhm.toUpperCase();
				 // Any non-empty string from IDCardValidate counts as a failure; idtype 1 skips
				 // this check entirely.
				 if(idtype == 0 && !Utils.IDCardValidate(sfzhm).equals("")){
			        	((BaseActivity)context).showToast("身份证号码格式不正确，请重新输入！");
			     }
				 else{
					 if(suozaidi.getText().equals("")){
					 		((BaseActivity)context).showToast("请选择所在地区");
					 	}
					 else{
					 	if(TextUtils.isEmpty(shoujihaoma.getText().toString())){
					    		((BaseActivity)context).showToast("请输入您的手机号码");
					    	}
					 	else{
						 	if(!Utils.isMobileNum(shoujihaoma.getText().toString()))
						     {
						    	 ((BaseActivity)context).showToast("手机号码格式不正确，请重新输入！");
						     }
					 		}
					 	}
				 	}
				}
			}
		
    }
    
    public String getXingmingText(){
        return xingming.getText().toString();
    }

    public String getZhengjianleixingText(){
        return zhengjianleixing.getText().toString();
    }
    
    public int getIdtype(){
        return idtype;
    }
    
    public int getSex(){
        return sex;
    }
    
    /**
     * cityid is set only from outside, for example by the host once the city picker returns.
     */
    public void setCityid(String s){
    	cityid = s;
    }
    public String getCityid(){
    	return cityid;
    }
    
    public void setProvinceid(String s){
    	provinceid = s;
    }
    public String getProvinceid(){
    	return provinceid;
    }

    public String getZhengjianhaomaText(){
        return zhengjianhaoma.getText().toString();
    }

    public String getSuozaidiText(){
        return suozaidi.getText().toString();
    }
    
    public String getShoujihaomaText(){
        return shoujihaoma.getText().toString();
    }

    /**
     * The list opens with index 0 preselected, and ChoiceOnClickListener also starts at 0, so
     * confirming without tapping picks the first entry. Picking the second entry and confirming
     * sets idtype to 1 and sends "zhengjianleixing:1," followed by that entry's text.
     */
    public void showDialog(int id) {
        chooseType = id;
        TfDialog.Builder builder = new TfDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
        if (items != null) {
            items = null;
        }
        switch (id) {
            case ZHENGJIANLEIXING_DIALOG:
                builder.setTitle("选择证件类型");
                items = ZHENGJIAN_STRS;
                break;
			}
        
        builder.setSingleChoiceItems(items, 0, choiceListener);
        DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reads the index tapped last before the confirm button was pressed.
                int choiceWhich = choiceListener.getWhich();
                switch (chooseType) {

                    case ZHENGJIANLEIXING_DIALOG:
                        zhengjianleixing.setText(items[choiceWhich]);
                        // The label turns black once a choice is made.
                        zhengjianleixing.setTextColor(getResources().getColor(R.color.black));
                        idtype = choiceWhich;
                        icallBack.onClick("zhengjianleixing:"+choiceWhich+","+items[choiceWhich]);
                        break;
                }
            }
        };
        // 确定
        builder.setPositiveButton("确定", btnListener);
        builder.create().show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.nan:
                sex = 0;
                icallBack.onClick("sex:"+sex);
                break;

            case R.id.nv:
                sex = 1;
                icallBack.onClick("sex:"+sex);
                break;
        }
    }

    /**
     * Remembers only the most recently tapped index, which the confirm button reads later.
     */
    private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
        private int which = 0;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.which = which;
        }

        public int getWhich() {
            return which;
        }
    }
    
    /**
     * Receives tagged strings of the form "sex:N" or "zhengjianleixing:N,label".
     */
    public interface ICallBack{
    	public void onClick(String longClickTag);
    }

}
