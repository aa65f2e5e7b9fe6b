/*
 * Bridges HMS push callbacks to a single static PushInterface set through registerInterface. The
 * token becomes onRegister, raw pass-through bytes become onCustomMessage, and an opened
 * notification becomes onMessageClicked with its "pushMsg" extra. Callbacks that arrive while no
 * interface is set are dropped, except the token, which is kept in mToken for getmToken.
 */
package com.cydelix.sk2.push.emui;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.cydelix.sk2.push.Message;
import com.cydelix.sk2.push.PushInterface;
import com.cydelix.sk2.push.utils.Target;
import com.cydelix.sk2.util.LogUtils;

import java.nio.charset.Charset;

/**
 * Receives the Huawei (EMUI) push callbacks and hands them to the one PushInterface that Push
 * registered: the token as onRegister, pass-through data as onCustomMessage, a tapped
 * notification (its data under "pushMsg") as onMessageClicked.
 */
public class EMHuaweiPushReceiver extends PushReceiver {
    private static final String TAG = "EMHuaweiPushReceiver";

    /**
     * Static, so every receiver instance the system creates reaches the same listener; null until
     * registerInterface and again after clearPushInterface.
     */
    private static PushInterface mPushInterface;
    private static String mToken;

    public static void registerInterface(PushInterface pushInterface) {
        mPushInterface = pushInterface;
    }

    public static void clearPushInterface() {
        mPushInterface = null;
    }

    public static PushInterface getPushInterface() {
        return mPushInterface;
    }

    public static String getmToken() {
        return mToken;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtils.debug(TAG, "onToken: " + token);
        // Stored before the null check so the token survives even if no interface is registered
        // yet.
        mToken = token;
        if (mPushInterface != null) {
            mPushInterface.onRegister(context, token);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // The bytes are decoded as UTF-8, and the same text is passed as both content and extra;
        // null bytes give null for both.
        String content = msg == null ? null : new String(msg, Charset.forName("UTF-8"));
        if (mPushInterface != null) {
            mPushInterface.onCustomMessage(context, new Message(Target.EMUI, null, content, content));
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only NOTIFICATION_OPENED is forwarded; other events are ignored, and missing extras give
        // a null extra.
        if (event == Event.NOTIFICATION_OPENED && mPushInterface != null) {
            String extra = extras == null ? null : extras.getString("pushMsg");
            mPushInterface.onMessageClicked(context, new Message(Target.EMUI, null, null, extra));
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtils.debug(TAG, "onPushState: " + pushState);
    }
}
