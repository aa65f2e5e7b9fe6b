/*
 * Renders one grouped like notification for an answer: a rich text line listing the likers, the
 * answer's author and a summary of the answer, an avatar, and a row naming the feed or salon
 * behind the answer's question. bindContent builds the line as colored spans, two of them tappable
 * through the runnables below. The source title is wired to onClick, which opens the feed video or
 * the salon.
 */
package com.cydelix.sk2.notification.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.notification.ClickableColorSpan;
import com.cydelix.sk2.notification.activity.NotificationActivity;
import com.cydelix.sk2.notification.modul.LikeAnswer;
import com.cydelix.sk2.salon.activity.AnswerDetailsActivity;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

import java.util.List;

public class LikeAnswerVH extends CollapseNotificationVH<LikeAnswer> {
    ImageView iconView;
    TextView contentView;
    TextView videoNameView;
    TextView fromView;

    /**
     * Reads the inherited item when tapped, not when built, and passes its group and answer id to
     * NotificationActivity.
     */
    private Runnable answerClickAction = new Runnable() {
        @Override
        public void run() {
            NotificationActivity.startForAnswer(context, item.getGroup(), item.getAnswer().getId());
        }
    };

    private Runnable questionClickAction = new Runnable() {
        @Override
        public void run() {
            Question question = item.getAnswer().getQuestion();
            if (question != null) {
                // type is 1 for a feed question and 0 for a salon one. It stays -1 when the
                // question has neither, and then nothing opens. Feed wins if both are set.
                int type = -1;
                if (question.getFeed() != null) {
                    type = 1;
                } else if (question.getSalon() != null) {
                    type = 0;
                }

                if (type >= 0) {
                    // The page title is the creator's name plus a fixed suffix, swapped for a
                    // fixed anonymous title when the answer is anonymous; getCreator() is still
                    // called first either way, so a creator is expected.
                    String title =  item.getAnswer().getCreator().getName() + "医生的解答";
                    if (item.getAnswer().isAnonymous()) {
                        title = "匿名用户的解答";
                    }
                    AnswerDetailsActivity.start(context,title,question.getId(), item.getAnswer().getId(), type);
                }
            }
        }
    };

    /**
     * Read once in the constructor, so a holder keeps the uid it was created with.
     */
    int currentUserId ;

    public LikeAnswerVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
        currentUserId = UserSessionManager.getInstance().getUid();
    }

    @Override
    public View createContentView() {
        View view = inflater.inflate(R.layout.item_notification_like_answer, group, false);
        iconView = (ImageView) view.findViewById(R.id.icon);
        contentView = (TextView) view.findViewById(R.id.txt);
        videoNameView = (TextView) view.findViewById(R.id.video_name);
        fromView = (TextView) view.findViewById(R.id.from);
        // Only the source title is registered as a click target here.
        videoNameView.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindContent(LikeAnswer data, int position) {
        List<String> whos = data.getWhoNames();
        Answer answer = data.getAnswer();
        String avatar = data.getFirstAvatar();

            StringBuilder txt = new StringBuilder();
            // Builds the names part and expects at least one name. One name gives "A", two give
            // "A、B", three give "A、B、C". Four or more give "A、B、C" followed by the formatted
            // notify_whos_more_than_three string with the total count.
            for (int i = 0; i < 2 && i < whos.size() - 1; i++) {
                txt.append(whos.get(i)).append("、");
            }

            if (whos.size() > 3) {
                txt.append(whos.get(2)).append(context.getString(R.string.notify_whos_more_than_three, whos.size()));
            } else {
                txt.append(whos.get(whos.size() - 1));
            }

            // p1..p5 mark span boundaries. Names [0,p1) tap to the answer, the action word [p1,p2)
            // is grey and the author [p2,p3) is in title color. The label [p3,p4) is grey and the
            // summary [p4,p5) taps to the question.
            int p1  = txt.length();
            txt.append(" ").append(context.getString(R.string.notify_like_action)).append(" ");
            int p2 = txt.length();
            // When the answer's creator id equals the current uid, a fixed literal replaces the
            // creator's name.
            txt.append(answer.getCreator().getId() == currentUserId?"您": answer.getCreator().getName());
            txt.append(" ");
            int p3 = txt.length();
            txt.append("的解答: ");
            int p4 = txt.length();
            txt.append(CommonUtils.buildMediaSummary(answer.getContent()));
            int p5 = txt.length();
            SpannableString ss = new SpannableString(txt.toString());
            ss.setSpan(new ClickableColorSpan(context.getResources().getColor(R.color.color_text_title), answerClickAction), 0, p1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_grey_999999)), p1, p2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_title)), p2, p3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_grey_999999)), p3, p4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(new ClickableColorSpan(context.getResources().getColor(R.color.color_text_title), questionClickAction), p4, p5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            contentView.setText(ss);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Both views are shown first and hidden again when the question is null or has no feed or
        // salon, so each bind sets their visibility afresh.
        Question question = answer.getQuestion();
        if (question != null) {
            fromView.setVisibility(View.VISIBLE);
            videoNameView.setVisibility(View.VISIBLE);
            if (question.getFeed() != null) {
                fromView.setText(R.string.notify_from_feed);
                videoNameView.setText(question.getFeed().getTitle());
            } else if (question.getSalon() != null) {
                fromView.setText(R.string.notify_from_salon);
                videoNameView.setText(question.getSalon().getTitle());
            } else {
                fromView.setVisibility(View.GONE);
                videoNameView.setVisibility(View.GONE);
            }
        } else {
            fromView.setVisibility(View.GONE);
            videoNameView.setVisibility(View.GONE);
        }

        // The avatar is the first liker's. The default portrait covers both loading and failure,
        // and dontAnimate skips Glide's fade-in.
        Glide.with(context).load(HttpManager.normalizeImageUrl(avatar)).dontAnimate()
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(iconView);
    }

    @Override
    public void onClick(int viewId, LikeAnswer answer, int position) {
        // Feed is checked before salon, matching bindContent, so the title shown is the one that
        // opens; ids other than video_name are ignored.
        Answer likedAnswer = answer.getAnswer();
        Question q = likedAnswer.getQuestion();
        if (q != null) {
            if (viewId == R.id.video_name) {
                if (q.getFeed() != null) {
                    VideoDetailActivityNew.start(context, q.getFeed().getId());
                } else if (q.getSalon() != null) {
                    SalonDetailActivity.start(context, q.getSalon());
                }
            }
        }
    }
}
