/*
 * Shows a question notification: the asker's avatar and name or an anonymous label, the question
 * summary, a reply button and the feed or salon it came from. onClick routes on the question's
 * source. The reply button opens the answer screen, and other views open the question details.
 * Long-press deletion comes from ItemNotificationVH.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.notification.modul.QuestionNotification;
import com.cydelix.sk2.salon.activity.AnswerCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.widget.CircleImageView;

import org.xutils.x;

public class QuestionVH extends ItemNotificationVH<QuestionNotification> {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView actionView;
    private TextView toView;
    private TextView contentView;
    private Button replyButton;
    private TextView fromTitleView;
    private TextView fromTextView;
    private View fromLayout;

    public QuestionVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public View createContentView() {
        View v = inflater.inflate(R.layout.item_notification_question_answer, group, false);
        avatarView = (CircleImageView) v.findViewById(R.id.user_avatar);
        nameView = (TextView) v.findViewById(R.id.name);
        actionView = (TextView) v.findViewById(R.id.action);
        toView = (TextView) v.findViewById(R.id.to);
        contentView = (TextView) v.findViewById(R.id.content);
        replyButton = (Button) v.findViewById(R.id.msg_reply);
        fromTitleView = (TextView) v.findViewById(R.id.from_title);
        fromTextView = (TextView) v.findViewById(R.id.from_txt);
        fromLayout = v.findViewById(R.id.from_layout);

        // Only the reply button is registered here; onClick tells it apart by R.id.msg_reply.
        replyButton.setOnClickListener(this);
        return v;
    }


    @Override
    public void bindContent(QuestionNotification data, int position) {
        Question question = data.getQuestion();

        User user = question.getCreator();
        // Loads with the application context from xUtils, not the holder's context. getAvatar is
        // reached only for a named asker, since the anonymous branch passes a null model.
        Glide.with(x.app().getApplicationContext())
                .load(question.isAnonymous() ? null : HttpManager.normalizeImageUrl(user.getAvatar()))
                .dontAnimate()
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(avatarView);

        // Anonymous questions hide the creator's name and show the default avatar.
        if (question.isAnonymous()) {
            nameView.setText(R.string.qa_anonymous_user);
        } else {
            nameView.setText(user.getName());
        }

        actionView.setText(R.string.notify_action_question);
        // These are set on every bind: the "to" field is always hidden and the reply button always
        // shown for this notification type.
        toView.setVisibility(View.GONE);
        replyButton.setVisibility(View.VISIBLE);

        contentView.setText(CommonUtils.buildMediaSummary(question.getContent()));

        // Salon is checked before feed here; with neither, the whole source row is hidden.
        fromLayout.setVisibility(View.VISIBLE);
        if (question.getSalon() != null) {
            fromTextView.setText(R.string.notify_from_salon);
            fromTitleView.setText(question.getSalon().getTitle());
        } else if (question.getFeed() != null) {
            fromTextView.setText(R.string.notify_from_feed);
            fromTitleView.setText(question.getFeed().getTitle());
        } else {
            fromLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(int viewId, QuestionNotification data, int position) {
        Question q = data.getQuestion();
        if (q != null) {
            // type is 1 with targetId set to the feed id, or 0 with the salon id, and feed is
            // checked first. With neither, type stays -1 and no screen opens, as also happens when
            // the question is null.
            int type = -1;
            int targetId = 0;
            if (q.getFeed() != null) {
                type = 1;
                targetId = q.getFeed().getId();
            } else if (q.getSalon() != null) {
                type = 0;
                targetId = q.getSalon().getId();
            }

            if (type >= 0) {
                if (viewId == R.id.msg_reply) {
                    // The reply button passes 0 as the second argument along with the question id
                    // and type, and needs no target id.
                    AnswerCeateActivity.start(context, 0, q.getId(), type);
                } else {
                    QuestionDetailsActivity.startWithType(context, targetId, q.getId(),type);
                }
            }
        }
    }
}
