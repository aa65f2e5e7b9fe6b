/*
 * Shows the creator of a topic: avatar, name, hospital and section line, and creation time.
 * ButterKnife.bind fills the annotated fields and wires avatarClick to the content view. bind
 * keeps the topic so that a tap can open the creator's home page.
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
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

public class TopicCreatorHolder extends RecyclerView.ViewHolder implements TaskScheduler {
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.selection)
    TextView selection;
    @BindView(R.id.time)
    TextView time;
    private Topic topic;

    public TopicCreatorHolder(View itemView) {
        super(itemView);
        // The annotated fields stay null until this call, so it must come before bind.
        ButterKnife.bind(this, itemView);
    }

    public TopicCreatorHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_create_list, parent, false));
    }

    @Override
    public void bind(Object data, int idx) {
        // The local topic shadows the field, and both refer to the same object after the next
        // line.
        Topic topic = (Topic) data;
        this.topic = topic;
        User user = topic.getCreateUser();
        // Normalizes the avatar path through HttpManager and caches both source and transformed
        // images on disk. The default portrait shows while loading and on failure.
        Glide.with(itemView.getContext())
                .load(HttpManager.normalizeImageUrl(user.getAvatar()))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(avatar);
        // The L suffix makes the product a long before formatting. For example, 1,500,000,000 ×
        // 1000 gives 1,500,000,000,000, which would overflow an int.
        String timeText = CommonUtils.formatFullDateTime(topic.getCreateTime() * 1000L);
        time.setText(timeText);
        name.setText(user.getName());
        selection.setText(UserDisplayText.hospitalAndSectionText(user.getHospital(), user.getSection()));

    }


    /**
     * Bound to R.id.content, not the avatar view. Reads the topic saved by bind, the only
     * place it is assigned.
     */
    @OnClick(R.id.content)
    protected void avatarClick() {
        HomePageActivity.startWithUserId(itemView.getContext(), topic.getCreateUser().getId());
    }
}
