package cwvs.greatneed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.bean.ChooseDataBean;

import java.util.List;

/**
 * 选择列表, 每行显示一项的名称
 */
public class ChooseDataAdapter extends BaseAdapter {

    private Context context;
    private List<ChooseDataBean> mList;

    public ChooseDataAdapter(Context context, List<ChooseDataBean> mList) {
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

    static class ViewHolder {
        TextView name;
    }
}
