/*
 * Renders a salon notification whose wording, title visibility and action label depend on the
 * notification's message type, and sends a tap to the salon detail screen. ButterKnife binds the
 * views in createContentView, and bindContent fills them from the salon content and its creator.
 * onClick builds a minimal Salon from the same content before starting the detail activity,
 * choosing invite mode by type.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.entry.notify.Content.SalonContent;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.notification.modul.SalonNotification;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.salon.constant.SalonStatus;
import com.cydelix.sk2.util.UserDisplayText;

import org.xutils.x;

public class SalonVH extends ItemNotificationVH<SalonNotification> {

    /**
     * These fields are left package-visible so the binding class can assign them when
     * ButterKnife.bind runs; they stay null until createContentView has been called.
     */
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.work)
    TextView work;
    @BindView(R.id.salon_title)
    TextView salonTitle;
    @BindView(R.id.msg)
    TextView msgTv;
    @BindView(R.id.txt_btn)
    TextView txtBtn;

    public SalonVH(LayoutInflater layoutInflater, ViewGroup parent, NVHConfig nvhConfig) {
        super(layoutInflater, parent, nvhConfig);
    }

    @Override
    public View createContentView() {
        View itemView = inflater.inflate(R.layout.item_notification_salon, group, false);
        ButterKnife.bind(this, itemView);
        return itemView;
    }

    @Override
    public void bindContent(SalonNotification data, int position) {
        SalonContent salonContent = data.getSalonContent();
        User user = salonContent.getCreateUser();
        String avatarUrl = user.getAvatar();
        // The avatar is loaded through the application context after
        // HttpManager.normalizeImageUrl. A placeholder shows while it loads and an error image on
        // failure, and dontAnimate turns off Glide's transition when a recycled row gets a new
        // image.
        Glide.with(x.app().getApplicationContext()).load(HttpManager.normalizeImageUrl(avatarUrl)).dontAnimate().placeholder(R.drawable.thumb_loadding)
                .error(R.drawable.thumb_load_error).into(avatar);
        name.setText(user.getName());
        work.setText(UserDisplayText.hospitalAndSectionText(user.getHospital(), user.getSection()));
        // Only type 106 shows the salon title line. Visibility is set in both branches because the
        // holder is reused, and the title text is set either way.
        if (data.getMsgType() == 106) {
            salonTitle.setVisibility(View.VISIBLE);
        } else {
            salonTitle.setVisibility(View.GONE);
        }
        salonTitle.setText(salonContent.getTitle());
        String msg;
        int txtBtnText;
        // Types 108 and 107 each format their own message from the creator name and salon title
        // and pick their own button label. Any other type shows the salon description unchanged
        // with the join label. For example, type 107 gives the invite message and the agree label.
        if (data.getMsgType() == 108) {
            msg = x.app().getString(R.string.app_notification_salon_apply_pass, user.getName(), salonContent.getTitle());
            txtBtnText = R.string.app_notification_salon_create_topic;
        } else if (data.getMsgType() == 107) {
            msg = x.app().getString(R.string.app_notification_salon_invite, user.getName(), salonContent.getTitle());
            txtBtnText = R.string.app_notification_salon_agree_in;
        } else {
            msg = salonContent.getDescription();
            txtBtnText = R.string.app_notification_salon_join_in;
        }
        msgTv.setText(msg);
        txtBtn.setText(txtBtnText);
    }

    @Override
    public void onClick(int position, SalonNotification data, int viewId) {
        SalonContent salonContent = data.getSalonContent();
        // A tap goes through for every type except 109. For 109 it goes through only when the
        // salon status is the success value. Type 107 opens the detail screen through
        // startWithInvite with a null third argument; all other types use the plain start.
        if (data.getMsgType() != 109 ||
                (salonContent.getStatus() == SalonStatus.SUCCESS.value)) {
            Salon salon = new Salon();
            salon.setTitle(salonContent.getTitle());
            salon.setId(salonContent.getId());
            salon.setDescription(salonContent.getDescription());
            if (data.getMsgType() == 107) {
                SalonDetailActivity.startWithInvite(context, salon, null);
            } else {
                SalonDetailActivity.start(context, salon);
            }
        }
    }
}
