/*
 * Shows one discussion comment: the writer's avatar, name, hospital and section, time, an optional
 * reply-to line and the comment body. ButterKnife fills the view fields in the constructor, and
 * bind pulls every value from the given Discuss and its creating user. The body goes through
 * MoonUtil rather than a plain setText.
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
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.data.remote.data.modul.Discuss;
import com.cydelix.sk2.data.remote.data.modul.Hospital;
import com.cydelix.sk2.data.remote.data.modul.Section;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;

public class TopicDiscussHolder extends RecyclerView.ViewHolder implements TaskScheduler {
    private Discuss discuss;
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

    public TopicDiscussHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public TopicDiscussHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_theme_discuss_list, parent, false));
    }

    @Override
    public void bind(Object data, int idx) {
        Discuss discuss = (Discuss) data;
        this.discuss = discuss;
        // Same avatar request as the topic creator row: a normalized URL, full disk caching, and
        // the default portrait as both placeholder and error image.
        Glide.with(rootView.getContext())
                .load(HttpManager.normalizeImageUrl(discuss.getCreateUser().getAvatar()))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(avatar);
        // The 1000L factor makes the scaled time a long before it is formatted.
        String timeText = CommonUtils.formatFullDateTime(discuss.getCreateTime() * 1000L);
        time.setText(timeText);
        name.setText(discuss.getCreateUser().getName());
        Hospital hospital = discuss.getCreateUser().getHospital();
        Section section = discuss.getCreateUser().getSection();
        selection.setText(UserDisplayText.hospitalAndSectionText(hospital,section));
        // A non-null parent marks this comment as a reply, so the reply row shows the parent
        // creator's name. Otherwise the row is hidden and its text cleared, so a recycled row
        // shows no leftover name.
        if (discuss.getParent() != null) {
            replyContent.setVisibility(View.VISIBLE);
            replyName.setText(String.valueOf(discuss.getParent().getCreator().getName()));
        } else {
            replyContent.setVisibility(View.GONE);
            replyName.setText("");
        }

        // MoonUtil renders the content into comentView, including face expressions and tags, using
        // the row's context. It sets the view's text itself.
        MoonUtil.identifyFaceExpressionAndTags(rootView.getContext(), comentView, discuss.getContent(), 0, 0.45f);
    }

}
