/*
 * Hosts three tab pages in one container and switches between them. On creation it adds all three
 * fragments once, or takes back the ones the system restored by tag, and then shows the first tab.
 * Each tab click runs one transaction that attaches the chosen fragment and detaches the other
 * two. It also recolors the three tab labels to match. Index 0, 1 and 2 mean home, mine and more,
 * and the same mapping is used in showTab and onClickReal.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.fragment.Fragment1;
import cwvs.greatneed.fragment.Fragment2;
import cwvs.greatneed.fragment.Fragment3;

/**
 * 主页：首页、我的、更多 三个tab，三个Fragment只添加一次；切换时挂上(attach)选中的一个，卸下(detach)其余，
 * 挂上的Fragment重建视图并走到onResume，按它自己的方式刷新数据。
 */
public class MainActivity extends BaseActivity {
    private TextView tab_home, tab_mine, tab_more;
    /**
     * Set by initFragments before the first showTab call; showTab needs all three to be non-null.
     */
    private Fragment fragment1, fragment2, fragment3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run first because showTab colors the tab views, and initFragments must run
        // before showTab(0) because showTab attaches or detaches these fragment fields.
        initView();
        initFragments();
        showTab(0);
    }

    private void initView() {
        hideHeadView();
        tab_home = (TextView) findViewById(R.id.tab_home);
        tab_mine = (TextView) findViewById(R.id.tab_mine);
        tab_more = (TextView) findViewById(R.id.tab_more);
        tab_home.setOnClickListener(this);
        tab_mine.setOnClickListener(this);
        tab_more.setOnClickListener(this);
    }

    private void initFragments() {
        FragmentManager manager = getSupportFragmentManager();
        // 页面重建时Fragment已由系统恢复，不再重复添加
        fragment1 = manager.findFragmentByTag("home");
        fragment2 = manager.findFragmentByTag("mine");
        fragment3 = manager.findFragmentByTag("more");
        // Restored instances are reused only when all three tags are found; otherwise three fresh
        // instances are created and added under the same tags.
        if (fragment1 == null || fragment2 == null || fragment3 == null) {
            fragment1 = new Fragment1();
            fragment2 = new Fragment2();
            fragment3 = new Fragment3();
            // commitNow applies the adds at once, so the fragments are already in the manager when
            // showTab's transaction runs right after.
            manager.beginTransaction()
                    .add(R.id.main_container, fragment1, "home")
                    .add(R.id.main_container, fragment2, "mine")
                    .add(R.id.main_container, fragment3, "more")
                    .commitNow();
        }
    }

    //0：首页 1：我的 2：更多
    private void showTab(int index) {
        // One transaction covers all three fragments so they switch together; for example, index 1
        // attaches fragment2 and detaches fragment1 and fragment3. An index outside 0..2 detaches
        // all three and leaves every tab unselected.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        attachOrDetach(transaction, fragment1, index == 0);
        attachOrDetach(transaction, fragment2, index == 1);
        attachOrDetach(transaction, fragment3, index == 2);
        // commit is scheduled rather than applied at once, while the tab colors below change
        // immediately.
        transaction.commit();
        setTabSelected(tab_home, index == 0);
        setTabSelected(tab_mine, index == 1);
        setTabSelected(tab_more, index == 2);
    }

    private void attachOrDetach(FragmentTransaction transaction, Fragment fragment, boolean show) {
        if (show) {
            transaction.attach(fragment);
        } else {
            transaction.detach(fragment);
        }
    }

    private void setTabSelected(TextView tab, boolean selected) {
        tab.setSelected(selected);
        // The selected tab uses the brand color and the others use text_secondary.
        tab.setTextColor(getResources().getColor(selected ? R.color.brand : R.color.text_secondary));
    }

    @Override
    protected void onClickReal(View v) {
        // Only the three tab ids arrive here, because BaseActivity.onClick handles the back button
        // and the right text first.
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(0);
                break;
            case R.id.tab_mine:
                showTab(1);
                break;
            case R.id.tab_more:
                showTab(2);
                break;
        }
    }
}
