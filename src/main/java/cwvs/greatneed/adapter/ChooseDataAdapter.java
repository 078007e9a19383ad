/*
 * Shows each ChooseDataBean's name in one text view per row, reusing recycled row views through
 * ViewHolder.
 */
package cwvs.greatneed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.bean.ChooseDataBean;

import java.util.List;

/**
 * 选择列表, 每行显示一项的名称
 */
public class ChooseDataAdapter extends BaseListAdapter<ChooseDataBean> {

    public ChooseDataAdapter(Context context, List<ChooseDataBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its text view cached in the tag; recycled rows take the cached
        // holder, so findViewById runs once per row view.
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params but leaves adding
            // the view to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_data, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.choose_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).getName());
        return convertView;
    }

    /**
     * Caches the row's text view so rebinding skips the lookup.
     */
    static class ViewHolder {
        TextView name;
    }
}
