package com.cydelix.sk2.notification.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.notification.repository.HomeGroupRepository;
import com.cydelix.sk2.notification.activity.NotificationActivity;
import com.cydelix.sk2.notification.constant.Group;
import com.cydelix.sk2.notification.modul.HomeGroup;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.main.MessageActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

/**
 * Row for one notification group on the home list. The badge shows the group's unread count.
 */
public class GroupVH extends BaseNotificationVH<HomeGroup> {
    ImageView iconView;
    TextView titleView;
    TextView msgView;
    TextView unreadCountView;
    TextView endMsgView;

    HomeGroupRepository readStatusManager = HomeGroupRepository.getInstance();

    public GroupVH(LayoutInflater inflater, ViewGroup group, NVHConfig config) {
        super(inflater, group, config);
    }

    @Override
    public View createContentView() {
        View view = inflater.inflate(R.layout.item_notification_home_group, group, false);
        iconView = (ImageView) view.findViewById(R.id.notify_icon);
        titleView = (TextView)  view.findViewById(R.id.title);
        msgView = (TextView)  view.findViewById(R.id.msg);
        unreadCountView = (TextView)  view.findViewById(R.id.unread_count);
        endMsgView = (TextView)  view.findViewById(R.id.end_msg);
        return view;
    }

    @Override
    public void bindContent(final HomeGroup homeGroup, int position) {
        // Holders are reused, so every view's visibility is set again on each bind.
        msgView.setVisibility(View.GONE);
        iconView.setImageResource(homeGroup.getGroup().iconResId);
        titleView.setText(homeGroup.getGroup().nameResId);
        titleView.setVisibility(View.VISIBLE);
        // A count of zero or less hides the badge instead of showing a number.
        if (homeGroup.getCount() > 0) {
            unreadCountView.setText(CommonUtils.formatCountWithPlus(homeGroup.getCount(), 100));
            unreadCountView.setVisibility(View.VISIBLE);
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
        float data = homeGroup.getProgress();
        // Only the wallet group shows today's income. Progress up to 0.0001 counts as none, so
        // float residue never prints as an amount.
        if (homeGroup.getGroup() == Group.WALLET && data > 0.0001) {
            endMsgView.setText(context.getString(R.string.notify_account_income_today_hint, CommonUtils.formatPrice(data)));
            endMsgView.setVisibility(View.VISIBLE);
        } else {
            endMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(int viewId, final HomeGroup group, int position) {
        // The message group opens its own screen and leaves the badge count as it is.
        if (group.getGroup() == Group.MESSAGE) {
            MobclickAgent.onEvent(context, "click_tab_msg");
            MessageActivity.start(context);
        } else {
            // The inner callback zeroes this row's count and asks the listener to redraw it. The
            // group screen below opens straight away, not from inside that callback.
            readStatusManager.getGroupNotifications(group.getGroup())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            group.setCount(0);
                            listener.onItemChanged(group);
                        }
                    });

            NotificationActivity.startForGroup(context, group.getGroup());
        }
    }



}
