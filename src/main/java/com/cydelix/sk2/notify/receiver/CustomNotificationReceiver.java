/*
 * Receives custom notifications pushed through the NIM SDK observer and parses their JSON payload
 * into a CommonNotify tagged with the current user id. If NotifyFilter accepts it, the notify and
 * its derived NotifyGroup are stored in the local database and then announced on the event bus.
 * Malformed payloads are logged and dropped.
 */
package com.cydelix.sk2.notify.receiver;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.cydelix.sk2.app.AppContext;
import com.cydelix.sk2.db.NotifyDbHelper;
import com.cydelix.sk2.db.NotifyGroupDao;
import com.cydelix.sk2.entry.event.UpdateNewMsgCount;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.NotifyGroup;
import com.cydelix.sk2.util.BusHolder;
import com.cydelix.sk2.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class CustomNotificationReceiver implements Observer<CustomNotification> {

    private static final String TAG = "CustomNotification";

    @Override
    public void onEvent(CustomNotification customNotification) {
        logNotify(customNotification);

        CommonNotify notify = null;
        try {
            // Every key except msgContent must be present with a numeric value, or getInt/getLong
            // throw JSONException and notify stays null. msgContent is read with get().toString(),
            // so a nested object or array is kept as its JSON text.
            JSONObject jsonObject = new JSONObject(customNotification.getContent());
            int id = jsonObject.getInt("msgId");
            int group = jsonObject.getInt("msgGroup");
            int msgType = jsonObject.getInt("msgType");
            String content = jsonObject.get("msgContent").toString();
            long time = jsonObject.getLong("msgTime");

            notify = new CommonNotify(
                    id, group, msgType, time, content, AppContext.getInstance().getUserId());
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // Bus events go out only after the row and its group have been handed to the database, and
        // both posts happen only for accepted notifies.
        if (notify != null && NotifyFilter.getInstance().accept(notify)) {
            NotifyDbHelper dbHelper = new NotifyDbHelper(x.app());
            dbHelper.insert(notify);
            Logger.info(TAG, "notify id: " + notify.getId());

            NotifyGroup notifyGroup = NotifyFilter.toGroup(notify);
            NotifyGroupDao notifyGroupDao = new NotifyGroupDao(x.app());
            notifyGroupDao.save(notifyGroup);

            BusHolder.getInstance().getBus().post(notify);
            BusHolder.getInstance().getBus().post(new UpdateNewMsgCount(1));
        }
    }

    private void logNotify(CustomNotification customNotification) {
        StringBuilder sb = new StringBuilder();
        sb.append("notify: ").append('\n');
        sb.append("type: ").append(customNotification.getSessionType().toString()).append('\n');
        sb.append("content: ").append(customNotification.getContent()).append('\n');
        Logger.debug(TAG, sb.toString());
    }

}
