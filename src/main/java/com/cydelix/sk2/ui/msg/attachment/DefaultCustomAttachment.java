/*
 * Fallback attachment for unrecognized types: it stores type 1000, reads nothing and packs no
 * data.
 */
package com.cydelix.sk2.ui.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment {
    public DefaultCustomAttachment() {
        super(1000);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
