/*
 * Handles the broadcast fired when the user taps a notification. It marks the message read both
 * locally and on the server, then asks listeners to refresh the unread count. Finally it brings
 * the app forward with the message id attached. Whether a process named after the package is
 * already running decides between starting MainActivity directly and starting the app through its
 * launcher intent.
 */
package com.cydelix.sk2.notify.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cydelix.sk2.app.AppContext;
import com.cydelix.sk2.db.NotifyDbHelper;
import com.cydelix.sk2.http.ApiCallbacks;
import com.cydelix.sk2.http.NotifyApi;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.event.UpdateNewMsgCount;
import com.cydelix.sk2.util.BusHolder;
import com.cydelix.sk2.util.Logger;
import com.cydelix.sk2.view.MainActivity;

import java.util.List;

public class NotifyClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // -1 is the sentinel for a missing extra, so broadcasts without a message id are ignored
        // entirely.
        final int msgId = intent.getIntExtra("extra_click_notify_msg_id", -1);
        if (msgId != -1) {
            Logger.info("NotifyClickReceiver", "notify click: " + msgId);

            NotifyDbHelper notifyDbHelper = new NotifyDbHelper(context.getApplicationContext());
            notifyDbHelper.markRead(msgId);

            // The server request is asynchronous and independent of the local markRead. A response
            // code other than 1, or a transport failure, is only logged, so local and server read
            // state can differ.
            NotifyApi.setRead("NotifyClickReceiver", msgId, AppContext.getInstance().getToken(),
                    new ApiCallbacks.HttpCallback() {
                        @Override
                        public void onSuccess(String tag, HttpResp resp) {
                            if (resp.getCode() != 1) {
                                Logger.warn("NotifyClickReceiver", "set read error: " + msgId
                                                + ", errorCode: " + resp.getCode()
                                                + ", errorMsg: " + resp.getErrmsg()
                                );
                            }
                        }

                        @Override
                        public void onFailure(String tag, Exception error) {
                            Logger.error("NotifyClickReceiver", "set read error: " + msgId, error);
                        }
                    });

            // The count refresh is posted 500 ms later on the main thread through a Handler on the
            // context's main looper, after the local markRead above has been issued.
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusHolder.getInstance().getBus().post(new UpdateNewMsgCount(1));
                }
            }, 500);

            if (isAppAlive(context, context.getPackageName())) {
                Intent launchIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is needed because a BroadcastReceiver context is not an Activity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.putExtra("extra_click_notify_msg_id", msgId);
                context.startActivity(launchIntent);
            } else {
                // When no app process is found, the package's launcher intent is used instead. A
                // null result means the package has no launch entry, so nothing is started.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                        context.getPackageName());
                if (launchIntent != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launchIntent.putExtra("extra_click_notify_msg_id", msgId);
                    context.startActivity(launchIntent);
                } else {
                    Logger.warn("NotifyClickReceiver", "launch app error");
                }
            }
        }
    }

    /**
     * Scans the running processes and returns true at the first one whose name equals packageName,
     * which is the name of the app's default process. Processes with other names never match.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.equals(packageName)) {
                isAppRunning = true;
                Logger.debug("NotifyClickReceiver",
                        String.format("the %s is running, isAppAlive return true", packageName));
                break;
            }
        }
        if (!isAppRunning) {
            Logger.debug("NotifyClickReceiver",
                    String.format("the %s is not running, isAppAlive return false",
                    packageName));
        }
        return isAppRunning;
    }

}
