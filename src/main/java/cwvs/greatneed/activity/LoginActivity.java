/*
 * Logs a user in with phone and password, sending along the device's last known location and
 * several device details. Location tracking starts in onCreate and keeps overwriting three string
 * fields, so login sends the latest fix, or the defaults if none arrived. On success it saves the
 * credentials in shared preferences and stores a UserInformationBean in ConfigContext. It then
 * fires a user-info request keyed by the stored user id and closes. Register and ForgetPwd are
 * started for a result, so a phone number they return can prefill the field.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.bean.UserInformationBean;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.SIMCardInfo;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.SystemUtil;
import cwvs.greatneed.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONArray;

public class LoginActivity extends BaseActivity implements AMapLocationListener{
    private EditText phone,pwd;
    private TextView toRegister,toForgetPwd;
    private Button loginButton;

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Defaults sent when no successful fix has arrived before login; the location client and its
     * options are created in getLocation and released in onDestroy.
     */
    private String LONGITUDE_string="0";
    private String LATITUDE_string="0";
    private String ADRESS_DETAIL_string="中国";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Location starts at once so a fix has time to arrive while the user types.
        getLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopLocation ends the periodic requests before onDestroy releases the client.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
    }

    private void initView(){
        showHeadView();
        setModuleTitle("登录");
        showTopLeftButton();
        phone=(EditText)findViewById(R.id.phone);
        pwd=(EditText)findViewById(R.id.pwd);
        toRegister=(TextView)findViewById(R.id.toRegister);
        toForgetPwd=(TextView)findViewById(R.id.toForgetPwd);
        loginButton=(Button)findViewById(R.id.loginButton);
        toRegister.setOnClickListener(this);
        toForgetPwd.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * 初始化定位，设置定位监听，声明定位回调监听器
     */
    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);//返回地址信息
        mlocationClient.setLocationListener(this);//设置定位监听
        // High accuracy with a 2000 ms interval keeps fixes arriving every two seconds until
        // onDestroy; each one replaces the stored values.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);// 设置定位间隔,单位毫秒
        mlocationClient.setLocationOption(mLocationOption);// 设置定位参数
        mlocationClient.startLocation();// 开始定位，每隔固定时间发起一次定位请求
    }

    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                if(isToLogin())
                    login();
                break;
            case R.id.toRegister:
                Intent intent1 = new Intent(this, Register.class);
                // Request codes 10 and 11 are the ones matched in onActivityResult.
                startActivityForResult(intent1,10);
                break;
            case R.id.toForgetPwd:
                Intent intent2 = new Intent(this, ForgetPwd.class);
                startActivityForResult(intent2, 11);
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data is checked, not resultCode. A child that finishes without
        // setting a result delivers null, which leaves the field unchanged. Both codes copy the
        // phone extra, such as the one ForgetPwd adds before returning.
        if(data!=null)
            switch (requestCode) {
                case 10:
                    phone.setText(data.getStringExtra("phone"));
                    break;
                case 11:
                    phone.setText(data.getStringExtra("phone"));
                    break;
            }
    }

    //判断数据是否为空
    private boolean isToLogin(){
        // Unlike the reset screen, the password is only checked for emptiness, not length.
        boolean flag=false;
        if (StringUtils.isEmpty(phone.getText().toString().trim()))
            ToastUtils.showShortToast(this, "请输入您的手机号码");
        else if(!StringUtils.isMobileNO(phone.getText().toString().trim()))
            ToastUtils.showShortToast(this, "请输入正确的手机号码");
        else if (StringUtils.isEmpty(pwd.getText().toString().trim()))
            ToastUtils.showShortToast(this, "请输入您的登录密码");
        else
            flag=true;
        return flag;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means a valid fix. The doubles become strings by concatenation,
            // e.g. 39.9 becomes "39.9". Failures are only logged and keep the previous values.
            if (amapLocation.getErrorCode() == 0) {
                LATITUDE_string=""+amapLocation.getLatitude();
                LONGITUDE_string=""+amapLocation.getLongitude();
                ADRESS_DETAIL_string=amapLocation.getAddress();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    //登录
    private void login(){
        HashMap<String, String> datas = new HashMap<>();
        datas.put("PHONE", phone.getText().toString().trim());
        datas.put("PASSWORD", pwd.getText().toString().trim());
        datas.put("LONGITUDE", LONGITUDE_string);
        datas.put("LATITUDE", LATITUDE_string);
        datas.put("ADRESS_DETAIL", ADRESS_DETAIL_string);
        datas.put("NET", SystemUtil.getDeviceTypeName(this));//网络环境
        datas.put("CARRIEROPERATOR", SIMCardInfo.getProvidersName(this));//运营商
        datas.put("PHONE_MODEL", SystemUtil.getSystemModel());
        datas.put("PHONE_SYSTEM", SystemUtil.getSystemVersion());
        datas.put("DEVICE_NO", SystemUtil.getIMEI(this));
        HttpSendUtil.sendUsingToken(true, "appUser/userLogin", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                // The entered phone and password go into the first_pref file; commit writes
                // synchronously before the code continues.
                SharedPreferences preferences = getSharedPreferences("first_pref",MODE_PRIVATE);
                SharedPreferences.Editor editor= preferences.edit();
                editor.putString("phone",phone.getText().toString().trim());
                editor.putString("password",pwd.getText().toString().trim());
                editor.commit();

                UserInformationBean userInformationBean=new UserInformationBean();
                // fastjson getIntValue yields 0 for a missing key, so absent numeric fields become
                // 0 instead of throwing.
                userInformationBean.setAUTHSTATE(jsonObject.getIntValue("AUTHSTATE"));
                userInformationBean.setCREDIT(jsonObject.getIntValue("CREDIT"));
                userInformationBean.setPHONE(jsonObject.getString("PHONE"));
                userInformationBean.setTOTALCREDIT(jsonObject.getIntValue("TOTALCREDIT"));
                userInformationBean.setUSERS_ID(jsonObject.getString("USERS_ID"));
                userInformationBean.setUSERSTATUS(jsonObject.getIntValue("USERSTATUS"));
                // Must run before getUserInfo, which reads USERS_ID back from ConfigContext.
                ConfigContext.setUserInfo(userInformationBean);
                getUserInfo();
                // The activity closes without waiting for the user-info request, whose response is
                // only logged.
                finish();
            }

            @Override
            public Context getContext() {
                return LoginActivity.this;
            }
        });
    }

    /**
     * 请求用户信息
     */
    private void getUserInfo(){
        // Calls AsyncHttpClient directly instead of going through HttpSendUtil. It sends a GET to
        // ConfigContext.SERVER with USERS_ID as a parameter and a 30 second connect timeout.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(30*1000);
        RequestParams params = new RequestParams();
        params.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        client.get(ConfigContext.SERVER + "appAuthInfo/getUserInfo", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.i("cwvs---getUserInfo", response.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.i("cwvs--1-getUserInfo", String.valueOf(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i("cwvs--2-getUserInfo", String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i("cwvs--3-getUserInfo", String.valueOf(errorResponse));
            }
        });
    }
}
