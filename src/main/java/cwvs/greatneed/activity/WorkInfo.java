/*
 * Edits the user's work details: onCreate binds the form, then loads any saved values from
 * appUserInfo/getWorkInfo into the fields. Seven rows each open ChooseDatas with their own type
 * code and request code, and onActivityResult maps the request code back to its field, shows the
 * chosen name and keeps the returned id. The top-right submit text runs isSave, which stops at the
 * first empty field with a toast. Only when every field is filled does saveWorkInfo post the
 * trimmed text of each field plus the user id to appUserInfo/saveWorkInfo and toast the server's
 * msg.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.ToastUtils;

import java.util.HashMap;

public class WorkInfo extends BaseActivity {
    /**
     * Seven tappable rows, each opening one pick list; their ids match the cases in onClickReal
     * one to one.
     */
    private RelativeLayout relativeLayout_workinfo1, relativeLayout_workinfo2, relativeLayout_workinfo3
            , relativeLayout_workinfo4, relativeLayout_workinfo5, relativeLayout_workinfo6, relativeLayout_workinfo7;
    /**
     * Only the three EditTexts are typed by the user; the TextViews are filled from a pick-list
     * result or from the loaded record.
     */
    public EditText COMPANY_NAME_tv;
    public EditText CURRENT_COMPANY_DETAIL_ADDRESS_tv;
    public EditText CURRENT_COMPANY_PHONE_tv;
    public TextView MONTHLY_INCOME_tv;
    public TextView WORKING_LIFE_tv;
    public TextView WORKING_STATUS_tv;
    public TextView CURRENT_COMPANY_WORKING_LIFE_tv;
    public TextView COMPANY_NATURE_tv;
    public TextView CURRENT_OCCUPATION_tv;
    /**
     * Ids returned by ChooseDatas for each picked value, written in onActivityResult; they stay
     * null until a pick is made, because getWorkInfo fills only the views.
     */
    public String WORKING_LIFE;
    public String WORKING_STATUS;
    public String COMPANY_NAME;
    public String CURRENT_COMPANY_WORKING_LIFE;
    public String CURRENT_COMPANY_DETAIL_ADDRESS;
    public String CURRENT_COMPANY_PHONE;
    public String COMPANY_NATURE;
    public String CURRENT_OCCUPATION;
    public String MONTHLY_INCOME;
    public TextView SALARY_DATE_tv;
    public String SALARY_DATE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workinfo);
        initView();
        // Loading runs after initView because its callback writes into the views bound there,
        // which are null before that call.
        getWorkInfo();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        showHeadView();
        setModuleTitle("工作信息");
        showTopLeftButton();
        // The top-right text acts as the submit button; its taps arrive in onClickTopRightText.
        showTopRightText("提交");
        WORKING_LIFE_tv = (TextView) findViewById(R.id.textView24);
        WORKING_STATUS_tv = (TextView) findViewById(R.id.textView28);
        COMPANY_NAME_tv = (EditText) findViewById(R.id.editText2);
        CURRENT_COMPANY_WORKING_LIFE_tv = (TextView) findViewById(R.id.textView26);
        CURRENT_COMPANY_DETAIL_ADDRESS_tv = (EditText) findViewById(R.id.details_address);
        CURRENT_COMPANY_PHONE_tv = (EditText) findViewById(R.id.wechat_number);
        COMPANY_NATURE_tv = (TextView) findViewById(R.id.textView2);
        CURRENT_OCCUPATION_tv = (TextView) findViewById(R.id.textView8);
        MONTHLY_INCOME_tv = (TextView) findViewById(R.id.textView4);
        SALARY_DATE_tv = (TextView) findViewById(R.id.textView6);
        relativeLayout_workinfo1 = (RelativeLayout) findViewById(R.id.relativeLayout_workinfo1);
        relativeLayout_workinfo2 = (RelativeLayout) findViewById(R.id.relativeLayout_workinfo2);
        relativeLayout_workinfo3 = (RelativeLayout) findViewById(R.id.relativeLayout_workinfo3);
        relativeLayout_workinfo4 = (RelativeLayout) findViewById(R.id.relativeLayout_workinfo4);
        relativeLayout_workinfo5 = (RelativeLayout) findViewById(R.id.relativeLayout_workinfo5);
        relativeLayout_workinfo6 = (RelativeLayout) findViewById(R.id.relativeLayout_workinfo6);
        relativeLayout_workinfo7 = (RelativeLayout) findViewById(R.id.relativeLayout_workinfo7);
        relativeLayout_workinfo1.setOnClickListener(this);
        relativeLayout_workinfo2.setOnClickListener(this);
        relativeLayout_workinfo3.setOnClickListener(this);
        relativeLayout_workinfo4.setOnClickListener(this);
        relativeLayout_workinfo5.setOnClickListener(this);
        relativeLayout_workinfo6.setOnClickListener(this);
        relativeLayout_workinfo7.setOnClickListener(this);
    }

    /**
     * Submission needs every field filled; when isSave returns false it has already shown a toast
     * for the missing field, so nothing is sent.
     */
    @Override
    protected void onClickTopRightText(View view) {
        if (isSave()) {
            saveWorkInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without setting a result, for example on Back, and
        // then nothing changes; the branch depends only on requestCode and data, not on
        // resultCode.
        if (data != null) {
            String name = data.getStringExtra("name");
            // Request codes 9 to 15 match the seven rows in onClickReal in order; for each one, an
            // empty name leaves the previous selection, otherwise the name is displayed and the id
            // stored.
            switch (requestCode) {
                case 9:
                    if (!StringUtils.isEmpty(name)) {
                        this.WORKING_LIFE = data.getStringExtra("id");
                        WORKING_LIFE_tv.setText(name);
                    }
                    break;
                case 10:
                    if (!StringUtils.isEmpty(name)) {
                        this.WORKING_STATUS = data.getStringExtra("id");
                        WORKING_STATUS_tv.setText(name);
                    }
                    break;
                case 11:
                    if (!StringUtils.isEmpty(name)) {
                        this.CURRENT_COMPANY_WORKING_LIFE = data.getStringExtra("id");
                        CURRENT_COMPANY_WORKING_LIFE_tv.setText(name);
                    }
                    break;
                case 12:
                    if (!StringUtils.isEmpty(name)) {
                        this.COMPANY_NATURE = data.getStringExtra("id");
                        COMPANY_NATURE_tv.setText(name);
                    }
                    break;
                case 13:
                    if (!StringUtils.isEmpty(name)) {
                        this.CURRENT_OCCUPATION = data.getStringExtra("id");
                        CURRENT_OCCUPATION_tv.setText(name);
                    }
                    break;
                case 14:
                    if (!StringUtils.isEmpty(name)) {
                        this.MONTHLY_INCOME = data.getStringExtra("id");
                        MONTHLY_INCOME_tv.setText(name);
                    }
                    break;
                case 15:
                    if (!StringUtils.isEmpty(name)) {
                        this.SALARY_DATE = data.getStringExtra("id");
                        SALARY_DATE_tv.setText(name);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onClickReal(View v) {
        // Each row starts ChooseDatas with a type equal to its request code minus 5, e.g. row 1
        // sends type 4 under request 9 and row 7 sends type 10 under request 15; onActivityResult
        // then uses the request code to pick the field to fill.
        switch (v.getId()) {
            case R.id.relativeLayout_workinfo1:
                // 工作年限
                Intent intent1 = new Intent(this, ChooseDatas.class);
                intent1.putExtra("type", 4);
                startActivityForResult(intent1, 9);
                break;
            case R.id.relativeLayout_workinfo2:
                Intent intent2 = new Intent(this, ChooseDatas.class);
                intent2.putExtra("type", 5);
                startActivityForResult(intent2, 10);
                break;
            case R.id.relativeLayout_workinfo3:
                Intent intent3 = new Intent(this, ChooseDatas.class);
                intent3.putExtra("type", 6);
                startActivityForResult(intent3, 11);
                break;
            case R.id.relativeLayout_workinfo4:
                Intent intent4 = new Intent(this, ChooseDatas.class);
                intent4.putExtra("type", 7);
                startActivityForResult(intent4, 12);
                break;
            case R.id.relativeLayout_workinfo5:
                Intent intent5 = new Intent(this, ChooseDatas.class);
                intent5.putExtra("type", 8);
                startActivityForResult(intent5, 13);
                break;
            case R.id.relativeLayout_workinfo6:
                Intent intent6 = new Intent(this, ChooseDatas.class);
                intent6.putExtra("type", 9);
                startActivityForResult(intent6, 14);
                break;
            case R.id.relativeLayout_workinfo7:
                Intent intent7 = new Intent(this, ChooseDatas.class);
                intent7.putExtra("type", 10);
                startActivityForResult(intent7, 15);
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and returns false at the first one whose trimmed text is
     * empty, showing only that field's prompt; e.g. with both the company name and phone empty,
     * only the company-name prompt appears. Because of the trim, spaces alone count as no input.
     */
    private boolean isSave() {
        if (StringUtils.isEmpty(WORKING_LIFE_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请选择工作年限");
            return false;
        } else if (StringUtils.isEmpty(WORKING_STATUS_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请选择当前工作状态");
            return false;
        } else if (StringUtils.isEmpty(COMPANY_NAME_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请输入公司名称");
            return false;
        } else if (StringUtils.isEmpty(CURRENT_COMPANY_WORKING_LIFE_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请选择您的现单位工作年限");
            return false;
        } else if (StringUtils.isEmpty(CURRENT_COMPANY_DETAIL_ADDRESS_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请输入现单位详细地址");
            return false;
        } else if (StringUtils.isEmpty(CURRENT_COMPANY_PHONE_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请输入现单位电话");
            return false;
        } else if (StringUtils.isEmpty(COMPANY_NATURE_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请选择单位性质");
            return false;
        } else if (StringUtils.isEmpty(CURRENT_OCCUPATION_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请选择当前职业类型");
            return false;
        } else if (StringUtils.isEmpty(MONTHLY_INCOME_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请选择个人月收入");
            return false;
        } else if (StringUtils.isEmpty(SALARY_DATE_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(WorkInfo.this, "请选择薪资发放日");
            return false;
        }

        return true;
    }

    /* 从接口获取数据 */
    private void getWorkInfo() {
        HashMap<String, String> datas = new HashMap<>();
        // The user id comes from the stored login info; ConfigContext.getUserInfo() must return
        // non-null here or this call throws a NullPointerException.
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/getWorkInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Without a userWorkInfo object the form stays as initView left it; otherwise
                    // each value goes straight into its view as text, so pick-list fields show the
                    // server's strings while the id fields stay unset.
                    if (jsonObject.containsKey("userWorkInfo")) {
                        JSONObject baseInfo = jsonObject.getJSONObject("userWorkInfo");
                        WORKING_LIFE_tv.setText(baseInfo.getString("WORKING_LIFE"));
                        WORKING_STATUS_tv.setText(baseInfo.getString("WORKING_STATUS"));
                        COMPANY_NAME_tv.setText(baseInfo.getString("COMPANY_NAME"));
                        CURRENT_COMPANY_WORKING_LIFE_tv.setText(baseInfo.getString("CURRENT_COMPANY_WORKING_LIFE"));
                        CURRENT_COMPANY_DETAIL_ADDRESS_tv.setText(baseInfo.getString("CURRENT_COMPANY_DETAIL_ADDRESS"));
                        CURRENT_COMPANY_PHONE_tv.setText(baseInfo.getString("CURRENT_COMPANY_PHONE"));
                        COMPANY_NATURE_tv.setText(baseInfo.getString("COMPANY_NATURE"));
                        CURRENT_OCCUPATION_tv.setText(baseInfo.getString("CURRENT_OCCUPATION"));
                        MONTHLY_INCOME_tv.setText(baseInfo.getString("MONTHLY_INCOME"));
                        SALARY_DATE_tv.setText(baseInfo.getString("SALARY_DATE"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return WorkInfo.this;
            }
        });
    }

    //保存工作信息
    private void saveWorkInfo() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        // Every value is the trimmed on-screen text, so pick-list fields send the displayed name,
        // whether chosen in ChooseDatas or loaded from the server.
        datas.put("WORKING_LIFE", WORKING_LIFE_tv.getText().toString().trim());
        datas.put("WORKING_STATUS", WORKING_STATUS_tv.getText().toString().trim());
        datas.put("COMPANY_NAME", COMPANY_NAME_tv.getText().toString().trim());
        datas.put("CURRENT_COMPANY_WORKING_LIFE", CURRENT_COMPANY_WORKING_LIFE_tv.getText().toString().trim());
        // Province, city and area have no input on this screen and are always sent as the fixed
        // text 无.
        datas.put("CURRENT_COMPANY_PROVINCE", "无");
        datas.put("CURRENT_COMPANY_CITY", "无");
        datas.put("CURRENT_COMPANY_AREA", "无");
        datas.put("CURRENT_COMPANY_DETAIL_ADDRESS", CURRENT_COMPANY_DETAIL_ADDRESS_tv.getText().toString().trim());
        datas.put("CURRENT_COMPANY_PHONE", CURRENT_COMPANY_PHONE_tv.getText().toString().trim());
        datas.put("COMPANY_NATURE", COMPANY_NATURE_tv.getText().toString().trim());
        datas.put("CURRENT_OCCUPATION", CURRENT_OCCUPATION_tv.getText().toString().trim());
        datas.put("MONTHLY_INCOME", MONTHLY_INCOME_tv.getText().toString().trim());
        datas.put("SALARY_DATE", SALARY_DATE_tv.getText().toString().trim());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/saveWorkInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Only the server's msg text is surfaced, and the screen stays open after
                    // saving; a response without msg shows nothing.
                    if (jsonObject.containsKey("msg")) {
                        ToastUtils.showShortToast(WorkInfo.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return WorkInfo.this;
            }
        });
    }
}
