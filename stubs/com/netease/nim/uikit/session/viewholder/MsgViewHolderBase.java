// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Shows one message of a chat with a layout of the subclass's own. */
public abstract class MsgViewHolderBase {
    protected Context context;
    protected IMMessage message;
    protected View view;

    /** Inflates the content layout, binds the message and wires the click. */
    public View getView(Context context, IMMessage message, ViewGroup parent) {
        this.context = context;
        this.message = message;
        if (view == null) {
            // The content layout is inflated as the whole item view; the UI kit's own holder
            // instead places it inside a frame that also holds the avatar and name views.
            view = LayoutInflater.from(context).inflate(getContentResId(), parent, false);
            inflateContentView();
        }
        bindContentView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        return view;
    }

    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean isMiddleItem() {
        return false;
    }
}
