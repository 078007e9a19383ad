/*
 * Shows the current user's bank card: onCreate binds five TextViews, then requests
 * appUser/getMyBankCardDetail with the user's USERS_ID from ConfigContext. When the response
 * arrives, the handler copies the account name, reserved phone, province, bank name and card
 * number from the returned JSONObject into those views.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;

import java.util.HashMap;

/**
 * 我的个人信息--》我的银行卡
 */
public class BankCard extends BaseActivity {
    private TextView trueName, phone, provice, bankName, bankNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        // initView runs before the request so the TextView fields are assigned by the time
        // onSuccess writes to them.
        initView();
        getMyBankCardDetail();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("我的银行卡");
        showTopLeftButton();
        trueName = (TextView) findViewById(R.id.trueName);
        phone = (TextView) findViewById(R.id.phone);
        provice = (TextView) findViewById(R.id.provice);
        bankName = (TextView) findViewById(R.id.bankName);
        bankNo = (TextView) findViewById(R.id.bankNo);
    }

    @Override
    protected void onClickReal(View view) {

    }

    private void getMyBankCardDetail() {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true, "appUser/getMyBankCardDetail",
                dataMap, new HttpHandler() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The base handler's onSuccess runs first, then the five fields are copied
                        // in the order the views were bound.
                        super.onSuccess(data);
                        // Any exception while filling the views is printed and dropped, so views
                        // after the failing one keep their layout text.
                        try {
                            trueName.setText(data.getString("ACCOUNT_NAME"));
                            phone.setText(data.getString("RESERVE_PHOBE"));
                            provice.setText(data.getString("BANK_PROVINCE"));
                            bankName.setText(data.getString("BANK_NAME"));
                            bankNo.setText(data.getString("BANK_CARD_NO"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public Context getContext() {
                        // The handler gets this activity as its Context through getContext.
                        return BankCard.this;
                    }
                });
    }
}
