/*
 * Eager singleton that connects the app to Push: registerPush passes the application context,
 * logging enabled and one shared PushInterface, and unRegisterPush undoes it. The interface logs
 * every event. On registration it sets the alias to the session's account id and reports the push
 * id to the server. A clicked EMUI message whose extra JSON has group 1 and type 102 opens the
 * video detail screen.
 */
package com.cydelix.sk2.push;

import android.content.Context;
import android.util.Log;

import com.cydelix.sk2.app.SKApp;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.ProfileApi;
import com.cydelix.sk2.push.utils.RomUtil;
import com.cydelix.sk2.push.utils.Target;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

import org.json.JSONException;
import org.json.JSONObject;

public class SKPushServiceManage {
  private static final String TAG = "SKPushServiceManage";
  private static final SKPushServiceManage ourInstance;

  public static SKPushServiceManage getInstance() {
    return ourInstance;
  }

  private SKPushServiceManage() {
  }

  static {
    // Built in the static initializer, so getInstance never returns null.
    ourInstance = new SKPushServiceManage();
  }

  public void registerPush(){
    Push.register(SKApp.getInstance().getApplicationContext(), true,pushInterface);
  }

  public void unRegisterPush(){
    Push.unregister(SKApp.getInstance().getApplicationContext());
  }

  /**
   * One instance per singleton; each registerPush call hands this same object to Push, which
   * stores it again.
   */
  PushInterface pushInterface = new PushInterface() {
    @Override
    public void onRegister(Context context, String id) {
      addData("onRegister id:" + id + "; target: " + RomUtil.rom().toString());
      // Has no effect on EMUI or when the account id is empty.
      Push.setAlias(context, UserSessionManager.getInstance().getYunAccid());
      reportDevice(id);
    }

    @Override
    public void onUnRegister(Context context) {
      addData("onUnRegister");
    }

    @Override
    public void onPaused(Context context) {
      addData("onPaused");
    }

    @Override
    public void onResume(Context context) {
      addData("onResume");
    }

    @Override
    public void onMessage(Context context, Message message) {
      addData("onMessage: " + message.toString());
    }

    @Override
    public void onMessageClicked(Context context, Message message) {
      addData("MessageClicked: " + message.toString());
      // Only EMUI clicks that carry extra data are parsed; every other click is only logged.
      if (message.getExtra() == null || message.getTarget() != Target.EMUI) {
        return;
      }
      try {
        // Example: an extra of {"id":5,"group":1,"type":102,"content":{"id":9,"fid":42}} opens
        // video 42; group 1 with any other type does nothing.
        JSONObject extraData = new JSONObject(message.getExtra());
        if (extraData != null) {
          int id = extraData.getInt("id");
          int itemGroup = extraData.getInt("group");
          int itemType = extraData.getInt("type");
          if (itemGroup == 1 && itemType == 102) {
            JSONObject content = extraData.getJSONObject("content");
            if (content != null) {
              int vid = content.getInt("id");
              int videoId = content.getInt("fid");
              // Navigates by the content's "fid" value, not its "id".
              VideoDetailActivityNew.start(context, videoId);
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCustomMessage(Context context, Message message) {
      addData(message.toString());
    }

    @Override
    public void onAlias(Context context, String alias) {
      addData("alias: " + alias);
    }
  };

  private void addData(final String content) {
    Log.i("SKPushServiceManage","String: "+content);
  }

  private void reportDevice(String token) {
    // Sends the push id, a platform flag ("1" for EMUI, "0" otherwise) and the current session
    // token.
    ProfileApi.reportDevice(TAG, token, (RomUtil.rom() == Target.EMUI) ? "1" : "0", UserSessionManager.getInstance().getToken(),
      new HttpManager.HttpCallback() {
        @Override
        public void onFailure(String reqUrl, Exception e) {
          LogUtils.errorWithThrowable("reportDeviceToken", "http failure", e);
        }

        @Override
        public void onSuccess(String respUrl, HttpResp response) {
          // Only code 1 counts as success; any other code is logged with the server's message and
          // not retried.
          if (response.getCode() == 1) {
            LogUtils.debug("reportDeviceToken", " success");
          } else {
            LogUtils.info("reportDeviceToken", String.format(" response code: %d, msg: %s",
              response.getCode(), response.getErrmsg()));
          }
        }
      });
  }
}
