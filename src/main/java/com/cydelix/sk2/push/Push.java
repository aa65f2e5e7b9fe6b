/*
 * Routes push registration, pause, resume, alias and token lookups to one of two backends, chosen
 * on each call by whether RomUtil.rom() reports EMUI. On EMUI, register builds the shared
 * HuaweiApiClient and connects it. Its onConnected callback requests a push token, and the token
 * callback then queries push state on a worker thread. On every other ROM, register hands the app
 * id and key to MiPushClient, but only from the app's main process, and can route MiPush logging
 * into LogUtils. The app's PushInterface is stored in EMHuaweiPushReceiver or MiuiReceiver, so
 * setPushInterface and unregister change or clear the callback that both backends deliver to.
 */
package com.cydelix.sk2.push;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.cydelix.sk2.push.emui.EMHuaweiPushReceiver;
import com.cydelix.sk2.push.miui.MiuiReceiver;
import com.cydelix.sk2.push.model.TokenModel;
import com.cydelix.sk2.push.utils.RomUtil;
import com.cydelix.sk2.push.utils.Target;
import com.cydelix.sk2.util.LogUtils;

import java.util.List;

public class Push {
  private static final String TAG                   = "Push";
  private static final int    REQUEST_RESOLVE_ERROR = 1001;

  /**
   * Shared by every static method here. It is built once in register and reused afterwards.
   * unregister calls disconnect() on it but leaves the field set, so a later register reuses the same
   * instance.
   */
  public static HuaweiApiClient huaweiApiClient;

  /**
   * Raised by onConnectionFailed when HMS reports a user-resolvable error; this class never sets
   * it back to false, so after that only the log line runs on later failures.
   */
  private static boolean mResolvingError = false;

  /**
   * Registers without a callback, so any PushInterface stored earlier in the receiver stays in
   * place.
   */
  public static void register(Context context, boolean enableLog) {
    register(context, enableLog, null);
  }

  /**
   * @param enableLog      是否开启日志
   */
  public static void register(final Context context, boolean enableLog, PushInterface pushInterface) {
    LogUtils.debug(TAG, "register");
    if (context == null) {
      return;
    }

    // Any ROM other than EMUI, not just MIUI, takes the MiPush branch.
    if (RomUtil.rom() == Target.EMUI) {
      if (pushInterface != null) {
        EMHuaweiPushReceiver.registerInterface(pushInterface);
      }
      // The client is built only on the first call. Repeated register calls skip the builder and
      // only call connect() again.
      if (huaweiApiClient == null) {
        HuaweiIdSignInOptions build = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();

        huaweiApiClient = new HuaweiApiClient.Builder(context).addApi(HuaweiId.SIGN_IN_API, build)
                                                     .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                                                     .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                                                       @Override
                                                       public void onConnected() {
                                                         LogUtils.info(TAG, "onConnected, IsConnected: " +
                                                           huaweiApiClient.isConnected());
                                                         // The token is requested only from here, once the
                                                         // connection is up, because the private getToken()
                                                         // returns early while isConnected() is false.
                                                         getToken();
                                                       }

                                                       @Override
                                                       public void onConnectionSuspended(int cause) {
                                                         LogUtils.info(TAG,
                                                                        "onConnectionSuspended, cause: " + cause +
                                                                          ", IsConnected: " + huaweiApiClient.isConnected());
                                                       }
                                                     })
                                                     .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                                                       @Override
                                                       public void onConnectionFailed(@NonNull ConnectionResult errorResult) {
                                                         LogUtils.info(TAG, "onConnectionFailed, ErrorCode: " +
                                                           errorResult.getErrorCode());
                                                         // Only the flag is set here; the code does not
                                                         // retry, so the client stays disconnected until a
                                                         // later register call runs connect() again.
                                                         if (!mResolvingError) {
                                                           int errorCode = errorResult.getErrorCode();
                                                           if (com.huawei.hms.api.HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode)) {
                                                             mResolvingError = true;
                                                           }
                                                         }
                                                       }
                                                     })
                                                     .build();
      }
      // Runs on every EMUI register call, including repeats after unregister has disconnected the
      // same client.
      huaweiApiClient.connect();
    } else {
      if (pushInterface != null) {
        MiuiReceiver.registerInterface(pushInterface);
      }
      // Registration happens only in the main process; other processes of the app still get the
      // interface stored and the logger installed below.
      if (shouldInit(context)) {
        com.xiaomi.mipush.sdk.MiPushClient.registerPush(context, Const.MIU_APP_ID, Const.MIU_APP_KEY);
      }
      // A new logger is installed on each register call that has enableLog set.
      if (enableLog) {
        com.xiaomi.mipush.sdk.Logger.setLogger(context, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
          public void setTag(String tag) {
          }

          @Override
          public void log(String content, Throwable throwable) {
            LogUtils.info(TAG, "content" + content + " exception: " + throwable.toString());
          }

          @Override
          public void log(String content) {
            LogUtils.info(TAG, "miui: " + content);
          }
        });
      }
    }
  }

  /**
   * Returns true only if the running-process list has an entry with this pid whose name equals the
   * package name; for example, a process named with a ":suffix" after the package never matches.
   * An empty list gives false.
   */
  private static boolean shouldInit(Context context) {
    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
    String mainProcessName = context.getPackageName();
    int    myPid           = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
      if (info.pid == myPid && mainProcessName.equals(info.processName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Clears the stored callback before tearing down the backend, so the callback gets no event from
   * this call; a null context does nothing at all.
   */
  public static void unregister(Context context) {
    LogUtils.debug(TAG, "unregister");
    if (context == null) {
      return;
    }
    if (RomUtil.rom() == Target.EMUI) {
      EMHuaweiPushReceiver.clearPushInterface();
      if (huaweiApiClient != null) {
        huaweiApiClient.disconnect();
      }
    } else {
      MiuiReceiver.clearPushInterface();
      com.xiaomi.mipush.sdk.MiPushClient.unregisterPush(context);
    }
  }

  /**
   * A null argument is ignored, so this cannot clear the callback; unregister does that.
   */
  public static void setPushInterface(PushInterface pushInterface) {
    LogUtils.debug(TAG, "setPushInterface");
    if (pushInterface == null) {
      return;
    }
    if (RomUtil.rom() == Target.EMUI) {
      if (pushInterface != null) {
        EMHuaweiPushReceiver.registerInterface(pushInterface);
      }
    } else {
      if (pushInterface != null) {
        MiuiReceiver.registerInterface(pushInterface);
      }
    }
  }

  /**
   * Aliases apply only to MiPush: on EMUI the call returns at once, and a null or empty alias is
   * skipped.
   */
  public static void setAlias(Context context, String alias) {
    LogUtils.debug(TAG, "setAlias, alias:" + alias);
    if (Target.EMUI == RomUtil.rom()) {
      return;
    }

    if (!TextUtils.isEmpty(alias)) {
      com.xiaomi.mipush.sdk.MiPushClient.setAlias(context, alias, null);
    }
  }

  /**
   * 注意:需要在onRegister之后调用
   */
  public static TokenModel getToken(Context context) {
    LogUtils.debug(TAG, "getToken");
    if (context == null) {
      return null;
    }
    TokenModel model = new TokenModel();
    model.setTarget(RomUtil.rom());
    if (RomUtil.rom() == Target.EMUI) {
      model.setToken(EMHuaweiPushReceiver.getmToken());
    } else {
      model.setToken(com.xiaomi.mipush.sdk.MiPushClient.getRegId(context));
    }
    return model;
  }

  /**
   * On EMUI, both normal and notification messages are switched off only if register has built the
   * client. onPaused is then called directly here on both branches, not by the SDK.
   */
  public static void pause(Context context) {
    LogUtils.debug(TAG, "pause");
    if (context == null) {
      return;
    }
    if (RomUtil.rom() == Target.EMUI) {
      if (huaweiApiClient != null) {
        com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient, false);
        com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(huaweiApiClient, false);
      }
      if (EMHuaweiPushReceiver.getPushInterface() != null) {
        EMHuaweiPushReceiver.getPushInterface().onPaused(context);
      }
    } else {
      com.xiaomi.mipush.sdk.MiPushClient.pausePush(context, null);
      if (MiuiReceiver.getPushInterface() != null) {
        MiuiReceiver.getPushInterface().onPaused(context);
      }
    }
  }

  /**
   * Mirror of pause: it re-enables both HMS message kinds, or calls MiPush resumePush, and then
   * calls onResume directly.
   */
  public static void resume(Context context) {
    LogUtils.debug(TAG, "resume");
    if (context == null) {
      return;
    }
    if (RomUtil.rom() == Target.EMUI) {
      if (huaweiApiClient != null) {
        com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient, true);
        com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(huaweiApiClient, true);
      }
      if (EMHuaweiPushReceiver.getPushInterface() != null) {
        EMHuaweiPushReceiver.getPushInterface().onResume(context);
      }
    } else {
      com.xiaomi.mipush.sdk.MiPushClient.resumePush(context, null);
      if (MiuiReceiver.getPushInterface() != null) {
        MiuiReceiver.getPushInterface().onResume(context);
      }
    }
  }

  /**
   * Called only from onConnected. The result callback only logs the token and does not store it;
   * then it starts the push-state query.
   */
  private static void getToken() {
    if (!isConnected()) {
      LogUtils.debug(TAG, "getRequest token failed, HMS is disconnect.");
      return;
    }
    com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient)
        .setResultCallback(new com.huawei.hms.support.api.client.ResultCallback<com.huawei.hms.support.api.push.TokenResult>() {
      @Override
      public void onResult(com.huawei.hms.support.api.push.TokenResult result) {
        if (result != null && result.getTokenRes() != null) {
          LogUtils.debug(TAG, "TokenResult " + result.getTokenRes().getToken());
        }
        getState();
      }
    });
  }

  /**
   * Toggles only normal-message reception and leaves notification messages unchanged; it uses
   * huaweiApiClient without a null check, so the client must already be built by register.
   */
  private static void setPassByMsg(final boolean isPassByMsg) {
    com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient, isPassByMsg);
  }

  /**
   * Each call starts a new thread to run getPushState and does not read its return value.
   */
  private static void getState() {
    if (!isConnected()) {
      LogUtils.debug(TAG, "getRequest push state failed, HMS is disconnect.");
      return;
    }

    new Thread() {
      @Override
      public void run() {
        com.huawei.hms.support.api.push.HuaweiPush.HuaweiPushApi.getPushState(huaweiApiClient);
      }
    }.start();
  }

  public static boolean isConnected() {
    // Returns false until register has built the client and isConnected() reports true.
    if (huaweiApiClient != null && huaweiApiClient.isConnected()) {
      return true;
    }
    return false;
  }

}
