/*
 * Base for every page. setContentView wraps the page layout in a shared frame with a header, an
 * empty-data text and a content container, and the helper methods change the header and empty
 * state. All clicks go through onClick, which handles back and right-text itself and passes
 * everything else to onClickReal. Permission results are forwarded to PermissionManager. The view
 * fields are set only inside setContentView, so the helpers must not be called before it.
 */
package cwvs.greatneed.base;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.permissionutils.PermissionManager;
import cwvs.greatneed.view.DialogUtil;

/**
 * 所有页面的基类：顶部标题栏（返回、标题、右侧文字）、空数据提示和加载框。
 * 页面布局放在 activity_base 的 base_content 里。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private View headView;
    private TextView backView, titleView, rightTextView, emptyView;
    private FrameLayout contentLayout;
    private View contentView;
    private Dialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        headView = findViewById(R.id.base_head);
        backView = (TextView) findViewById(R.id.base_back);
        titleView = (TextView) findViewById(R.id.base_title);
        rightTextView = (TextView) findViewById(R.id.base_right_text);
        emptyView = (TextView) findViewById(R.id.base_empty);
        contentLayout = (FrameLayout) findViewById(R.id.base_content);
        // 页面内容放在空数据提示的下面
        contentView = getLayoutInflater().inflate(layoutResID, contentLayout, false);
        contentLayout.addView(contentView, 0);
        // Subclasses that pass this as the listener for their own views get those clicks in
        // onClickReal.
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    //显示标题栏
    public void showHeadView() {
        headView.setVisibility(View.VISIBLE);
    }

    //隐藏标题栏
    public void hideHeadView() {
        headView.setVisibility(View.GONE);
    }

    public void setModuleTitle(String title) {
        titleView.setText(title);
    }

    //显示返回按钮，点击关闭页面
    public void showTopLeftButton() {
        backView.setVisibility(View.VISIBLE);
    }

    //显示右侧文字，点击调用 onClickTopRightText
    public void showTopRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(View.VISIBLE);
    }

    //无数据时显示提示文字
    public void showEmptyLayout(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
        // Nothing in this class makes the content visible again.
        contentView.setVisibility(View.GONE);
    }

    public void showLoadingDialog() {
        // Created lazily on first use and reused for later calls.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createProgressDiaolg(this, "加载中", true);
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the page, the right text goes to the onClickTopRightText hook, and every
        // other id goes to the subclass.
        if (v.getId() == R.id.base_back) {
            finish();
        } else if (v.getId() == R.id.base_right_text) {
            onClickTopRightText(v);
        } else {
            onClickReal(v);
        }
    }

    /**
     * Does nothing by default; pages that call showTopRightText override it.
     */
    protected void onClickTopRightText(View v) {
    }

    //权限申请结果交给 PermissionManager，回调发起申请的页面
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionManager matches the request code to its pending request and runs that
        // request's callback.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults);
    }

    protected abstract void onClickReal(View v);
}
