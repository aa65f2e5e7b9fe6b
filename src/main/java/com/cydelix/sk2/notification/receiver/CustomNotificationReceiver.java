/*
 * Receives custom notifications through the nimlib Observer and logs the raw payload. It then
 * parses the JSON content into a CommonNotify addressed to the current session user and passes the
 * result to NotificationCenter.dispatch. Required fields are read strictly, while msgAction and
 * msgFrom are optional.
 */
package com.cydelix.sk2.notification.receiver;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.NotificationCenter;
import com.cydelix.sk2.util.GsonHolder;
import com.cydelix.sk2.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomNotificationReceiver implements Observer<CustomNotification> {

    private static final String TAG = "CustomNotification";

    @Override
    public void onEvent(CustomNotification notification) {

        // Logging runs before parsing, so the raw content is recorded even when it fails to parse.
        logNotify(notification);

        CommonNotify notify = null;

        try {
            JSONObject json = new JSONObject(notification.getContent());

            // getInt and getLong throw JSONException when a key is missing or not numeric, which
            // jumps to the outer catch.
            int msgId = json.getInt("msgId");
            int msgGroup = json.getInt("msgGroup");
            int msgType = json.getInt("msgType");
            // msgContent is kept as text through toString, so any JSON value type is accepted and
            // left unparsed here.
            String msgContent = json.get("msgContent").toString();

            long msgTime = json.getLong("msgTime");
            String msgAction = null;
            try {
                msgAction = json.getString("msgAction");
            } catch (Exception e) {
                // optional field, stays null
            }

            User msgFrom = null;
            try {
                String msgFromString = json.getJSONObject("msgFrom").toString();
                // Gson maps the msgFrom object onto User. A missing key or a mapping failure lands
                // in the catch and leaves msgFrom null.
                msgFrom = GsonHolder.getGson().fromJson(msgFromString, User.class);
            } catch (Exception e) {
                // optional field, stays null
            }
            // The receiver id is the session's current uid at the moment the notification arrives.
            notify = new CommonNotify(msgId, msgGroup, msgType, msgTime, msgContent, UserSessionManager.getInstance().getUid(), msgFrom, msgAction);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        NotificationCenter.dispatch(notify);
    }

    private void logNotify(CustomNotification notification) {
        StringBuilder sb = new StringBuilder();

        sb.append("notify: ").append('\n');
        sb.append("type: ").append(notification.getSessionType().toString()).append('\n');
        sb.append("content: ").append(notification.getContent()).append('\n');

        LogUtils.info(TAG, sb.toString());
    }
}
