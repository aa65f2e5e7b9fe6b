/*
 * Gson deserializer that builds a CommonNotify from one notification JSON object. It reads six
 * fields that must be present, two optional fields whose failures are swallowed, and the current
 * session's uid. The result therefore depends on the session active at parse time as well as on
 * the JSON.
 */
package com.cydelix.sk2.data.remote.data.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.entry.notify.CommonNotify;

import java.lang.reflect.Type;

public class NotificationDeserializer implements JsonDeserializer<CommonNotify> {

    @Override
    public CommonNotify deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        // If msgId, msgGroup, msgType, msgContent, msgRead or msgTime is missing, Gson's get
        // returns null and the call chained on it throws, so parsing fails for the whole object.
        int messageId = obj.get("msgId").getAsInt();
        int groupId = obj.get("msgGroup").getAsInt();
        int messageType = obj.get("msgType").getAsInt();
        // the content is kept as raw JSON text
        String messageContent = obj.get("msgContent").toString();
        boolean isRead = obj.get("msgRead").getAsBoolean();
        long time = obj.get("msgTime").getAsLong();
        // msgAction is optional: a missing, null or non-string value is caught, and action stays
        // null.
        String action = null;
        try {
            action = obj.get("msgAction").getAsString();
        } catch (Exception e) {
        }
        // msgFrom is optional in the same way: any exception while mapping it to User leaves from
        // null instead of failing the notification.
        User from = null;
        try {
            from = (User) context.deserialize(obj.get("msgFrom"), User.class);
        } catch (Exception e) {
        }

        // The receiver uid comes from the UserSessionManager singleton, not from the JSON.
        CommonNotify notification = new CommonNotify(
                messageId,
                groupId,
                messageType,
                time,
                messageContent,
                isRead,
                UserSessionManager.getInstance().getUid(),
                from,
                action
        );

        return notification;
    }
}
