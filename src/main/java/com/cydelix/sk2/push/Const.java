/*
 * Holds the Xiaomi push app id and key that Push passes to MiPushClient.registerPush.
 */
package com.cydelix.sk2.push;

public class Const {
  // 小米推送
  public static final String  MIU_APP_ID        = "YOUR_MIPUSH_APP_ID";
  public static final String  MIU_APP_KEY       = "YOUR_MIPUSH_APP_KEY";
}
