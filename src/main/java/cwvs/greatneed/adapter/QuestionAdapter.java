/*
 * Help-center question list. Each row shows the question text and, only for a row flagged isHead,
 * a category header above it. Tapping a row opens QuestionDetails with that question's answer id.
 * The isHead flags must already be set on the beans.
 */
package cwvs.greatneed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.activity.QuestionDetails;
import cwvs.greatneed.bean.QuestionBean;

import java.util.List;

/**
 * 帮助中心问题列表: 每类的第一行(isHead)在问题上面显示分类名, 点击问题进入问题详情
 */
public class QuestionAdapter extends BaseListAdapter<QuestionBean> {

    public QuestionAdapter(Context context, List<QuestionBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
            holder = new ViewHolder();
            holder.head = (TextView) convertView.findViewById(R.id.question_head);
            holder.question = (TextView) convertView.findViewById(R.id.question_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final QuestionBean bean = mList.get(position);
        // Both branches set visibility because rows are recycled; without the GONE branch, a
        // reused header row would keep showing its old header.
        if (bean.isHead()) {
            holder.head.setVisibility(View.VISIBLE);
            holder.head.setText(bean.getQUESTION_TYPE_NAME());
        } else {
            holder.head.setVisibility(View.GONE);
        }
        holder.question.setText(bean.getQUESTION());
        // The listener is replaced on every bind so that it captures the bean of the current
        // position; bean is final for the anonymous class.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionDetails.class);
                // QuestionDetails receives the id under the extra key "id".
                intent.putExtra("id", bean.getQUESTION_ANSWER_ID());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView head;
        TextView question;
    }
}
