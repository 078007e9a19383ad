/*
 * Binds bill rows with the loan amount, a formatted loan date and a status text. The status comes
 * from the overridable getStatusText, so ProgressAdapter reuses the same row with a different
 * status rule. The static helpers billStatusText and formatDate are also called by
 * ReimbursementListAdapter.
 */
package cwvs.greatneed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.bean.JiluBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的账单列表: 借款金额、借款日期、账单状态(BILL_STATUS)
 */
public class MyAccountAdapter extends BaseListAdapter<JiluBean> {

    public MyAccountAdapter(Context context, List<JiluBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_account, parent, false);
            holder = new ViewHolder();
            holder.money = (TextView) convertView.findViewById(R.id.account_money);
            holder.time = (TextView) convertView.findViewById(R.id.account_time);
            holder.status = (TextView) convertView.findViewById(R.id.account_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JiluBean bean = mList.get(position);
        holder.money.setText("借款金额: ¥" + bean.getLOAN_COUNT());
        holder.time.setText("借款日期: " + formatDate(bean.getLOAN_TIME()));
        holder.status.setText(getStatusText(bean));
        return convertView;
    }

    //账单状态
    protected String getStatusText(JiluBean bean) {
        // Subclasses override this to read a different status field.
        return billStatusText(bean.getBILL_STATUS());
    }

    /**
     * Codes 0 to 3 map to pending, repaying, overdue and settled; any other code, including -1,
     * gives the unknown-status text.
     */
    static String billStatusText(int status) {
        switch (status) {
            case 0:
                return "待还款";
            case 1:
                return "还款中";
            case 2:
                return "已逾期";
            case 3:
                return "已结清";
            default:
                return "未知状态";
        }
    }

    //毫秒时间转成 yyyy-MM-dd, 不是数字时原样显示
    static String formatDate(String millis) {
        // A null value shows as an empty string.
        if (millis == null) {
            return "";
        }
        try {
            // The trimmed text is parsed as epoch milliseconds and formatted in the device's
            // default time zone, so " 0 " becomes the first day of 1970 in that zone; text that is
            // not a number, such as "abc", makes parseLong throw and is returned unchanged.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    static class ViewHolder {
        TextView money;
        TextView time;
        TextView status;
    }
}
