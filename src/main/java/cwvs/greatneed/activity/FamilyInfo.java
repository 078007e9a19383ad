/*
 * Edits the user's household details: the number of children, whether they own a house, whether
 * they own a car and, if so, its plate number. getFamilyInfo loads saved values from
 * appUserInfo/getFamilyInfo when the screen opens. Three rows open ChooseDatas for a result, which
 * onActivityResult writes into the matching TextView. The flags isHasHouse and isHasCar are shared
 * state set by both the loader and the picker results. isHasCar also shows or hides the plate row,
 * makes the plate required in isSave and decides what saveFamilyInfo sends, and submitting posts
 * only after isSave passes.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class FamilyInfo extends BaseActivity {

    private RelativeLayout rel_car, rel_house, rel_child;

    /**
     * Display TextViews filled by the picker or the loader: textView24 holds the child count,
     * textView28 the house answer and textView26 the car answer. isSave requires all three to be
     * non-empty.
     */
    private TextView textView24, textView28, textView26;
    private EditText editText2;
    /**
     * Set only when a picker answer or a server response arrives. Both start false, so before
     * either arrives the form behaves as no car and no house.
     */
    private boolean isHasCar, isHasHouse;
    /**
     * car_no_lins and line are shown together exactly when isHasCar becomes true, keeping the
     * plate input visible only while a plate is required.
     */
    private LinearLayout car_no_lins;
    private View line;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familyinfo);
        initView();
        // Loading starts after initView because the callback writes into the bound views and
        // flags.
        getFamilyInfo();
    }

    private void initView() {

        showHeadView();
        setModuleTitle("家庭信息");
        showTopLeftButton();
        showTopRightText("提交");


        textView24 = (TextView) findViewById(R.id.textView24);
        textView28 = (TextView) findViewById(R.id.textView28);
        textView26 = (TextView) findViewById(R.id.textView26);
        editText2 = (EditText) findViewById(R.id.editText2);
        line = findViewById(R.id.line);
        car_no_lins = (LinearLayout) findViewById(R.id.car_no_lins);


        rel_car = (RelativeLayout) findViewById(R.id.rel_car);
        rel_house = (RelativeLayout) findViewById(R.id.rel_house);
        rel_child = (RelativeLayout) findViewById(R.id.rel_child);

        rel_car.setOnClickListener(this);
        rel_house.setOnClickListener(this);
        rel_child.setOnClickListener(this);
    }

    @Override
    protected void onClickTopRightText(View view) {
        super.onClickTopRightText(view);
        if (isSave()){
            saveFamilyInfo();
        }
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.rel_car:
                Intent intent1 = new Intent(FamilyInfo.this, ChooseDatas.class);
                intent1.putExtra("type", 15);
                // The request codes are 12 for car, 11 for house and 10 for children, and
                // onActivityResult switches on the same codes.
                startActivityForResult(intent1, 12);
                break;
            case R.id.rel_house:
                Intent intent2 = new Intent(FamilyInfo.this, ChooseDatas.class);
                intent2.putExtra("type", 14);
                startActivityForResult(intent2, 11);
                break;
            case R.id.rel_child:
                Intent intent3 = new Intent(FamilyInfo.this, ChooseDatas.class);
                intent3.putExtra("type", 13);
                startActivityForResult(intent3, 10);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String name = data.getStringExtra("name");
            switch (requestCode) {
                case 10:
                    if (!StringUtils.isEmpty(name)) {
                        textView24.setText(name);
                    }
                    break;
                case 11:
                    if (!StringUtils.isEmpty(name)) {
                        // An id of "1" is read as owning a house; any other id clears the flag.
                        if (data.getStringExtra("id").equals("1")) {
                            isHasHouse = true;
                        } else {
                            isHasHouse = false;
                        }
                        textView28.setText(name);
                    }
                    break;
                case 12:
                    // A car answer with id "1" sets isHasCar, shows the plate row and makes the
                    // plate mandatory. Any other id hides the row, and a plate typed earlier stays
                    // in editText2 but is not sent.
                    if (!StringUtils.isEmpty(name)) {
                        if (data.getStringExtra("id").equals("1")) {
                            isHasCar = true;
                            car_no_lins.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                        } else {
                            isHasCar = false;
                            car_no_lins.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                        textView26.setText(name);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks children, house and car in that order and stops at the first gap with one toast. The
     * plate is checked only when isHasCar is true. For example, a car answer with id "1" and an
     * empty plate shows the plate prompt and returns false, while a no-car answer skips that
     * check.
     */
    private boolean isSave(){
        boolean isSave = false;
        if (StringUtils.isEmpty(textView24.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请选择子女数量");
        }else if (StringUtils.isEmpty(textView28.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请选择是否有房");
        }else if (StringUtils.isEmpty(textView26.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请选择是否有车");
        }else if (isHasCar && StringUtils.isEmpty(editText2.getText().toString().trim())){
            ToastUtils.showShortToast(this,"请输入车牌号");
        }else {
            isSave = true;
        }
        return isSave;
    }

    private void getFamilyInfo(){
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/getFamilyInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Without userFamilyInfo the form keeps its blank first-entry state, and both
                    // flags stay as they were.
                    if (jsonObject.containsKey("userFamilyInfo")){
                        JSONObject baseInfo = jsonObject.getJSONObject("userFamilyInfo");
                        textView24.setText(baseInfo.getString("CHILD_COUNT"));
                        // The server sends ownership as booleans. They become the display words 有
                        // (have) and 无 (none) and set the same flags the picker sets.
                        if (baseInfo.getBoolean("HOUSING_QUANTITY")){
                            textView28.setText("有");
                            isHasHouse = true;
                        }else {
                            textView28.setText("无");
                            isHasHouse = false;
                        }
                        if (baseInfo.getBoolean("CAR_QUANTITY")){
                            isHasCar = true;
                            textView26.setText("有");
                            // Only the has-car branch restores the saved plate and shows its row.
                            editText2.setText(baseInfo.getString("CAR_NO"));
                            car_no_lins.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                        }else {
                            isHasCar = false;
                            editText2.setText(baseInfo.getString(""));
                            textView26.setText("无");
                            car_no_lins.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return FamilyInfo.this;
            }
        });
    }

    /**
     * Builds the request from the flags rather than the displayed words: house and car each become
     * "1" or "0". For example, isHasHouse false and isHasCar true with plate text present sends
     * HOUSING_QUANTITY 0, CAR_QUANTITY 1 and the trimmed plate.
     */
    private void saveFamilyInfo(){
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        datas.put("CHILD_COUNT", textView24.getText().toString().trim());
        if (isHasHouse){
            datas.put("HOUSING_QUANTITY", "1");
        }else{
            datas.put("HOUSING_QUANTITY", "0");
        }
        if (isHasCar){
            datas.put("CAR_QUANTITY", "1");
            datas.put("CAR_NO", editText2.getText().toString().trim());
        }else {
            datas.put("CAR_QUANTITY", "0");
            // With no car the plate is sent as the literal 无 (none), not the text left in
            // editText2.
            datas.put("CAR_NO", "无");
        }
        HttpSendUtil.sendUsingToken(true, "appUserInfo/saveFamilyInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Only a server msg is shown, and the screen stays open after saving.
                    if (jsonObject.containsKey("msg")){
                        ToastUtils.showShortToast(FamilyInfo.this,jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return FamilyInfo.this;
            }
        });
    }


}
