/*
 * Builds the account page: a header with the masked phone, credit amount and real-name status, and
 * rows that open profile, bank card, account, progress, message and settings activities. Profile
 * and bank card rows open only when the cached user info has AUTHSTATE 2. Otherwise the tapped row
 * is remembered in type, and a dialog offers to start verification. Accepting asks the server for
 * the current auth state. The response then opens either a verification step page or, through
 * toWhere and toInentWhere, the page first tapped. The header is refreshed when the view is
 * created and on every resume.
 */
package cwvs.greatneed.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.activity.BankCard;
import cwvs.greatneed.activity.BaseInfo;
import cwvs.greatneed.activity.CertificationInfo;
import cwvs.greatneed.activity.CertificationOne;
import cwvs.greatneed.activity.CertificationThree;
import cwvs.greatneed.activity.CertificationTwo;
import cwvs.greatneed.activity.ContactInfo;
import cwvs.greatneed.activity.FamilyInfo;
import cwvs.greatneed.activity.MessageActivity;
import cwvs.greatneed.activity.MyAccount;
import cwvs.greatneed.activity.ProgresSearch;
import cwvs.greatneed.activity.SaveSetting;
import cwvs.greatneed.activity.ShowImage;
import cwvs.greatneed.activity.WorkInfo;
import cwvs.greatneed.app.Apps;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.view.ShowMessageDialog;

import java.util.HashMap;

/**
 * 我的
 */
public class Fragment2 extends Fragment implements View.OnClickListener {
    private LinearLayout base_info, jop_info, contact_info, family_info, certification_info, to_login;
    private RelativeLayout my_accont_rel, my_progress_rel, my_bankcard_rel, my_message_rel, my_save_rel;
    private TextView CREDIT_Money, is_auth, login_phone;
    /**
     * Records which gated row was blocked so that toInentWhere can open it after the verification
     * detour. It is set only in onClick and keeps its value until another blocked tap overwrites
     * it. 0 means no destination.
     */
    private int type = 0;//类型 0：无  1：基本  2：工作  3：联系人  4：家庭  5：认证信息  6：银行卡

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment2, container, false);
        // initView must run before setHeadLeftData, which writes into the text views that initView
        // looks up.
        initView(view);
        setHeadLeftData();
        return view;
    }

    private void initView(View view) {
        base_info = (LinearLayout) view.findViewById(R.id.base_info);
        jop_info = (LinearLayout) view.findViewById(R.id.jop_info);
        contact_info = (LinearLayout) view.findViewById(R.id.contact_info);
        family_info = (LinearLayout) view.findViewById(R.id.family_info);
        certification_info = (LinearLayout) view.findViewById(R.id.certification_info);
        my_accont_rel = (RelativeLayout) view.findViewById(R.id.my_accont_rel);
        my_progress_rel = (RelativeLayout) view.findViewById(R.id.my_progress_rel);
        my_bankcard_rel = (RelativeLayout) view.findViewById(R.id.my_bankcard_rel);
        my_message_rel = (RelativeLayout) view.findViewById(R.id.my_message_rel);
        my_save_rel = (RelativeLayout) view.findViewById(R.id.my_save_rel);
        CREDIT_Money = (TextView) view.findViewById(R.id.CREDIT_Money);
        is_auth = (TextView) view.findViewById(R.id.is_auth);
        to_login = (LinearLayout) view.findViewById(R.id.to_login);
        login_phone = (TextView) view.findViewById(R.id.login_phone);
        base_info.setOnClickListener(this);
        jop_info.setOnClickListener(this);
        contact_info.setOnClickListener(this);
        family_info.setOnClickListener(this);
        certification_info.setOnClickListener(this);
        my_accont_rel.setOnClickListener(this);
        my_progress_rel.setOnClickListener(this);
        my_bankcard_rel.setOnClickListener(this);
        my_message_rel.setOnClickListener(this);
        my_save_rel.setOnClickListener(this);
        to_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only when Apps.isLogin() is true, so taps while logged out do nothing
        // in this method.
        switch (v.getId()) {
            case R.id.to_login:
                if (Apps.isLogin()) {

                }
                break;
            case R.id.base_info:
                if (Apps.isLogin()) {
                    // Only AUTHSTATE 2 counts as verified; any other value, including 1, takes the
                    // dialog path. The job, contact, family, certification and bank card rows
                    // below follow the same pattern with type values 2 to 6.
                    if (ConfigContext.getUserInfo().getAUTHSTATE() == 2) {
                        Intent intent1 = new Intent(getContext(), BaseInfo.class);
                        startActivity(intent1);
                    } else {
                        //不通过实名认证，不能进行基本信息认证，请您先实名认证
                        type = 1;
                        showCertifiction();
                    }
                }
                break;
            case R.id.jop_info:
                if (Apps.isLogin()) {
                    if (ConfigContext.getUserInfo().getAUTHSTATE() == 2) {
                        Intent intent2 = new Intent(getContext(), WorkInfo.class);
                        startActivity(intent2);
                    } else {
                        //不通过实名认证，不能进行工作信息认证，请您先实名认证
                        type = 2;
                        showCertifiction();
                    }
                }
                break;
            case R.id.contact_info:
                if (Apps.isLogin()) {
                    if (ConfigContext.getUserInfo().getAUTHSTATE() == 2) {
                        Intent intent3 = new Intent(getContext(), ContactInfo.class);
                        startActivity(intent3);
                    } else {
                        //不通过实名认证，不能进行联系人认证，请您先实名认证
                        type = 3;
                        showCertifiction();
                    }
                }
                break;
            case R.id.family_info:
                if (Apps.isLogin()) {
                    if (ConfigContext.getUserInfo().getAUTHSTATE() == 2) {
                        Intent intent4 = new Intent(getContext(), FamilyInfo.class);
                        startActivity(intent4);
                    } else {
                        //不通过实名认证，不能进行家庭信息认证，请您先实名认证
                        type = 4;
                        showCertifiction();
                    }
                }
                break;
            case R.id.certification_info:
                if (Apps.isLogin()) {
                    if (ConfigContext.getUserInfo().getAUTHSTATE() == 2) {
                        Intent intent5 = new Intent(getContext(), CertificationInfo.class);
                        startActivity(intent5);
                    } else {
                        //不通过实名认证，不能进行认证中心，请您先实名认证
                        type = 5;
                        showCertifiction();
                    }
                }
                break;
            case R.id.my_bankcard_rel:
                if (Apps.isLogin()) {
                    if (ConfigContext.getUserInfo().getAUTHSTATE() == 2) {
                        Intent intent8 = new Intent(getContext(), BankCard.class);
                        startActivity(intent8);
                    } else {
                        //不通过实名认证，不能进行银行卡信息认证，请您先实名认证
                        type = 6;
                        showCertifiction();
                    }
                }
                break;
            // This row and the progress, message and settings rows after it need only a login
            // check, with no AUTHSTATE gate.
            case R.id.my_accont_rel:
                if (Apps.isLogin()) {
                    Intent intent6 = new Intent(getContext(), MyAccount.class);
                    startActivity(intent6);
                }
                break;
            case R.id.my_progress_rel:
                if (Apps.isLogin()) {
                    Intent intent7 = new Intent(getContext(), ProgresSearch.class);
                    startActivity(intent7);
                }
                break;
            case R.id.my_message_rel:
                if (Apps.isLogin()) {
                    Intent intent9 = new Intent(getContext(), MessageActivity.class);
                    startActivity(intent9);
                }
                break;
            case R.id.my_save_rel:
                if (Apps.isLogin()) {
                    Intent intent10 = new Intent(getContext(), SaveSetting.class);
                    startActivity(intent10);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running this again on resume makes the header show whatever ConfigContext holds when the
        // user returns from an activity started here.
        setHeadLeftData();
    }

    private void setHeadLeftData() {
        // With no cached user info, the credit and status labels fall back to 0 and the unverified
        // text, and login_phone keeps its layout text.
        if (ConfigContext.getUserInfo() != null) {
            // An empty phone is treated as logged out, so the phone slot shows the login prompt
            // instead of a number.
            if (StringUtils.isEmpty(ConfigContext.getUserInfo().getPHONE())) {
                login_phone.setText("登录");
                CREDIT_Money.setText("0");
                is_auth.setText("未认证");
            } else {
                // Masks the middle four digits of any 3+4+4 digit run, so 12345678901 becomes
                // 123****8901. A phone with no such run is shown unchanged.
                String showPhone = ConfigContext.getUserInfo().getPHONE().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                login_phone.setText(showPhone);
                // Concatenating with an empty string turns the credit value into its text form.
                CREDIT_Money.setText(ConfigContext.getUserInfo().getCREDIT() + "");
                // AUTHSTATE maps to labels: 2 gives verified, 1 gives under review, and anything
                // else gives unverified. The same value 2 gates rows in onClick.
                if (ConfigContext.getUserInfo().getAUTHSTATE() == 2) {
                    is_auth.setText("已认证");
                } else if (ConfigContext.getUserInfo().getAUTHSTATE() == 1) {
                    is_auth.setText("审核中");
                } else {
                    is_auth.setText("未认证");
                }
            }
        } else {
            CREDIT_Money.setText("0");
            is_auth.setText("未认证");
        }
    }


    private void showCertifiction() {
        // The dialog is a final local so both listeners can dismiss this same instance.
        final ShowMessageDialog dialog = new ShowMessageDialog(getActivity(), true);
        dialog.setTitle("提示");
        dialog.setMessage("您尚未通过实名认证，请进行认证信息提交。");
        dialog.setYesOnclickListener("去认证", new ShowMessageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                if (dialog != null) {
                    // The prompt is dismissed before the request is sent, so navigation happens
                    // later, from the response handler.
                    dialog.dismiss();
                }
                //根据接口去那一步
                getUserAuthState();
            }
        });
        dialog.setNoOnclickListener("取消", new ShowMessageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 获取认证状态
     */
    private void getUserAuthState() {
        HashMap<String, String> datas = new HashMap<>();
        // Sends only the user id. Cached user info is dereferenced directly here, so it must be
        // present.
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true, "appAuthInfo/getUserAuthState", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    if (jsonObject.containsKey("AUTHSTATE")) {
                        // The server's AUTHSTATE, not the cached one, chooses the route: -1 opens
                        // the first verification step, 1 opens ShowImage, and 0 or 2 hand off to
                        // toWhere. A missing key or any other value opens nothing.
                        switch (jsonObject.getInteger("AUTHSTATE")) {
                            case -1://未认证，去第一步认证页面
                                // Inside this handler, getContext() resolves to the override
                                // below, so these intents are built with the host activity.
                                Intent intent = new Intent(getContext(), CertificationOne.class);
                                startActivity(intent);
                                break;
                            case 0:
                                toWhere();
                                break;
                            case 1://审核中
                                Intent intent_4 = new Intent(getContext(), ShowImage.class);
                                startActivity(intent_4);
                                break;
                            case 2://通过
                                toWhere();
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Failures while routing, such as a null AUTHSTATE being unboxed for the
                    // switch, are only printed and leave the user on this page.
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                // Supplies the host activity to the handler; getActivity() returns null once the
                // fragment is detached.
                return getActivity();
            }
        });
    }

    /**
     * 实名认证跳转
     */
    private void toWhere() {
        // Routes by the cached USERSTATUS. Values 1, 2 and 3 open the matching verification step
        // page, while 0 and 4 go on to the originally tapped row through toInentWhere. Other
        // values open nothing. For example, a user with USERSTATUS 2 who tapped the job row lands
        // on CertificationTwo, not WorkInfo.
        switch (ConfigContext.getUserInfo().getUSERSTATUS()) {
            case 0:
                toInentWhere();
                break;
            case 1:
                Intent intent1 = new Intent(getContext(), CertificationOne.class);
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(getContext(), CertificationTwo.class);
                startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(getContext(), CertificationThree.class);
                startActivity(intent3);
                break;
            case 4:
                toInentWhere();
                break;
        }
    }

    /**
     * 返回跳页面
     */
    private void toInentWhere() {
        // Each type from 1 to 6 opens the same page as the matching direct branch in onClick. A
        // value of 0 or any unknown value does nothing.
        switch (type) {
            case 0:
                break;
            case 1://基本
                Intent intent1 = new Intent(getContext(), BaseInfo.class);
                startActivity(intent1);
                break;
            case 2://工作
                Intent intent2 = new Intent(getContext(), WorkInfo.class);
                startActivity(intent2);
                break;
            case 3://联系人
                Intent intent3 = new Intent(getContext(), ContactInfo.class);
                startActivity(intent3);
                break;
            case 4://家庭
                Intent intent4 = new Intent(getContext(), FamilyInfo.class);
                startActivity(intent4);
                break;
            case 5://认证
                Intent intent5 = new Intent(getContext(), CertificationInfo.class);
                startActivity(intent5);
                break;
            case 6://银行卡
                Intent intent8 = new Intent(getContext(), BankCard.class);
                startActivity(intent8);
                break;
        }
    }
}
