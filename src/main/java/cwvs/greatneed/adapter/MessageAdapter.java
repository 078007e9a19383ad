/*
 * Shows each message string in one text view per row, reusing recycled row views through a cached
 * ViewHolder.
 */
package cwvs.greatneed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cwvs.greatneed.R;

import java.util.List;

/**
 * 消息列表, 每行显示一条消息
 */
public class MessageAdapter extends BaseListAdapter<String> {

    public MessageAdapter(Context context, List<String> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches only for a new row; a recycled convertView already carries its
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.message_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind overwrites the text, so a recycled row never shows the message of its
        // previous position.
        holder.content.setText(mList.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView content;
    }
}
