/*
 * Shows one question in the full Q&A list: a header view on top and a nested RecyclerView of the
 * question's details. The inflating constructor binds the views with ButterKnife and then sets up
 * the nested adapter, in that order. bind keeps the current question, which both the header and
 * the detail click listener read. setQuestionType must be called before a detail click, because
 * that click uses the stored type.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.salon.adapter.QuestionDetailAdapter;
import com.cydelix.sk2.view.activity.video.VideoQaItemHeaderView;

public class ItemVideoAllQaHolder extends RecyclerView.ViewHolder {

    private Question question;
    private int questionType;
    /**
     * ButterKnife fills these non-private fields through ItemVideoAllQaHolder_ViewBinding during
     * the constructor.
     */
    @BindView(R.id.contentLayout)
    public LinearLayout mContentView;
    @BindView(R.id.ditailView)
    public RecyclerView mDitailView;
    @BindView(R.id.headerView)
    public VideoQaItemHeaderView headerView;
    private QuestionDetailAdapter adapter;

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }


    /**
     * This constructor only binds views; the nested adapter is created by the inflating
     * constructor, so building a holder through this one alone leaves adapter null and bind would
     * fail.
     */
    public ItemVideoAllQaHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * this(...) runs first, so mDitailView is already bound when the layout manager and adapter
     * are attached to it.
     */
    public ItemVideoAllQaHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_video_qa_all_list, parent, false));
        adapter = new QuestionDetailAdapter(itemView.getContext());
        mDitailView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        mDitailView.setAdapter(adapter);
        // The listener ignores the clicked question and position and opens the holder's currently
        // bound question, so it stays correct after the holder is recycled for another question.
        adapter.setListener(new QuestionDetailAdapter.OnQuestionActionListener() {
            @Override
            public void onQuestionClick(Question question, int position) {
                // questionType is 0 unless setQuestionType was called.
                QuestionDetailsActivity.startWithType(itemView.getContext(), questionType, ItemVideoAllQaHolder.this.question.getId(), 1);
            }
        });

    }

    public void bind(Question question, int position) {
        this.question = question;
        bindHeader(position);
    }

    private void bindHeader(int position) {
        headerView.bindData(question, position);

        // The question and position are stored on the content layout for a click handler to read
        // back.
        mContentView.setTag(R.id.item_first_click, question);
        mContentView.setTag(R.id.item_second_click, position);
        adapter.setQuestion(question);
    }
}
