package com.cydelix.sk2.data.remote.data.modul;

/**
 * App内部消息
 */
public class AppNotification {
}
