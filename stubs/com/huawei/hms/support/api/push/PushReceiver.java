// Stand-in for Huawei HMS push (com.huawei.hms), not served: the receiver base the app extends. No HMS
// service runs here, so nothing calls its callbacks except a test's own broadcast through onReceive.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (intent.hasExtra("device_token")) {
            onToken(context, intent.getStringExtra("device_token"), extras);
        } else if (intent.hasExtra("msg_data")) {
            onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
        } else if (intent.hasExtra("event_type")) {
            onEvent(context, Event.valueOf(intent.getStringExtra("event_type")), extras);
        }
    }
}
