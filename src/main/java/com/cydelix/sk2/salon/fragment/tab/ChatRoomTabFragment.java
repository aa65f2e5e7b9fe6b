/*
 * Hosts the chat tab of a salon room. It wraps a child chat message fragment, switches a view
 * animator between success and failure panels, and manages the room's latest announcement. The
 * owner calls enterRoom once the view exists. That call stores the room id and member rights,
 * loads the announcement and initialises the chat with input actions chosen by those rights. Each
 * load clears the cached announcement and then stores the fetched one; onResume, onCurrent and the
 * announcement actions show it in one reused dialog, and a per-room read record decides whether it
 * is still unread. Clicks inside that dialog come back to onClick.
 */
package com.cydelix.sk2.salon.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.netease.nim.uikit.chatroom.action.ChatroomImageAction;
import com.netease.nim.uikit.chatroom.action.ChatroomVideoAction;
import com.netease.nim.uikit.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nim.uikit.common.fragment.TabFragment;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.dao.RecordDao;
import com.cydelix.sk2.data.model.Record;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.observer.BaseObserver;
import com.cydelix.sk2.data.remote.observer.function.RespUnwrapper;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Announcement;
import com.cydelix.sk2.salon.action.AnnouncementAction;
import com.cydelix.sk2.salon.activity.AnnouncementCreateActivity;
import com.cydelix.sk2.salon.activity.SalonThemeDetailsActivity;
import com.cydelix.sk2.salon.constant.SalonDetailTab;
import com.cydelix.sk2.salon.member.SalonMemberRights;
import com.cydelix.sk2.ui.dialog.AnnouncementDialog;
import com.cydelix.sk2.ui.widget.BetterViewAnimator;
import com.cydelix.sk2.ui.widget.StickyLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.component.ToastUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Maybe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomTabFragment
        extends TabFragment
        implements View.OnClickListener, StickyLayout.OnGiveUpTouchEventListener {
    private Unbinder unbinder;

    private SalonApi api = ApiClient.createService(SalonApi.class);
    private CompositeDisposable disposables = new CompositeDisposable();

    ChatRoomMessageFragment messageFragment;
    BetterViewAnimator animator;

    /**
     * Zero until enterRoom runs; onResume uses that to skip loading before a room is known.
     */
    private int roomId;
    /**
     * Set by enterRoom; showAnnouncementDialog and buildActions dereference it, so they must not
     * run before a room is entered.
     */
    private SalonMemberRights roomInfo;
    // 公告
    private Announcement announcement;
    /**
     * Built on the first show and reused afterwards, so later shows update one dialog instead of
     * creating another.
     */
    private AnnouncementDialog announcementDialog;
    /**
     * Created lazily from the application context by whichever read helper runs first.
     */
    private RecordDao readStore;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                SalonDetailTab.MESSAGE.layoutId,
                container,
                false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The chat fragment is declared in the inflated layout and found by id; if it is absent,
        // the forwarding methods below do nothing.
        this.messageFragment = (ChatRoomMessageFragment) getChildFragmentManager()
                .findFragmentById(R.id.chat_room_message_fragment);
        animator = (BetterViewAnimator) getView()
                .findViewById(R.id.chat_room_message_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume so a change made while paused, such as from the edit or create
        // screens started below, is picked up. The dialog then opens only if this tab is still
        // current, the announcement is unread and room entry did not fail.
        if (roomId != 0) {
            loadAnnouncement(roomId).subscribe(new Consumer<Announcement>() {
                @Override
                public void accept(Announcement announcement) throws Exception {
                    if (isCurrent() && hasUnreadAnnouncement() &&
                            !isEnterFailed()) {
                        showAnnouncementDialog();
                    }
                }
            });
        }
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        // Uses the announcement cached by the last load instead of fetching again; with none
        // cached nothing is shown.
        if (hasUnreadAnnouncement() && !isEnterFailed()) {
            showAnnouncementDialog();
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
        if (messageFragment != null) {
            messageFragment.onLeave();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending delete request so its result is not delivered after the view is
        // gone.
        disposables.dispose();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The announcement dialog gets this fragment as its extra click listener, so its delete,
        // edit and topic buttons land here. Each branch does nothing when no announcement is
        // cached.
        switch (v.getId()) {
            case R.id.salon_announcement_del:
                if (announcement != null) {
                    deleteAnnouncement(announcement.getId());
                }
                break;
            case R.id.salon_announcement_edit:
                if (announcement != null) {
                    AnnouncementCreateActivity.startEdit(getActivity(), roomId, announcement, 0);
                }
                break;
            case R.id.salon_announcement_open_topic:
                if (announcement != null && announcement.getTopic() != null) {
                    SalonThemeDetailsActivity.start(getActivity(), announcement.getTopic().getId());
                }
                break;
        }
    }

    /**
     * Must run after onActivityCreated, since it drives the animator found there. This first load
     * only fills the cache and shows nothing. The success panel is selected before the chat is
     * initialised with the rights-based actions.
     */
    public void enterRoom(int roomId, String nimRoomId, SalonMemberRights roomInfo) {
        this.roomId = roomId;
        this.roomInfo = roomInfo;
        loadAnnouncement(roomId).subscribe();
        animator.setDisplayChildId(R.id.enter_chat_room_success);
        if (messageFragment != null) {
            messageFragment.init(nimRoomId, buildActions(roomInfo));
        }
    }

    public List<BaseAction> buildActions(SalonMemberRights roomInfo) {
        // Image and video come first for everyone; a manager, or else a member, gets a third
        // announcement action, so the list never exceeds its initial capacity of three.
        List<BaseAction> actions = new ArrayList<>(3);
        actions.add(new ChatroomImageAction());
        actions.add(new ChatroomVideoAction());
        if (roomInfo.isManager()) {
            // Manager action: reload, then show the dialog if an announcement exists. The
            // completion callback runs only when the load ends without one; the cache is then
            // null, so the create screen opens instead.
            actions.add(new AnnouncementAction(roomId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAnnouncement(roomId).subscribe(
                            new Consumer<Announcement>() {
                                @Override
                                public void accept(Announcement announcement) throws Exception {
                                    showAnnouncementDialog();
                                }
                            },
                            Functions.ON_ERROR_MISSING,
                            new io.reactivex.functions.Action() {
                                @Override
                                public void run() throws Exception {
                                    if (announcement == null) {
                                        AnnouncementCreateActivity.startCreate(getActivity(), roomId, 0);
                                    }
                                }
                            });
                }
            }));
        } else if (roomInfo.isMember()) {
            // Member action: shows the dialog whether or not an announcement was found; when none
            // was, the dialog receives the cleared null announcement.
            actions.add(new AnnouncementAction(roomId, R.string.input_panel_see_announcement,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAnnouncement(roomId).subscribe(
                            new Consumer<Announcement>() {
                                @Override
                                public void accept(Announcement announcement) throws Exception {
                                    showAnnouncementDialog();
                                }
                            },
                            Functions.ON_ERROR_MISSING,
                            new io.reactivex.functions.Action() {
                                @Override
                                public void run() throws Exception {
                                    showAnnouncementDialog();
                                }
                            });
                }
            }));
        }
        return actions;
    }

    public void showEnterFailed() {
        animator.setDisplayChildId(R.id.enter_chat_room_failure);
    }

    /**
     * Success and failure are two children of the same animator, so failure is read back from
     * whichever child is displayed.
     */
    public boolean isEnterFailed() {
        return animator.getDisplayChildId() == R.id.enter_chat_room_failure;
    }

    public boolean handleBackPressed() {
        if (messageFragment == null) return false;
        return messageFragment.onBackPressed();
    }

    public void setChatEnabled(boolean enabled) {
        if (messageFragment != null) {
            messageFragment.chatEnabled(enabled);
        }
    }

    /**
     * Fetches the latest-announcement page on the io scheduler, takes its first item and delivers
     * on the main thread. Any failure, including an empty page where get(0) throws, is replaced by
     * a blank Announcement. The filter then keeps only items with a nonzero id, so callers get a
     * usable announcement or plain completion. The cache is cleared on subscribe and set only on
     * success, so after completion it is null.
     */
    private Maybe<Announcement> loadAnnouncement(int roomId) {
        return api.getLatestAnnouncement(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new RespUnwrapper<BasePageResp<Announcement>>())
                .flatMap(new Function<BasePageResp<Announcement>, SingleSource<? extends Announcement>>() {
                    @Override
                    public SingleSource<? extends Announcement> apply(BasePageResp<Announcement> announcement) throws Exception {

                        return Single.just(announcement.getList().get(0));
                    }
                })
                .onErrorReturn(new Function<Throwable, Announcement>() {
                    @Override
                    public Announcement apply(Throwable throwable) throws Exception {
                        return new Announcement();
                    }
                })
                .filter(new io.reactivex.functions.Predicate<Announcement>() {
                    @Override
                    public boolean test(Announcement announcement) throws Exception {
                        return announcement != null && announcement.getId() != 0;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        setAnnouncement((Announcement) null);
                    }
                })
                .doOnSuccess(new Consumer<Announcement>() {
                    @Override
                    public void accept(Announcement announcement) throws Exception {
                        setAnnouncement(announcement);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Only the confirm button sends the delete; on success the cached announcement is cleared. The
     * request is held in disposables so destroying the view cancels it.
     */
    private void deleteAnnouncement(final int announcementId) {
        PromptDialogUtils.showCustomOkCancelDialog(getActivity(),
                null, "",
                getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disposables.add(api.deleteAnnouncement(roomId, announcementId)
                                .map(new RespUnwrapper<Announcement>())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeWith(new BaseObserver<Announcement>(getActivity()) {
                                    @Override
                                    public void onData(Announcement announcement) {
                                        ToastUtil.show("");
                                        setAnnouncement((Announcement)null);
                                    }

                                    @Override
                                    public boolean handleError(Throwable e) {
                                        return false;
                                    }
                                }));
                    }
                });
    }

    // 公告
    private void setAnnouncement(Announcement announcement) {
        // Sole writer of the cache; loaded values arrive here from the io thread, because
        // doOnSuccess sits before observeOn.
        this.announcement = announcement;
    }

    /**
     * 采用 dialog 形式显示公告，只有圈友才有权限看
     */
    private void showAnnouncementDialog() {
        if (roomInfo.isMember()) {
            // Skips re-showing when the dialog is already open with an equal announcement, so a
            // resume or tab switch does not reopen it.
            if (announcementDialog != null && announcementDialog.isShowing() &&
                    announcement != null && announcement.equals(announcementDialog.getAnnouncement())) {
                return;
            }
            // The first call gives the dialog the rights and this fragment as click listener;
            // later calls only swap the announcement.
            if (announcementDialog == null) {
                announcementDialog = new AnnouncementDialog(getContext());
                announcementDialog.setAnnouncement(announcement);
                announcementDialog.setPermission(roomInfo);
                announcementDialog.setExtraClickListener(this);
            } else {
                announcementDialog.updateAnnouncement(announcement);
            }
            // Marked read before showing, so the next unread check for the same id and update time
            // returns false.
            markAnnouncementRead(announcement);
            announcementDialog.show();
        }
    }

    /**
     * Keeps one record per room: its type holds the announcement id and its timestamp the update
     * time, exactly what hasUnreadAnnouncement compares. A null announcement saves nothing.
     */
    private void markAnnouncementRead(Announcement announcement) {
        if (announcement != null) {
            if (readStore == null) {
                readStore = new RecordDao(getContext().getApplicationContext());
            }
            readStore.save(new Record(
                    roomId,
                    announcement.getId(),
                    announcement.getUpdateTime()));
        }
    }

    /**
     * Example: record (room 7, id 12, time 1000) with announcement id 12 updated at 1500 gives
     * true; the same id and time gives false; a missing record gives true; no cached announcement
     * gives false.
     */
    private boolean hasUnreadAnnouncement() {
        boolean has = false;
        if (announcement != null) {
            if (readStore == null) {
                readStore = new RecordDao(getContext().getApplicationContext());
            }

            Record record = readStore.findById(roomId);
            if (record == null) {
                has = true;
            } else {
                if (announcement.getId() != record.getType() ||
                        announcement.getUpdateTime() != record.getTimestamp()) {
                    has = true;
                }
            }
        }
        return has;
    }

    @Override
    public boolean onGiveUpTouchEvent(MotionEvent event) {
        // Gives the gesture to the sticky layout by default, including when entry failed or there
        // is no chat fragment. The chat keeps the gesture while a refresh can start or its first
        // item is not fully visible; the outer layout takes over only when neither holds.
        boolean giveUp = true;
        if (animator.getDisplayChildId() != R.id.enter_chat_room_failure
                && messageFragment != null) {
            if (messageFragment.canRefreshStart()) {
                giveUp = false;
            } else if (!messageFragment.firstItemVisibleComplete()){
                giveUp = false;
            }
        }
        return giveUp;
    }
}
