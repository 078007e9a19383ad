/*
 * Builds a help screen from one server response: a consultation phone number and two flat lists,
 * question types and questions. setData merges these into a single list grouped by type, and flags
 * the first row of each group as a header. Tapping the phone icon runs a runtime permission flow
 * for CALL_PHONE, then a confirmation dialog, then a direct call to the loaded number. The phone
 * field links the two paths: it is empty until the response arrives, and phoneCall does nothing
 * until then.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.adapter.QuestionAdapter;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.bean.QuestionBean;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.permissionutils.AskAgainCallback;
import cwvs.greatneed.permissionutils.PermissionEnum;
import cwvs.greatneed.permissionutils.PermissionManager;
import cwvs.greatneed.permissionutils.SimpleCallback;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.view.ShowMessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帮助中心
 */
public class HelpCenter extends BaseActivity {
    private ListView listView;
    private ImageView imageView9;
    private TextView textView13;
    /**
     * Set from the PHONE field of the response and empty until getQuestionList succeeds.
     */
    private String phone;

    /**
     * Raw type rows and raw question rows as parsed, plus mList, the grouped rows given to the
     * adapter. All three only grow, so the data is meant to be loaded once per activity.
     */
    private List<QuestionBean> questionTypeList;
    private List<QuestionBean> questionList;
    private List<QuestionBean> mList;
    private QuestionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter);
        initView();
        // Runs after initView because the response handler fills the lists it creates and writes
        // to textView13.
        getQuestionList();
    }

    private void initView(){
        questionTypeList=new ArrayList<QuestionBean>();
        questionList=new ArrayList<QuestionBean>();
        mList=new ArrayList<QuestionBean>();
        showHeadView();
        setModuleTitle("帮助中心");
        showTopLeftButton();
        listView = (ListView) findViewById(R.id.listView);
        imageView9 = (ImageView) findViewById(R.id.imageView9);
        textView13 = (TextView) findViewById(R.id.textView13);
        imageView9.setOnClickListener(this);
    }

    protected void onClickReal(View v) {
        switch ( v.getId() ){
            case R.id.imageView9:
                //拨打电话
                callPhone();
                break;
        }
    }

    //拨打电话
    public void callPhone() {
        //动态申请拨打电话权限
        PermissionManager.Builder()
                .permission(PermissionEnum.CALL_PHONE)
                .askAgain(true)
                .askAgainCallback(new AskAgainCallback() {
                    @Override
                    public void showRequestPermission(AskAgainCallback.UserResponse response) {
                        // With askAgain enabled, the manager hands a UserResponse to this
                        // callback, and the user's answer in showDialog is passed back through it.
                        showDialog(response);
                    }
                })
                .callback(new SimpleCallback() {
                    @Override
                    public void result(boolean allPermissionsGranted) {
                        // Granted leads to the confirmation dialog; a refusal shows the settings
                        // tip, so no call is attempted without the permission that ACTION_CALL
                        // needs.
                        if (allPermissionsGranted) {
                            //同意授权
                            phoneCall();
                        } else {
                            //拒绝授权
                            showPhotosTip();
                        }
                    }
                })
                .ask(this);
    }

    //对话框
    private void showDialog(final AskAgainCallback.UserResponse response) {
        // Each button reports the user's choice to response before dismissing, so the permission
        // flow gets an answer from either button.
        final ShowMessageDialog showPermissionMessageDialog=new ShowMessageDialog(HelpCenter.this,true);
        showPermissionMessageDialog.setTitle("申请权限");
        showPermissionMessageDialog.setMessage("程序的这个功能需要相应的使用权限，是否同意?");
        showPermissionMessageDialog.setYesOnclickListener("是", new ShowMessageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                response.result(true);
                if (showPermissionMessageDialog!=null)
                    showPermissionMessageDialog.dismiss();
            }
        });
        showPermissionMessageDialog.setNoOnclickListener("否", new ShowMessageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                response.result(false);
                if (showPermissionMessageDialog!=null)
                    showPermissionMessageDialog.dismiss();
            }
        });
        showPermissionMessageDialog.show();
    }

    //用户拒绝授权时将弹出提示对话框(功能无法使用)
    private void showPhotosTip() {
        // Built with false and given only a confirm listener; it informs the user and leads
        // nowhere else.
        final ShowMessageDialog showMessageDialog=new ShowMessageDialog(this,false);
        showMessageDialog.setTitle("提示");
        showMessageDialog.setMessage("请到设置中打开应用拨打电话权限，否则该功能无法使用");
        showMessageDialog.setSureOnclickListener("确定", new ShowMessageDialog.onSureOnclickListener() {
            @Override
            public void onSureClick() {
                if (showMessageDialog != null)
                    showMessageDialog.dismiss();
            }
        });
        showMessageDialog.show();
    }

    //获取帮助中心数据
    private void getQuestionList(){
        // The request carries no parameters; everything the screen shows comes back in this one
        // response.
        HashMap<String, String> datas = new HashMap<>();
        HttpSendUtil.sendUsingToken(true, "appUser/getQuestionList", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Any exception while reading the response or grouping rows is printed and
                // swallowed, and in that case no adapter is set.
                try {
                    // Read before the lists are parsed, so the number is shown and usable by
                    // phoneCall even if list parsing later throws.
                    phone=jsonObject.getString("PHONE");
                    textView13.setText("咨询电话: "+phone);

                    // Each list is optional: a missing key leaves that list empty, which in
                    // setData yields no rows for it.
                    if (jsonObject.containsKey("questionTypeList")) {
                        JSONArray questionTypeListArray = jsonObject.getJSONArray("questionTypeList");
                        for (int i = 0; i < questionTypeListArray.size(); i++) {
                            QuestionBean bean = new QuestionBean();
                            bean.setQUESTION_TYPE_NAME(questionTypeListArray.getJSONObject(i).getString("QUESTION_TYPE_NAME"));
                            bean.setQUESTION_TYPE_ID(questionTypeListArray.getJSONObject(i).getString("QUESTION_TYPE_ID"));
                            questionTypeList.add(bean);
                        }
                    }

                    if (jsonObject.containsKey("questionList")) {
                        JSONArray questionListArray = jsonObject.getJSONArray("questionList");
                        for (int i = 0; i < questionListArray.size(); i++) {
                            QuestionBean bean = new QuestionBean();
                            bean.setQUESTION_ANSWER_ID(questionListArray.getJSONObject(i).getString("QUESTION_ANSWER_ID"));
                            bean.setQUESTION_TYPE_ID(questionListArray.getJSONObject(i).getString("QUESTION_TYPE_ID"));
                            bean.setQUESTION(questionListArray.getJSONObject(i).getString("QUESTION"));
                            questionList.add(bean);
                        }
                    }

                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return HelpCenter.this;
            }
        });
    }

    //循环加载数据
    private void setData(){
        // Groups by type in questionTypeList order, keeping questionList order within each group.
        // Example: types A and B with questions q1(B), q2(A), q3(A) give A/q2 as header, then
        // A/q3, then B/q1 as header. Types with no questions give no rows, and questions whose
        // type id matches no type are dropped. The cost is types times questions comparisons.
        for (int i=0;i<questionTypeList.size(); i++){
            // Reset for each type, so only the first matching question of that type becomes a
            // header row.
            boolean bool=true;
            for (int j=0;j<questionList.size(); j++){
                if (questionTypeList.get(i).getQUESTION_TYPE_ID().equals(questionList.get(j).getQUESTION_TYPE_ID())) {
                    QuestionBean bean = new QuestionBean();
                    if (bool){
                        bool=false;
                        bean.setHead(true);
                    }else {
                        bean.setHead(false);
                    }
                    bean.setQUESTION_TYPE_NAME(questionTypeList.get(i).getQUESTION_TYPE_NAME());
                    bean.setQUESTION_ANSWER_ID(questionList.get(j).getQUESTION_ANSWER_ID());
                    bean.setQUESTION_TYPE_ID(questionList.get(j).getQUESTION_TYPE_ID());
                    bean.setQUESTION(questionList.get(j).getQUESTION());
                    mList.add(bean);
                }
            }
        }

        // The adapter is created only once the merged list is complete.
        adapter=new QuestionAdapter(HelpCenter.this,mList);
        listView.setAdapter(adapter);
    }

    //拨打电话提示对话框
    private void phoneCall(){
        // Empty or null until the help data arrives; in that case the tap does nothing.
        if (StringUtils.isEmpty(phone)) {
            return;
        }
        final ShowMessageDialog showMessageDialog1=new ShowMessageDialog(this,true);
        showMessageDialog1.setTitle("咨询电话");
        showMessageDialog1.setMessage("确认拨打:" + phone);
        showMessageDialog1.setYesOnclickListener("确定", new ShowMessageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // ACTION_CALL dials at once, without the dialer's own confirmation step, which is
                // why this dialog and the CALL_PHONE permission come first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                startActivity(intent);
                if (showMessageDialog1!=null)
                    showMessageDialog1.dismiss();
            }
        });
        showMessageDialog1.setNoOnclickListener("取消", new ShowMessageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                if (showMessageDialog1!=null)
                    showMessageDialog1.dismiss();
            }
        });
        showMessageDialog1.show();
    }
}
