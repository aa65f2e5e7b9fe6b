/*
 * Binds one question row: the author (or an anonymous placeholder), relative time, hospital and
 * section, a three-line summary of the content and an answer-count label. bind stores the question
 * and then fills every view. The content and answer views carry the question and position as tags
 * for click handlers, and the avatar carries the creator id.
 */
package com.cydelix.sk2.view.activity.video.adapter.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.x;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.data.remote.data.modul.Hospital;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.Section;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.widget.CircleImageView;

public class QaViewHolder extends BaseViewHolder {
    public View rootView;
    public CircleImageView avatar;
    public TextView nameText;
    public TextView timeText;
    public TextView selectionText;
    public TextView answerView;
    public TextView commentView;//问题或者内容
    private Question question;
    public RelativeLayout contentLayout;
    public View dividerLine;

    public QaViewHolder(View itemView, int viewType) {
        super(itemView, viewType);

        rootView = itemView;
        avatar = (CircleImageView) rootView.findViewById(R.id.avatar);
        nameText = (TextView) rootView.findViewById(R.id.name);
        timeText = (TextView) rootView.findViewById(R.id.time);
        selectionText = (TextView) rootView.findViewById(R.id.selection);
        answerView = (TextView) rootView.findViewById(R.id.answerView);
        commentView = (TextView) rootView.findViewById(R.id.comentView);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
        dividerLine = rootView.findViewById(R.id.divider_line);

    }

    public void bind(Question question, int position) {
        this.question = question;

        bindView(position);
    }

    private void bindView(int position) {
        // Glide.clear cancels any load still pending on this recycled avatar, so it cannot replace
        // the anonymous portrait when it finishes.
        if (question.isAnonymous()) {
            Glide.clear(avatar);
            avatar.setImageResource(R.drawable.im_contacter_anonymous_portrait);
            nameText.setText(itemView.getContext().getString(R.string.qa_anonymous_user));
        } else {
            Glide.with(rootView.getContext())
                    .load(HttpManager.normalizeImageUrl(question.getCreator().getAvatar()))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.im_contacter_card_default_portrait)
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .into(avatar);

            nameText.setText(question.getCreator().getName());
            // A question written by the signed-in user shows the "self" label in place of the
            // author's name.
            if(UserSessionManager.getInstance().getUid() == question.getCreator().getId()) {
                nameText.setText(itemView.getContext().getString(R.string.qa_user_self));
            }
        }
        // The creator id is tagged even for anonymous questions, so getCreator() must be non-null
        // in both branches.
        avatar.setTag(R.id.avatar, question.getCreator().getId());

        // createTime is in seconds; multiplying by 1000L keeps the arithmetic in long, because for
        // example 1,500,000,000 × 1000 overflows int (max 2,147,483,647).
        timeText.setText(CommonUtils.formatRelativeTime(question.getCreateTime() * 1000L));
        // The line limit is set again on every bind, so the summary always stops at three lines.
        commentView.setMaxLines(3);
        // The row shows a summary built from the content by CommonUtils.buildMediaSummary, not the
        // raw content.
        commentView.setText(CommonUtils.buildMediaSummary(question.getContent()));
        commentView.setTag(R.id.item_first_click, question);
        commentView.setTag(R.id.item_second_click, position);

        Hospital hospital = question.getCreator().getHospital();
        Section section = question.getCreator().getSection();
        selectionText.setText(UserDisplayText.hospitalAndSectionText(hospital, section));
        // A positive count fills the salon_question_number format, for example 3 answers; zero or
        // a negative count shows the salon_question_answer text instead.
        if (question.getAnswerCount() > 0) {
            String answerText = x.app().getApplicationContext().
                    getString(R.string.salon_question_number, question.getAnswerCount());
            answerView.setText(answerText);
        } else {
            String answerText = x.app().getApplicationContext().
                    getString(R.string.salon_question_answer);
            answerView.setText(answerText);
        }
        // The answer view is made visible on every bind, whichever label was chosen.
        answerView.setVisibility(View.VISIBLE);
        answerView.setTag(R.id.item_first_click, question);
        answerView.setTag(R.id.item_second_click, position);
    }
}
