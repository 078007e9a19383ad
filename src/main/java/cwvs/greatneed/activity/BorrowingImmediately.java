/*
 * Loan-signing screen that reads the requested amount from the "money" intent extra, then asks the
 * server for the signing details for that amount and fills the labels and the FWF, LX and ZHFWF
 * strings used by the fee dialog. At the same time it runs AMap location updates that overwrite
 * the longitude, latitude and address fields. On confirm it posts the user id, location, amount
 * and borrower name, and on success lowers the cached credit and opens SuccessAc. Nothing orders
 * the two async sources before a submit, so the defaults or a null name can still be sent.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import cwvs.greatneed.view.ShowServiceMoney;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 立即借款
 */
public class BorrowingImmediately extends BaseActivity implements AMapLocationListener {
    /**
     * Loan amount from the intent (0 if absent): shown with a yuan sign, sent as LOAN_COUNT in
     * both requests, and subtracted from cached credit on success.
     */
    private int money_int;
    private String ACCOUNT_NAME_string;//借款人
    private String BANK_NAME_string;//收款银行
    private String BANK_CARD_NO_string;//银行卡号
    private String BANK_PROVINCE_string;//开户行省份
    private String RESERVE_PHOBE_string;//预留手机号
    /**
     * Defaults stay in place until the first successful fix; submitting earlier sends "0", "0" and
     * "中国".
     */
    private String LONGITUDE_string = "0";//经度
    private String LATITUDE_string = "0";//纬度
    private String ADRESS_DETAIL_string = "中国";//详细地址
    /**
     * Copied from the sign-info response keys of the same names; they stay null until that request
     * succeeds, so an early tap on the dialog shows nulls.
     */
    private String FWF, LX,ZHFWF;
    private Button button;//确认申请
    private TextView name;
    private TextView money;
    private TextView day;
    private TextView bankName;
    private TextView serviceMoney;
    private TextView backType;
    private TextView backDay;
    private ImageView imageView25;

    /**
     * Created in getLocation from onCreate, which onDestroy relies on when it stops and destroys
     * this client.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowingimmediately);
        money_int = this.getIntent().getIntExtra("money", 0);
        initView();
        // initView sends the sign-info request before location starts, so both results arrive
        // asynchronously in either order.
        getLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop updates before destroying the client so no more callbacks reach this finishing
        // activity.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("签约");
        showTopLeftButton();
        name = (TextView) findViewById(R.id.textView63);
        money = (TextView) findViewById(R.id.textView67);
        day = (TextView) findViewById(R.id.textView82);
        serviceMoney = (TextView) findViewById(R.id.serviceMoney);
        bankName = (TextView) findViewById(R.id.textView86);
        backType = (TextView) findViewById(R.id.textView88);
        backDay = (TextView) findViewById(R.id.textView90);
        button = (Button) findViewById(R.id.button);
        imageView25 = (ImageView) findViewById(R.id.imageView25);
        // The amount label comes from the intent value, not the server response.
        money.setText("¥" + money_int);
        button.setOnClickListener(this);
        imageView25.setOnClickListener(this);
        getSignInfo();
    }

    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 每隔固定时间发起一次定位请求
        mlocationClient.startLocation();
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.button:
                submitUserBillInfo();
                break;
            case R.id.imageView25:
                showMessage();
                break;
        }
    }

    private void showMessage() {
        ShowServiceMoney showServiceMoney = new ShowServiceMoney(this);
        // These show whatever getSignInfo stored, or null if it has not finished.
        showServiceMoney.setTitle(FWF);
        showServiceMoney.setMessage(LX);
        showServiceMoney.setMessage2(ZHFWF);
        showServiceMoney.setYesOnclickListener(new ShowServiceMoney.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                if (showServiceMoney != null) {
                    showServiceMoney.dismiss();
                }
            }
        });
        showServiceMoney.show();
    }

    /**
     * 获取用户借款信息
     */
    private void getSignInfo() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        // The int is turned into a decimal string, e.g. 500 becomes "500".
        datas.put("LOAN_COUNT", money_int + "");
        HttpSendUtil.sendUsingToken(false, "appUserBill/getSignInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Any exception here is printed and swallowed, leaving labels and fields after the
                // failing step unset.
                try {
                    ACCOUNT_NAME_string = jsonObject.getString("JKR");
                    name.setText(ACCOUNT_NAME_string);
                    day.setText(jsonObject.getString("JKQX"));
                    // The fee label and the dialog's ZHFWF string share the same response value.
                    serviceMoney.setText("¥"+jsonObject.getString("ZHFWF"));
                    BANK_NAME_string = jsonObject.getString("SKYH");
                    backType.setText(jsonObject.getString("HKFS"));
                    bankName.setText(BANK_NAME_string);
                    backDay.setText(jsonObject.getString("YHKR"));
                    FWF = jsonObject.getString("FWF");
                    LX = jsonObject.getString("LX");
                    ZHFWF = jsonObject.getString("ZHFWF");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public Context getContext() {
                return BorrowingImmediately.this;
            }
        });
    }

    /**
     * 提交借款信息
     */
    private void submitUserBillInfo() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        datas.put("LONGITUDE", LONGITUDE_string);
        datas.put("LATITUDE", LATITUDE_string);
        datas.put("ADRESS_DETAIL", ADRESS_DETAIL_string);
        datas.put("LOAN_COUNT", money_int + "");//金额
        // The borrower name comes from the sign-info response and is still null if that request
        // never succeeded.
        datas.put("name", ACCOUNT_NAME_string);
        HttpSendUtil.sendUsingToken(true, "appUserBill/submitUserBillInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Cached credit drops by the loan amount, e.g. 3000 credit and a 500 loan
                    // leave 2000, without refetching the user.
                    ConfigContext.getUserInfo().setCREDIT(ConfigContext.getUserInfo().getCREDIT() - money_int);
                    Intent intent = new Intent(BorrowingImmediately.this, SuccessAc.class);
                    startActivity(intent);
                    // Finishing removes this screen so back does not return to an already
                    // submitted form.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return BorrowingImmediately.this;
            }
        });
    }

    /**
     * 定位回调
     *
     * @param amapLocation 定位结果
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // AMap reports success with error code 0; on any other code the previous location
            // values are kept and only a log line is written.
            if (amapLocation.getErrorCode() == 0) {
                LATITUDE_string = amapLocation.getLatitude() + "";//获取纬度
                LONGITUDE_string = amapLocation.getLongitude() + "";//获取经度
                // The address is filled because setNeedAddress(true) was set on the client option.
                ADRESS_DETAIL_string = amapLocation.getAddress();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Builds a "year-month-day" string in GMT+8 from today's day of month plus 14, clamped to the
     * current month's last day and never rolled into the next month. On the 10th this gives 24,
     * while on the 20th of a 30-day month 34 is clamped to 30. Month and day are not zero-padded.
     */
    public static String getSevendate() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        final String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
        final String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
        // This adds 14 to the day of the month, which can exceed the month length until the check
        // below clamps it.
        String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH) + 14);// 获取当前月份的日期号码
        if (Integer.parseInt(mDay) > getDaysInMonth(Integer.parseInt(mYear), Integer.parseInt(mMonth))) {
            mDay = String.valueOf(getDaysInMonth(Integer.parseInt(mYear), Integer.parseInt(mMonth)));
        }
        return mYear + "-" + mMonth + "-" + mDay;
    }

    /**
     * Takes a 1-based month and converts it to Calendar's 0-based field. clear() keeps the current
     * day from carrying over, and getActualMaximum accounts for leap years, so February of a leap
     * year gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);
        return time.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
