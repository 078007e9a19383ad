/*
 * Builds a menu page whose rows open about, help, feedback and share activities or show one of two
 * dialogs, and whose label shows V plus the app version. When the view is created, a request for
 * business contact details starts, and its handler stores the phone and e-mail in ConfigContext.
 * The cooperation dialog reads those stored values each time it opens, so it shows whatever
 * ConfigContext holds at that moment.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.activity.AboutMe;
import cwvs.greatneed.activity.FeedBack;
import cwvs.greatneed.activity.HelpCenter;
import cwvs.greatneed.activity.ShareActivity;
import cwvs.greatneed.app.Apps;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.view.ShowMessageDialog;

import java.util.HashMap;

public class Fragment3 extends Fragment implements View.OnClickListener {
    private RelativeLayout aboutme_rel, helpcenter_rel, feedback_rel, goodstar_rel, share_rel, cooperation_rel;
    private TextView version_name;
    /**
     * Hold the last non-empty contact values read in showCooperation. They start null and are kept
     * when ConfigContext later holds empty values.
     */
    private String phoneString, emailString;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment3, container, false);
        // The request starts before initView. Its result goes only into ConfigContext, so the
        // views need not exist when it returns.
        getBusinessContact();
        initView(view);
        return view;
    }

    private void initView(View view) {
        aboutme_rel = (RelativeLayout) view.findViewById(R.id.aboutme_rel);
        helpcenter_rel = (RelativeLayout) view.findViewById(R.id.helpcenter_rel);
        feedback_rel = (RelativeLayout) view.findViewById(R.id.feedback_rel);
        goodstar_rel = (RelativeLayout) view.findViewById(R.id.goodstar_rel);
        share_rel = (RelativeLayout) view.findViewById(R.id.share_rel);
        cooperation_rel = (RelativeLayout) view.findViewById(R.id.cooperation_rel);
        // The view with id show_my_bankcard serves here as the version label.
        version_name = (TextView) view.findViewById(R.id.show_my_bankcard);
        aboutme_rel.setOnClickListener(this);
        helpcenter_rel.setOnClickListener(this);
        feedback_rel.setOnClickListener(this);
        goodstar_rel.setOnClickListener(this);
        share_rel.setOnClickListener(this);
        cooperation_rel.setOnClickListener(this);
        version_name.setText("V" + Apps.getVersion());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        // Unlike the account page, none of these rows checks login state.
        switch (v.getId()) {
            case R.id.aboutme_rel:
                Intent intent1 = new Intent(getContext(), AboutMe.class);
                startActivity(intent1);
                break;
            case R.id.helpcenter_rel:
                Intent intent2 = new Intent(getContext(), HelpCenter.class);
                startActivity(intent2);
                break;
            case R.id.feedback_rel:
                Intent intent3 = new Intent(getContext(), FeedBack.class);
                startActivity(intent3);
                break;
            case R.id.goodstar_rel:
                showStar();
                break;
            case R.id.share_rel:
                Intent intent4 = new Intent(getContext(), ShareActivity.class);
                startActivity(intent4);
                break;
            case R.id.cooperation_rel:
                showCooperation();
                break;
        }
    }

    /**
     * 商务合作联系方式弹框
     */
    private void showCooperation() {
        // Each value is copied only when non-empty, so an empty stored value leaves the field as
        // it was from an earlier open.
        if (!StringUtils.isEmpty(ConfigContext.getPHONE())) {
            phoneString = ConfigContext.getPHONE();
        }
        if (!StringUtils.isEmpty(ConfigContext.getEMAIL_NO())) {
            emailString = ConfigContext.getEMAIL_NO();
        }
        final ShowMessageDialog dialog = new ShowMessageDialog(getContext(), false);
        dialog.setTitle("商务合作联系方式");
        dialog.setMessage("手机:" + phoneString + "\n\n邮箱:" + emailString);
        // Only the sure listener is set, so the dialog offers a single confirm action, which just
        // dismisses it.
        dialog.setSureOnclickListener("确定", new ShowMessageDialog.onSureOnclickListener() {
            @Override
            public void onSureClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 应用市场好评提示弹框
     */
    private void showStar() {
        // The dialog is informational only: confirming just dismisses it, and no other page is
        // opened.
        final ShowMessageDialog dialog = new ShowMessageDialog(getContext(), false);
        dialog.setTitle("提示");
        dialog.setMessage("请到应用市场给予我们好评，谢谢！");
        dialog.setSureOnclickListener("确定", new ShowMessageDialog.onSureOnclickListener() {
            @Override
            public void onSureClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 获取商务联系方式
     */
    private void getBusinessContact() {
        // The request adds no parameters of its own, only the common ones HttpSendUtil adds.
        HashMap<String, String> datas = new HashMap<>();
        HttpSendUtil.sendUsingToken(true, "appUser/getBusinessContact", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Values are stored even when null or empty, since fastjson's getString
                    // returns null for a missing key. showCooperation filters such values out when
                    // reading.
                    ConfigContext.setPHONE(jsonObject.getString("PHONE"));
                    ConfigContext.setEMAIL_NO(jsonObject.getString("EMAIL_NO"));
                } catch (Exception e) {
                    // Exceptions are printed and otherwise ignored, so the cooperation dialog
                    // falls back to earlier values.
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                // Supplies the host activity to the handler for this request.
                return getActivity();
            }
        });
    }
}
