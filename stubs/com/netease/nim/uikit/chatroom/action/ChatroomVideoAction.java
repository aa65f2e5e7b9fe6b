// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit), not served: only what the app calls.
package com.netease.nim.uikit.chatroom.action;

import android.content.Intent;

import com.netease.nim.uikit.session.actions.BaseAction;

/** Picks a video to post in the chat room. */
public class ChatroomVideoAction extends BaseAction {
    private static final int PICK = 1;

    public ChatroomVideoAction() {
        super(android.R.drawable.ic_media_play, com.cydelix.sk2.R.string.stub_nim_video);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        getActivity().startActivityForResult(intent, makeRequestCode(PICK));
    }
}
