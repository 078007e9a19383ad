/*
 * Shows one question and its answer. The id extra from the launching intent is kept as
 * QUESTION_ANSWER_ID, the title and content views are found, and appUser/getQuestionDetail is
 * requested. On success, the QUESTION and ANSWER fields of the questionInfo object fill the two
 * views.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;

import java.util.HashMap;

//问题详情
public class QuestionDetails extends BaseActivity {

    private TextView title, content;
    private String QUESTION_ANSWER_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questiondetails);
        // Read before the request is built; if the caller put no id extra, this is null and goes
        // into the request map as null.
        QUESTION_ANSWER_ID = getIntent().getStringExtra("id");
        initView();
        // Must follow initView, because the callback writes into title and content.
        getQuestionDetail();
    }


    private void initView() {

        showHeadView();
        setModuleTitle("问题详情");
        showTopLeftButton();

        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);

    }

    @Override
    protected void onClickReal(View v) {

    }


    private void getQuestionDetail() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("QUESTION_ANSWER_ID", QUESTION_ANSWER_ID);
        HttpSendUtil.sendUsingToken(true, "appUser/getQuestionDetail", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Without questionInfo, both views are left unchanged.
                    if (jsonObject.containsKey("questionInfo")) {
                        JSONObject questionInfo = jsonObject.getJSONObject("questionInfo");
                        title.setText(questionInfo.getString("QUESTION"));
                        content.setText(questionInfo.getString("ANSWER"));
                    }
                } catch (Exception e) {
                    // Errors while reading the response are only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return QuestionDetails.this;
            }
        });
    }
}
