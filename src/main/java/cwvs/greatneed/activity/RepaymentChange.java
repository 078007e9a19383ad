/*
 * Lets the user repay part of a bill. initView reads the amounts, location, card and identity
 * values from the launching Intent and shows the total due and the minimum payment. A button click
 * checks the typed amount against those two bounds and then opens a confirmation dialog.
 * Confirming calls toPay, which posts every Intent value, the amount and a one-month date window
 * to appUserBill/toPay. On success it closes this screen and the activity held in
 * Repayment.activity.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.ToastUtils;
import cwvs.greatneed.view.ShowMessageDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 部分还款
 */

public class RepaymentChange extends BaseActivity {
    private TextView textView95,textView97;
    private EditText editText4;
    private Button button2;
    /**
     * Upper bound for the entered amount, and also the figure shown in the first text view.
     */
    private String dqyhze;
    /**
     * Passed through to toPay unchanged. Each is null if the launching Intent lacks that extra.
     */
    private String longitude,latitude,adressDetail,orderId,minPay,bankCardNo,idNumber,reservePhone,accountName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repaymentchange);
        initView();
    }

    private void initView(){
        showHeadView();
        setModuleTitle("部分还款");
        showTopLeftButton();
        textView95 = findViewById(R.id.textView95);
        textView97 = findViewById(R.id.textView97);
        editText4 = findViewById(R.id.editText4);
        button2 = findViewById(R.id.button2);
        button2.setOnClickListener(this);
        // Any exception is printed and swallowed, so the screen still opens even if filling the
        // views fails.
        try {
            dqyhze = getIntent().getStringExtra("DQYHZE_string");//当前应还总额
            longitude =  getIntent().getStringExtra("LONGITUDE_string");
            latitude =  getIntent().getStringExtra("LATITUDE_string");
            adressDetail =  getIntent().getStringExtra("ADRESS_DETAIL_string");
            orderId = getIntent().getStringExtra("orderId");
            minPay = getIntent().getStringExtra("MINPAY_string");
            bankCardNo = getIntent().getStringExtra("BANK_CARD_NO_string");
            idNumber = getIntent().getStringExtra("idNumber");
            reservePhone =  getIntent().getStringExtra("phoneNo");
            accountName = getIntent().getStringExtra("name");
            // Both amounts are shown exactly as received after the currency sign, with no number
            // formatting.
            textView95.setText("¥"+dqyhze);
            textView97.setText("¥"+minPay);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()){
            case R.id.button2://部分还款
                // Blank or whitespace-only input stops here with a prompt, and no request is made.
                if (StringUtils.isEmpty(editText4.getText().toString().trim())){
                    ToastUtils.showShortToast(this,"请输入还款金额");
                    return;
                }
                double enteredAmount;
                // Text such as "12a" fails parsing and gets its own toast instead of a crash.
                try {
                    enteredAmount = Double.parseDouble(editText4.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast(this,"请输入正确的还款金额");
                    return;
                }
                // Both bounds are inclusive. With minPay "100" and dqyhze "500", an entry of 50 is
                // refused here and 600 is refused below. Entries of 100 and 500 both reach the
                // dialog.
                double min = Double.parseDouble(minPay);
                if (enteredAmount < min){
                    ToastUtils.showShortToast(this,"还款金额必须大于最小还款金额");
                    return;
                }
                double max = Double.parseDouble(dqyhze);
                if (enteredAmount > max){
                    ToastUtils.showShortToast(this,"您当前最大还款金额为¥"+dqyhze);
                    return;
                }
                // Passing both checks only opens the confirmation. The payment request is sent
                // from the dialog's confirm button.
                showRementDialog();
                break;
        }
    }
    private void toPay(){
        // Shown before the request and hidden in both the success and the failure callbacks.
        showLoadingDialog();
        HashMap<String, String> datas = new HashMap<>();
        // startDate is today and endDate is the same day one month later, both as yyyyMMdd.
        // Calendar.add clamps the day, so the 31st of a month followed by a 30-day month gives the
        // 30th.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        datas.put("USERS_ID",ConfigContext.getUserInfo().getUSERS_ID());
        datas.put("REPAYMENT_WAY","银行卡");
        // Sends the trimmed text as typed, not the parsed double, so "100.50" reaches the server
        // unchanged.
        datas.put("USER_MONEY",editText4.getText().toString().trim());
        datas.put("LONGITUDE",longitude);
        datas.put("LATITUDE",latitude);
        datas.put("ADRESS_DETAIL",adressDetail);
        datas.put("cardNo",bankCardNo);
        datas.put("idCardNo",idNumber);
        datas.put("phoneNo",reservePhone);
        datas.put("name",accountName);
        datas.put("startDate",df.format(new Date()));
        datas.put("endDate",df.format(cal.getTime()));
        datas.put("orderId",orderId);
        HttpSendUtil.sendUsingToken(false , "appUserBill/toPay", datas,new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Any server message is toasted, and the screens close on every success
                    // callback whatever the message says.
                    if (jsonObject.containsKey("msg")) {
                        ToastUtils.showShortToast(RepaymentChange.this, jsonObject.getString("msg"));
                    }

                    RepaymentChange.this.hideLoadingDialog();
                    // Closes the activity held in Repayment's static field as well as this one.
                    Repayment.activity.finish();
                    RepaymentChange.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                super.onFailure(jsonObject);
                // On failure only the loading dialog is hidden, and the screen stays open for
                // another attempt.
                RepaymentChange.this.hideLoadingDialog();
            }

            @Override
            public Context getContext() {
                return RepaymentChange.this;
            }
        });
    }
    /**
     * Both buttons dismiss the dialog, but only the confirm button goes on to toPay.
     */
    private void showRementDialog() {
        final ShowMessageDialog confirmDialog = new ShowMessageDialog(this, true);
        confirmDialog.setTitle("友情提示");
        confirmDialog.setMessage("还款需要扣除你认证时绑定银行卡(可到账户-银行卡中查看)中的余额，确定继续吗?");
        confirmDialog.setYesOnclickListener("确定", new ShowMessageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                }
                toPay();
            }
        });
        confirmDialog.setNoOnclickListener("再想想", new ShowMessageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                if (null != confirmDialog) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }
}
