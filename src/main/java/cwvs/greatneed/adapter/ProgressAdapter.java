/*
 * Reuses the bill row layout and binding of MyAccountAdapter and changes only the status text,
 * which it reads from REPAYMENT_STATUS instead of BILL_STATUS.
 */
package cwvs.greatneed.adapter;

import android.content.Context;

import cwvs.greatneed.bean.JiluBean;

import java.util.List;

/**
 * 进度查询列表: 与我的账单同样的行，状态为还款进度(REPAYMENT_STATUS)
 */
public class ProgressAdapter extends MyAccountAdapter {

    public ProgressAdapter(Context context, List<JiluBean> mList) {
        super(context, mList);
    }

    //还款进度
    @Override
    protected String getStatusText(JiluBean bean) {
        // These codes differ from the bill codes: 0 means repaying, 1 means settled, and anything
        // else is unknown.
        switch (bean.getREPAYMENT_STATUS()) {
            case 0:
                return "还款中";
            case 1:
                return "已结清";
            default:
                return "未知状态";
        }
    }
}
