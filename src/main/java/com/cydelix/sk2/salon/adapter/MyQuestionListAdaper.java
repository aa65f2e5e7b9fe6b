/*
 * Feeds a RecyclerView with rows built from a list of Question objects that the adapter owns.
 * onCreateViewHolder inflates a ThemeHolder. onBindViewHolder has the holder fill its text through
 * bind, then sets the visibility of the menu button and the answer link from two adapter flags and
 * from the question's salon membership and roles. The holder's click handler opens question
 * details or answer creation. The current user id is read once at construction and compared with
 * each question's creator and salon creator.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.salon.activity.AnswerCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyQuestionListAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private boolean editable = false;
    private boolean showAnswer = false;
    private ArrayList<Question> questions;
    /**
     * Captured once from the session. If the signed-in user changes later, this adapter keeps
     * comparing against the old id.
     */
    private final int userId;
    private final Context context;

    public MyQuestionListAdaper(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        questions = new ArrayList<>();
        userId = UserSessionManager.getInstance().getUid();
    }

    /**
     * Empties the list and copies in the given items, so a null or empty argument leaves zero
     * rows. The list object itself is kept, and getItemCount reads its new size.
     */
    public void replaceQuestions(List<Question> list) {
        questions.clear();
        if (list != null && list.size() > 0) {
            questions.addAll(list);
        }
    }

    /**
     * Only affects rows bound after the call, because the flag is read in onBindViewHolder.
     */
    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ThemeHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ThemeHolder itemHolder = (ThemeHolder) holder;
        if (itemHolder != null) {
            Question question = questions.get(i);
            itemHolder.bind(question, i);

            // The menu button needs all of these: editable, a joined salon, and one of three roles
            // (creator of the question, creator of the salon, or local assistant). For example, a
            // joined assistant sees it while editable is true, but the same user in an unjoined
            // salon does not.
            if (editable && (question.getCreator().getId() == userId || question.getSalon().getCreateUser().getId() == userId ||
                    question.getSalon().getLocalCharacter() == SalonMemberCharacter.ASSISTANT) && question.getSalon().isJoined()) {
                itemHolder.more.setVisibility(View.VISIBLE);
            } else {
                itemHolder.more.setVisibility(View.GONE);
            }

            //feed反馈
            if (question.getFeed() != null) {
                // Questions tied to a feed show the answer link by showAnswer alone, whatever the
                // salon membership.
                if (showAnswer) {
                    itemHolder.answerView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.answerView.setVisibility(View.GONE);
                }
            } else {
                //一般问题和答案
                if (question.getSalon().isJoined()) {
                    // Salon questions show the answer link only when the salon is joined and
                    // showAnswer is on. Unjoined salons always hide it.
                    if (showAnswer) {
                        itemHolder.answerView.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.answerView.setVisibility(View.GONE);
                    }
                } else {
                    itemHolder.answerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * Holds one row of item_my_question_list. It keeps the last bound question and position, and
     * onClick reads that question to choose where to go.
     */
    class ThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {

        @BindView(R.id.rootView)
        View rootView;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.more)
        ImageView more;
        @BindView(R.id.createTime)
        TextView createTime;
        @BindView(R.id.comentView)
        TextView comentView;
        @BindView(R.id.fromTitle)
        TextView fromTitle;
        @BindView(R.id.answerView)
        TextView answerView;

        private Question question;
        private int position;

        public ThemeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // One listener serves all three clickable views, and onClick tells them apart by view
            // id.
            rootView.setOnClickListener(this);
            more.setOnClickListener(this);
            answerView.setOnClickListener(this);

        }

        public ThemeHolder(LayoutInflater inflater, ViewGroup parent) {
            // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
            // parent still supplies the layout params.
            this(inflater.inflate(R.layout.item_my_question_list, parent, false));
        }

        @Override
        public void bind(Object object, int position) {
            question = (Question) object;
            this.position = position;
            title.setText(question.getTitle());
            // createTime is in seconds. Multiplying by the long 1000L gives milliseconds in long
            // arithmetic: 1,600,000,000 becomes 1,600,000,000,000, which would not fit in an int.
            String dataText = CommonUtils.formatTime(question.getCreateTime() * 1000L);
            createTime.setText(dataText);
            comentView.setMaxLines(3);
            comentView.setText(CommonUtils.buildMediaSummary(question.getContent()));

            //联系来源
            String formTitleText;
            // The source label and the title depend on the question's origin. A feed question
            // shows the feed title as its source, and a title built from the creator name, the
            // feed title and a fixed suffix, which replaces the title set above. A salon question
            // shows the salon title and its own title.
            if (question.getFeed() != null) {
                formTitleText = itemView.getContext().getString(R.string.topic_top_label, question.getFeed().getTitle());
                title.setText(question.getCreator().getName() + question.getFeed().getTitle() + "中的提问");
            } else {
                formTitleText = itemView.getContext().getString(R.string.topic_top_label, question.getSalon().getTitle());
                title.setText(question.getTitle());
            }
            fromTitle.setText(formTitleText);

            //回答数量
            if (question.getAnswerCount() > 0) {

                // A count of 4 fills the count resource's format argument with 4. A count of zero
                // or below uses the plain prompt resource instead, and onClick uses the same rule
                // for where the link leads.
                String answerText = x.app().getApplicationContext().getString(R.string.salon_question_number,
                        question.getAnswerCount());
                answerView.setText(answerText);
            } else {
                String answerText = x.app().getApplicationContext().getString(R.string.salon_question_answer);
                answerView.setText(answerText);
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rootView:
                    // Feed questions open details by feed id with type 1, and salon questions by
                    // salon id. Both pass the question id.
                    if (question.getFeed() != null) {
                        QuestionDetailsActivity.startWithType(v.getContext(), question.getFeed().getId(), question.getId(),
                                1);
                    } else {
                        QuestionDetailsActivity.start(v.getContext(), question.getSalon().getId(), question.getId());
                    }
                    break;
                case R.id.answerView:
                    // With answers, the link opens details exactly as a row tap does. With none,
                    // it opens answer creation with 0 and the question id, adding 1 for feed
                    // questions and using startForEdit for salon questions.
                    if (question.getAnswerCount() > 0) {
                        if (question.getFeed() != null) {
                            QuestionDetailsActivity.startWithType(v.getContext(), question.getFeed().getId(), question.getId(),
                                    1);
                        } else {
                            QuestionDetailsActivity.start(v.getContext(), question.getSalon().getId(), question.getId());
                        }
                    } else {
                        if (question.getFeed() != null) {
                            AnswerCeateActivity.start(v.getContext(), 0, question.getId(), 1);
                        } else {
                            AnswerCeateActivity.startForEdit(v.getContext(), 0, question.getId());
                        }
                    }
                    break;
            }
        }
    }
}
