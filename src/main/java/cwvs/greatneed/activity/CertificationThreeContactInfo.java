/*
 * Collects an immediate relative's and a friend's name, relationship and phone number and returns
 * them to the activity that opened this screen. Tapping either relationship row opens ChooseDatas,
 * and onActivityResult writes the picked name into the matching label and keeps its id in a field.
 * The top-right confirm text runs the checks in isSave. Only when every check passes are the six
 * trimmed values put on the launching intent as extras, returned with result code 12, and the
 * screen closed.
 */
package cwvs.greatneed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.ToastUtils;

/**
 * 认证联系人信息页（直系亲属和好友）
 *
 */
public class CertificationThreeContactInfo extends BaseActivity {
    private RelativeLayout relativeLayout1, relativeLayout2;
    private TextView IMMEDIATE_RELATIONSHIP_tv;
    private EditText IMMEDIATE_NAME_tv, IMMEDIATE_PHONE_tv;
    private EditText SOCIETY_NAME_tv, SOCIETY_PHONE_tv;
    private TextView SOCIETY_RELATIONS_tv;
    //选择直系亲属和好友二者与我的关系Id
    private String IMMEDIATE_RELATIONSHIP, SOCIETY_RELATIONS;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactinfo);
        initView();
    }

    /**
     * Relationship values sit in TextViews that only the picker result fills, while names and
     * phone numbers are typed into EditTexts.
     */
    private void initView() {
        showHeadView();
        setModuleTitle("添加联系人信息");
        showTopLeftButton();
        showTopRightText("确定");

        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

        // This activity listens to both rows, and onClickReal uses the clicked row's id to decide
        // which picker request to start.
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);

        IMMEDIATE_NAME_tv = (EditText) findViewById(R.id.editText2);
        IMMEDIATE_RELATIONSHIP_tv = (TextView) findViewById(R.id.textView28);
        IMMEDIATE_PHONE_tv = (EditText) findViewById(R.id.editText3);

        SOCIETY_NAME_tv = (EditText) findViewById(R.id.editText);
        SOCIETY_RELATIONS_tv = (TextView) findViewById(R.id.textView4);
        SOCIETY_PHONE_tv = (EditText) findViewById(R.id.editText5);


    }


    @Override
    protected void onClickTopRightText(View view) {
        if (isSave()) {
            //保存信息，然后退出
            Intent intent = getIntent();
            intent.putExtra("IMMEDIATE_NAME", IMMEDIATE_NAME_tv.getText().toString().trim());
            // The relationship extras carry the displayed label text taken from the TextViews, not
            // the ids stored in the fields.
            intent.putExtra("IMMEDIATE_RELATIONSHIP", IMMEDIATE_RELATIONSHIP_tv.getText().toString().trim());
            intent.putExtra("IMMEDIATE_PHONE", IMMEDIATE_PHONE_tv.getText().toString().trim());

            intent.putExtra("SOCIETY_NAME", SOCIETY_NAME_tv.getText().toString().trim());
            intent.putExtra("SOCIETY_PHONE", SOCIETY_PHONE_tv.getText().toString().trim());
            intent.putExtra("SOCIETY_RELATIONS", SOCIETY_RELATIONS_tv.getText().toString().trim());

            // Callers must match result code 12. Leaving by the back button never reaches this
            // line, so no result is set that way.
            setResult(12, intent);
            finish();
        }
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout1:
                // Relative row: type 11 with request code 10. Friend row: type 12 with request
                // code 11. onActivityResult uses the request code to send the pick to the right
                // label.
                Intent intent1 = new Intent(this, ChooseDatas.class);
                intent1.putExtra("type", 11);
                startActivityForResult(intent1, 10);
                break;
            case R.id.relativeLayout2:
                Intent intent2 = new Intent(this, ChooseDatas.class);
                intent2.putExtra("type", 12);
                startActivityForResult(intent2, 11);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only a null data intent is skipped. A returned empty name
        // leaves both the stored id and the label unchanged, so an earlier pick survives a
        // cancelled or empty choice.
        if (data != null) {
            String name = data.getStringExtra("name");
            switch (requestCode) {
                case 10:
                    if (!StringUtils.isEmpty(name)) {
                        IMMEDIATE_RELATIONSHIP = data.getStringExtra("id");
                        IMMEDIATE_RELATIONSHIP_tv.setText(name);
                    }
                    break;
                case 11:
                    if (!StringUtils.isEmpty(name)) {
                        SOCIETY_RELATIONS = data.getStringExtra("id");
                        SOCIETY_RELATIONS_tv.setText(name);
                    }
                    break;
            }
        }

    }

    /**
     * Checks run in on-screen order and stop at the first failure, so one tap shows one toast. For
     * example, with the relative fully filled and the friend name blank, only "请输入好友姓名" appears
     * and false is returned. Each phone must be non-empty and also pass StringUtils.isMobileNO on
     * its trimmed text.
     */
    private boolean isSave() {
        boolean saveSuccess = false;
        if (StringUtils.isEmpty(IMMEDIATE_NAME_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入直系亲属姓名");
        } else if (StringUtils.isEmpty(IMMEDIATE_RELATIONSHIP_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请选择直系亲属与您的关系");
        } else if (StringUtils.isEmpty(IMMEDIATE_PHONE_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入直系亲属联系方式");
        } else if (StringUtils.isMobileNO(IMMEDIATE_PHONE_tv.getText().toString().trim()) == false) {
            ToastUtils.showShortToast(this, "请输入正确的直系亲属联系方式");
        } else if (StringUtils.isEmpty(SOCIETY_NAME_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入好友姓名");
        } else if (StringUtils.isEmpty(SOCIETY_RELATIONS_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请选择好友姓名与您的关系");
        } else if (StringUtils.isEmpty(SOCIETY_PHONE_tv.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入好友联系方式");
        } else if (StringUtils.isMobileNO(SOCIETY_PHONE_tv.getText().toString().trim()) == false) {
            ToastUtils.showShortToast(this, "请输入正确的好友联系方式");
        } else {
            saveSuccess = true;
        }

        return saveSuccess;

    }

}
