/*
 * Holds the views of the empty-state row in the question-answer list. Constructing it from an
 * inflater inflates item_question_answer_empty without attaching it, and ButterKnife then fills
 * rootView, icon and msg. bind ignores its arguments, so the row shows whatever the layout or a
 * caller sets on these public fields.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;

public class QuestionAnswerEmptyHolder extends RecyclerView.ViewHolder implements TaskScheduler{

    @BindView(R.id.emptyBg)
    public LinearLayout rootView;

    @BindView(R.id.emptyBg1)
    public ImageView icon;

    @BindView(R.id.message_list_empty_hint)
    public TextView msg;

    public QuestionAnswerEmptyHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public QuestionAnswerEmptyHolder(LayoutInflater inflater, ViewGroup root) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing root
        // still gives the inflated view its layout params.
        this(inflater.inflate(R.layout.item_question_answer_empty, root, false));
    }

    @Override
    public void bind(Object data, int postion) {

    }
}
