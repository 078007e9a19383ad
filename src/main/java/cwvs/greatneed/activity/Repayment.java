/*
 * Shows the user's current bill and lets them either repay it in full or go to a partial repayment
 * screen. onCreate starts location updates and sends three separate requests for the bill, the
 * bound bank card and the ID card number. Each callback stores strings in fields, and the last two
 * also set hasBankCardInfo and hasIdNumber. Either action button first checks those flags and
 * re-requests whatever is still missing. Once both are set, full repayment goes through a
 * confirmation dialog to toPay, and the other button forwards the gathered values to
 * RepaymentChange. Location fixes overwrite the coordinate and address fields, so anything sent
 * before a fix uses their initial values.
 */
package cwvs.greatneed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.ToastUtils;
import cwvs.greatneed.view.ShowMessageDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Repayment extends BaseActivity implements AMapLocationListener {
    private TextView BILLID_tv, ET_tv, DQDHBJ_tv, billid_tv_total, LOANCOUNT_tv, DQLX_tv, DQFWF_tv, DQWYJ_tv;
    private TextView textView66, textView68, textView70;
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared when that
     * instance is destroyed.
     */
    public static Activity activity;
    /**
     * Set only by a successful getMyBankCardDetail response; while false, onClickReal blocks both
     * repayment actions.
     */
    private boolean hasBankCardInfo = false;
    /**
     * Set only by a successful getSecuritySetInfo response; checked after hasBankCardInfo in
     * onClickReal.
     */
    private boolean hasIdNumber = false;
    private String ACCOUNT_NAME_string;
    private String RESERVE_PHOBE_string;
    private String BANK_PROVINCE_string;
    private String BANK_CARD_NO_string;
    private String BILLID_string;
    /**
     * Amount due from getRepayment; toPay sends it as USER_MONEY, and it is forwarded to
     * RepaymentChange.
     */
    private String DQYHZE_string;
    private String orderId;
    private String MINPAY_string;
    private String idNumber;
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Initial values used by toPay and toRepaymentChange until onLocationChanged receives a
     * successful fix.
     */
    private String LONGITUDE_string = "0";
    private String LATITUDE_string = "0";
    private String ADRESS_DETAIL_string = "中国";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment);
        activity = this;
        initView();
        // Location updates start here and keep coming every 2 seconds until onDestroy stops the
        // client.
        getLocation();
        getRepayment();
        getMyBankCardDetail();
        getSecuritySetInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the client created in getLocation. The static reference is cleared
        // only if it still points here, so a newer instance that replaced it is left alone.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }

    private void initView() {
        showHeadView();
        setModuleTitle("账单详情");
        showTopLeftButton();
        BILLID_tv = (TextView) findViewById(R.id.textView60);
        ET_tv = (TextView) findViewById(R.id.time);
        DQDHBJ_tv = (TextView) findViewById(R.id.money);
        billid_tv_total = (TextView) findViewById(R.id.textView72);
        LOANCOUNT_tv = (TextView) findViewById(R.id.textView74);
        DQLX_tv = (TextView) findViewById(R.id.textView76);
        DQFWF_tv = (TextView) findViewById(R.id.textView78);
        DQWYJ_tv = (TextView) findViewById(R.id.textView80);
        textView68 = (TextView) findViewById(R.id.textView68);
        textView66 = (TextView) findViewById(R.id.textView66);
        textView70 = (TextView) findViewById(R.id.textView70);
        textView66.setOnClickListener(this);
        textView70.setOnClickListener(this);
    }

    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationOption.setNeedAddress(true);
        // setNeedAddress above makes each fix carry a street address, which onLocationChanged
        // stores in ADRESS_DETAIL_string.
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A fix every 2000 ms in high-accuracy mode; the options take effect only because they are
        // set on the client before startLocation.
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.textView66:
            case R.id.textView70:
                // The bank card is checked before the ID, and only one missing item is
                // re-requested per click. With neither loaded, the first click resends the card
                // request; a later click with only hasIdNumber false resends the ID request.
                if (!hasBankCardInfo) {
                    ToastUtils.showShortToast(this, "信息不完整，正在获取，请重新提交");
                    getMyBankCardDetail();
                } else if (!hasIdNumber) {
                    ToastUtils.showShortToast(this, "信息不完整，正在获取，请重新提交");
                    getSecuritySetInfo();
                } else if (v.getId() == R.id.textView66) {
                    showRementDialog();
                } else {
                    toRepaymentChange();
                }
                break;
            default:
                break;
        }
    }

    private void getRepayment() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(false, "appUserBill/getRepayment", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Fields are filled in order, so an exception partway leaves earlier views and
                    // fields set. orderId and MINPAY are stored before DQWYJ is parsed, so they
                    // survive a bad DQWYJ value.
                    BILLID_tv.setText("借款单号:" + jsonObject.getString("BILLID"));
                    BILLID_string = jsonObject.getString("BILLID");
                    ET_tv.setText(jsonObject.getString("ET"));
                    DQDHBJ_tv.setText("¥" + jsonObject.getString("LOANCOUNT"));
                    billid_tv_total.setText("¥" + jsonObject.getString("DQYHZE"));
                    DQYHZE_string = jsonObject.getString("DQYHZE");
                    LOANCOUNT_tv.setText("¥" + jsonObject.getString("LOANCOUNT"));
                    DQLX_tv.setText("¥" + jsonObject.getString("DQLX"));
                    DQFWF_tv.setText("¥" + jsonObject.getString("DQFWF"));
                    textView68.setText("¥" + jsonObject.getString("DQYHZE"));
                    orderId = jsonObject.getString("orderId");
                    MINPAY_string = jsonObject.getString("MINPAY");
                    // The penalty is rounded to two decimals and parsed back. Example: "0.004"
                    // formats to "0.00", falls below 0.01 and shows "¥0.00". "12.5" formats to
                    // "12.50", parses back to 12.5 and shows "¥12.5".
                    DecimalFormat df = new DecimalFormat("######0.00");
                    String dqwyj = df.format(Double.parseDouble(jsonObject.getString("DQWYJ")));
                    if (Double.parseDouble(dqwyj) >= 0.01) {
                        DQWYJ_tv.setText("¥" + Double.parseDouble(dqwyj));
                    } else {
                        DQWYJ_tv.setText("¥0.00");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return Repayment.this;
            }
        });
    }

    private void getMyBankCardDetail() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(false, "appUser/getMyBankCardDetail", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    ACCOUNT_NAME_string = jsonObject.getString("ACCOUNT_NAME");
                    RESERVE_PHOBE_string = jsonObject.getString("RESERVE_PHOBE");
                    BANK_PROVINCE_string = jsonObject.getString("BANK_PROVINCE");
                    BANK_CARD_NO_string = jsonObject.getString("BANK_CARD_NO");
                    // The flag is set only after all four reads finish without an exception.
                    hasBankCardInfo = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return Repayment.this;
            }
        });
    }

    private void getSecuritySetInfo() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(false, "appUser/getSecuritySetInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    idNumber = jsonObject.getString("ID_CARD_NO");
                    // Set once the read returns, which lets onClickReal proceed.
                    hasIdNumber = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return Repayment.this;
            }
        });
    }

    private void toPay() {
        showLoadingDialog();
        HashMap<String, String> datas = new HashMap<>();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        // cal moves one calendar month ahead, so endDate is one month after startDate, both in
        // yyyyMMdd form.
        cal.add(Calendar.MONTH, 1);
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        datas.put("REPAYMENT_WAY", "银行卡");
        // Full repayment always sends the whole DQYHZE amount; a partial amount is chosen only in
        // RepaymentChange.
        datas.put("USER_MONEY", DQYHZE_string);
        datas.put("LONGITUDE", LONGITUDE_string);
        datas.put("LATITUDE", LATITUDE_string);
        datas.put("ADRESS_DETAIL", ADRESS_DETAIL_string);
        datas.put("cardNo", BANK_CARD_NO_string);
        datas.put("idCardNo", idNumber);
        datas.put("phoneNo", RESERVE_PHOBE_string);
        datas.put("name", ACCOUNT_NAME_string);
        datas.put("startDate", df.format(new Date()));
        datas.put("endDate", df.format(cal.getTime()));
        datas.put("orderId", orderId);
        HttpSendUtil.sendUsingToken(false, "appUserBill/toPay", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    if (jsonObject.containsKey("msg")) {
                        ToastUtils.showShortToast(Repayment.this, jsonObject.getString("msg"));
                    }
                    // On success the loading dialog is hidden, the locally cached credit is reset
                    // to the total credit, and the screen closes. onFailure only hides the dialog,
                    // so the user stays here.
                    hideLoadingDialog();
                    ConfigContext.getUserInfo().setCREDIT(ConfigContext.getUserInfo().getTOTALCREDIT());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                super.onFailure(jsonObject);
                hideLoadingDialog();
            }

            @Override
            public Context getContext() {
                return Repayment.this;
            }
        });
    }

    /**
     * 部分还款
     */
    private void toRepaymentChange() {
        // The flag checks in onClickReal ensure the card and ID values are loaded. The bill values
        // (DQYHZE, orderId, MINPAY) come from getRepayment and are null until it succeeds.
        Intent intent = new Intent(this, RepaymentChange.class);
        intent.putExtra("DQYHZE_string", DQYHZE_string);
        intent.putExtra("LONGITUDE_string", LONGITUDE_string);
        intent.putExtra("LATITUDE_string", LATITUDE_string);
        intent.putExtra("ADRESS_DETAIL_string", ADRESS_DETAIL_string);
        intent.putExtra("orderId", orderId);
        intent.putExtra("MINPAY_string", MINPAY_string);
        intent.putExtra("BANK_CARD_NO_string", BANK_CARD_NO_string);
        intent.putExtra("idNumber", idNumber);
        intent.putExtra("phoneNo", RESERVE_PHOBE_string);
        intent.putExtra("name", ACCOUNT_NAME_string);
        startActivity(intent);
    }

    /**
     * 还款确认对话框
     */
    private void showRementDialog() {
        final ShowMessageDialog confirmDialog = new ShowMessageDialog(this, true);
        confirmDialog.setTitle("友情提示");
        confirmDialog.setMessage("还款需要扣除你认证时绑定银行卡(可到账户-银行卡中查看)中的余额，确定继续吗?");
        confirmDialog.setYesOnclickListener("确定", new ShowMessageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The confirmation is dismissed before toPay, so only its loading dialog stays on
                // screen.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                // Payment starts only from this confirm button, so full repayment always needs
                // both flags and an explicit confirmation.
                toPay();
            }
        });
        confirmDialog.setNoOnclickListener("再想想", new ShowMessageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }

            }
        });

        confirmDialog.show();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means a successful fix; on failure the last stored coordinates
            // and address are kept and the error is only logged.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析 AMapLocation 获取相应内容。
                LATITUDE_string = amapLocation.getLatitude() + "";
                // Coordinates become strings by concatenation, e.g. a longitude of 120.5 is stored
                // as "120.5".
                LONGITUDE_string = amapLocation.getLongitude() + "";
                ADRESS_DETAIL_string = amapLocation.getAddress();

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
}
