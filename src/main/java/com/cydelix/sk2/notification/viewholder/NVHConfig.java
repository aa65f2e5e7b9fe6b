/*
 * Settings a notification holder takes: delete hint, time grouping and formatting.
 */
package com.cydelix.sk2.notification.viewholder;

public interface NVHConfig {
    boolean isShowDelHint();
    boolean isGroupByTime();

    String formatTime(long timestamp);

    int getTimeLayoutResId();
}
