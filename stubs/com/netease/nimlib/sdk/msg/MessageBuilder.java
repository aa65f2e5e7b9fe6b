// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), not served: only what the app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InMemoryIM;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new InMemoryIM.Message(sessionId, sessionType, InMemoryIM.account(), MsgTypeEnum.text, text, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return new InMemoryIM.Message(sessionId, sessionType, InMemoryIM.account(), MsgTypeEnum.custom, null, attachment);
    }
}
