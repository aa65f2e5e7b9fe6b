/*
 * Shows Question rows with the author, hospital and section, the answer count and a
 * question-or-answer mark, plus a popup menu for editing or deleting. Three flags set by the owner
 * control the menu button, the mark, and whether the answer link or the count text appears.
 * onBindViewHolder applies them after ThemeHolder.bind fills the text. Menu choices go back
 * through the adapter: edit starts the question editor, and delete hands the row's question and
 * position to the OnDeleteListener.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.annotation.MenuRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.Hospital;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.Section;
import com.cydelix.sk2.salon.activity.AnswerCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.ui.widget.PopMenu;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class QuestionPartyListAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final LayoutInflater inflater;
    private boolean showMore = false;
    private boolean showQuestMark = false;
    private boolean showReply = false;
    private ArrayList<Question> questions;
    private final int userId;
    private final Context context;
    /**
     * Optional. While it is unset, choosing delete does nothing.
     */
    private OnDeleteListener listener;


    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }
    public QuestionPartyListAdaper(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        questions = new ArrayList<>();
        // Captured once, and used by bind and the visibility checks. getMenuResource reads the uid
        // from the session again at click time.
        userId = UserSessionManager.getInstance().getUid();
    }

    /**
     * Clears the list and refills it in place. Null or empty input leaves zero rows.
     */
    public void replaceQuestions(List<Question> list) {
        questions.clear();
        if (list != null && list.size() > 0) {
            questions.addAll(list);
        }
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setShowQuestMark(boolean showQuestMark) {
        this.showQuestMark = showQuestMark;
    }

    public void setShowReply(boolean showReply) {
        this.showReply = showReply;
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
            // The menu button needs showMore, a joined salon and one of three roles: creator of
            // the question, creator of the salon, or local assistant. getMenuResource tests the
            // same roles, so a visible button maps to one of its two menus as long as the session
            // uid still equals userId.
            if (showMore&&(question.getCreator().getId() == userId || question.getSalon().getCreateUser().getId() == userId ||
                    question.getSalon().getLocalCharacter() == SalonMemberCharacter.ASSISTANT) && question.getSalon().isJoined()) {
                itemHolder.more.setVisibility(View.VISIBLE);
            } else {
                itemHolder.more.setVisibility(View.GONE);
            }
         // This flag applies to every row. The mark's text and background are set per row in
         // bind.
         if(showQuestMark){
             itemHolder.questMark.setVisibility(View.VISIBLE);
         }else {

             itemHolder.questMark.setVisibility(View.GONE);
         }


            // In a joined salon, showReply chooses between the answer link and the plain count
            // text. Rows from unjoined salons hide both.
            if(question.getSalon().isJoined()){
                if(showReply){
                    itemHolder.answerView.setVisibility(View.VISIBLE);
                    itemHolder.comentView.setVisibility(View.GONE);
                }else {
                    itemHolder.answerView.setVisibility(View.GONE);
                    itemHolder.comentView.setVisibility(View.VISIBLE);
                }

            }else {
                itemHolder.answerView.setVisibility(View.GONE);
                itemHolder.comentView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * When delete is chosen, receives the question and the adapter position recorded at its last
     * bind. The adapter does not remove the row itself.
     */
    public interface OnDeleteListener{
        void  onDelete(Question question,int position);
    }

    /**
     * Holds one row of item_question_list. The last bound question and position are kept for click
     * handling and for the delete callback.
     */
    class ThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {

        @BindView(R.id.rootView)
        View rootView;
        @BindView(R.id.questMark)
        TextView questMark;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.comentView)
        TextView comentView;
        @BindView(R.id.more)
        ImageView more;
        @BindView(R.id.createTime)
        TextView createTime;
        @BindView(R.id.doctor)
        TextView doctor;
        @BindView(R.id.selection)
        TextView selection;
        @BindView(R.id.answerView)
        TextView answerView;
        private Question question;
        private int position;

        public ThemeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView.setOnClickListener(this);
            more.setOnClickListener(this);
            answerView.setOnClickListener(this);

        }

        public ThemeHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_question_list, parent,false));
        }

        @Override
        public void bind(Object object, int position) {
            question = (Question) object;
            this.position=position;
            // Questions the current user created get the question background and label. All other
            // questions get the answer background and label.
            if(question.getCreator().getId()==userId){
                questMark.setBackgroundResource(R.drawable.question_bg);
                questMark.setText("问");
            }else {
                questMark.setBackgroundResource(R.drawable.answer_bg);
                questMark.setText("答");
            }

            title.setText(question.getTitle());
          // Seconds times 1000L gives milliseconds in long arithmetic. The formatted time then
          // fills the format argument of the time resource.
          String dataText=x.app().getApplicationContext().getString(R.string.my_publish_item_time,CommonUtils.formatTime(question.getCreateTime()*1000L));
          createTime.setText(dataText);
          doctor.setText(question.getCreator().getName());
            Hospital hospital=question.getCreator().getHospital();
            Section section=question.getCreator().getSection();
            // The hospital and section come from the question's creator and are joined into one
            // line of text.
            selection.setText(UserDisplayText.hospitalAndSectionText(hospital,section));
            // The raw answer count as text, so 7 becomes "7". onBindViewHolder shows it in place
            // of the answer link when showReply is off.
            comentView.setText(question.getAnswerCount()+"");

            //回答数量
            if (question.getAnswerCount() > 0) {

                // A positive count fills the count resource, and zero uses the prompt resource.
                // This matches the answerView click rule, where zero answers leads to answer
                // creation.
                String answerText = x.app().getApplicationContext().getString(R.string.salon_question_number,
                        question.getAnswerCount());
                answerView.setText(answerText);
            } else {
                String answerText = x.app().getApplicationContext().getString(R.string.salon_question_answer);
                answerView.setText(answerText);
            }


        }

        @MenuRes
        private int getMenuResource() {
            if (question != null) {
                int uid = UserSessionManager.getInstance().getUid();
                if (question.getCreator().getId() == uid) {
                    return R.menu.menu_salon_question_create;
                } else if (question.getSalon().getCreateUser().getId() == uid ||
                        question.getSalon().getLocalCharacter() == SalonMemberCharacter.ASSISTANT) {
                    return R.menu.menu_salon_question_manager;
                }
            }
            return 0;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rootView:
                    // A row tap always opens details by salon id and question id, unlike the other
                    // adapter's feed branch.
                    QuestionDetailsActivity.start(v.getContext(), question.getSalon().getId(), question.getId());
                    break;
                case R.id.answerView:
                    // With no answers yet, the link opens answer creation with 0 and the question
                    // id; otherwise it opens details.
                    if(question.getAnswerCount()>0){
                        QuestionDetailsActivity.start(v.getContext(), question.getSalon().getId(), question.getId());
                    }else {
                        AnswerCeateActivity.startForEdit(v.getContext(), 0, question.getId());
                    }

                    break;

                case R.id.more:
                    // Builds a new popup on each tap, anchored to the tapped button, with the menu
                    // chosen by the current roles.
                    PopMenu popMenu = new PopMenu(v.getContext(), v);
                    popMenu.inflateMenu(getMenuResource());
                    popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.topic_edit:
                                    // Edit opens the question creation screen with the salon id
                                    // and the question id, started from the adapter's context.
                                    QuestionCeateActivity.start(context, question.getSalon().getId(), question.getId());
                                    break;
                                case R.id.topic_del:
                                    if (listener != null){
                                        listener.onDelete(question, position);
                                    }

                                    break;
                            }
                            // Reports every item as handled, including ids that have no case.
                            return true;
                        }
                    });
                    popMenu.show();
                    break;
            }
        }
    }
}
