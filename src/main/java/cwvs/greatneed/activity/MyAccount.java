/*
 * Loads the signed-in user's bill list and shows it. onCreate sets up the header and finds the
 * ListView, then requests appUserBill/getMyBillList with the user's USERS_ID. The success callback
 * turns each billList entry into a JiluBean and appends it to mList. Only after that does it
 * create the MyAccountAdapter, or it shows the empty layout when nothing arrived.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.adapter.MyAccountAdapter;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.bean.JiluBean;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAccount extends BaseActivity {

    private ListView listView;

    /**
     * Filled only by the request callback, so initView must run first so that the list exists
     * before any entry is added.
     */
    private List<JiluBean> mList;
    private MyAccountAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        initView();
        getMyBillList();
    }


    private void initView() {
        mList = new ArrayList<>();

        showHeadView();
        setModuleTitle("我的账单");
        showTopLeftButton();

        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void onClickReal(View v) {

    }

    private void getMyBillList() {
        HashMap<String, String> datas = new HashMap<>();
        // ConfigContext must already hold user info here; its USERS_ID says whose bills are
        // fetched.
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(false, "appUserBill/getMyBillList", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // 账单列表
                    if (jsonObject.containsKey("billList")) {
                        JSONArray array = jsonObject.getJSONArray("billList");
                        // Each entry copies five fields into a new JiluBean, and the keys must
                        // match the server's names exactly.
                        for (int i = 0; i < array.size(); i++) {
                            JiluBean bean = new JiluBean();
                            bean.setUSER_BILL_ID(array.getJSONObject(i).getString("USER_BILL_ID"));
                            bean.setREPAYMENT_COUNT(array.getJSONObject(i).getString("REPAYMENT_COUNT"));
                            bean.setBILL_STATUS(array.getJSONObject(i).getInteger("BILL_STATUS"));
                            bean.setLOAN_TIME(array.getJSONObject(i).getString("LOAN_TIME"));
                            bean.setLOAN_COUNT(array.getJSONObject(i).getString("LOAN_COUNT"));

                            mList.add(bean);
                        }
                    }
                    // Also covers a response with no billList key: mList stays empty and the empty
                    // layout is shown instead of an adapter.
                    if (mList.size() == 0) {
                        showEmptyLayout("暂无相关数据");
                    } else {
                        adapter = new MyAccountAdapter(MyAccount.this, mList);
                        listView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; the adapter is then never set, so the list
                    // stays blank.
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return MyAccount.this;
            }
        });
    }
}
