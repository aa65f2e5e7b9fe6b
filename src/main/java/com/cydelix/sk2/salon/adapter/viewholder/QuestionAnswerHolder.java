/*
 * Shows one answer row in a question's answer list. bind casts the data to Answer and fills the
 * avatar, the name, the hospital and section line, the creation time, a two-line content summary,
 * the reply and like counts, and the like state. Anonymous answers get a fixed portrait, the
 * anonymous-user string and a fixed literal in place of hospital and section. Other answers load
 * the creator's avatar with Glide and show the creator's name, or the self string when the creator
 * is the signed-in user. The like counter is hidden when the answer's question has no feed.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.Hospital;
import com.cydelix.sk2.data.remote.data.modul.Section;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;

public class QuestionAnswerHolder extends RecyclerView.ViewHolder implements TaskScheduler {

    @BindView(R.id.rootView)
    public RelativeLayout rootView;

    @BindView(R.id.avatar)
    public ImageView avatar;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.reply_content)
    LinearLayout replyContent;

    @BindView(R.id.reply_name)
    TextView replyName;

    @BindView(R.id.selection)
    TextView selection;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.comentView)
    public TextView comentView;

    @BindView(R.id.likeView)
    public TextView likeView;

    @BindView(R.id.answerView)
    public TextView answerView;

    /**
     * Holds the answer from the latest bind; it is replaced each time the recycled holder is bound
     * to another row.
     */
    private Answer answer;

    public QuestionAnswerHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public QuestionAnswerHolder(LayoutInflater inflater, ViewGroup root) {
        this(inflater.inflate(R.layout.item_question_answer_list, root, false));
    }

    @Override
    public void bind(Object data, int postion) {
        answer = (Answer) data;
        if(answer.isAnonymous()) {
            // Cancels any avatar load started by an earlier non-anonymous bind of this recycled
            // holder; without it, that load could finish later and overwrite the anonymous
            // portrait.
            Glide.clear(avatar);
            avatar.setImageResource(R.drawable.im_contacter_anonymous_portrait);
            name.setText(itemView.getContext().getString(R.string.qa_anonymous_user));
            selection.setText("未知");
        }else {
            // The placeholder covers the avatar while the image loads, so a recycled row does not
            // keep showing the previous row's image; the same drawable is shown if the load fails.
            Glide.with(rootView.getContext())
                    .load(HttpManager.normalizeImageUrl(answer.getCreator().getAvatar())
                    ).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.im_contacter_card_default_portrait)
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .into(avatar);
            name.setText(answer.getCreator().getName());
            // The real name is set first, then replaced with the self string when the creator's id
            // matches the signed-in user's uid from UserSessionManager.
            if (UserSessionManager.getInstance().getUid() == answer.getCreator().getId()){
                name.setText(itemView.getContext().getString(R.string.qa_user_self));
            }

            Hospital hospital = answer.getCreator().getHospital();
            Section section = answer.getCreator().getSection();
            selection.setText(UserDisplayText.hospitalAndSectionText(hospital, section));
        }
        // createTime is in seconds and is scaled to milliseconds; the long literal keeps the
        // product in long arithmetic, so 2,000,000,000 becomes 2,000,000,000,000 instead of
        // overflowing an int.
        String timeText = CommonUtils.formatFullDateTime(answer.getCreateTime() * 1000L);
        time.setText(timeText);

        // Set on every bind so the summary is capped at two lines whatever state the recycled view
        // was left in.
        comentView.setMaxLines(2);
        comentView.setText(CommonUtils.buildMediaSummary(answer.getContent()));
        // Concatenating with "" turns the count into text; passing an int straight to setText
        // would be treated as a string resource id.
        answerView.setText("" + answer.getCommitCount());
        likeView.setText("" + answer.getLikeCount());
        // Both branches set the icon and the text colour, so a recycled row cannot keep the liked
        // look from a previous answer.
        if(answer.isLiked()) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(rootView.getContext().getResources().getDrawable(R.drawable.like_checked), null, null, null);
            likeView.setTextColor(rootView.getContext().getResources().getColor(R.color.color_text_96));
        }else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(rootView.getContext().getResources().getDrawable(R.drawable.like_normal), null, null, null);
            likeView.setTextColor(rootView.getContext().getResources().getColor(R.color.color_text_76));
        }

        // Likes are only shown when the question has an associated feed
        if(answer.getQuestion().getFeed() == null) {
            likeView.setVisibility(View.GONE);
        }else {
            // VISIBLE is restored explicitly because this recycled holder may have been set to
            // GONE for an earlier row without a feed.
            likeView.setVisibility(View.VISIBLE);
        }
    }
}
