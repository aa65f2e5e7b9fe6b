// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.session;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/** The messages of one chat: the text of each, or the view of the holder registered for its attachment. */
public class MessageListView extends ListView {
    private final List<IMMessage> items = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IMMessage m = items.get(position);
            if (m.getAttachment() != null) {
                Class<? extends MsgViewHolderBase> c = NimUIKit.getMsgItemViewHolder(m.getAttachment().getClass());
                if (c != null) {
                    try {
                        return c.newInstance().getView(parent.getContext(), m, parent);
                    } catch (InstantiationException | IllegalAccessException e) {
                        // falls back to the text row
                    }
                }
            }
            TextView t = new TextView(parent.getContext());
            String who = m.getFromAccount() == null ? "" : m.getFromAccount() + ": ";
            t.setText(who + (m.getContent() != null ? m.getContent()
                    : m.getAttachment() != null ? m.getAttachment().toJson(false) : ""));
            return t;
        }
    };

    public MessageListView(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public void setMessages(List<IMMessage> messages) {
        items.clear();
        items.addAll(messages);
        adapter.notifyDataSetChanged();
        setSelection(items.size() - 1);
    }

    public void add(IMMessage message) {
        items.add(message);
        adapter.notifyDataSetChanged();
        setSelection(items.size() - 1);
    }
}
