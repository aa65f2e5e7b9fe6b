/*
 * Event telling listeners whether the app went to the foreground or background; the private
 * constructor forces creation through front() or background(), which set life to ONFRONT or
 * ONBACKGROUND.
 */
package com.cydelix.sk2.entry.event;

/**
 * @Description: 通知应用前后台的事件
 */

public class AppLifeEvent {
    public static final int ONFRONT = 0x01;    //应用处于前台
    public static final int ONBACKGROUND = 0x02;    //应用处于后台

    private int life;

    private AppLifeEvent() {
    }

    public static AppLifeEvent front() {
        AppLifeEvent event = new AppLifeEvent();
        event.life = ONFRONT;
        return event;
    }

    public static AppLifeEvent background() {
        AppLifeEvent event = new AppLifeEvent();
        event.life = ONBACKGROUND;
        return event;
    }
}
