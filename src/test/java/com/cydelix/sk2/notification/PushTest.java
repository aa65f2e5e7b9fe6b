/*
 * Exercises SKPushServiceManage registration and push taps. With no property set, the first test
 * expects the MiuiReceiver push interface to be installed, the registration id to reach the
 * server, and the interface to be removed on unregister. The second test sets an EMUI build
 * property, registers, and checks that only a matching tapped push opens VideoDetailActivityNew.
 * RomUtil keeps the detected ROM in a static field, so the tests clear it to force detection
 * again, and forgetRom clears it after each test.
 */
package com.cydelix.sk2.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cydelix.sk2.pay.PayTestBase;
import com.cydelix.sk2.push.SKPushServiceManage;
import com.cydelix.sk2.push.emui.EMHuaweiPushReceiver;
import com.cydelix.sk2.push.miui.MiuiReceiver;
import com.cydelix.sk2.push.utils.RomUtil;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.huawei.hms.support.api.push.PushReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Push registration after login and unregistration at logout, and a tapped push opening its video. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends PayTestBase {

    @After
    public void forgetRom() {
        // Without this reset, the ROM detected in one test would stay cached for the next one.
        ReflectionHelpers.setStaticField(RomUtil.class, "rom", null);
    }

    @Test
    public void registerAndUnregisterOnAXiaomiPhone() {
        signIn();
        SKPushServiceManage.getInstance().registerPush();
        // Registration work is posted to the main looper, so the looper is idled before checking.
        ShadowLooper.idleMainLooper();
        assertNotNull(MiuiReceiver.getPushInterface());
        // MiPush answers the registration with a reg id (the service's call, made here by the test):
        // the app reports the device to the server
        new MiuiReceiver().onReceiveRegisterResult(RuntimeEnvironment.getApplication(),
                new MiPushCommandMessage("register", Arrays.asList("reg-7"), 0));
        // deviceId stays null until the app reports the registration id for user 1.
        waitFor("the device reported", () -> "reg-7".equals(deviceId()));

        SKPushServiceManage.getInstance().unRegisterPush();
        assertNull(MiuiReceiver.getPushInterface());
    }

    private static String deviceId() {
        com.google.gson.JsonObject me = server.table("users").stream().filter(u -> u.get("uid").getAsInt() == 1).findFirst().get();
        return me.has("deviceId") ? me.get("deviceId").getAsString() : null;
    }

    @Test
    public void aTappedVideoPushOpensTheVideoOnAHuaweiPhone() {
        signIn();
        // The property is set before the cached rom is cleared, so the next detection sees it.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1");
        ReflectionHelpers.setStaticField(RomUtil.class, "rom", null);
        SKPushServiceManage.getInstance().registerPush();
        ShadowLooper.idleMainLooper();

        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // a push of another kind opens nothing
        extras.putString("pushMsg", "{\"id\":7,\"group\":5,\"type\":501,\"content\":{\"id\":1,\"fid\":1}}");
        // This push has group 5 and type 501, which the receiver does not open, so no activity may
        // start.
        new EMHuaweiPushReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        assertNull(shadowOf(app).getNextStartedActivity());

        extras.putString("pushMsg", "{\"id\":8,\"group\":1,\"type\":102,\"content\":{\"id\":3,\"fid\":2}}");
        new EMHuaweiPushReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivityNew.class.getName(), opened.getComponent().getClassName());
        // The opened video is taken from the content's fid (2), not from its id (3).
        assertEquals(2, opened.getIntExtra("extra_fid", 0));
    }
}
