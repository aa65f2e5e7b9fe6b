/*
 * Callbacks that Push stores in the Huawei or Xiaomi receiver class; Push calls onPaused and
 * onResume itself, and the others carry registration, message, click and alias events.
 */
package com.cydelix.sk2.push;

import android.content.Context;

public interface PushInterface {
  /**
   * 推送服务注册
   */
  void onRegister(Context context, String id);

  /**
   * 取消推送服务
   */
  void onUnRegister(Context context);

  /**
   * 推送服务暂停
   */
  void onPaused(Context context);

  /**
   * 推送服务重启
   */
  void onResume(Context context);

  void onMessage(Context context, Message message);

  void onMessageClicked(Context context, Message message);

  void onCustomMessage(Context context, Message message);

  void onAlias(Context context, String alias);
}
