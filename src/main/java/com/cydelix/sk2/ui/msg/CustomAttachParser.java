/*
 * Converts custom NIM message attachments to and from JSON shaped as {type, data}: parse picks a
 * CustomAttachment subclass by type and lets it read data, and packData builds the same envelope
 * that CustomAttachment.toJson sends.
 */
package com.cydelix.sk2.ui.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.cydelix.sk2.ui.msg.attachment.CustomAttachment;
import com.cydelix.sk2.ui.msg.attachment.DefaultCustomAttachment;
import com.cydelix.sk2.ui.msg.attachment.FeedAttachment;

public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        // Null or malformed JSON, or a missing type whose null Integer fails to unbox, throws
        // here, and parse returns null.
        try {
            JSONObject object = JSON.parseObject(json);
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // Type 1001 yields a FeedAttachment; any other type, such as 5, yields a
            // DefaultCustomAttachment, which later serializes as type 1000.
            switch (type) {
                case 1001:
                    attachment = new FeedAttachment();
                    break;
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
            //ignore
        }

        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // Null data leaves the key out, so a DefaultCustomAttachment packs to just {"type":1000}.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
