/*
 * Lists the entries the server returns under CaipsList for the signed-in user. After the header
 * and ListView are set up, appUserBill/getCaipsList is requested with USERS_ID. Each entry becomes
 * a JiluBean holding its USER_BILL_ID, LOAN_COUNT, REPAYMENT_STATUS and LOAN_TIME. The beans are
 * collected in mList and handed to a ProgressAdapter, or the empty layout is shown if none came
 * back.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.adapter.ProgressAdapter;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.bean.JiluBean;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgresSearch extends BaseActivity {

    private ListView listView;

    private ProgressAdapter adapter;

    /**
     * Built by initView and filled only in the response callback, so initView must run before
     * getCaipsList.
     */
    private List<JiluBean> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progressearch);
        initView();
        getCaipsList();
    }


    private void initView() {

        mList = new ArrayList<>();

        showHeadView();
        setModuleTitle("进度查询");
        showTopLeftButton();

        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void onClickReal(View v) {

    }

    private void getCaipsList() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(false, "appUserBill/getCaipsList", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // The key is case-sensitive and starts with a capital C; an absent key leaves
                    // mList empty.
                    if (jsonObject.containsKey("CaipsList")) {
                        JSONArray array = jsonObject.getJSONArray("CaipsList");
                        for (int i = 0; i < array.size(); i++) {
                            JiluBean bean = new JiluBean();
                            bean.setUSER_BILL_ID(array.getJSONObject(i).getString("USER_BILL_ID"));
                            bean.setLOAN_COUNT(array.getJSONObject(i).getString("LOAN_COUNT"));
                            // Unlike the bill list, this screen reads REPAYMENT_STATUS and no
                            // BILL_STATUS or REPAYMENT_COUNT.
                            bean.setREPAYMENT_STATUS(array.getJSONObject(i).getInteger("REPAYMENT_STATUS"));
                            bean.setLOAN_TIME(array.getJSONObject(i).getString("LOAN_TIME"));

                            mList.add(bean);
                        }
                    }
                    if (mList.size() == 0) {
                        showEmptyLayout("暂无相关数据");
                    } else {
                        // The adapter is created only once data exists, so the ListView has no
                        // adapter while the empty layout shows.
                        adapter = new ProgressAdapter(ProgresSearch.this,mList);
                        listView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, and the screen then gets neither an adapter
                    // nor the empty layout.
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return ProgresSearch.this;
            }
        });
    }
}
