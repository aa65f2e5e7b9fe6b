/*
 * Renders a notification about the review result of a salon the user created. The title, message,
 * icon and action-button visibility all depend on the salon's status. createContentView inflates
 * the layout and caches four views in fields, which bindContent fills on each bind. onClick reads
 * the same status and opens the salon detail screen only when it equals the success value.
 */
package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.entry.notify.Content.SalonContent;
import com.cydelix.sk2.notification.modul.SalonReview;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.salon.constant.SalonStatus;

import org.xutils.x;

public class SalonReviewVH extends ItemNotificationVH<SalonReview> {

    private ImageView iconIv;
    private TextView titleTv;
    private TextView msgTv;
    private TextView txtBtn;

    public SalonReviewVH(LayoutInflater layoutInflater, ViewGroup parent, NVHConfig nvhConfig) {
        super(layoutInflater, parent, nvhConfig);
    }

    @Override
    public View createContentView() {
        View itemView = inflater.inflate(R.layout.item_notification_salon_review, group, false);
        iconIv = (ImageView) itemView.findViewById(R.id.icon_iv);
        titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        msgTv = (TextView) itemView.findViewById(R.id.msg_tv);
        txtBtn = (TextView) itemView.findViewById(R.id.txt_btn);
        return itemView;
    }

    @Override
    public void bindContent(SalonReview data, int position) {
        SalonContent salonContent = data.getSalonContent();
        User user = salonContent.getCreateUser();
        String msg;
        int status = salonContent.getStatus();
        // Each branch sets the visibility of both txtBtn and iconIv, because the holder is reused
        // across items and a value left from an earlier bind would otherwise stay. The success and
        // failure messages are formatted from the creator's name and the salon title, so
        // getCreateUser returning null would fail on user.getName().
        if (status == SalonStatus.SUCCESS.value) {
            titleTv.setText(R.string.salon_create_review_success_title);
            msg = x.app().getString(R.string.salon_create_review_success_msg,
                    user.getName(), salonContent.getTitle());
            txtBtn.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setImageResource(R.drawable.ic_salon_create_review_success);
        } else if (status == SalonStatus.FAILURE.value) {
            titleTv.setText(R.string.salon_create_review_failure_title);
            msg = x.app().getString(R.string.salon_create_review_failure_msg,
                    user.getName(), salonContent.getTitle());
            txtBtn.setVisibility(View.GONE);
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setImageResource(R.drawable.ic_salon_create_review_failure);
        } else {
            titleTv.setText("沙龙状态改变");
            msg = salonContent.getTitle() + "\n最新状态：" + status;
            txtBtn.setVisibility(View.GONE);
            iconIv.setVisibility(View.GONE);
        }
        msgTv.setText(msg);
    }

    @Override
    public void onClick(int position, SalonReview data, int viewId) {
        SalonContent salonContent = data.getSalonContent();
        // Taps on non-success statuses do nothing. The Salon passed to SalonDetailActivity.start
        // is a new object carrying only title, id and description, copied from the notification
        // content.
        if (salonContent.getStatus() == SalonStatus.SUCCESS.value) {
            Salon salon = new Salon();
            salon.setTitle(salonContent.getTitle());
            salon.setId(salonContent.getId());
            salon.setDescription(salonContent.getDescription());
            SalonDetailActivity.start(context, salon);
        }
    }
}
