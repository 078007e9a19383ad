/*
 * Bank-card sub-form opened for a result by CertificationThree. The user types a name, reserved
 * phone and card number, and picks the bank's province/city/area and the bank name through picker
 * screens whose results land in fields via onActivityResult. The submit text validates with
 * isSubmit; if that passes, every value is written as an extra on this activity's own launch
 * Intent, result code 12 is set and the screen finishes, so the caller reads the values under the
 * same keys. saveBankCardAuthInfo builds the same data for appAuthInfo/saveBankCardAuthInfo and
 * returns the same result only after the server replies.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class CertificationThreeBankInfo extends BaseActivity {

    private EditText trueName, phone, bankNo;
    private TextView bankName;
    private LinearLayout chooseBankName, chooseCity;
    private TextView provice;

    private String ACCOUNT_NAME;
    private String RESERVE_PHOBE;
    /**
     * The bank location and bank name are filled only from picker results. They stay null until
     * then, which isSubmit treats as missing for province and bank name.
     */
    private String BANK_PROVINCE;
    private String BANK_CITY;
    private String BANK_AREA;
    private String BANK_NAME;
    private String BANK_CARD_NO;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificationbankcard);
        initView();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("添加银行卡");
        showTopLeftButton();
        showTopRightText("提交");
        trueName = (EditText) findViewById(R.id.trueName);
        phone = (EditText) findViewById(R.id.phone);
        provice = (TextView) findViewById(R.id.provice);
        bankName = (TextView) findViewById(R.id.bankName);
        bankNo = (EditText) findViewById(R.id.bankNo);

        chooseCity = (LinearLayout) findViewById(R.id.chooseCity);
        chooseBankName = (LinearLayout) findViewById(R.id.chooseBankName);
        chooseCity.setOnClickListener(this);
        chooseBankName.setOnClickListener(this);

    }


    @Override
    protected void onClickTopRightText(View view) {
        super.onClickTopRightText(view);
        if (isSubmit()) {
            // Reuses the launching Intent as the result payload, so the extras are added to it
            // rather than to a new Intent. USERS_ID is included, though CertificationThree does
            // not read it.
            Intent intent = getIntent();
            intent.putExtra("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
            intent.putExtra("ACCOUNT_NAME", trueName.getText().toString().trim());
            intent.putExtra("RESERVE_PHOBE", phone.getText().toString().trim());
            intent.putExtra("BANK_PROVINCE", BANK_PROVINCE);
            intent.putExtra("BANK_CITY", BANK_CITY);
            intent.putExtra("BANK_AREA", BANK_AREA);
            intent.putExtra("BANK_NAME", BANK_NAME);
            intent.putExtra("BANK_CARD_NO", bankNo.getText().toString().trim());
            // The caller switches on its own request code 16 and ignores resultCode. Finishing is
            // what delivers this Intent to its onActivityResult.
            setResult(12, intent);
            finish();
        }
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.chooseCity:
                /**
                 * 选择省市区
                 */
                Intent intent0 = new Intent(this, SelectProvinceActivity.class);
                intent0.putExtra("type", 4);
                // Request codes 10 and 11 are local to this activity and are matched in its own
                // onActivityResult.
                startActivityForResult(intent0, 10);
                break;
            case R.id.chooseBankName:
                /**
                 * 选择银行名称
                 */
                Intent intent2 = new Intent(this, ChooseDatas.class);
                intent2.putExtra("type", 16);
                startActivityForResult(intent2, 11);
                break;
        }
    }

    /**
     * Early returns mean only the first failing rule shows a toast. The phone must be non-empty
     * and must also pass StringUtils.isMobileNO. A picked location is judged by province alone,
     * and the card number only needs to be non-empty after trimming.
     */
    private boolean isSubmit() {
        if (StringUtils.isEmpty(trueName.getText().toString().trim())) {
            ToastUtils.showLongToast(this, "请输入您的姓名");
            return false;
        }
        if (StringUtils.isEmpty(phone.getText().toString().trim())) {
            ToastUtils.showLongToast(this, "请输入您的预留手机号");
            return false;
        }
        if (!StringUtils.isMobileNO(phone.getText().toString().trim())) {
            ToastUtils.showLongToast(this, "请输入正确的手机号");
            return false;
        }
        if (StringUtils.isEmpty(BANK_PROVINCE)) {
            ToastUtils.showLongToast(this, "请选择开户省市区");
            return false;
        }
        if (StringUtils.isEmpty(BANK_NAME)) {
            ToastUtils.showLongToast(this, "请选择开户银行名称");
            return false;
        }
        if (StringUtils.isEmpty(bankNo.getText().toString().trim())) {
            ToastUtils.showLongToast(this, "请输入您的借记卡卡号");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without data leaves the earlier choice in place; resultCode is not
        // checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10:
                /**
                 *选择省市区
                 */
                BANK_PROVINCE = data.getStringExtra("provinceName");
                BANK_CITY = data.getStringExtra("cityName");
                BANK_AREA = data.getStringExtra("areaName");
                // Example: "P", "C" and no area give the label "PC" instead of "PCnull", and
                // BANK_AREA is sent as "".
                if (StringUtils.isEmpty(BANK_AREA)) {
                    BANK_AREA = "";
                }
                provice.setText(BANK_PROVINCE + BANK_CITY + BANK_AREA);
                break;
            case 11:
                /**
                 * 选择银行名称
                 */
                BANK_NAME = data.getStringExtra("name");
                bankName.setText(BANK_NAME);
                break;
        }
    }

    /**
     * 保存认证信息
     */
    private void saveBankCardAuthInfo() {
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        datas.put("ACCOUNT_NAME", trueName.getText().toString().trim());
        datas.put("RESERVE_PHOBE", phone.getText().toString().trim());
        datas.put("BANK_PROVINCE", BANK_PROVINCE);
        datas.put("BANK_CITY", BANK_CITY);
        datas.put("BANK_AREA", BANK_AREA);
        datas.put("BANK_NAME", BANK_NAME);
        datas.put("BANK_CARD_NO", bankNo.getText().toString().trim());

        // Sends the same values as the submit path, but hands the result back only from onSuccess.
        // The try/catch keeps an exception thrown while building the result from leaving the
        // callback.
        HttpSendUtil.sendUsingToken(true, "appAuthInfo/saveBankCardAuthInfo", datas, new HttpHandler() {
            @Override
            public Context getContext() {
                return CertificationThreeBankInfo.this;
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    Intent intent = getIntent();
                    intent.putExtra("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
                    intent.putExtra("ACCOUNT_NAME", trueName.getText().toString().trim());
                    intent.putExtra("RESERVE_PHOBE", phone.getText().toString().trim());
                    intent.putExtra("BANK_PROVINCE", BANK_PROVINCE);
                    intent.putExtra("BANK_CITY", BANK_CITY);
                    intent.putExtra("BANK_AREA", BANK_AREA);
                    intent.putExtra("BANK_NAME", BANK_NAME);
                    intent.putExtra("BANK_CARD_NO", bankNo.getText().toString().trim());
                    setResult(12, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
