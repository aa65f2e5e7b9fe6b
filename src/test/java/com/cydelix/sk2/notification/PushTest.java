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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** Push registration after login and unregistration at logout, and a tapped push opening its video. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends PayTestBase {

    @After
    public void forgetRom() {
        ReflectionHelpers.setStaticField(RomUtil.class, "rom", null);
    }

    @Test
    public void registerAndUnregisterOnAXiaomiPhone() {
        signIn();
        SKPushServiceManage.getInstance().registerPush();
        ShadowLooper.idleMainLooper();
        assertNotNull(MiuiReceiver.getPushInterface());
        SKPushServiceManage.getInstance().unRegisterPush();
        assertNull(MiuiReceiver.getPushInterface());
    }

    @Test
    public void aTappedVideoPushOpensTheVideoOnAHuaweiPhone() {
        signIn();
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1");
        ReflectionHelpers.setStaticField(RomUtil.class, "rom", null);
        SKPushServiceManage.getInstance().registerPush();
        ShadowLooper.idleMainLooper();

        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // a push of another kind opens nothing
        extras.putString("pushMsg", "{\"id\":7,\"group\":5,\"type\":501,\"content\":{\"id\":1,\"fid\":1}}");
        new EMHuaweiPushReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        assertNull(shadowOf(app).getNextStartedActivity());

        extras.putString("pushMsg", "{\"id\":8,\"group\":1,\"type\":102,\"content\":{\"id\":3,\"fid\":2}}");
        new EMHuaweiPushReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivityNew.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("extra_fid", 0));
    }
}
