/*
 * Process-wide holder created by init(Context). It builds the observer manager, the model and the
 * DAO against the application context and exposes them as NotificationRegistry and
 * NotificationModelApi. Incoming notifications go through dispatch, which filters them, saves them
 * through the DAO on the caller's thread, and then posts the event to the manager on the main
 * thread.
 */
package com.cydelix.sk2.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydelix.sk2.database.CommonNotifyDao;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.notification.core.NotificationManager2;
import com.cydelix.sk2.notification.core.NotificationModel;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.HomeGroup;
import com.cydelix.sk2.util.UpgradeChecker;

import java.util.List;

/**
 * Entry point of the app notifications: keeps the model (server sync, unread counts) and the
 * manager (observers), stores each received notification and tells the observers.
 */
public class NotificationCenter {
    /**
     * volatile so a dispatch on another thread sees the instance published by init.
     */
    private static volatile NotificationCenter instance;

    private final Context context;
    private final NotificationModel model;
    private final NotificationManager2 manager;
    private final CommonNotifyDao dao;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NotificationCenter(Context context) {
        // Falls back to the given context when getApplicationContext() returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = NotificationManager2.getInstance(this.context);
        this.model = new NotificationModel(this.context);
        this.dao = new CommonNotifyDao(this.context);
    }

    /**
     * Each call builds a fresh instance and replaces the previous one. getManager and getModel
     * throw a NullPointerException until init has run, while dispatch simply returns.
     */
    public static void init(Context context) {
        synchronized (NotificationCenter.class) {
            instance = new NotificationCenter(context);
        }
    }

    public static NotificationCenter getInstance() {
        return instance;
    }

    public static NotificationRegistry getManager() {
        return instance.manager;
    }

    public static NotificationModelApi getModel() {
        return instance.model;
    }

    /**
     * Stores a received notification and tells the observers on the main thread. A notification
     * that could not be parsed (null) is dropped, and so is an upgrade notice for another system.
     */
    public static void dispatch(final CommonNotify notify) {
        if (notify == null || instance == null) {
            return;
        }
        // Upgrade notices are kept only when their content targets Android; every other kind of
        // notification passes this check.
        if (UpgradeChecker.isUpgradeNotify(notify)
                && !UpgradeChecker.isAndroidUpgrade(notify.getContent(UpgradeContent.class))) {
            return;
        }
        // The save happens before the post, so by the time observers run on the main thread the
        // notification is already stored.
        instance.dao.save(notify);
        instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the instance field when the runnable runs, so after a re-init the new
                // manager receives the event.
                instance.manager.onNotifyReceived(notify);
            }
        });
    }

    /**
     * Syncs the notifications with the server (after login).
     */
    public void init() {
        model.syncNotifications();
    }

    /**
     * Widens the model's int count to long.
     */
    public long getUnreadCount() {
        return model.getUnreadCount();
    }

    public void observeHomeGroups(Observer<List<HomeGroup>> observer, boolean register) {
        manager.registerGroupObserver(observer, register);
    }

    public void observeItems(Observer<BaseItem> observer, boolean register) {
        manager.registerItemObserver(observer, register);
    }
}
