/*
 * Base for custom attachments: it holds the numeric type, skips parsing when data is missing, and
 * builds outgoing JSON by wrapping the subclass's packData in the parser's type/data envelope.
 */
package com.cydelix.sk2.ui.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.cydelix.sk2.ui.msg.CustomAttachParser;

public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        // The send flag is ignored; the same JSON is produced either way.
        return CustomAttachParser.packData(this.type, packData());
    }

    protected abstract void parseData(JSONObject data);
    protected abstract JSONObject packData();
}
