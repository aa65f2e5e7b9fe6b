/*
 * Shows a video's questions as a list with one holder type per row and routes taps from those
 * rows. setQuestions replaces the list and addQuestions appends to it, and each refreshes the
 * whole list. Binding gives each holder its question and position, the feed id, the shared click
 * listener on its content view and the menu listener on its header. The click listener opens
 * profiles, question details or answer creation, or shows a per-question popup menu whose share
 * and delete choices are passed to QuestionMenuListener.
 */
package com.cydelix.sk2.view.activity.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.salon.activity.AnswerCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.ui.widget.PopMenu;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;
import com.cydelix.sk2.view.activity.video.adapter.viewHolder.ItemVideoAllQaHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频所有问题界面的adapter
 */

public class VideoQaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Passed to every holder and used as the feed id when opening question details.
     */
    private int feedId = 0;

    public VideoQaAdapter(Context context, int feedId) {
        this.context = context;
        this.feedId = feedId;
    }

    /**
     * The backing list. getQuestions returns this same instance, so changes a caller makes to it
     * reach the screen only after a notify call.
     */
    private List<Question> questions = new ArrayList<>();
    private QuestionMenuListener listener;

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * A null argument clears the list rather than being ignored.
     */
    public void setQuestions(List<Question> data) {
        questions.clear();
        if (data != null) {
            questions.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of questions. A null page leaves the data unchanged but still triggers a full
     * refresh.
     */
    public void addQuestions(List<Question> data) {
        if (data != null) {
            questions.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //视频的问答item
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ItemVideoAllQaHolder(inflater, parent);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Here only mContentView receives the adapter's click listener. The header gets the menu
        // listener, which is still null if setListener has not run yet.
        ItemVideoAllQaHolder h = (ItemVideoAllQaHolder) holder;
        h.bind(questions.get(position), position);
        h.setQuestionType(feedId);
        h.mContentView.setOnClickListener(clickListener);
        h.headerView.setListener(listener);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar:
                    //进入到主页
                    HomePageActivity.startWithUserId(context, (Integer) v.getTag(R.id.avatar));
                    break;
                case R.id.more:
                    final Question question = (Question) v.getTag(R.id.item_first_click);
                    final int pos = (int) v.getTag(R.id.item_second_click);
                    int menuRes;
                    // Questions whose creator id equals the signed-in uid get the creator menu.
                    // All other questions get the user menu.
                    if (question.getCreator().getId() == UserSessionManager.getInstance().getUid()) {
                        menuRes = R.menu.menu_feed_q_create;
                    } else {
                        menuRes = R.menu.menu_feed_q_user;
                    }
                    PopMenu popup = new PopMenu(v.getContext(), v);
                    popup.inflateMenu(menuRes);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.topic_share:
                                    if (listener != null) {
                                        listener.onShare(question, pos);
                                    }
                                    break;
                                case R.id.topic_edit:
                                    //编辑问答
                                    QuestionCeateActivity.startWithType(context, question.getFeed().getId(), question.getId(), 1);
                                    break;
                                case R.id.topic_del:
                                    if (listener != null) {
                                        listener.onDelete(question, pos);
                                    }
                                    break;
                            }
                            // Returning true marks every menu tap as handled, including ids not
                            // listed above.
                            return true;
                        }
                    });

                    popup.show();
                    break;
                case R.id.answerView:
                    Question answer = (Question) v.getTag(R.id.item_first_click);
                    if (answer != null) {
                        // Questions that already have answers open their details. Unanswered ones
                        // open answer creation.
                        if (answer.getAnswerCount() > 0) {
                            QuestionDetailsActivity.startWithType(context, feedId, answer.getId(), 1);
                        } else {
                            AnswerCeateActivity.start(context, 0, answer.getId(), 1);
                        }
                    }
                    break;
                case R.id.contentLayout:
                    Question coment = (Question) v.getTag(R.id.item_first_click);
                    if (coment != null) {
                        QuestionDetailsActivity.startWithType(context, feedId, coment.getId(), 1);
                    }
                    break;
            }
        }
    };

    public void setListener(QuestionMenuListener l) {
        this.listener = l;
    }

    public interface QuestionMenuListener {
        void onDelete(Question question, int position);

        void onShare(Question question, int position);
    }
}
