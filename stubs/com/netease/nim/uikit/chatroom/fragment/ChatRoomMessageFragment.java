// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.chatroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.session.MessageListView;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * The messages of a chat room, kept while the screen lives, and an input bar that sends through the
 * IM's chat-room service; the list shows what the room's observer gets, a line sent here included.
 */
public class ChatRoomMessageFragment extends TFragment implements ModuleProxy {
    private LinearLayout root;
    private MessageListView list;
    private InputPanel inputPanel;
    private List<BaseAction> actions;
    private String roomId;
    private boolean chatEnabled = true;
    private final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage m : messages) {
                if (list != null && m.getSessionId().equals(roomId)) {
                    list.add(m);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        list = new MessageListView(inflater.getContext());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    public void init(String roomId, List<BaseAction> actions) {
        this.roomId = roomId;
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incoming, true);
        this.actions = actions;
        if (inputPanel == null && root != null) {
            inputPanel = new InputPanel(new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this), root, actions, false);
        } else if (inputPanel != null) {
            inputPanel.reload(new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this), null);
        }
        chatEnabled(chatEnabled);
    }

    public void chatEnabled(boolean enabled) {
        chatEnabled = enabled;
        if (root != null) {
            View bar = root.findViewById(com.cydelix.sk2.R.id.messageActivityBottomLayout);
            if (bar != null) {
                bar.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incoming, false);
        super.onDestroy();
    }

    public void onLeave() {
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    /** Closes the open input first; false when there was nothing to close. */
    public boolean onBackPressed() {
        return inputPanel != null && inputPanel.collapse(true);
    }

    /** A pull from the top may start only when the list shows its first row whole. */
    public boolean canRefreshStart() {
        return firstItemVisibleComplete();
    }

    public boolean firstItemVisibleComplete() {
        if (list == null || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        if (actions != null && index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    /**
     * The kit's fragment also adds the sent message to its list at once; here it is only sent, and
     * it shows only when the room's observer hands it back.
     */
    @Override
    public boolean sendMessage(IMMessage msg) {
        if (!chatEnabled) {
            return false;
        }
        NIMClient.getService(ChatRoomService.class).sendMessage(msg, false);
        return true;
    }

    /**
     * Does nothing here, whereas the kit's fragment scrolls the message list to its last row when
     * the input panel opens.
     */
    @Override
    public void onInputPanelExpand() {
    }

    @Override
    public void shouldCollapseInputPanel() {
        onLeave();
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    public String getRoomId() {
        return roomId;
    }
}
