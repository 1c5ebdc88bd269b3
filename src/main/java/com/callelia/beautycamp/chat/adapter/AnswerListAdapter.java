package com.callelia.beautycamp.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.chat.ui.ChatFragment;
import com.callelia.beautycamp.chat.vo.AnswerListVO;
import com.callelia.beautycamp.utils.StringUtils;

import java.util.List;

/**
 * Answers found by the answer search. Tapping "使用" on a row posts its answer on RxBus under
 * ChatFragment.RXBUS_GET_ANSWER; the chat then closes the search dialog and appends the answer to
 * the input box.
 */
public class AnswerListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, so a change made by the owner shows after notifyDataSetChanged.
     */
    private List<AnswerListVO> answerList;

    public AnswerListAdapter(Context context, List<AnswerListVO> answerList) {
        this.context = context;
        this.answerList = answerList;
    }

    @Override
    public int getCount() {
        return answerList == null ? 0 : answerList.size();
    }

    @Override
    public AnswerListVO getItem(int position) {
        return answerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.em_row_answer, parent, false);
            holder = new ViewHolder();
            holder.questionTv = (TextView) convertView.findViewById(R.id.answer_question_tv);
            holder.answerTv = (TextView) convertView.findViewById(R.id.answer_content_tv);
            holder.useBtn = (TextView) convertView.findViewById(R.id.answer_use_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AnswerListVO vo = getItem(position);
        // A row without a matched question shows the answer alone.
        if (StringUtils.isEmpty(vo.getQuestion())) {
            holder.questionTv.setVisibility(View.GONE);
        } else {
            holder.questionTv.setVisibility(View.VISIBLE);
            holder.questionTv.setText(vo.getQuestion());
        }
        holder.answerTv.setText(vo.getAnswer());

        // Set on every bind, so a recycled row posts its current answer. An empty answer posts
        // nothing, and the chat would ignore it anyway.
        holder.useBtn.setOnClickListener(v -> {
            if (!StringUtils.isEmpty(vo.getAnswer())) {
                RxBus.getDefault().post(vo.getAnswer(), ChatFragment.RXBUS_GET_ANSWER);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView questionTv;
        TextView answerTv;
        TextView useBtn;
    }
}
