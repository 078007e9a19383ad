/*
 * Collects the personal-information step before it is uploaded. Tapping a row launches a picker or
 * a sub-form for a result, and onActivityResult stores each returned value in a field and mirrors
 * it into a TextView. The top-right submit text runs isSubmit and then saveUserInfo. The fields
 * are the shared state between these callbacks, so submission only sees what earlier results
 * stored. Typed values (detail address, WeChat, QQ) are read straight from the EditTexts at submit
 * time, and a successful upload hands off to CertificationFour and closes this screen.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class CertificationThree extends BaseActivity {
    private RelativeLayout layout1, layout2, layout3, layout4, layout5, layout6;
    private EditText editText1, qq, wechat;
    private TextView textView4, textView6, text1, text2, text3, text4, text5;
    private LinearLayout chooseP;


    /**
     * Starts as "" and is reset to "" when the picker returns no area, because the region is
     * optional. isSubmit never checks it, but it is always sent and always concatenated into the
     * address label.
     */
    private String REGION_string = "";
    /**
     * These fields stay null until the matching result arrives. isSubmit checks only some of them
     * (relationships, phones and the bank location and name fields are not checked), so
     * saveUserInfo sends the unchecked ones as whatever the sub-screens returned.
     */
    private String PROVINCE_string;
    private String CITY_string;
    private String DETAIL_ADRESS_string;
    private String LIVING_YEARS_string;
    private String HIGHEST_EDUCATION_string;
    private String MARITAL_STATUS_string;
    private String WECHAT_NO_string;
    private String QQ_NO_string;
    private String CHILD_COUNT_string;
    private String IMMEDIATE_NAME_string;
    private String IMMEDIATE_RELATIONSHIP_string;
    private String IMMEDIATE_PHONE_string;
    private String SOCIETY_NAME_string;
    private String SOCIETY_PHONE_string;
    private String SOCIETY_RELATIONS_string;
    private String ACCOUNT_NAME_string;
    private String RESERVE_PHOBE_string;
    private String BANK_PROVINCE_string;
    private String BANK_CITY_string;
    private String BANK_AREA_string;
    private String BANK_NAME_string;
    private String BANK_CARD_NO_string;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificationthree);
        initView();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("个人信息");
        showTopLeftButton();
        showTopRightText("提交");
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        layout5 = (RelativeLayout) findViewById(R.id.layout5);
        layout6 = (RelativeLayout) findViewById(R.id.layout6);
        chooseP = (LinearLayout) findViewById(R.id.chooseP);
        editText1 = (EditText) findViewById(R.id.editText1);
        qq = (EditText) findViewById(R.id.qq_number);
        wechat = (EditText) findViewById(R.id.wechat_number);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView6 = (TextView) findViewById(R.id.textView6);


        // Registering the activity itself requires BaseActivity to be a View.OnClickListener. The
        // same ids are matched in the switch in onClickReal.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        chooseP.setOnClickListener(this);
    }


    @Override
    protected void onClickTopRightText(View view) {
        super.onClickTopRightText(view);
        // Upload only when every required item passes; isSubmit has already shown the toast for
        // the first missing one.
        if (isSubmit()) {
            saveUserInfo();
        }
    }

    @Override
    protected void onClickReal(View v) {
        // Each row opens its own screen with a distinct request code (10 to 16) that
        // onActivityResult switches on, and the picker kind is chosen by the "type" extra. Both
        // numbers must stay paired with the cases below.
        switch (v.getId()) {
            case R.id.chooseP:
                /**
                 * 选择省市区
                 */
                Intent intent0 = new Intent(this, SelectProvinceActivity.class);
                intent0.putExtra("type", 4);
                startActivityForResult(intent0, 10);
                break;
            case R.id.layout1:
                /**
                 * 居住年限
                 */
                Intent intent = new Intent(this, ChooseDatas.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 11);
                break;
            case R.id.layout2:
                /**
                 * 最高学历
                 */
                Intent intent2 = new Intent(this, ChooseDatas.class);
                intent2.putExtra("type", 1);
                startActivityForResult(intent2, 12);
                break;
            case R.id.layout3:
                /**
                 * 婚姻状况
                 */
                Intent intent3 = new Intent(this, ChooseDatas.class);
                intent3.putExtra("type", 2);
                startActivityForResult(intent3, 13);
                break;
            case R.id.layout4:
                /**
                 * 子女数量
                 */
                Intent intent4 = new Intent(this, ChooseDatas.class);
                intent4.putExtra("type", 13);
                startActivityForResult(intent4, 14);
                break;
            case R.id.layout5:
                /**
                 * 联系人信息
                 */
                Intent intent5 = new Intent(this, CertificationThreeContactInfo.class);
                // The contact and bank sub-forms get no extras and return their values under the
                // upper-case keys read in cases 15 and 16.
                startActivityForResult(intent5, 15);
                break;
            case R.id.layout6:
                /**
                 * 添加银行卡信息
                 */
                Intent intent6 = new Intent(this, CertificationThreeBankInfo.class);
                startActivityForResult(intent6, 16);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, so backing out of a picker keeps the previously
        // chosen value. resultCode is never checked, so the sub-forms' result code
        // (CertificationThreeBankInfo sets 12) has no effect; only the request code selects the
        // case.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10:
                /**
                 * 现居住地
                 *
                 */
                PROVINCE_string = data.getStringExtra("provinceName");
                CITY_string = data.getStringExtra("cityName");
                REGION_string = data.getStringExtra("areaName");
                // Example: with province "P", city "C" and no area, REGION becomes "" and the
                // label reads "PC". Without this reset, Java string concatenation would show
                // "PCnull".
                if (StringUtils.isEmpty(REGION_string)) {
                    REGION_string = "";
                }
                text1.setText(PROVINCE_string + CITY_string + REGION_string);
                break;
            case 11:
                /**
                 * 居住年限
                 */
                LIVING_YEARS_string = data.getStringExtra("name");
                text2.setText(LIVING_YEARS_string);
                break;
            case 12:
                /**
                 * 最高学历
                 */
                HIGHEST_EDUCATION_string = data.getStringExtra("name");
                text3.setText(HIGHEST_EDUCATION_string);
                break;
            case 13:
                /**
                 * 婚姻状况
                 */
                MARITAL_STATUS_string = data.getStringExtra("name");
                text4.setText(MARITAL_STATUS_string);
                break;
            case 14:
                /**
                 * 子女数量
                 */
                CHILD_COUNT_string = data.getStringExtra("name");
                text5.setText(CHILD_COUNT_string);
                break;
            case 15:
                /**
                 * 联系人信息
                 */
                IMMEDIATE_NAME_string = data.getStringExtra("IMMEDIATE_NAME");
                IMMEDIATE_RELATIONSHIP_string = data.getStringExtra("IMMEDIATE_RELATIONSHIP");
                IMMEDIATE_PHONE_string = data.getStringExtra("IMMEDIATE_PHONE");
                SOCIETY_NAME_string = data.getStringExtra("SOCIETY_NAME");
                SOCIETY_PHONE_string = data.getStringExtra("SOCIETY_PHONE");
                SOCIETY_RELATIONS_string = data.getStringExtra("SOCIETY_RELATIONS");
                // Shows both contact names joined by a slash, e.g. "A/B". The other four contact
                // fields are kept only for upload.
                textView4.setText(IMMEDIATE_NAME_string + "/" + SOCIETY_NAME_string);
                break;
            case 16:
                /**
                 * 银行卡信息
                 */
                ACCOUNT_NAME_string = data.getStringExtra("ACCOUNT_NAME");
                RESERVE_PHOBE_string = data.getStringExtra("RESERVE_PHOBE");
                BANK_PROVINCE_string = data.getStringExtra("BANK_PROVINCE");
                BANK_CITY_string = data.getStringExtra("BANK_CITY");
                BANK_AREA_string = data.getStringExtra("BANK_AREA");
                BANK_NAME_string = data.getStringExtra("BANK_NAME");
                BANK_CARD_NO_string = data.getStringExtra("BANK_CARD_NO");
                // Only the card number is displayed; the remaining bank details are held for
                // saveUserInfo.
                textView6.setText(BANK_CARD_NO_string);
                break;
        }
    }

    /**
     * Checks run in on-screen order and stop at the first failure, so exactly one toast is shown.
     * The method returns true only when every branch is skipped. Typed fields are trimmed first,
     * so input made only of spaces counts as empty.
     */
    private boolean isSubmit() {
        if (StringUtils.isEmpty(PROVINCE_string) || StringUtils.isEmpty(CITY_string)) {
            ToastUtils.showLongToast(this, "请选择当前住址");
        } else if (StringUtils.isEmpty(editText1.getText().toString().trim())) {
            ToastUtils.showLongToast(this, "请输入详细地址");
        } else if (StringUtils.isEmpty(LIVING_YEARS_string)) {
            ToastUtils.showLongToast(this, "请选择居住年限");
        } else if (StringUtils.isEmpty(HIGHEST_EDUCATION_string)) {
            ToastUtils.showLongToast(this, "请选择最高学历");
        } else if (StringUtils.isEmpty(MARITAL_STATUS_string)) {
            ToastUtils.showLongToast(this, "请选择婚姻状况");
        } else if (StringUtils.isEmpty(CHILD_COUNT_string)) {
            ToastUtils.showLongToast(this, "请选择子女数量");
        } else if (StringUtils.isEmpty(wechat.getText().toString().trim())) {
            ToastUtils.showLongToast(this, "请输入您的微信号");
        } else if (StringUtils.isEmpty(qq.getText().toString().trim())) {
            ToastUtils.showLongToast(this, "请输入您的QQ号");
        } else if (StringUtils.isEmpty(IMMEDIATE_NAME_string) || StringUtils.isEmpty(SOCIETY_NAME_string)) {
            ToastUtils.showLongToast(this, "请添加联系人信息");
        } else if (StringUtils.isEmpty(BANK_CARD_NO_string)) {
            ToastUtils.showLongToast(this, "请添加银行卡信息");
        } else {
            return true;
        }
        return false;
    }

    private void saveUserInfo() {
        HashMap<String, String> datas = new HashMap<String, String>();
        // USERS_ID comes from the shared user info held by ConfigContext, not from this screen.
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        datas.put("PROVINCE",  PROVINCE_string);
        datas.put("CITY",  CITY_string);
        datas.put("REGION",  REGION_string);
        // Typed fields are read and trimmed the same way isSubmit checked them, so the values sent
        // are the values that were validated.
        datas.put("DETAIL_ADRESS",  editText1.getText().toString().trim());
        datas.put("LIVING_YEARS",  LIVING_YEARS_string);
        datas.put("HIGHEST_EDUCATION",  HIGHEST_EDUCATION_string);
        datas.put("MARITAL_STATUS",  MARITAL_STATUS_string);
        datas.put("WECHAT_NO",  wechat.getText().toString().trim());
        datas.put("QQ_NO",  qq.getText().toString().trim());
        datas.put("CHILD_COUNT",  CHILD_COUNT_string);
        datas.put("IMMEDIATE_NAME",  IMMEDIATE_NAME_string);
        datas.put("IMMEDIATE_RELATIONSHIP",  IMMEDIATE_RELATIONSHIP_string);
        datas.put("IMMEDIATE_PHONE",  IMMEDIATE_PHONE_string);
        datas.put("SOCIETY_NAME",  SOCIETY_NAME_string);
        datas.put("SOCIETY_PHONE",  SOCIETY_PHONE_string);
        datas.put("SOCIETY_RELATIONS",  SOCIETY_RELATIONS_string);
        datas.put("ACCOUNT_NAME",  ACCOUNT_NAME_string);
        datas.put("RESERVE_PHOBE",  RESERVE_PHOBE_string);
        datas.put("BANK_PROVINCE",  BANK_PROVINCE_string);
        datas.put("BANK_CITY",  BANK_CITY_string);
        datas.put("BANK_AREA",  BANK_AREA_string);
        datas.put("BANK_NAME",  BANK_NAME_string);
        datas.put("BANK_CARD_NO",  BANK_CARD_NO_string);

        // Posts the map to appAuthInfo/saveUserInfo. getContext supplies this activity to the
        // handler, and only the success callback is overridden here.
        HttpSendUtil.sendUsingToken(false, "appAuthInfo/saveUserInfo", datas, new HttpHandler() {
            @Override
            public Context getContext() {
                return CertificationThree.this;
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // On success this opens the next step and finishes this one, so back does not
                // return to the filled form. It then sets the shared user status to 0; finish()
                // does not stop execution, so that update still runs.
                Intent intent = new Intent(CertificationThree.this, CertificationFour.class);
                startActivity(intent);
                finish();
                ConfigContext.getUserInfo().setUSERSTATUS(0);
            }
        });
    }
}
