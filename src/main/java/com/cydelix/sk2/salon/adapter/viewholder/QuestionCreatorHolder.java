/*
 * Shows the header row for a question's creator. bind casts the data to Question and fills the
 * avatar, the name, the hospital and section line, and the creation time. Anonymous questions get
 * a fixed portrait, the anonymous-user string and a fixed literal. Other questions load the
 * creator's avatar with Glide and show the creator's name, replaced by the self string when the
 * creator is the signed-in user. A click on the content view opens the creator's home page, using
 * the question stored by the latest bind.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

public class QuestionCreatorHolder extends RecyclerView.ViewHolder implements TaskScheduler {

    @BindView(R.id.avatar)
    public ImageView avatar;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.selection)
    TextView selection;

    @BindView(R.id.time)
    TextView time;

    /**
     * Set by bind and read by avatarClick; it is null until the first bind.
     */
    private Question question;

    public QuestionCreatorHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public QuestionCreatorHolder(LayoutInflater inflater, ViewGroup root) {
        this(inflater.inflate(R.layout.item_theme_create_list, root, false));
    }

    @Override
    public void bind(Object data, int postion) {
        question = (Question) data;
        if(question.isAnonymous()) {
            // Cancels a pending avatar load from an earlier bind of this recycled holder, which
            // could otherwise land on top of the anonymous portrait.
            Glide.clear(avatar);
            avatar.setImageResource(R.drawable.im_contacter_anonymous_portrait);
            name.setText(itemView.getContext().getString(R.string.qa_anonymous_user));
            selection.setText("未知");
        }else {
            User user = question.getCreator();
            Glide.with(itemView.getContext())
                    .load(HttpManager.normalizeImageUrl(user.getAvatar()))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.im_contacter_card_default_portrait)
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .into(avatar);
            name.setText(user.getName());
            // A match with the signed-in user's uid replaces the real name, which was set just
            // before, with the self string.
            if (UserSessionManager.getInstance().getUid() == question.getCreator().getId()){
                name.setText(itemView.getContext().getString(R.string.qa_user_self));
            }
            selection.setText(UserDisplayText.hospitalAndSectionText(user.getHospital(), user.getSection()));
        }

        // Seconds are scaled to milliseconds in long arithmetic; for example, 1,600,000,000
        // becomes 1,600,000,000,000 without int overflow.
        String timeText = CommonUtils.formatFullDateTime(question.getCreateTime() * 1000L);
        time.setText(timeText);
    }

    /**
     * Relies on bind having set question before any click. Anonymous questions ignore the
     * click so the creator stays hidden.
     */
    @OnClick(R.id.content)
    protected void avatarClick() {
        if(!question.isAnonymous()) {
            HomePageActivity.startWithUserId(itemView.getContext(), question.getCreator().getId());
        }
    }
}
