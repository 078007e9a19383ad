/*
 * Lets the user view and edit basic profile data. onCreate binds the views and fetches saved
 * values from appUserInfo/getBasicInfo into the labels and inputs. Tapping a row starts a picker
 * for a result: ChooseDatas for education, marital status and living years, SelectProvinceActivity
 * for the address; onActivityResult writes the returned label into the matching TextView and the
 * returned id or names into the fields. Tapping the top-right 提交 text runs isSave, and only if
 * every entry is filled does saveBasicInfo post the user id and the displayed texts to
 * appUserInfo/saveBasicInfo.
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

/**
 * 我的个人信息--》基本信息
 */
public class BaseInfo extends BaseActivity {

    /**
     * Address parts returned by SelectProvinceActivity; they hold 无 until an address is picked and
     * are only used to build the textName3 label.
     */
    private String PROVINCE = "无";//地区--省
    private String CITY = "无";//地区--市
    private String REGION = "无";//地区--区域
    /**
     * Ids returned by ChooseDatas under the "id" extra; they stay null until the user picks a
     * value and are not sent by saveBasicInfo.
     */
    private String HIGHEST_EDUCATION;//最高学历
    private String MARITAL_STATUS;//婚姻状态
    private String LIVING_YEARS;//居住年限
    /**
     * textName1 to textName4 show education, marital status, address and living years; isSave and
     * saveBasicInfo read them.
     */
    private TextView textName1, textName2, textName3, textName4;
    private EditText editText1, wechat_number, qq_number;
    /**
     * Rows that open the pickers; their ids drive the switch in onClickReal.
     */
    private RelativeLayout highest_education, marital_status, address_rel,
            chooseYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseinfo);
        initView();
        getBasicInfo();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("基本信息");
        showTopLeftButton();
        // The top-right text is the submit action, handled by onClickTopRightText.
        showTopRightText("提交");

        highest_education = (RelativeLayout) findViewById(R.id.highest_education);
        marital_status = (RelativeLayout) findViewById(R.id.marital_status);
        address_rel = (RelativeLayout) findViewById(R.id.address_rel);
        chooseYear = (RelativeLayout) findViewById(R.id.chooseYear);

        // The activity itself listens to the four rows and dispatches on their ids in onClickReal.
        highest_education.setOnClickListener(this);
        marital_status.setOnClickListener(this);
        address_rel.setOnClickListener(this);
        chooseYear.setOnClickListener(this);

        textName1 = (TextView) findViewById(R.id.textName1);
        textName2 = (TextView) findViewById(R.id.textName2);
        textName3 = (TextView) findViewById(R.id.textName3);
        textName4 = (TextView) findViewById(R.id.textName4);

        editText1 = (EditText) findViewById(R.id.editText1);
        wechat_number = (EditText) findViewById(R.id.wechat_number);
        qq_number = (EditText) findViewById(R.id.qq_number);
    }

    @Override
    protected void onClickTopRightText(View v) {
        // When validation fails isSave has already shown a toast, so nothing is sent.
        if (isSave()) {
            saveBasicInfo();
        }
    }

    @Override
    protected void onClickReal(View view) {
        // Each row pairs a picker type with a request code that onActivityResult switches on:
        // education is type 1 and code 10, marital status type 2 and 11, living years type 3 and
        // 12, address type 4 and 13.
        switch (view.getId()) {
            case R.id.highest_education:
                Intent intent1 = new Intent(BaseInfo.this, ChooseDatas.class);
                intent1.putExtra("type", 1);
                startActivityForResult(intent1, 10);
                break;
            case R.id.marital_status:
                Intent intent2 = new Intent(BaseInfo.this, ChooseDatas.class);
                intent2.putExtra("type", 2);
                startActivityForResult(intent2, 11);
                break;
            case R.id.address_rel:
                Intent intent4 = new Intent(BaseInfo.this,
                        SelectProvinceActivity.class);
                intent4.putExtra("type", 4);
                startActivityForResult(intent4, 13);
                break;
            case R.id.chooseYear:
                Intent intent3 = new Intent(BaseInfo.this, ChooseDatas.class);
                intent3.putExtra("type", 3);
                startActivityForResult(intent3, 12);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only a null Intent is skipped, so a picker that returns an
        // Intent is applied whatever its result code.
        if (data != null) {
            String name = "";
            switch (requestCode) {
                case 10:
                    name = data.getStringExtra("name");
                    // An empty name leaves the previous id and label in place.
                    if (!StringUtils.isEmpty(name)) {
                        HIGHEST_EDUCATION = data.getStringExtra("id");
                        textName1.setText(name);
                    }
                    break;
                case 11:
                    name = data.getStringExtra("name");
                    if (!StringUtils.isEmpty(name)) {
                        MARITAL_STATUS = data.getStringExtra("id");
                        textName2.setText(name);
                    }
                    break;
                case 12:
                    name = data.getStringExtra("name");
                    if (!StringUtils.isEmpty(name)) {
                        LIVING_YEARS = data.getStringExtra("id");
                        textName4.setText(name);
                    }
                    break;
                case 13:
                    PROVINCE = data.getStringExtra("provinceName");
                    CITY = data.getStringExtra("cityName");
                    REGION = data.getStringExtra("areaName");
                    // A null area name would print as "null" in the concatenated label, so it
                    // becomes empty; for example provinceName 广东省, cityName 深圳市 and no areaName
                    // give the label 广东省深圳市.
                    if (StringUtils.isEmpty(REGION)) {
                        REGION = "";
                    }
                    textName3.setText(PROVINCE + CITY + REGION);
                    break;
                default:
                    break;
            }
        }
    }

    // 查询基本信息
    private void getBasicInfo() {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        // The saved record is requested by the current user's USERS_ID.
        dataMap.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/getBasicInfo",
                dataMap, new HttpHandler() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        super.onSuccess(data);
                        try {
                            // Without the userBasicInfo key the views stay as laid out; a parse
                            // error is printed and leaves the later views unset.
                            if (data.containsKey("userBasicInfo")) {
                                JSONObject userBasicInfo = data.getJSONObject("userBasicInfo");
                                // Only the labels and inputs are filled here; the id and address
                                // fields keep their defaults, and the whole address goes into
                                // textName3 as one string.
                                textName1.setText(userBasicInfo
                                        .getString("HIGHEST_EDUCATION"));
                                textName2.setText(userBasicInfo
                                        .getString("MARITAL_STATUS"));
                                textName3.setText(userBasicInfo
                                        .getString("PROVINCE"));// 省市区域用一个字段表示
                                textName4.setText(userBasicInfo
                                        .getString("LIVING_YEARS"));
                                editText1.setText(userBasicInfo
                                        .getString("DETAIL_ADRESS"));
                                qq_number.setText(userBasicInfo.getString("QQ_NO"));
                                wechat_number.setText(userBasicInfo
                                        .getString("WECHAT_NO"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public Context getContext() {
                        return BaseInfo.this;
                    }
                });
    }

    /**
     * Fields are checked in order and the first empty one stops the check with its own toast; each
     * text is trimmed first, so input of only spaces reaches isEmpty as an empty string.
     */
    private boolean isSave() {
        if (StringUtils.isEmpty(textName1.getText().toString().trim())) {
            ToastUtils.showShortToast(BaseInfo.this, "请选择您的最高学历");
            return false;
        }
        if (StringUtils.isEmpty(textName2.getText().toString().trim())) {
            ToastUtils.showShortToast(BaseInfo.this, "请选择您的婚姻状况");
            return false;
        }
        if (StringUtils.isEmpty(textName3.getText().toString().trim())) {
            ToastUtils.showShortToast(BaseInfo.this, "请选择您的现住地址");
            return false;
        }
        if (StringUtils.isEmpty(textName4.getText().toString().trim())) {
            ToastUtils.showShortToast(BaseInfo.this, "请选择您的居住年限");
            return false;
        }
        if (StringUtils.isEmpty(editText1.getText().toString().trim())) {
            ToastUtils.showShortToast(BaseInfo.this, "请输入您居住的详细地址");
            return false;
        }
        if (StringUtils.isEmpty(qq_number.getText().toString().trim())) {
            ToastUtils.showShortToast(BaseInfo.this, "请输入您的QQ号");
            return false;
        }
        if (StringUtils.isEmpty(wechat_number.getText().toString().trim())) {
            ToastUtils.showShortToast(BaseInfo.this, "请输入您的微信号");
            return false;
        }
        return true;
    }

    // 保存基本信息
    private void saveBasicInfo() {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        // Values come from the visible texts, so education, marital status and living years are
        // sent as their display labels.
        dataMap.put("HIGHEST_EDUCATION", textName1.getText().toString().trim());
        dataMap.put("MARITAL_STATUS", textName2.getText().toString().trim());
        // The same combined address label from textName3 fills all three address keys.
        dataMap.put("PROVINCE", textName3.getText().toString().trim());// 省
        dataMap.put("CITY", textName3.getText().toString().trim());// 市
        dataMap.put("REGION", textName3.getText().toString().trim());// 地区
        dataMap.put("DETAIL_ADRESS", editText1.getText().toString().trim());
        dataMap.put("LIVING_YEARS", textName4.getText().toString().trim());
        dataMap.put("WECHAT_NO", wechat_number.getText().toString().trim());
        dataMap.put("QQ_NO", qq_number.getText().toString().trim());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/saveBasicInfo",
                dataMap, new HttpHandler() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        super.onSuccess(data);
                        try {
                            // On success only the server's msg, when present, is shown; the screen
                            // stays open.
                            if (data.containsKey("msg")) {
                                ToastUtils.showShortToast(BaseInfo.this, data.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public Context getContext() {
                        return BaseInfo.this;
                    }
                });
    }
}
