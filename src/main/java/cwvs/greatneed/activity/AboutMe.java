/*
 * Shows a static about-us screen: after the shared header is set up with a title and a top-left
 * button, three TextViews each receive one HTML-styled paragraph parsed by Html.fromHtml. A
 * separate method can post to appUser/getAboutUs through HttpSendUtil with an empty parameter map,
 * handing the request this activity as its Context.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;

import java.util.HashMap;

/**
 * 关于我们
 */
public class AboutMe extends BaseActivity {
    private TextView text1, text2, text3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since its findViewById calls look up the three
        // TextViews in it.
        setContentView(R.layout.activity_aboutme);
        initView();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("关于我们");
        showTopLeftButton();

        // Each paragraph starts with eight &#160; entities. These are non-breaking spaces, which
        // Html.fromHtml keeps, so the first line shows indented; plain spaces would be collapsed
        // into one. The font tags colour only the highlighted phrases.
        String string1 = "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;<font color='#2828FF'>贵哥救急</font>app是一款基于移动互联网、金融、大数据、云计算等技术为<font color='#2828FF'>蓝领阶层</font>提供小额借贷服务的应用;";
        String string2 = "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;通过贵哥救急app,借还款流程简单，资料快速审核，<font color='#2828FF'>1000元-5000元</font>授信额度，5分钟急速放款，支持随时还款。";
        String string3 = "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;江湖救急找贵哥，我们致力于提供一个高效、便捷、低成本的借款服务平台。";

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        // Html.fromHtml turns the entities and font tags into styled text, so setText receives a
        // Spanned rather than the raw markup.
        text1.setText(Html.fromHtml(string1));
        text2.setText(Html.fromHtml(string2));
        text3.setText(Html.fromHtml(string3));
    }

    @Override
    protected void onClickReal(View view) {

    }

    /**
     * 获取关于我们帮助资料
     */
    private void getAboutUs() {
        // The map stays empty, so the request names only the endpoint.
        HashMap<String, String> dataMap = new HashMap<String, String>();
        HttpSendUtil.sendUsingToken(true, "appUser/getAboutUs",
                dataMap, new HttpHandler() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        super.onSuccess(data);
                    }

                    @Override
                    public Context getContext() {
                        // getContext hands the handler this activity as the Context for the
                        // request.
                        return AboutMe.this;
                    }
                });
    }
}
