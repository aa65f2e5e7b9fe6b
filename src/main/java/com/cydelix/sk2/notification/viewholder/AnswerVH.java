/*
 * Renders an answer notification row. It shows the answerer's avatar and name (or the anonymous
 * label), a summary of the answer, who asked the question, and whether the question came from a
 * salon or a feed. Views are looked up once in createContentView and refilled in bindContent for
 * each item the recycled holder shows. Tapping the row opens AnswerDetailsActivity for that
 * answer, with an origin flag derived from the question.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.notification.modul.AnswerNotification;
import com.cydelix.sk2.salon.activity.AnswerDetailsActivity;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.widget.CircleImageView;

import org.xutils.x;

public class AnswerVH extends ItemNotificationVH<AnswerNotification> {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView actionView;
    private TextView toView;
    private TextView contentTextView;
    private Button replyButton;
    private TextView fromTitleView;
    private TextView fromTextView;
    private View fromLayout;

    public AnswerVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public View createContentView() {
        // The view is inflated against group without attaching, because the base class adds it to
        // its own root layout.
        View contentView = inflater.inflate(R.layout.item_notification_question_answer, group, false);

        avatarView = (CircleImageView) contentView.findViewById(R.id.user_avatar);
        nameView = (TextView) contentView.findViewById(R.id.name);
        actionView = (TextView) contentView.findViewById(R.id.action);
        toView = (TextView) contentView.findViewById(R.id.to);
        contentTextView = (TextView) contentView.findViewById(R.id.content);
        replyButton = (Button) contentView.findViewById(R.id.msg_reply);
        fromTitleView = (TextView) contentView.findViewById(R.id.from_title);
        fromTextView = (TextView) contentView.findViewById(R.id.from_txt);
        fromLayout = contentView.findViewById(R.id.from_layout);

        // Clicks on the reply button go through the base onClick, although bindContent hides the
        // button for every item.
        replyButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void bindContent(AnswerNotification item, int position) {
        User creator = item.getAnswer().getCreator();

        // The creator's avatar URL is read only when the answer is not anonymous. Placeholder and
        // error are both the default portrait, so anonymous rows end up showing it.
        Glide.with(x.app().getApplicationContext())
                .load(item.getAnswer().isAnonymous() ? null : HttpManager.normalizeImageUrl(creator.getAvatar()))
                .dontAnimate()
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(avatarView);

        // Uses the same anonymity check as the avatar, so the name and the picture always agree.
        // creator is dereferenced only in the named branch.
        if (item.getAnswer().isAnonymous()) {
            nameView.setText(R.string.qa_anonymous_user);
        } else {
            nameView.setText(creator.getName());
        }

        actionView.setText(R.string.notify_action_answer);

        contentTextView.setText(CommonUtils.buildMediaSummary(item.getAnswer().getContent()));

        Question question = item.getAnswer().getQuestion();
        // When question is null, toView and fromLayout are hidden.
        if (question != null) {
            // Ownership is tested before anonymity, so a question the current user asked shows 您
            // ("you") even when it was posted anonymously.
            if (UserSessionManager.getInstance().getUid() == question.getCreator().getId()) {
                toView.setText("您");
            } else if (question.isAnonymous()) {
                toView.setText(R.string.qa_anonymous_user);
            } else {
                toView.setText(question.getCreator().getName());
            }

            // Visibility is set back to VISIBLE explicitly because a recycled holder may have
            // hidden these views for an earlier item that had no question.
            toView.setVisibility(View.VISIBLE);

            fromLayout.setVisibility(View.VISIBLE);
            // A salon is checked before a feed here. If there is neither, the origin row stays
            // hidden.
            if (question.getSalon() != null) {
                fromTextView.setText(R.string.notify_from_salon);
                fromTitleView.setText(question.getSalon().getTitle());
            } else if (question.getFeed() != null) {
                fromTextView.setText(R.string.notify_from_feed);
                fromTitleView.setText(question.getFeed().getTitle());
            } else {
                fromLayout.setVisibility(View.GONE);
            }
        } else {
            toView.setVisibility(View.GONE);
            fromLayout.setVisibility(View.GONE);
        }

        replyButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(int viewId, AnswerNotification item, int position) {
        Answer answer = item.getAnswer();
        if (answer == null)
            return;

        // Without a question there is no question id to open, so the click is ignored.
        Question question = item.getAnswer().getQuestion();
        if (question == null)
            return;

        // 1: from feed, 0: from salon
        int from = -1;
        // A feed is checked first here. If there is neither a feed nor a salon, from stays -1 and
        // nothing opens.
        if (question.getFeed() != null) {
            from = 1;
        } else if (question.getSalon() != null) {
            from = 0;
        }

        if (from >= 0) {
            // The title appends a fixed suffix to the creator's name. An anonymous answer replaces
            // it with a fixed anonymous-user title.
            String title = answer.getCreator().getName() + "医生的解答";
            if (answer.isAnonymous()) {
                title = "匿名用户的解答";
            }

            AnswerDetailsActivity.start(context, title, answer.getQuestion().getId(), answer.getId(), from);
        }
    }
}
