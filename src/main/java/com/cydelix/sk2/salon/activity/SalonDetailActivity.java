/*
 * Shows one salon's details: a header with title and description, a join button, a more-menu, and
 * a ViewPager of topic, chat and question tabs. onCreate takes the salon from intent extras or
 * from a URI id, renders it at once, and then loadSalon fetches the server copy, redraws, and runs
 * follow-up tasks (an invite prompt, or entering the chat room when the room id was not known at
 * first). Entering the chat room first looks up the local user's member character and then
 * subscribes to the NIM enter call, behind a cancellable progress dialog. Tab fragments are
 * created by the pager, so the updates that reach them look each one up by pager tag and retry
 * every 50 ms until it exists. The shared `salon` and `memberCharacter` fields drive the menu
 * choice, the tab flags and the chat rights.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.MenuRes;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nim.uikit.chatroom.helper.ChatRoomMemberCache;
import com.netease.nim.uikit.common.fragment.TabFragment;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.viewpager.FadeInOutPageTransformer;
import com.netease.nim.uikit.common.ui.viewpager.PagerSlidingTabStrip;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.Share;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.data.remote.data.request.CreateSalonMember;
import com.cydelix.sk2.salon.adapter.SalonDetailPagerAdapter;
import com.cydelix.sk2.salon.constant.SalonDetailTab;
import com.cydelix.sk2.salon.constant.SalonJoinStatus;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.fragment.tab.ChatRoomTabFragment;
import com.cydelix.sk2.salon.fragment.tab.QuestionTabFragment;
import com.cydelix.sk2.salon.fragment.tab.TopicTabFragment;
import com.cydelix.sk2.salon.member.SalonMemberRights;
import com.cydelix.sk2.ui.widget.ExpandableTextView;
import com.cydelix.sk2.ui.widget.PopMenu;
import com.cydelix.sk2.ui.widget.StickyLayout;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.util.KeyboardUtil;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SalonDetailActivity extends TitleBarActivity implements ViewPager.OnPageChangeListener, PopupMenu.OnMenuItemClickListener, View.OnClickListener,
        ThirdShareHelper.ShareListener, KeyboardUtil.KeyboardListener {

    /**
     * Passed to loadSalon only when the starting salon had no room id, so the room is entered once
     * the server copy supplies one.
     */
    private java.lang.Runnable enterChatRoomTask = new Runnable() {
        @Override
        public void run() {
            enterChatRoom();
        }
    };
    /**
     * Runs after loadSalon when the activity was started with the invite flag. An OK/cancel dialog
     * names the inviter, or the salon creator if no inviter was given. Confirming adds the current
     * uid as a member, and success marks the salon JOINED and redraws every view that depends on
     * join state.
     */
    private java.lang.Runnable inviteJoinTask = new Runnable() {
        @Override
        public void run() {
            // An already-joined user gets no prompt.
            if(salon.isJoined()){
                return;
            }
            String msg = getString(R.string.app_notification_salon_invite,
                    TextUtils.isEmpty(inviteFromWho) ? salon.getCreateUser().getName() : inviteFromWho,
                    salon.getTitle());
            final CreateSalonMember request = new CreateSalonMember(UserSessionManager.getInstance().getUid(), false);
            PromptDialogUtils.showCustomOkCancelDialog(SalonDetailActivity.this, null, msg, getString(R.string.app_notification_salon_agree_in), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request(salonApi.addSalonMember(salon.getId(), request), new SimpleRespCallback<User>() {
                        @Override
                        public void onSuccess(User data) {
                            ToastUtil.show("加入成功");
                            salon.setJoined(SalonJoinStatus.JOINED);
                            updateSalonView(salon);
                        }
                    });
                }
            });
        }
    };
    @BindView(R.id.salon_detail_root)
    StickyLayout stickyLayout;
    @BindView(R.id.salon_detail_tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.salon_detail_viewpager)
    ViewPager viewPager;
    @BindView(R.id.salon_detail_description)
    ExpandableTextView description;
    @BindView(R.id.request_join_btn)
    Button joinBtn;
    private ChatRoomInfo chatRoomInfo;

    /**
     * Cached tab fragments. Each stays null until a lookup by pager tag finds the fragment the
     * adapter created.
     */
    private TopicTabFragment topicFragment;
    private ChatRoomTabFragment messageFragment;
    private QuestionTabFragment questionFragment;
    /**
     * Wraps the NIM enterChatRoom callback in a Single. The body runs at subscription time, so it
     * reads whatever `salon` holds then, not at field initialisation. Each callback emits only if
     * the subscriber is still live, so a run cancelled through the progress dialog delivers
     * nothing. A failure code becomes EnterChatRoomFail carrying a user-facing message, which the
     * subscriber toasts; other exceptions pass through unchanged and are not toasted.
     */
    private Single<EnterChatRoomResultData> enterChatRoomObservable = Single.create(new SingleOnSubscribe<EnterChatRoomResultData>() {

        @Override
        public void subscribe(final SingleEmitter<EnterChatRoomResultData> emitter) throws Exception {
            EnterChatRoomData data = new EnterChatRoomData(salon.getRoomId());
            NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {
                @Override
                public void onSuccess(EnterChatRoomResultData result) {
                    onEnterSuccess(result);
                }

                private void onEnterSuccess(EnterChatRoomResultData result) {
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(result);
                    }
                }

                @Override
                public void onFailed(int code) {
                    timber.log.Timber.e("salon %d enter chat room %s failed, error code = %d", salon.getId(), salon.getRoomId(), code);
                    if (!emitter.isDisposed()) {
                        emitter.onError(new EnterChatRoomFail(code, "进入讨论组失败，请稍后重试"));
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(exception);
                    }
                }
            });
        }
    });

    /**
     * Resolves the current user's role in the salon and never signals an error, so chat room entry
     * always proceeds. A response with code 1 and non-null data maps its character value through
     * fromValue, and an unknown value falls back to NORMAL. Any other response, for example code 0
     * or null data, and any thrown error also give NORMAL.
     */
    private Single<SalonMemberCharacter> fetchMemberCharacter(int salonId) {
        int uid = UserSessionManager.getInstance().getUid();
        return salonApi.getSalonMember(salonId, uid)
                .flatMap(new Function<BaseResp<User>, SingleSource<SalonMemberCharacter>>() {
                    @Override
                    public SingleSource<SalonMemberCharacter> apply(BaseResp<User> resp) throws Exception {
                        Single observable;
                        if (resp != null && resp.getCode() == 1 && resp.getData() != null) {
                            SalonMemberCharacter character = SalonMemberCharacter.fromValue(resp.getData().getSalonCharacter());
                            observable = Single.just(character == null ? SalonMemberCharacter.NORMAL : character);
                        } else {
                            observable = Single.just(SalonMemberCharacter.NORMAL);
                        }
                        return observable;
                    }
                })
                .onErrorReturn(new Function<Throwable, SalonMemberCharacter>() {
                    @Override
                    public SalonMemberCharacter apply(Throwable throwable) throws Exception {
                        return SalonMemberCharacter.NORMAL;
                    }
                });
    }

    /**
     * Registered and unregistered through observeChatRoom. CONNECTING and LOGINING update the text
     * of the loading dialog, UNLOGIN logs the room's enter error code, NET_BROKEN is logged as an
     * error, and every status is logged at debug level.
     */
    Observer<ChatRoomStatusChangeData> onlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {

        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            if (data.status == StatusCode.CONNECTING) {
                DialogMaker.updateLoadingMessage("连接中...");
            } else if (data.status == StatusCode.LOGINING) {
                DialogMaker.updateLoadingMessage("登录中...");
            } else if (data.status == StatusCode.LOGINED) {

            } else if (data.status == StatusCode.UNLOGIN) {
                int errorCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(salon.getRoomId());
                timber.log.Timber.e("chat room status = %s, error code = %d", StatusCode.UNLOGIN.name(), errorCode);
            } else if (data.status == StatusCode.NET_BROKEN) {
                timber.log.Timber.e("chat room status = %s", StatusCode.NET_BROKEN.name());
            }
            timber.log.Timber.d("chat room online status changed to %s", data.status.name());
        }
    };

    /**
     * A kick-out toasts the reason, clears the room's member cache and closes the activity.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            Toast.makeText(SalonDetailActivity.this, "被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason(), Toast.LENGTH_SHORT).show();
            clearRoomAndFinish();
        }
    };
    /**
     * Main-looper handler that schedules the tab update tasks and their 50 ms retries.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Latest join state for the chat tab. The task reads it when it runs, so only the newest value
     * reaches the fragment.
     */
    private boolean messageTabJoined = false;
    /**
     * Finds the chat fragment by its pager tag and enables chat input according to the join flag.
     * While the fragment does not exist yet, the task reposts itself every 50 ms.
     */
    private Runnable messageTabTask = new Runnable() {
        @Override
        public void run() {
            if (messageFragment == null) {
                messageFragment = (ChatRoomTabFragment) getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag(R.id.salon_detail_viewpager, SalonDetailTab.MESSAGE.index));
            }
            if (messageFragment != null) {
                messageFragment.setChatEnabled(messageTabJoined);
            } else {
                handler.postDelayed(messageTabTask, 50);
            }
        }
    };
    private boolean topicTabJoined = false;
    /**
     * Same retry pattern as the chat task. It also hands the salon id to the topic fragment and
     * shows its post button only for members.
     */
    private Runnable topicTabTask = new Runnable() {
        @Override
        public void run() {
            if (topicFragment == null) {
                topicFragment = (TopicTabFragment) getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag(R.id.salon_detail_viewpager, SalonDetailTab.TOPIC.index));
            }

            if (topicFragment != null) {
                topicFragment.setSalonId(salon.getId());
                topicFragment.setPostButtonVisible(topicTabJoined);
            } else {
                handler.postDelayed(topicTabTask, 50);
            }
        }
    };
    private boolean questionTabJoined = false;
    /**
     * Same retry pattern for the question fragment: it sets the salon id and shows the post button
     * according to the join flag.
     */
    private Runnable questionTabTask = new Runnable() {
        @Override
        public void run() {
            if (questionFragment == null) {
                questionFragment = (QuestionTabFragment) getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag(R.id.salon_detail_viewpager, SalonDetailTab.QUESTION.index));
            }

            if (questionFragment != null) {
                questionFragment.setSalonId(salon.getId());
                questionFragment.setPostButtonVisible(questionTabJoined);
            } else {
                handler.postDelayed(questionTabTask, 50);
            }
        }
    };


    /**
     * Builds the tag the support FragmentPagerAdapter gives its fragments, e.g. viewId V and index
     * 1 give "android:switcher:V:1". Lookups succeed only when the adapter uses that naming and
     * its item ids equal the tab indexes.
     */
    private static String fragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Starts as the intent's salon or a bare id-only Salon, and is replaced by the server copy
     * when loadSalon succeeds.
     */
    private Salon salon;
    private boolean withInviteFlag;
    private String inviteFromWho;
    private SalonApi salonApi = ApiClient.createService(SalonApi.class);
    private SalonDetailPagerAdapter tabAdapter;
    private int scrollState;
    /**
     * Seeded from the salon's local character in onCreate and overwritten on every chat room entry
     * attempt. getMenuResId and the chat rights both read it.
     */
    private SalonMemberCharacter memberCharacter = SalonMemberCharacter.NORMAL; // 本地用户在当前讨论组中的身份
    private View bottomLayout;
    /**
     * Non-null only while a room entry is pending. dismissEnterProgress clears it, so a later
     * dialog cancel does nothing.
     */
    private Disposable enterRoomDisposable;
    private KeyboardUtil.KeyboardHandle softKeyboardHandle;
    private ThirdShareHelper thirdShareHelper;

    /**
     * The extra under "extra_salon_id" holds the whole Salon parcel, not just an id.
     */
    public static void start(Context context, Salon salon) {
        Intent intent = new Intent(context, SalonDetailActivity.class);
        intent.putExtra("extra_salon_id", (Parcelable) salon);
        context.startActivity(intent);
    }

    /**
     * Adds the invite flag and the inviter's name, which onCreate reads so that inviteJoinTask
     * runs after the salon loads.
     */
    public static void startWithInvite(Context context, Salon salon, String inviteFromWho) {
        Intent intent = new Intent(context, SalonDetailActivity.class);
        intent.putExtra("extra_salon_id", (Parcelable) salon);
        intent.putExtra("extra_with_invite_flag", true);
        intent.putExtra("extra_invite_from_who", inviteFromWho);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The share and keyboard helpers are created before the layout and released in onDestroy.
        super.onCreate(savedInstanceState);
        thirdShareHelper = ThirdShareHelper.create(this, this);
        softKeyboardHandle = KeyboardUtil.watchKeyboard(this, this);
        setContentView(R.layout.activity_salon_detail);
        ButterKnife.bind(this);
        showHeader();
        // The popup menu is rebuilt on every tap, so it reflects the current role and join state.
        setRightButton(View.VISIBLE, R.drawable.ic_toolbar_more, new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu popMenu = new PopMenu(SalonDetailActivity.this, v);
                popMenu.inflateMenu(getMenuResId());
                popMenu.setOnMenuItemClickListener(SalonDetailActivity.this);
                popMenu.show();
            }
        });
        // The sticky header keeps the touch unless the current tab fragment implements the give-up
        // listener, in which case that fragment decides.
        stickyLayout.setOnGiveUpTouchEventListener(new StickyLayout.OnGiveUpTouchEventListener() {
            @Override
            public boolean onGiveUpTouchEvent(MotionEvent e) {
                TabFragment fragment = tabAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof StickyLayout.OnGiveUpTouchEventListener) {
                    return ((StickyLayout.OnGiveUpTouchEventListener) fragment).onGiveUpTouchEvent(e);
                } else {
                    return true;
                }
            }
        });
        // Expanding the description collapses the sticky header.
        description.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                stickyLayout.setHeaderCollapsed(isExpanded);
            }
        });

        // The pager and tabs are set up before the salon is known; the tab fragments receive salon
        // data later through the deferred tab tasks.
        initViewPager();
        initTabs();

        Intent intent = getIntent();
        // Without URI data the salon comes from extras. Otherwise only the "id" query parameter is
        // used, and a missing or non-numeric value throws NumberFormatException, leaving salon
        // null.
        if (intent.getData() == null) {
            salon = (Salon) getIntent().getParcelableExtra("extra_salon_id");
            withInviteFlag = getIntent().getBooleanExtra("extra_with_invite_flag", false);
            inviteFromWho = getIntent().getStringExtra("extra_invite_from_who");
        } else {
            Uri uri = intent.getData();
            try {
                int id = Integer.valueOf(uri.getQueryParameter("id"));
                salon = new Salon();
                salon.setId(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // A null salon or an id of 0 counts as unopenable, and the activity closes.
        if (salon == null || salon.getId() == 0) {
            showOpenFailure();
        } else {
            if (salon.getLocalCharacter() != null) {
                memberCharacter = salon.getLocalCharacter();
            }
            // Both tasks run after the server copy arrives, invite first. For example, a deep link
            // gives an id-only salon with an empty room id, so the chat room is entered after the
            // load.
            loadSalon(salon.getId(),withInviteFlag ? inviteJoinTask:null, TextUtils.isEmpty(salon.getRoomId()) ? enterChatRoomTask : null);
            // Renders the cached salon at once, before the network result.
            updateSalonView(salon);
            observeChatRoom(true);
            // When the room id is already known, entry starts immediately instead of waiting for
            // loadSalon.
            if (!TextUtils.isEmpty(salon.getRoomId())) {
                enterChatRoom();
            }
        }
        // Unregistered in onDestroy.
        EventBusHolder.getInstance().getBus().register(this);
    }

    /**
     * Releases the helpers and unregisters the bus and NIM observers that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thirdShareHelper.release();
        softKeyboardHandle.release();
        EventBusHolder.getInstance().getBus().unregister(this);
        observeChatRoom(false);
    }

    /**
     * The chat fragment may consume back, for example to close its own input panel. Otherwise the
     * activity finishes and leaves the chat room, whose exit path also clears the room's member
     * cache.
     */
    @Override
    public void onBackPressed() {
        if (messageFragment == null || !messageFragment.handleBackPressed()) {
            super.onBackPressed();
            exitChatRoom();
        }
    }

    /**
     * Bound to the join button through ButterKnife. It sends the membership application request
     * and shows progress while it runs. Success marks the salon APPLIED, which disables the
     * button, and shows a confirmation dialog.
     */
    @Override
    @OnClick(R.id.request_join_btn)
    public void onClick(View v) {
        // 加入讨论组
        request(salonApi.getMemberApplications(salon.getId()), new RespCallback<Object>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onStateChanged(State state) {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object data) {
                salon.setJoined(SalonJoinStatus.APPLIED);
                updateSalonView(salon);
                String message = getString(R.string.salon_apply_in_success, salon.getTitle());
                PromptDialogUtils.showSingleButtonDialog(SalonDetailActivity.this, null, message, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
    }


    /**
     * Results are forwarded to the chat fragment, if it has been found, so its pickers can receive
     * them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A touch counts as outside the edit text whenever it falls outside the chat input bottom
     * layout. The layout is looked up lazily and cached because it exists only after the chat
     * fragment is built; until then the base check applies.
     */
    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (bottomLayout == null) {
            bottomLayout = findViewById(R.id.messageActivityBottomLayout);
        }
        return bottomLayout != null ? !isTouchInside(bottomLayout, ev) : super.isTouchOutsideEditText(v, ev);
    }

    /**
     * Every item, known or not, is reported as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.salon_share:
                showShareDialog();
                break;
            case R.id.salon_exit:
                showExitConfirm();
                break;
            case R.id.salon_member:
                SalonMemberActivity.start(this, salon, memberCharacter);
                break;
            case R.id.salon_topic_manager:
                SalonThemePartyListActivity.startForSalon(this, getString(R.string.salon_topic_manager), salon.getId());
                break;
            case R.id.salon_question_manager:
                SalonQuestionPartyListActivity.start(this, getString(R.string.salon_question_manager), salon.getId());
                break;
        }
        return true;
    }

    /**
     * A visible keyboard scrolls the header away, leaving room for the tab content.
     */
    @Override
    public void onKeyboardChanged(boolean visible, int keyboardHeight) {
        timber.log.Timber.d("soft keyboard state: %s, keyboard height: %d", String.valueOf(visible), keyboardHeight);
        if (visible) {
            stickyLayout.scrollHeaderOut();
        }
    }

    /**
     * The creator or an ASSISTANT gets the admin menu; any other user gets the joined or
     * not-joined menu. For example, a NORMAL member who is not the creator and has joined gets
     * menu_salon_joined.
     */
    @MenuRes
    private int getMenuResId() {
        int menuResId;
        int uid = UserSessionManager.getInstance().getUid();
        if (salon.getCreateUser().getId() == uid || memberCharacter == SalonMemberCharacter.ASSISTANT) {
            menuResId = R.menu.menu_salon_admin;
        } else {
            menuResId = salon.isJoined() ? R.menu.menu_salon_joined : R.menu.menu_salon_un_join;
        }

        return menuResId;
    }

    /**
     * After confirmation, removes the current user from the salon. Success resets the join status
     * to DEF and redraws, which shows the join button again; the chat room is not left here.
     */
    private void showExitConfirm() {
        PromptDialogUtils.showOkCancelDialog(this, null, "退出沙龙？", new OnClickListener() {
            @Override
            public void onClick(View v) {
                int uid = UserSessionManager.getInstance().getUid();
                request(salonApi.removeSalonMember(salon.getId(), uid), new RespCallback<User>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(User data) {
                        salon.setJoined(SalonJoinStatus.DEF);
                        updateSalonView(salon);
                    }
                });
            }
        });
    }

    /**
     * Maps the chosen row to a server share type: index 0 gives type 2, 1 gives 3, and any other
     * index gives 1. The same type then selects the share target.
     */
    private void showShareDialog() { // 分享
        PromptDialogUtils.showSingleChoiceDialog(this, R.string.share, R.array.select_video_share, new PromptDialogUtils.IndexClickListener() {
            @Override
            public void onClick(int index) {
                final int type;
                if (index == 0) {
                    type = 2;
                } else if (index == 1) {
                    type = 3;
                } else {
                    type = 1;
                }
                requestWithHandler(salonApi.getSalonShare(salon.getId(), type, false), new RespCallback<Share>() {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onStateChanged(State state) {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Share data) {
                        ThirdShareHelper.ShareTo to;
                        // Same mapping back to targets: 2 is WECHAT, 3 is TIMELINE, and anything
                        // else is WEIBO.
                        if (type == 2) {
                            to = ThirdShareHelper.ShareTo.WECHAT;
                        } else if (type == 3) {
                            to = ThirdShareHelper.ShareTo.TIMELINE;
                        } else {
                            to = ThirdShareHelper.ShareTo.WEIBO;
                        }
                        thirdShareHelper.share(to, null, data.getTitle(), data.getDescription(), data.getUrl());
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable e) {
                        ToastUtil.show("分享失败");
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void onShareResult(ThirdShareHelper.ShareTo to, int code, String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Logs, toasts and closes when onCreate has no usable salon.
     */
    private void showOpenFailure() {
        timber.log.Timber.e("open salon detail activity failure, salon == null || salonId = 0");
        ToastUtil.show("打开失败");
        finish();
    }

    /**
     * Redraws the title and description and pushes the join state to all three tabs through their
     * deferred tasks. The join button is enabled for DEF, disabled with the applied text for
     * APPLIED, and hidden for JOINED.
     */
    private void updateSalonView(Salon salon) {
        final String title = salon.getTitle();
        final String desc = salon.getDescription();
        setTitleText(title);
        description.setText(desc);
        updateMessageTab(salon.isJoined());
        updateTopicTab(salon.isJoined());
        updateQuestionTab(salon.isJoined());
        SalonJoinStatus joinStatus = salon.getJoin();
        switch (joinStatus) {
            case DEF:
                joinBtn.setEnabled(true);
                joinBtn.setText(R.string.salon_apply_in);
                joinBtn.setVisibility(View.VISIBLE);
                break;
            case APPLIED:
                joinBtn.setEnabled(false);
                joinBtn.setText(R.string.salon_had_applied);
                joinBtn.setVisibility(View.VISIBLE);
                break;
            case JOINED:
                joinBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The offscreen limit equals the adapter's cache count, which keeps the tab fragments alive so
     * the tag lookups keep finding them.
     */
    private void initViewPager() {
        tabAdapter = new SalonDetailPagerAdapter(getSupportFragmentManager(), this, viewPager);
        viewPager.setOffscreenPageLimit(tabAdapter.getCacheCount());
        viewPager.setPageTransformer(true, new FadeInOutPageTransformer());
        viewPager.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Every tab uses the same layout. Tab clicks and double taps go to the adapter.
     */
    private void initTabs() {
        tabs.setOnCustomTabListener(new PagerSlidingTabStrip.OnCustomTabListener() {
            @Override
            public int getTabLayoutResId(int position) {
                return R.layout.chat_room_tab_layout;
            }

            @Override
            public boolean screenAdaptation() {
                return true;
            }
        });
        tabs.setViewPager(viewPager);
        tabs.setOnTabClickListener(tabAdapter);
        tabs.setOnTabDoubleTapListener(tabAdapter);
    }

    /**
     * The tasks run only when the response carries a non-null salon, and only after the view is
     * redrawn, so they see the fresh salon. Null entries are skipped, which lets onCreate pass
     * null for a task it does not need.
     */
    private void loadSalon(int salonId, final java.lang.Runnable... tasks) {
        request(salonApi.getSalon(salonId), new SimpleRespCallback<Salon>() {
            @Override
            public void onSuccess(Salon data) {
                if (data != null) {
                    salon = data;
                    updateSalonView(salon);
                    for (java.lang.Runnable task : tasks) {
                        if (task != null) {
                            task.run();
                        }
                    }
                }
            }
        });
    }

    /**
     * Scroll progress goes to both the tab strip and the adapter.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
        tabAdapter.onPageScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        tabs.onPageSelected(position);
        dispatchPageSelected(position);
    }

    /**
     * The state is recorded before dispatching, so settling to idle notifies the adapter of the
     * page the swipe ended on.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        tabs.onPageScrollStateChanged(state);
        scrollState = state;
        dispatchPageSelected(viewPager.getCurrentItem());
    }

    /**
     * Selections during a drag or settle are ignored. When the pager is idle, the adapter hears of
     * its current item, read from the pager rather than from the argument.
     */
    private void dispatchPageSelected(int currPage) {
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            tabAdapter.onPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * With no room id the chat tab is shown as failed and nothing is subscribed.
     */
    private void enterChatRoom() {
        if (TextUtils.isEmpty(salon.getRoomId())) {
            timber.log.Timber.e("enter chat room failed, room id is empty");
            updateMessageFragment(false);
            return;
        }
        // Cancelling the dialog disposes the pending chain, marks the chat tab failed and
        // dismisses the dialog. The disposable check makes a cancel after completion a no-op.
        DialogMaker.showProgressDialog(this, null, "", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (enterRoomDisposable != null) {
                    enterRoomDisposable.dispose();
                    updateMessageFragment(false);
                    dismissEnterProgress();
                }
            }
        }).setCanceledOnTouchOutside(false);

        // The character lookup runs on the io scheduler. It stores the role before the NIM entry
        // is subscribed, so the rights built on success use it. Results are delivered on the main
        // thread.
        enterRoomDisposable = fetchMemberCharacter(salon.getId())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<SalonMemberCharacter, SingleSource<EnterChatRoomResultData>>() {
                    @Override
                    public SingleSource<EnterChatRoomResultData> apply(SalonMemberCharacter character) throws Exception {
                        memberCharacter = character;
                        timber.log.Timber.d("local user in salon %d character : %s", salon.getId(), memberCharacter.name());
                        return enterChatRoomObservable;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableSingleObserver<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData data) {
                        onEnterRoomSuccess(data);
                    }

                    private void onEnterRoomSuccess(EnterChatRoomResultData data) {
                        dismissEnterProgress();
                        // The room info is kept, and the chat fragment enters the room with rights
                        // derived from the current member character.
                        chatRoomInfo = data.getRoomInfo();
                        updateMessageFragment(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissEnterProgress();
                        updateMessageFragment(false);
                        // Only NIM failure codes, wrapped in EnterChatRoomFail, produce a toast;
                        // other errors just mark the tab failed.
                        if (e instanceof EnterChatRoomFail) {
                            ToastUtil.show(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Clearing the disposable first makes a later cancel of the progress dialog do nothing.
     */
    private void dismissEnterProgress() {
        enterRoomDisposable = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Carries the NIM enter failure code along with the user-facing message that the subscriber
     * toasts.
     */
    private static class EnterChatRoomFail extends RuntimeException {
        private int code;

        public EnterChatRoomFail(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * The same flag adds or removes both the online status and kick-out observers, so onCreate and
     * onDestroy must pass true and false in pairs.
     */
    private void observeChatRoom(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    private void exitChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(salon.getRoomId());
        clearRoomAndFinish();
    }

    /**
     * Clears the member cache for the room id and closes the activity; the kick-out observer and
     * exitChatRoom both use it.
     */
    public void clearRoomAndFinish() {
        ChatRoomMemberCache.getInstance().clearRoomCache(salon.getRoomId());
        finish();
    }

    /**
     * Looks the chat fragment up again on every call. If it does not exist yet, the call repeats
     * after 50 ms on the xutils task scheduler until it does, then enters the room or shows the
     * failed state.
     */
    private void updateMessageFragment(final boolean enterSuccess) {
        messageFragment = (ChatRoomTabFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentTag(R.id.salon_detail_viewpager, SalonDetailTab.MESSAGE.index));
        if (messageFragment != null) {
            if (enterSuccess) {
                messageFragment.enterRoom(salon.getId(), salon.getRoomId(), new SalonMemberRights(memberCharacter));
            } else {
                messageFragment.showEnterFailed();
            }
        } else {
            org.xutils.x.task().postDelayed(new java.lang.Runnable() {
                @Override
                public void run() {
                    updateMessageFragment(enterSuccess);
                }
            }, 50L);
        }
    }

    /**
     * Removing the pending task first keeps at most one queued per tab, so rapid updates collapse
     * into one run that uses the newest flag.
     */
    private void updateMessageTab(boolean joined) {
        messageTabJoined = joined;
        handler.removeCallbacks(messageTabTask);
        handler.post(messageTabTask);
    }

    /**
     * Same coalescing as the chat tab, for the topic post button.
     */
    private void updateTopicTab(boolean joined) {
        this.topicTabJoined = joined;
        handler.removeCallbacks(topicTabTask);
        handler.post(topicTabTask);
    }

    /**
     * Same coalescing as the chat tab, for the question post button.
     */
    private void updateQuestionTab(boolean joined) {
        this.questionTabJoined = joined;
        handler.removeCallbacks(questionTabTask);
        handler.post(questionTabTask);
    }
}
