/*
 * Bridges MiPush callbacks to a single static PushInterface set through registerInterface.
 * Arrived, tapped and pass-through messages are turned by toMessage into Message objects for
 * onMessage, onMessageClicked and onCustomMessage. Register and set-alias command results go
 * through onCommandResult. Anything arriving while no interface is set is dropped.
 */
package com.cydelix.sk2.push.miui;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.cydelix.sk2.push.Message;
import com.cydelix.sk2.push.PushInterface;
import com.cydelix.sk2.push.utils.Target;
import com.cydelix.sk2.util.LogUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * Receives the Xiaomi (MiPush) callbacks and hands them to the one PushInterface that Push
 * registered: a successful register as onRegister (with the reg id), alias results,
 * arrived, tapped and pass-through messages.
 */
public class MiuiReceiver extends PushMessageReceiver {
    private static final String TAG = "MiuiReceiver";

    private static PushInterface mPushInterface;

    public static void registerInterface(PushInterface pushInterface) {
        mPushInterface = pushInterface;
    }

    public static void clearPushInterface() {
        mPushInterface = null;
    }

    public static PushInterface getPushInterface() {
        return mPushInterface;
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (mPushInterface != null) {
            mPushInterface.onCustomMessage(context, toMessage(message));
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (mPushInterface != null) {
            mPushInterface.onMessageClicked(context, toMessage(message));
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (mPushInterface != null) {
            mPushInterface.onMessage(context, toMessage(message));
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Register results share the command path, where the register command is matched by name.
        onCommandResult(context, message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first command argument is used, as the reg id or the alias; it is null when the
        // list is null or empty.
        String argument = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
        LogUtils.debug(TAG, "onCommandResult: " + command + ", code: " + message.getResultCode());
        // A non-zero result code means the command failed, so nothing is forwarded; commands other
        // than register and set-alias are also ignored.
        if (message.getResultCode() != 0 || mPushInterface == null) {
            return;
        }
        if ("register".equals(command)) {
            mPushInterface.onRegister(context, argument);
        } else if ("set-alias".equals(command)) {
            mPushInterface.onAlias(context, argument);
        }
    }

    private static Message toMessage(MiPushMessage message) {
        // The extra map is turned into JSON text, so Message.extra holds JSON; a null map gives a
        // null extra.
        String extra = message.getExtra() == null ? null : new JSONObject(message.getExtra()).toString();
        return new Message(Target.MIUI, null, message.getContent(), extra);
    }
}
