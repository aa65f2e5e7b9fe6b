// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.chatroom.action;

import android.content.Intent;

import com.netease.nim.uikit.session.actions.BaseAction;

/** Picks an image to post in the chat room. */
public class ChatroomImageAction extends BaseAction {
    private static final int PICK = 1;

    public ChatroomImageAction() {
        super(android.R.drawable.ic_menu_gallery, com.cydelix.sk2.R.string.stub_nim_image);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        getActivity().startActivityForResult(intent, makeRequestCode(PICK));
    }
}
