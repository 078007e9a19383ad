/*
 * Shows the home screen of a lending app: an image banner, shortcut tiles, a seek bar for picking
 * a loan amount in steps of 100, and a borrow button. When the view is created it silently logs in
 * with the phone and password saved in the "first_pref" preferences. The login reply is stored in
 * ConfigContext, then the user's credit is fetched. The borrow button checks the user's auth state
 * on the server, then routes to a certification step, an image screen, or the borrowing screen
 * with the chosen amount. Location callbacks refresh the coordinates and address that the login
 * request sends.
 */
package cwvs.greatneed.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import cwvs.greatneed.R;
import cwvs.greatneed.activity.AboutMe;
import cwvs.greatneed.activity.BannerDetails;
import cwvs.greatneed.activity.BorrowingImmediately;
import cwvs.greatneed.activity.CertificationOne;
import cwvs.greatneed.activity.CertificationThree;
import cwvs.greatneed.activity.CertificationTwo;
import cwvs.greatneed.activity.HelpCenter;
import cwvs.greatneed.activity.ProgresSearch;
import cwvs.greatneed.activity.Reimbursement;
import cwvs.greatneed.activity.ShowImage;
import cwvs.greatneed.app.Apps;
import cwvs.greatneed.bean.UserInformationBean;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.SIMCardInfo;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.SystemUtil;
import cwvs.greatneed.utils.ToastUtils;
import cwvs.greatneed.view.EllipseSeekBar;
import cwvs.greatneed.view.ShowTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for all five tiles and buttons, and as the AMap location listener
 * that feeds onLocationChanged.
 */
public class Fragment1 extends Fragment implements View.OnClickListener, AMapLocationListener {
    private List<Integer> images;
    private Banner banner;
    private LinearLayout reimbursement_linear;
    private LinearLayout progresSearch_linear;
    private LinearLayout helpCenter_linear;
    private Button reimbursement_rightNow;
    private Button cost_instruction;
    private EllipseSeekBar ellipseSeekBar;
    /**
     * Filled from the LOAN_INSTRUCTION field by getLoanInstruction; stays empty if the request
     * fails or the field cannot be read.
     */
    private String content = "";
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * These three strings go into the login request as they stand at call time. They keep their
     * defaults until a location callback arrives with error code 0.
     */
    private String LONGITUDE_string = "0";
    private String LATITUDE_string = "0";
    private String ADRESS_DETAIL_string = "中国";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before autoLogin, because the login callback writes to ellipseSeekBar.
        View view = inflater.inflate(R.layout.fragment1, container, false);
        initView(view);
        SharedPreferences preferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        String mobile = preferences.getString("phone", "");
        String password = preferences.getString("password", "");
        // Auto-login runs only when both the saved phone and the saved password are non-empty;
        // otherwise ConfigContext keeps whatever user info it already had.
        if (!StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(password)) {
            autoLogin(mobile, password);
        }
        return view;
    }
    @Override
    public void onResume() {
        // Recomputes the seek bar range on every return to the screen so it follows the stored
        // user info. The max counts steps of 100 (the amount sent is progress × 100). With no user
        // info, or a CREDIT of 0, the max is 10 steps, meaning 1000. Otherwise it is
        // TOTALCREDIT/100 using integer division, so 5050 gives 50 steps.
        super.onResume();
        if(ConfigContext.getUserInfo()!=null){
            if (ConfigContext.getUserInfo().getCREDIT() == 0) {
                ellipseSeekBar.setProgressMax(10);
            }else {
                ellipseSeekBar.setProgressMax(ConfigContext.getUserInfo().getTOTALCREDIT()/100);
            }
        }else {
            ellipseSeekBar.setProgressMax(10);
        }

    }

    /**
     * The order of the images list fixes banner positions 0, 1 and 2, which OnBannerClick maps to
     * its three targets.
     */
    private void initView(View view) {
        images = new ArrayList<Integer>();
        images.add(R.mipmap.fragment1_banner0);
        images.add(R.mipmap.fragment1_banner2);
        images.add(R.mipmap.fragment1_banner3);

        banner = view.findViewById(R.id.banner);
        reimbursement_linear = view.findViewById(R.id.reimbursement_linear);
        progresSearch_linear = view.findViewById(R.id.progresSearch_linear);
        helpCenter_linear = view.findViewById(R.id.helpCenter_linear);
        reimbursement_rightNow = view.findViewById(R.id.reimbursement_rightNow);
        cost_instruction = view.findViewById(R.id.cost_instruction);
        ellipseSeekBar = view.findViewById(R.id.circle_seekbar);
        initBananer();
        reimbursement_linear.setOnClickListener(this);
        progresSearch_linear.setOnClickListener(this);
        helpCenter_linear.setOnClickListener(this);
        reimbursement_rightNow.setOnClickListener(this);
        cost_instruction.setOnClickListener(this);
    }

    /**
     * Creates a location client with address lookup, high-accuracy mode and a 2000 ms interval. It
     * registers this fragment so results arrive in onLocationChanged. The options must be set on
     * the client before startLocation.
     */
    private void getLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    @Override
    public void onClick(View view) {
        // The reimbursement, progress and borrow entries act only when Apps.isLogin() is true;
        // otherwise this method does nothing more. Help center and cost instruction always open.
        switch (view.getId()) {
            case R.id.reimbursement_linear:
                if (Apps.isLogin()) {
                    Intent intent1 = new Intent(getContext(), Reimbursement.class);
                    startActivity(intent1);
                }
                break;
            case R.id.progresSearch_linear:
                if (Apps.isLogin()){
                    Intent intent2 = new Intent(getContext(), ProgresSearch.class);
                    startActivity(intent2);
                }
                break;
            case R.id.helpCenter_linear:
                Intent intent3 = new Intent(getContext(), HelpCenter.class);
                startActivity(intent3);
                break;
            case R.id.reimbursement_rightNow:
                if (Apps.isLogin()){
                    // getUserAuthState reads USERS_ID from ConfigContext.getUserInfo(), so it
                    // relies on a login having stored user info.
                    getUserAuthState();
                }
                break;
            case R.id.cost_instruction:
                showStar();
                break;
        }
    }

    /**
     * Sets the image loader and image list before start(), because start() uses them to build the
     * pages. The click listener is attached afterwards.
     */
    private void initBananer() {
        banner.setBannerStyle(1);
        banner.setImageLoader(new myImageLoader());
        banner.setImages(images);
        banner.isAutoPlay(false);
        banner.setDelayTime(10000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Log.i("cwvs---position", "" + position);
                // The position is the index into the images list, so reordering that list changes
                // which screen each banner opens. Positions outside 0 to 2 fall through and do
                // nothing.
                switch (position) {
                    //关于我们
                    case 0:
                        Intent intent1 = new Intent(getContext(), AboutMe.class);
                        startActivity(intent1);
                        break;
                    //活动
                    case 1:
                        // BannerDetails gets an int extra "type" of 1 or 2, matching banner
                        // positions 1 and 2.
                        Intent intent = new Intent(getContext(), BannerDetails.class);
                        intent.putExtra("type",1);
                        startActivity(intent);
                        break;
                    //活动
                    case 2:
                        Intent intent2 = new Intent(getContext(), BannerDetails.class);
                        intent2.putExtra("type",2);
                        startActivity(intent2);
                        break;
                }
            }
        });
    }

    //自定义的图片加载器
    public class myImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource((int) path);
        }

    }
    /**
     * Posts an empty parameter map with the token. On success it keeps the LOAN_INSTRUCTION string
     * in content.
     */
    private void getLoanInstruction(){
        HashMap<String, String> datas = new HashMap<>();
        HttpSendUtil.sendUsingToken(true, "appUser/getLoanInstruction", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // If the read throws, the exception is only printed and content keeps its
                    // previous value.
                    content =  jsonObject.getString("LOAN_INSTRUCTION");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return getActivity();
            }
        });
    }
    private void showStar() {
        ShowTipDialog showTipDialog = new ShowTipDialog(getContext());
        showTipDialog.show();
    }


   /**
    * Asks the server for AUTHSTATE and branches on it. A value of -1 or 1 opens ShowImage with
    * type 2 or 1, 0 defers to toWhere, and 2 goes straight to the amount checks. A missing key or
    * any other value does nothing.
    */
   private void getUserAuthState(){
       HashMap<String,String>datas=new HashMap<>();
       datas.put("USERS_ID",ConfigContext.getUserInfo().getUSERS_ID());
       HttpSendUtil.sendUsingToken(true,"appAuthInfo/getUserAuthState",datas,new HttpHandler(){
           @Override
           public void onSuccess(JSONObject jsonObject) {
               super.onSuccess(jsonObject);
               try {
                   if (jsonObject.containsKey("AUTHSTATE")){
                       switch (jsonObject.getInteger("AUTHSTATE")){
                           case -1:
                               Intent intent_1 = new Intent(getContext(), ShowImage.class);
                               intent_1.putExtra("type",2);
                               startActivity(intent_1);
                               break;
                           case 0:
                               toWhere();
                               break;
                           case 1:
                               Intent intent_4 = new Intent(getContext(), ShowImage.class);
                               intent_4.putExtra("type",1);
                               startActivity(intent_4);
                               break;
                           case 2:
                               // The amount is progress × 100, so progress 4 gives 400 and shows
                               // the minimum-amount toast, while progress 5 gives 500 and passes.
                               if (ellipseSeekBar.getProgress() * 100 < 500){
                                   ToastUtils.showShortToast(getActivity(), "对不起，最小借款金额500");
                               }else {
                                   // Borrowing is allowed only when TOTALCREDIT equals CREDIT.
                                   // Otherwise the toast asks the user to settle the current loan
                                   // first. For example, total 5000 with credit 3000 is refused.
                                   if (ConfigContext.getUserInfo().getTOTALCREDIT() == ConfigContext.getUserInfo().getCREDIT()) {
                                       Intent intent = new Intent(getContext(), BorrowingImmediately.class);
                                       // The "money" extra is an int in currency units, not seek
                                       // bar steps.
                                       intent.putExtra("money", ellipseSeekBar.getProgress() * 100);
                                       startActivity(intent);
                                   } else {
                                       ToastUtils.showShortToast(getActivity(), "您还有款项未结清，请您先结清现在借款再进行操作");
                                   }
                               }
                               break;
                       }
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }

           @Override
           public Context getContext() {
               return getActivity();
           }
       });
    }

    /**
     * Routes on the USERSTATUS stored by autoLogin. Statuses 1, 2 and 3 open certification steps
     * one, two and three. Statuses 0 and 4 lead toward borrowing. Any other value does nothing.
     */
    private void toWhere() {
        switch (ConfigContext.getUserInfo().getUSERSTATUS()) {
            case 0:
                // In status 0, a CREDIT of 0 sends the user back to certification step one instead
                // of borrowing. A non-zero credit runs the same settled-loan and minimum-amount
                // checks as AUTHSTATE 2.
                if (ConfigContext.getUserInfo().getCREDIT() != 0) {
                    if (ConfigContext.getUserInfo().getTOTALCREDIT() == ConfigContext.getUserInfo().getCREDIT()) {
                        if (ellipseSeekBar.getProgress() * 100 < 500){
                            ToastUtils.showShortToast(getActivity(), "对不起，最小借款金额500");
                        }else {
                            Intent intent = new Intent(getContext(), BorrowingImmediately.class);
                            intent.putExtra("money", ellipseSeekBar.getProgress() * 100);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showShortToast(getActivity(), "您还有款项未结清，请您先结清现在借款再进行操作");
                    }
                } else {
                    Intent intent1 = new Intent(getContext(), CertificationOne.class);
                    startActivity(intent1);
                }
                break;
            case 1:
//                进入第一步
                Intent intent1 = new Intent(getContext(), CertificationOne.class);
                startActivity(intent1);
                break;
            case 2:
//                第一步已成功 进入第二步
                Intent intent2 = new Intent(getContext(), CertificationTwo.class);
                startActivity(intent2);
                break;
            case 3:
//                第二步已成功 进入第三步
                Intent intent3 = new Intent(getContext(), CertificationThree.class);
                startActivity(intent3);
                break;
            case 4:
//                认证成功 进入申请提现页面
                if (ConfigContext.getUserInfo().getTOTALCREDIT() == ConfigContext.getUserInfo().getCREDIT()) {
                        // A zero progress gets its own message before the 500 minimum check, even
                        // though 0 would fail that check too.
                        if (ellipseSeekBar.getProgress() == 0){
                            ToastUtils.showShortToast(getActivity(), "借款金额不能为0");
                        }else {
                            if (ellipseSeekBar.getProgress() * 100 < 500){
                                ToastUtils.showShortToast(getActivity(), "对不起，最小借款金额500");
                            }else {
                                Intent intent = new Intent(getContext(), BorrowingImmediately.class);
                                intent.putExtra("money", ellipseSeekBar.getProgress() * 100);
                                startActivity(intent);
                            }
                        }
                } else {
                    ToastUtils.showShortToast(getActivity(), "您还有款项未结清，请您先结清现在借款再进行操作");
                }
                break;

        }
    }
    /**
     * Builds the login request from the saved credentials, the current location strings and device
     * details: network type, carrier, model, system version and device number. The request is sent
     * without a token.
     */
    private void autoLogin(String phone, String pwd) {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("PHONE", phone);
        datas.put("PASSWORD", pwd);
        datas.put("LONGITUDE", LONGITUDE_string);
        datas.put("LATITUDE", LATITUDE_string);
        datas.put("ADRESS_DETAIL", ADRESS_DETAIL_string);
        // The device values are read from the hosting activity, so this must run while the
        // fragment is attached.
        datas.put("NET", SystemUtil.getDeviceTypeName(getActivity()));
        datas.put("CARRIEROPERATOR", SIMCardInfo.getProvidersName(getActivity()));
        datas.put("PHONE_MODEL", SystemUtil.getSystemModel());
        datas.put("PHONE_SYSTEM", SystemUtil.getSystemVersion());
        datas.put("DEVICE_NO", SystemUtil.getIMEI(getActivity()));
        HttpSendUtil.sendUsingToken(false, "appUser/userLogin", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // fastjson's getIntValue returns 0 for a missing key, so an absent CREDIT or
                // USERSTATUS becomes 0. That sends toWhere down its status 0 or zero-credit
                // branches.
                UserInformationBean userInformationBean = new UserInformationBean();
                userInformationBean.setAUTHSTATE(jsonObject.getIntValue("AUTHSTATE"));
                userInformationBean.setCREDIT(jsonObject.getIntValue("CREDIT"));
                userInformationBean.setPHONE(jsonObject.getString("PHONE"));
                userInformationBean.setTOTALCREDIT(jsonObject.getIntValue("TOTALCREDIT"));
                userInformationBean.setUSERS_ID(jsonObject.getString("USERS_ID"));
                userInformationBean.setUSERSTATUS(jsonObject.getIntValue("USERSTATUS"));
                // Replaces the shared user info that onResume, getUserAuthState, toWhere and
                // getUserCredit all read.
                ConfigContext.setUserInfo(userInformationBean);
                if (ConfigContext.getUserInfo()!=null){
                    if (ConfigContext.getUserInfo().getCREDIT() == 0) {
                        // Repeats the onResume range rule because the login reply usually arrives
                        // after onResume has already run with old or missing user info.
                        ellipseSeekBar.setProgressMax(10);
                    }else {
                        ellipseSeekBar.setProgressMax(ConfigContext.getUserInfo().getTOTALCREDIT()/100);
                    }
                }else {
                    ellipseSeekBar.setProgressMax(10);
                }
                // Called only after setUserInfo, because getUserCredit reads USERS_ID from the
                // stored info.
                getUserCredit();
            }

            @Override
            public Context getContext() {
                return getActivity();
            }
        });
    }
    /**
     * Fetches CREDIT and TOTALCREDIT and stores them as strings directly on ConfigContext. The int
     * fields of the stored UserInformationBean, which the borrow checks compare, are left as they
     * are.
     */
    private void getUserCredit() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(false, "appUser/getUserCredit", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // If either field fails to read, the exception is printed and the later value
                    // is not set, so CREDIT may be updated while TOTALCREDIT is not.
                    ConfigContext.setCREDIT(jsonObject.getString("CREDIT"));
                    ConfigContext.setTOTALCREDIT(jsonObject.getString("TOTALCREDIT"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return getActivity();
            }
        });
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                LATITUDE_string = amapLocation.getLatitude() + "";//获取纬度
                LONGITUDE_string = amapLocation.getLongitude() + "";//获取经度
                // Overwrites the default address with the address text the location service
                // resolved.
                ADRESS_DETAIL_string = amapLocation.getAddress();
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }
}
