/*
 * Shows how much the signed-in user currently owes and offers ways to pay. getRepayment fetches
 * appUserBill/getRepayment and stores DQYHZE both as display text and in rementMoney. onClickReal
 * uses rementMoney to decide whether reimbursement_yijian_rel may open Repayment. The other two
 * options open TransferAccounts with type 1 or 2, and the top-right text opens ReimbursementList.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.ToastUtils;

import java.util.HashMap;

// 我要还款
public class Reimbursement extends BaseActivity {


    private RelativeLayout reimbursement_alipay_rel, reimbursement_wechat_rel, reimbursement_yijian_rel;
    private TextView rementTextView; // 当前还欠
    /**
     * Zero before any response and when the server reports nothing owed; onClickReal blocks
     * Repayment while it is zero.
     */
    private double rementMoney = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement);
        initView();

        getRepayment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the amount is fetched on first display and
        // again on every return, for example after Repayment closes. Resetting to 0 first means a
        // reply without DQYHZE leaves nothing owing instead of an old value.
        rementTextView.setText("0");
        rementMoney = 0;
        getRepayment();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("我要还款");
        showTopRightText("还款记录");
        showTopLeftButton();

        reimbursement_alipay_rel = (RelativeLayout) findViewById(R.id.reimbursement_alipay_rel);
        reimbursement_wechat_rel = (RelativeLayout) findViewById(R.id.reimbursement_wechat_rel);
        reimbursement_yijian_rel = (RelativeLayout) findViewById(R.id.reimbursement_yijian_rel);
        rementTextView = (TextView) findViewById(R.id.textView20);

        reimbursement_yijian_rel.setOnClickListener(this);
        reimbursement_alipay_rel.setOnClickListener(this);
        reimbursement_wechat_rel.setOnClickListener(this);

    }

    /**
     * 点击右边按钮触发的事件，跳转到记录页
     *
     * @param view 右边按钮
     */
    @Override
    protected void onClickTopRightText(View view) {
        super.onClickTopRightText(view);
        Intent intent = new Intent(this, ReimbursementList.class);
        startActivity(intent);
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.reimbursement_yijian_rel:
                // Exact comparison with 0; returning here means no screen opens.
                if(rementMoney == 0){
                    ToastUtils.showShortToast(this,"您当前无账单要还");
                    return;
                }
                Intent intent1 = new Intent(this, Repayment.class);
                startActivity(intent1);
                break;
            case R.id.reimbursement_alipay_rel:
                Intent intent2 = new Intent(this, TransferAccounts.class);
                // The transfer options are not gated on rementMoney; the type extra tells
                // TransferAccounts which one was chosen, 1 here and 2 below.
                intent2.putExtra("type",1);
                startActivity(intent2);
                break;
            case R.id.reimbursement_wechat_rel:
                Intent intent3 = new Intent(this, TransferAccounts.class);
                intent3.putExtra("type",2);
                startActivity(intent3);
                break;

        }
    }

    //获取当前应还额度
    private void getRepayment() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(false, "appUserBill/getRepayment", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                if (jsonObject.containsKey("DQYHZE")) {
                    // The text is the server string with ¥ in front, while rementMoney parses the
                    // same field as a double.
                    rementTextView.setText("¥" + jsonObject.getString("DQYHZE"));
                    rementMoney = jsonObject.getDoubleValue("DQYHZE");

                    if(rementMoney == 0){
                        // When nothing is owed, the cached user's CREDIT is set to TOTALCREDIT, so
                        // later reads of CREDIT see the full amount.
                        ConfigContext.getUserInfo().setCREDIT(ConfigContext.getUserInfo().getTOTALCREDIT());
                    }
                }

            }

            @Override
            public Context getContext() {
                return Reimbursement.this;
            }
        });
    }
}
