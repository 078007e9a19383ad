/*
 * Shows the message screen: a header titled 消息 with a back button, and a ListView bound to a
 * MessageAdapter over a list that starts empty, so the empty layout appears at once.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cwvs.greatneed.R;
import cwvs.greatneed.adapter.MessageAdapter;
import cwvs.greatneed.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// 消息
public class MessageActivity extends BaseActivity {

    private ListView listView;

    private MessageAdapter adapter;
    private List<String> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
    }


    private void initView() {
        mList = new ArrayList<>();

        showHeadView();
        setModuleTitle("消息");
        showTopLeftButton();

        listView = (ListView) findViewById(R.id.listView);

        adapter = new MessageAdapter(this, mList);
        listView.setAdapter(adapter);

        // Runs every time, because mList is still empty when the adapter is set.
        showEmptyLayout("暂无相关数据");
    }

    @Override
    protected void onClickReal(View v) {

    }
}
