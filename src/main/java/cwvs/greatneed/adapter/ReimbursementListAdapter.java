/*
 * Binds repayment records with the amount, the loan and expiry dates formatted by
 * MyAccountAdapter.formatDate, and a status text. Here the status arrives as a string and is
 * parsed before it is mapped by MyAccountAdapter.billStatusText.
 */
package cwvs.greatneed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.bean.ReimburseBean;

import java.util.List;

/**
 * 还款记录列表: 还款金额、借款日期、到期日期、账单状态(BILL_STATUS)
 */
public class ReimbursementListAdapter extends BaseListAdapter<ReimburseBean> {

    public ReimbursementListAdapter(Context context, List<ReimburseBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reimbursement_list, parent, false);
            holder = new ViewHolder();
            holder.money = (TextView) convertView.findViewById(R.id.reimburse_money);
            holder.loanTime = (TextView) convertView.findViewById(R.id.reimburse_loan_time);
            holder.expireTime = (TextView) convertView.findViewById(R.id.reimburse_expire_time);
            holder.status = (TextView) convertView.findViewById(R.id.reimburse_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReimburseBean bean = mList.get(position);
        holder.money.setText("还款金额: ¥" + bean.getREPAYMENT_COUNT());
        // Same date rule as the bill list: numeric millisecond text is formatted and other text is
        // shown as it is.
        holder.loanTime.setText("借款日期: " + MyAccountAdapter.formatDate(bean.getLOAN_TIME()));
        holder.expireTime.setText("到期日期: " + MyAccountAdapter.formatDate(bean.getLOAN_EXPIRE_TIME()));
        holder.status.setText(getStatusText(bean.getBILL_STATUS()));
        return convertView;
    }

    //账单状态, 这里是字符串
    private String getStatusText(String status) {
        try {
            return MyAccountAdapter.billStatusText(Integer.parseInt(status));
        } catch (NumberFormatException e) {
            return MyAccountAdapter.billStatusText(-1);
        }
    }

    static class ViewHolder {
        TextView money;
        TextView loanTime;
        TextView expireTime;
        TextView status;
    }
}
