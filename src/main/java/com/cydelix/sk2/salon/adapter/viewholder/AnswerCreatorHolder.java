/*
 * Shows who created a question or an answer and when, as one list row. bind fills the avatar, the
 * name and the hospital and section from the Answer's creator, or a fixed anonymous portrait and
 * name when the answer is anonymous. The tap handler on the content view opens the creator's home
 * page unless the answer is anonymous. It reads the answer stored by bind, so bind must run first.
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
import com.cydelix.sk2.data.remote.data.modul.Answer;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

/**
 * Description: 问答模块 -- 问题/答案 创始人
 */
public class AnswerCreatorHolder extends RecyclerView.ViewHolder implements TaskScheduler {

    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.selection)
    TextView selection;
    @BindView(R.id.time)
    TextView time;
    private Answer answer;

    public AnswerCreatorHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public AnswerCreatorHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_create_list, parent, false));

    }

    /**
     * data must be an Answer. createTime is taken as seconds and multiplied by 1000L in long
     * arithmetic before it is formatted as a full date and time.
     */
    @Override
    public void bind(Object data, int position) {
        answer = (Answer) data;
        if (answer.isAnonymous()) {
            // Cancels any avatar load still pending from this row's previous bind, so it cannot
            // replace the anonymous portrait in a recycled row.
            Glide.clear(avatar);
            avatar.setImageResource(R.drawable.im_contacter_anonymous_portrait);
            name.setText(itemView.getContext().getString(R.string.qa_anonymous_user));
            selection.setText("未知");
        } else {
            final User user = answer.getCreator();
            //头像
            Glide.with(itemView.getContext()).load(HttpManager.normalizeImageUrl(user.getAvatar()))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.im_contacter_card_default_portrait)
                    .error(R.drawable.im_contacter_card_default_portrait)
                    .into(avatar);
            name.setText(user.getName());
            // The signed-in user sees their own entry under the self label instead of their name.
            if (UserSessionManager.getInstance().getUid() == user.getId()) {
                name.setText(itemView.getContext().getString(R.string.qa_user_self));
            }
            //科室,医院
            selection.setText(UserDisplayText.hospitalAndSectionText(user.getHospital(), user.getSection()));
        }

        //时间
        String timeStr = CommonUtils.formatFullDateTime(answer.getCreateTime() * 1000L);
        time.setText(timeStr);
    }

    @OnClick(R.id.content)
    protected void avatarClick() {
        if (!answer.isAnonymous()) {
            HomePageActivity.startWithUserId(itemView.getContext(), answer.getCreator().getId());
        }
    }
}
