/*
 * Shows the current user's repayment records as a list, fetched once from
 * "appUserBill/getRepayList" when the screen is created. onCreate builds the views and the row
 * click listener, then sends the request. The success callback turns each REPAYLIST entry into a
 * ReimburseBean, appends it to mList, and then either shows the empty layout or attaches an
 * adapter over mList. Tapping a row opens ReimbursementListDetails with that row's REPAYMENT_COUNT
 * and LEFT_PRINCIPAL strings.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.adapter.ReimbursementListAdapter;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.bean.ReimburseBean;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReimbursementList extends BaseActivity{
    private ListView listView;
    private ReimbursementListAdapter adapter;
    /**
     * Backing list shared by the adapter and the click listener; a ListView position indexes
     * straight into it. Only the getRepayList callback fills it.
     */
    private List<ReimburseBean> mList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursementlist);
        // initView allocates mList and finds listView, and the request callback writes to both, so
        // it must run before getRepayList.
        initView();
        getRepayList();
    }
    private void initView() {
        mList=new ArrayList<>();
        showHeadView();
        setModuleTitle("还款记录");
        showTopLeftButton();
        listView= (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(ReimbursementList.this,ReimbursementListDetails.class);
                // Raw response strings go out under the keys "total" and "money", which
                // ReimbursementListDetails reads back by the same names.
                intent.putExtra("total",mList.get(i).getREPAYMENT_COUNT());
                intent.putExtra("money",mList.get(i).getLEFT_PRINCIPAL());
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onClickReal(View v) {
    }
    private void getRepayList() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(false, "appUserBill/getRepayList", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                     // Without a REPAYLIST key no rows are added, so control falls through to the
                     // empty layout below.
                     if(jsonObject.containsKey("REPAYLIST")){
                         JSONArray array=jsonObject.getJSONArray("REPAYLIST");
                         for (int i = 0; i < array.size(); i++) {
                             ReimburseBean bean=new ReimburseBean();
                             // fastjson's getString returns null for an absent key, so a missing
                             // field leaves null in the bean rather than throwing.
                             bean.setSTATE(array.getJSONObject(i).getString("STATE"));
                             bean.setUSER_BILL_ID(array.getJSONObject(i).getString("USER_BILL_ID"));
                             bean.setREPAYMENT_COUNT(array.getJSONObject(i).getString("REPAYMENT_COUNT"));
                             bean.setCREATE_TIME(array.getJSONObject(i).getString("CREATE_TIME"));
                             bean.setBILL_STATUS(array.getJSONObject(i).getString("BILL_STATUS"));
                             bean.setLEFT_PRINCIPAL(array.getJSONObject(i).getString("LEFT_PRINCIPAL"));
                             bean.setLOAN_TIME(array.getJSONObject(i).getString("LOAN_TIME"));
                             bean.setLOAN_EXPIRE_TIME(array.getJSONObject(i).getString("LOAN_EXPIRE_TIME"));
                             mList.add(bean);
                         }
                     }
                    // Example: three REPAYLIST entries give mList a size of 3 and an adapter; an
                    // empty or absent array shows the empty layout.
                    if (mList.size() == 0) {
                        showEmptyLayout("暂无相关数据");
                    } else {
                        // The adapter is built only once, after every entry has been added to
                        // mList.
                        adapter=new ReimbursementListAdapter(ReimbursementList.this,mList);
                        listView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // If parsing throws partway, rows added so far stay in mList, but the size
                    // check and adapter setup are skipped.
                    e.printStackTrace();
                }
            }
            @Override
            public Context getContext() {
                return ReimbursementList.this;
            }
        });
    }
}
