package cwvs.greatneed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.bean.ReimburseBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 还款记录列表: 还款金额、借款日期、到期日期、账单状态(BILL_STATUS)
 */
public class ReimbursementListAdapter extends BaseAdapter {

    private Context context;
    private List<ReimburseBean> mList;

    public ReimbursementListAdapter(Context context, List<ReimburseBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
        holder.loanTime.setText("借款日期: " + formatDate(bean.getLOAN_TIME()));
        holder.expireTime.setText("到期日期: " + formatDate(bean.getLOAN_EXPIRE_TIME()));
        holder.status.setText(getStatusText(bean.getBILL_STATUS()));
        return convertView;
    }

    //账单状态, 这里是字符串
    private String getStatusText(String status) {
        if ("0".equals(status)) {
            return "待还款";
        } else if ("1".equals(status)) {
            return "还款中";
        } else if ("2".equals(status)) {
            return "已逾期";
        } else if ("3".equals(status)) {
            return "已结清";
        }
        return "未知状态";
    }

    //毫秒时间转成 yyyy-MM-dd, 不是数字时原样显示
    private static String formatDate(String millis) {
        if (millis == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    static class ViewHolder {
        TextView money;
        TextView loanTime;
        TextView expireTime;
        TextView status;
    }
}
