// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.session.module.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * The text input bar of a chat: a reply hint row, a text field, a send button and one button per
 * action. Send hands the typed text to the container's ModuleProxy.sendMessage as a text message.
 * The bar goes into the view with id messageActivityBottomLayout under the root when there is one,
 * else at the bottom of the root.
 */
public class InputPanel {
    private Container container;
    private final List<BaseAction> actions;
    private final LinearLayout bar;
    private final LinearLayout actionRow;
    private final TextView replyHint;
    private final EditText editText;
    private final Button sendButton;
    private boolean actionsShown;

    public InputPanel(Container container, View root, List<BaseAction> actions, boolean isTextAudioSwitchShow) {
        this.container = container;
        this.actions = actions;
        Context context = root.getContext();

        // The bar is built in code with no emoji picker or audio button, and isTextAudioSwitchShow
        // is ignored. The kit's panel binds these views from its own layout under the root.
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        replyHint = new TextView(context);
        replyHint.setId(R.id.stub_input_reply_hint);
        replyHint.setVisibility(View.GONE);
        bar.addView(replyHint);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        editText = new EditText(context);
        editText.setId(R.id.editTextMessage);
        row.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setId(R.id.buttonSendMessage);
        sendButton.setText(R.string.stub_nim_send);
        row.addView(sendButton);
        bar.addView(row);

        actionRow = new LinearLayout(context);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setVisibility(View.GONE);
        bar.addView(actionRow);
        setActions(context);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && InputPanel.this.container.proxy != null) {
                    InputPanel.this.container.proxy.onInputPanelExpand();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSend();
            }
        });
        attach(root);
    }

    private void setActions(Context context) {
        actionRow.removeAllViews();
        if (actions == null || actions.isEmpty()) {
            return;
        }
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsShown = !actionsShown;
                actionRow.setVisibility(actionsShown ? View.VISIBLE : View.GONE);
                if (actionsShown && container.proxy != null) {
                    container.proxy.onInputPanelExpand();
                }
            }
        });
        ((LinearLayout) sendButton.getParent()).addView(more);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setContainer(container);
            action.setIndex(i);
            Button b = new Button(context);
            if (action.getTitleId() != 0) {
                b.setText(action.getTitleId());
            }
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionRow.addView(b);
        }
    }

    private void attach(View root) {
        View holder = root.findViewById(R.id.messageActivityBottomLayout);
        if (holder == null) {
            holder = root.getRootView().findViewById(R.id.messageActivityBottomLayout);
        }
        ViewGroup parent = holder instanceof ViewGroup ? (ViewGroup) holder
                : root instanceof ViewGroup ? (ViewGroup) root : null;
        if (parent == null) {
            return;
        }
        ViewGroup.LayoutParams lp;
        if (parent instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp = rl;
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (holder == null) {
            bar.setId(R.id.messageActivityBottomLayout);
        }
        parent.addView(bar, lp);
    }

    private void onSend() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || container.proxy == null) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        if (container.proxy.sendMessage(message)) {
            editText.setText("");
        }
    }

    /**
     * The customization is dropped here, while the kit's panel keeps it to shape its buttons and
     * pickers.
     */
    public void setCustomization(SessionCustomization customization) {
    }

    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        if (actions != null) {
            for (BaseAction action : actions) {
                action.setContainer(container);
            }
        }
    }

    /** Hides the keyboard and the action row; true when something was open. */
    public boolean collapse(boolean immediately) {
        boolean open = isShow();
        actionsShown = false;
        actionRow.setVisibility(View.GONE);
        hideKeyboard();
        editText.clearFocus();
        return open;
    }

    public boolean isShow() {
        return actionsShown || editText.hasFocus();
    }

    public void onPause() {
        hideKeyboard();
    }

    /** No audio recording here. */
    public boolean isRecording() {
        return false;
    }

    public void setReplyHint(String hint, String content, int visibility) {
        replyHint.setText(hint == null ? "" : content == null ? hint : hint + " " + content);
        replyHint.setVisibility(visibility);
    }

    public void setMessageEditText(String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(text.length());
        }
    }

    public void setMessageEditTextHint(String hint, boolean requestFocus) {
        editText.setHint(hint);
        if (requestFocus) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
