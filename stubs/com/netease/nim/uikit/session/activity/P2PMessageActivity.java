// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.session.MessageListView;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nimlib.sdk.InMemoryIM;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/** The chat with one account or team: its messages so far and an input bar that sends text. */
public class P2PMessageActivity extends Activity implements ModuleProxy {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    private String sessionId;
    private SessionTypeEnum sessionType;
    private MessageListView list;
    private InputPanel inputPanel;

    public static void start(Context context, String contactId, SessionCustomization customization) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        // The customization is not put into the intent, so it never reaches the screen. The kit
        // passes it along as an extra.
        intent.putExtra(EXTRA_ACCOUNT, contactId);
        intent.putExtra(EXTRA_TYPE, SessionTypeEnum.P2P);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(sessionId);
        root.addView(title);
        list = new MessageListView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        inputPanel = new InputPanel(new Container(this, sessionId, sessionType, this), root, null, false);
        List<IMMessage> mine = new ArrayList<>();
        // Messages are read once from the in-memory store and new ones are not observed, while the
        // kit's chat screen queries the message service and listens for incoming messages.
        for (IMMessage m : InMemoryIM.messages()) {
            if (sessionId != null && sessionId.equals(m.getSessionId()) && m.getSessionType() == sessionType) {
                mine.add(m);
            }
        }
        list.setMessages(mine);
    }

    @Override
    protected void onPause() {
        super.onPause();
        inputPanel.onPause();
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
        list.add(msg);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }
}
