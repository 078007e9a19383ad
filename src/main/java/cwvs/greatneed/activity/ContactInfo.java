/*
 * Shows and edits two contacts for the user, an immediate relative and a friend, each with a name,
 * a relationship and a phone number. On creation the views are bound, and getLinkmanInfo fetches
 * saved values from appUserInfo/getLinkmanInfo to fill them. Tapping a relationship row opens
 * ChooseDatas for a result, and onActivityResult writes the chosen name into the matching
 * TextView. Tapping the top-right submit text runs isSave, and only when every check passes does
 * saveLinkmanInfo post the trimmed field texts to appUserInfo/saveLinkmanInfo and show the
 * server's msg.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.ToastUtils;

import java.util.HashMap;

public class ContactInfo extends BaseActivity{

    private RelativeLayout relativeLayout1,relativeLayout2;
    /**
     * Editable name and phone inputs for both contacts; their trimmed text is validated in isSave
     * and sent in saveLinkmanInfo.
     */
    private EditText IMMEDIATE_NAME_tv,IMMEDIATE_PHONE_tv,SOCIETY_NAME_tv,SOCIETY_PHONE_tv;
    /**
     * The two relationship TextViews are not typed into. They are filled by the picker result or
     * by the server response, and their text, not an id, is what gets submitted.
     */
    private TextView IMMEDIATE_RELATIONSHIP_tv,SOCIETY_RELATIONS_tv,textView22;
    /**
     * These hold ids taken from the picker's "id" extra in onActivityResult; getLinkmanInfo does
     * not set them, so after a plain load they stay null.
     */
    private String IMMEDIATE_RELATIONSHIP,SOCIETY_RELATIONS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactinfo);
        initView();
        // The load starts after initView because its callback writes into the views bound there.
        getLinkmanInfo();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("联系人信息");
        showTopLeftButton();
        // The top-right submit text; onClickTopRightText below saves only after isSave passes.
        showTopRightText("提交");

        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

        textView22 = (TextView) findViewById(R.id.textView22);
        // textView22 is made visible here, and nothing else in this class changes it.
        textView22.setVisibility(View.VISIBLE);

        // Both relationship rows report clicks to this activity, where onClickReal picks the
        // picker request by view id.
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);

        IMMEDIATE_NAME_tv = (EditText) findViewById(R.id.editText2);
        IMMEDIATE_RELATIONSHIP_tv = (TextView) findViewById(R.id.textView28);
        IMMEDIATE_PHONE_tv = (EditText) findViewById(R.id.editText3);
        SOCIETY_NAME_tv = (EditText) findViewById(R.id.editText);
        SOCIETY_RELATIONS_tv = (TextView) findViewById(R.id.textView4);
        SOCIETY_PHONE_tv = (EditText) findViewById(R.id.editText5);

    }


    @Override
    protected void onClickTopRightText(View view) {
        if (isSave()){
            saveLinkmanInfo();
        }
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout1:
                // Request code 10 ties this picker result to the immediate relative, and
                // onActivityResult uses the same code to choose which field to update.
                Intent intent1 = new Intent(ContactInfo.this, ChooseDatas.class);
                intent1.putExtra("type", 11);
                startActivityForResult(intent1, 10);
                break;
            case R.id.relativeLayout2:
                // Request code 11 routes the result to the friend's relationship.
                Intent intent2 = new Intent(ContactInfo.this, ChooseDatas.class);
                intent2.putExtra("type", 12);
                startActivityForResult(intent2, 11);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the returned Intent and the request code are examined, not resultCode. A result
        // whose name extra is empty leaves the field and the stored id unchanged. For example,
        // request 10 with a name set stores its id in IMMEDIATE_RELATIONSHIP and shows the name.
        if (data != null) {
            String name = data.getStringExtra("name");
            switch (requestCode) {
                case 10:
                    if (!StringUtils.isEmpty(name)) {
                        IMMEDIATE_RELATIONSHIP = data.getStringExtra("id");
                        IMMEDIATE_RELATIONSHIP_tv.setText(name);
                    }
                    break;
                case 11:
                    if (!StringUtils.isEmpty(name)) {
                        SOCIETY_RELATIONS = data.getStringExtra("id");
                        SOCIETY_RELATIONS_tv.setText(name);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks the fields in a fixed order: the immediate relative first (name, relationship, phone
     * present, phone format), then the friend in the same order. It stops at the first failure and
     * shows one toast. For example, a filled immediate name with blank relationship text shows
     * only the relationship prompt and returns false, so no request is sent.
     */
    private boolean isSave(){
        boolean isSave = false;
        if (StringUtils.isEmpty(IMMEDIATE_NAME_tv.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请输入直系亲属姓名");
        }else if (StringUtils.isEmpty(IMMEDIATE_RELATIONSHIP_tv.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请选择直系亲属与您的关系");
        }else if (StringUtils.isEmpty(IMMEDIATE_PHONE_tv.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请输入直系亲属联系方式");
        }else if (!StringUtils.isMobileNO(IMMEDIATE_PHONE_tv.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请输入正确的直系亲属联系方式");
        }else  if (StringUtils.isEmpty(SOCIETY_NAME_tv.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请输入好友姓名");
        }else if (StringUtils.isEmpty(SOCIETY_RELATIONS_tv.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请选择好友姓名与您的关系");
        }else if (StringUtils.isEmpty(SOCIETY_PHONE_tv.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请输入好友联系方式");
        }else if (!StringUtils.isMobileNO(SOCIETY_PHONE_tv.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请输入正确的好友联系方式");
        }else {
            isSave = true;
        }
        return isSave;
    }

    /**
     * 获取联系人信息
     */
    private void getLinkmanInfo(){
        HashMap<String,String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/getLinkmanInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Without a linkManInfo object nothing is filled, and the form stays blank for
                    // first entry.
                    if (jsonObject.containsKey("linkManInfo")){
                        JSONObject baseInfo = jsonObject.getJSONObject("linkManInfo");
                        IMMEDIATE_NAME_tv.setText(baseInfo.getString("IMMEDIATE_NAME"));
                        // The relationship is shown as whatever string the server stored, which
                        // matches what saveLinkmanInfo sends from this TextView.
                        IMMEDIATE_RELATIONSHIP_tv.setText(baseInfo.getString("IMMEDIATE_RELATIONSHIP"));
                        IMMEDIATE_PHONE_tv.setText(baseInfo.getString("IMMEDIATE_PHONE"));

                        SOCIETY_NAME_tv.setText(baseInfo.getString("SOCIETY_NAME"));
                        SOCIETY_RELATIONS_tv.setText(baseInfo.getString("SOCIETY_RELATIONS"));
                        SOCIETY_PHONE_tv.setText(baseInfo.getString("SOCIETY_PHONE"));

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return ContactInfo.this;
            }
        });
    }

    /**
     * Sends the user id plus all six trimmed texts. It is called only from onClickTopRightText
     * after isSave returns true, so every value is non-empty and both phones have passed
     * isMobileNO.
     */
    private void saveLinkmanInfo(){
        HashMap<String,String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        datas.put("IMMEDIATE_NAME",IMMEDIATE_NAME_tv.getText().toString().trim());
        datas.put("IMMEDIATE_RELATIONSHIP",IMMEDIATE_RELATIONSHIP_tv.getText().toString().trim());
        datas.put("IMMEDIATE_PHONE",IMMEDIATE_PHONE_tv.getText().toString().trim());
        datas.put("SOCIETY_NAME",SOCIETY_NAME_tv.getText().toString().trim());
        datas.put("SOCIETY_PHONE",SOCIETY_PHONE_tv.getText().toString().trim());
        datas.put("SOCIETY_RELATIONS",SOCIETY_RELATIONS_tv.getText().toString().trim());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/saveLinkmanInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Feedback depends on the server supplying msg; without it the save shows
                    // nothing, and the screen stays open either way.
                    if (jsonObject.containsKey("msg")){
                        ToastUtils.showShortToast(ContactInfo.this,jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return ContactInfo.this;
            }
        });
    }
}
