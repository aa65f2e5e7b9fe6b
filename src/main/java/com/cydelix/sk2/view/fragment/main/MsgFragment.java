/*
 * Builds the messages tab: a fixed customer-service row above a child RecentContactsFragment from
 * the NIM UI kit, plus a status bar that shows the NIM connection state. onActivityCreated first
 * binds the customer-service row with its initial text, then reads the team id from
 * UserSessionManager and adds the recent contacts fragment filtered by that id. It then starts
 * observing online status, and onDetach stops observing. When the child fragment reports its
 * filter contact through onFilterContactsLoaded, the customer-service row is rebound with that
 * contact's data. Tapping the row runs a CreateTeamTask for the current team id, and onResume
 * refilters the list whenever the session's team id has changed.
 */
package com.cydelix.sk2.view.fragment.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.helper.TeamNotificationHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.ui.msg.attachment.FeedAttachment;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.activity.main.FollowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgFragment extends MainBaseFragment {

    private View yunxinStatusLayout;
    private TextView yunxinStatusText;
    private Button reloginButton;

    /**
     * Wraps the customer-service row; created once in onActivityCreated and rebound from the
     * recent-contacts callback.
     */
    private CustomerServiceHolder customerServiceHolder;
    /**
     * Last team-creation task, kept so that a tap is ignored while an earlier task is still
     * pending or running.
     */
    private CreateTeamTask serviceTask;
    /**
     * Team id last read from UserSessionManager; it is the recent-contacts filter and the first
     * CreateTeamTask argument.
     */
    private String currentTeamId;

    private RecentContactsFragment recentContactsFragment;

    @Override
    public int getLauncherIcon() {
        return R.drawable.tab_msg_normal;
    }

    @Override
    public int getNavIcon() {
        return R.drawable.tab_msg_selected;
    }

    @Override
    public int getTitleResId() {
        return R.string.message_tab_text;
    }

    public static MsgFragment newInstance() {
        return new MsgFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_msg, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();
        customerServiceHolder = new CustomerServiceHolder(rootView.findViewById(R.id.contact_customer_service));
        // Runs before any contact is known, so the row shows the default avatar, the title and the
        // initial message until onFilterContactsLoaded supplies a contact.
        customerServiceHolder.bindCustomerService();
        customerServiceHolder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task starts only when none exists or the previous one has finished. Taps
                // while one is PENDING or RUNNING do nothing, since an AsyncTask instance can
                // execute only once.
                if (serviceTask == null ||
                    serviceTask.getStatus() == AsyncTask.Status.FINISHED) {
                    Log.d("MsgFragment", "service view click, team id: " + currentTeamId);
                    serviceTask = new CreateTeamTask(getActivity(), null);
                    serviceTask.execute(currentTeamId, getString(R.string.msg_customer_service_title));
                }
            }
        });

        yunxinStatusLayout = rootView.findViewById(R.id.yunxin_status_layout);
        yunxinStatusText = (TextView) rootView.findViewById(R.id.yunxin_status_tv);
        reloginButton = (Button) rootView.findViewById(R.id.yunxin_login_again);
        // The relogin button may be missing from the layout, so its listener is attached only when
        // the button exists.
        if (reloginButton != null) {
            reloginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs in again with the NIM account id and token stored in the session; the
                    // button is hidden as soon as the request is sent, not when it completes.
                    LoginInfo info = new LoginInfo(UserSessionManager.getInstance().getYunAccid(),
                                                   UserSessionManager.getInstance().getYunToken());
                    NIMClient.getService(AuthService.class).login(info)
                            .setCallback(new RequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // The success result is cast to LoginInfo; its account becomes
                                    // the UI kit's account, and the data cache is then rebuilt
                                    // asynchronously.
                                    handleLoginSuccess((LoginInfo) o);
                                }

                                @Override
                                public void onFailed(int code) {
                                    // Failures and exceptions are only logged; the button stays
                                    // hidden until a later status event runs refreshLoginStatus.
                                    LogUtils.error("MsgFragment", "login yunxin again failed: " + code);
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    LogUtils.errorWithThrowable("MsgFragment", "login yunxin again exception", throwable);
                                }

                                public void handleLoginSuccess(LoginInfo loginInfo) {
                                    NimUIKit.setAccount(loginInfo.getAccount());
                                    DataCacheManager.buildDataCacheAsync();
                                }
                            });
                    reloginButton.setVisibility(View.GONE);
                }
            });
        }

        findView(R.id.follow_doctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowActivity.start(getActivity());
            }
        });

        // Read before initRecentContacts, which passes it as the initial filter.
        currentTeamId = UserSessionManager.getInstance().getTeamId();
        initRecentContacts();

        // Starts listening to NIM online status; onDetach passes false to stop.
        setStatusObserverEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        String teamIdInSession = UserSessionManager.getInstance().getTeamId();
        // A null session team id keeps the current filter. A different non-null id replaces
        // currentTeamId and refilters the list with true as the second argument, unlike the false
        // used at creation.
        if (teamIdInSession != null && !teamIdInSession.equals(currentTeamId)) {
            currentTeamId = teamIdInSession;
            recentContactsFragment.setFilterId(currentTeamId, true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        setStatusObserverEnabled(false);
    }

    private void initRecentContacts() {
        // Creates the recent contacts fragment and sets its container, filter and callback. It is
        // then committed into recent_contact_frag through the child fragment manager, so it is
        // tied to this fragment's lifecycle.
        recentContactsFragment = new RecentContactsFragment();
        recentContactsFragment.setContainerId(R.id.recent_contact_frag);
        recentContactsFragment.setFilterId(currentTeamId, false);
        recentContactsFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
                // 相应最近联系会话加载到了内存的回调, 可以告知UI层显示未读数， 卸载消息提醒等等
            }

            @Override
            public void onFilterContactsLoaded(RecentContact contact) {
                // 客服会话加载后刷新客服条目
                if (contact != null) {
                    customerServiceHolder.bind(contact);
                }
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

            }

            @Override
            public void onItemClick(RecentContact recent) {
                // 回调点击事件
                // 根据 recent.getSessionType() 来判断是群还是个人。 recent.getContactId() 获得与之聊天的群id或者个人id.
                switch (recent.getSessionType()) {
                    // Team and P2P open a chat of the matching type with the contact id; any other
                    // session type does nothing on click.
                    case Team:
                        NimUIKit.startChatting(getActivity(), recent.getContactId(), SessionTypeEnum.Team, null);
                        break;

                    case P2P:
                        NimUIKit.startChatting(getActivity(), recent.getContactId(), SessionTypeEnum.P2P, null);
                        break;
                }
            }

            @Override
            public void onItemAvatarClick(RecentContact recent) {
                // 点击头像的回调
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                // Feed attachments get the same fixed digest text that bindMessageContent uses for
                // the customer-service row; every other attachment returns null.
                if (attachment instanceof FeedAttachment) {
                    return "[\u624b\u672f\u89c6\u9891]";
                }
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Looks up the recent message by uuid with a blocking query and uses the "content"
                // entry of its remote extension as the digest. Returns null when no message is
                // found, the extension is null or empty, or the extension has no "content" key.
                String msgId=recent.getRecentMessageId();
                List<String> uuids=new ArrayList<String>(1);
                uuids.add(msgId);
                List<IMMessage> msgs= NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if(msgs!=null&&!msgs.isEmpty()){
                    IMMessage msg=msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if(content!=null&&!content.isEmpty()){
                        return (String) content.get("content");
                    }
                }
                return null;
            }
        });

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.recent_contact_frag, recentContactsFragment);
        transaction.commit();
    }

    private void refreshLoginStatus() {
        // Reads NIMClient.getStatus() rather than the event code: when logged in, the status bar
        // is hidden; otherwise the bar shows, and the relogin button appears only in UNLOGIN.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            yunxinStatusLayout.setVisibility(View.VISIBLE);
            if (NIMClient.getStatus() == StatusCode.UNLOGIN) {
                reloginButton.setVisibility(View.VISIBLE);
            }
            else {
                reloginButton.setVisibility(View.GONE);
            }
        }
        else {
            yunxinStatusLayout.setVisibility(View.GONE);
        }
    }

    private void setStatusObserverEnabled(boolean on) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, on);
    }

    /**
     * Codes for which wontAutoLogin is true are ignored, so the bar keeps its last state. Other
     * codes refresh the bar; the five states checked below also set its text, and any other code
     * keeps the previous text.
     */
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (!code.wontAutoLogin()) {
                refreshLoginStatus();

                if (code == StatusCode.NET_BROKEN) {
                    yunxinStatusText.setText(R.string.net_broken);
                }
                else if (code == StatusCode.UNLOGIN) {
                    yunxinStatusText.setText(R.string.nim_status_unlogin);
                }
                else if (code == StatusCode.CONNECTING) {
                    yunxinStatusText.setText(R.string.nim_status_connecting);
                }
                else if (code == StatusCode.LOGINING) {
                    yunxinStatusText.setText(R.string.nim_status_logining);
                }
                else if (code == StatusCode.LOGINED) {
                    yunxinStatusText.setText(R.string.nim_status_login);
                }
            }
        }
    };

    /**
     * Binds the customer-service row by hand, using the same view ids as a recent-contact item;
     * contact stays null until bind is called.
     */
    public static class CustomerServiceHolder {
        protected RecentContact contact;
        protected View itemView;
        protected View topLine;
        protected View bottomLine;
        protected FrameLayout portraitPanel;
        protected HeadImageView headImage;
        protected TextView nicknameText;
        protected TextView messageText;
        protected TextView timeText;
        protected TextView unreadBadge;
        protected View newMessageIndicator;

        protected ImageView statusIcon; // 消息状态

        public CustomerServiceHolder(View root) {
            itemView = root;
            findViews();
        }

        /**
         * Binds in this order: background, fixed avatar, unread badge, fixed title, then message
         * text, status icon and time. The nickname is always the customer-service title, never the
         * contact's own name.
         */
        public void bind(Object data) {
            this.contact = (RecentContact) data;
            bindBackground();
            setDefaultAvatar();
            bindUnreadCount();
            setNickname(itemView.getContext().getString(R.string.msg_customer_service_title));
            bindMessageContent();
        }

        /**
         * With no contact yet, it fills the initial texts and hides the top line, the unread badge
         * and the status icon; once a contact is bound, it rebinds that contact.
         */
        public void bindCustomerService() {
            if (contact != null) {
                bind(contact);
            }
            else {
                setDefaultAvatar();
                setNickname(itemView.getContext().getString(R.string.msg_customer_service_title));
                messageText.setText(R.string.msg_customer_service_msg_init);
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
                unreadBadge.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            }
        }

        // 根据置顶标记绑定背景色
        private void bindBackground() {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);

            // Bit 0 of the contact tag chooses the sticky background: tag 3 has bit 0 set and gets
            // the sticky selector, while tag 2 gets the normal one.
            long tag = contact.getTag();
            if ((tag & 1L) == 0) {
                itemView.setBackgroundResource(R.drawable.nim_list_item_selector);
            }
            else {
                itemView.setBackgroundResource(R.drawable.nim_recent_contact_sticky_selecter);
            }
        }

        protected void setDefaultAvatar() {
            headImage.setImageResource(R.drawable.icon_customer_service);
        }

        private void bindUnreadCount() {
            // 未读数
            int unreadNum = contact.getUnreadCount();
            // Example: 0 unread hides the badge, while 7 shows it with the text "7".
            unreadBadge.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
            unreadBadge.setText(formatUnreadCount(unreadNum));
        }

        private void bindMessageContent() {
            String content;
            // Team notifications are turned into text by TeamNotificationHelper, using the session
            // team id and the sender. Team messages with a FeedAttachment get a fixed digest, and
            // everything else shows the contact's raw content.
            if (contact.getMsgType() == MsgTypeEnum.notification && contact.getSessionType() == SessionTypeEnum.Team) {
                NotificationAttachment attachment = (NotificationAttachment) contact.getAttachment();
                content = TeamNotificationHelper.getTeamNotificationText(UserSessionManager.getInstance().getTeamId(),
                                                                         contact.getFromAccount(), attachment);
            }
            else {
                if (contact.getSessionType() == SessionTypeEnum.Team &&
                    contact.getAttachment() instanceof FeedAttachment) {
                    content = "[\u624b\u672f\u89c6\u9891]";
                }
                else {
                    content = contact.getContent();
                }
            }
            MoonUtil.identifyFaceExpressionAndTags(itemView.getContext(), messageText, content, 0, 0.45f);

            MsgStatusEnum status = contact.getMsgStatus();
            // Only fail and sending show a status icon; every other status hides it.
            switch (status) {
                case fail:
                    statusIcon.setImageResource(R.drawable.nim_g_ic_failed_small);
                    statusIcon.setVisibility(View.VISIBLE);
                    break;

                case sending:
                    statusIcon.setImageResource(R.drawable.nim_recent_contact_ic_sending);
                    statusIcon.setVisibility(View.VISIBLE);
                    break;

                default:
                    statusIcon.setVisibility(View.GONE);
                    break;
            }

            String time = TimeUtil.getTimeShowString(contact.getTime(), true);
            timeText.setText(time);
            // The time label is hidden only when the formatted text equals the fixed date string
            // checked here; any other result, empty text included, keeps it visible.
            if (!TextUtils.isEmpty(time) && time.equals("1970-01-01")) {
                timeText.setVisibility(View.GONE);
            }
            else {
                timeText.setVisibility(View.VISIBLE);
            }
        }

        protected void setNickname(String nickname) {
            // Caps the nickname width at the screen width minus 120 dp. For example, if dip2px
            // gives 360 px on a 1080 px screen, the cap is 720 px; a result of zero or less leaves
            // the width as it was.
            int maxWidth = ScreenUtil.screenWidth - ScreenUtil.dip2px((float) (60 + 50 + 10));
            if (maxWidth > 0) {
                nicknameText.setMaxWidth(maxWidth);
            }
            nicknameText.setText(nickname);
        }

        /**
         * Called from the constructor; every view that the bind methods touch must exist in the
         * row layout.
         */
        public void findViews() {
            portraitPanel = (FrameLayout) itemView.findViewById(R.id.portrait_panel);
            headImage = (HeadImageView) itemView.findViewById(R.id.img_head);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            messageText = (TextView) itemView.findViewById(R.id.tv_message);
            unreadBadge = (TextView) itemView.findViewById(R.id.unread_number_tip);
            newMessageIndicator = (View) itemView.findViewById(R.id.new_message_indicator);
            timeText = (TextView) itemView.findViewById(R.id.tv_date_time);
            statusIcon = (ImageView) itemView.findViewById(R.id.img_msg_status);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            topLine = itemView.findViewById(R.id.top_line);
        }

        protected String formatUnreadCount(int unreadCount) {
            int maxUnreadCount = 99;
            // Counts are capped at 99, and a capped value of 99 is shown as "99+": 150 becomes
            // "99+", while 42 stays "42".
            int count = Math.min(unreadCount, maxUnreadCount);

            return (count == 99) ? "99+" : String.valueOf(count);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            // The whole row is the click target.
            itemView.setOnClickListener(clickListener);
        }
    }

}
