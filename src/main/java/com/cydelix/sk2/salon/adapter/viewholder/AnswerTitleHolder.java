/*
 * Header row for the answers section: it shows the questMark label with fixed text, and a title
 * formatted from the answer count.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;

/**
 * Description: 问答模块 -- 回答
 */
public class AnswerTitleHolder extends RecyclerView.ViewHolder implements TaskScheduler {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.questMark)
    TextView questMark;

    public AnswerTitleHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public AnswerTitleHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_dicuss_title_list, parent, false));
    }


    @Override
    public void bind(Object data, int position) {
        // data must be a boxed Integer. Any other type throws ClassCastException when unboxed, and
        // null throws NullPointerException.
        int count = (int) data;
        questMark.setText("答");
        // DiscussTitleHolder inflates the same layout and never sets this view, so it is made
        // visible here.
        questMark.setVisibility(View.VISIBLE);
        title.setText(itemView.getContext().getString(R.string.question_discuss_title,count));
    }
}
