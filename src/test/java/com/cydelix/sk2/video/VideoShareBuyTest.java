/*
 * Drives sharing and buying from the detail screen. A share goes through the chooser dialog, and a
 * row is stored in shares only after a WeChat response is fed to ThirdShareHelper. A buy starts
 * PayMethodActivity with a BuyOrder for the video in its extra_order extra.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.pay.order.BuyOrder;
import com.cydelix.sk2.pay.uikit.PayMethodActivity;
import com.cydelix.sk2.util.ThirdShareHelper;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing a video and buying it: the buy hands the video's order to the
 * pay module.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShareBuyTest extends VideoTestBase {

    @Test
    public void sharesToWechatAndRecordsTheShare() {
        signInLiWei();
        VideoDetailActivityNew detail = open(VideoDetailActivityNew.class,
                () -> VideoDetailActivityNew.start(app(), 1));
        waitForText(detail, "Knee arthroscopy step by step");

        detail.findViewById(R.id.share).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView targets = chooser.getListView();
        // The first target is picked and confirmed with the positive button; the idle then lets
        // the click's work settle before the reply is fed in.
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        // WeChat answers that the message went out.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An errCode of 0 is WeChat's success code, so the helper treats the share as sent.
        resp.errCode = 0;
        ThirdShareHelper.onWxResponse(resp);
        waitFor("the share recorded", () -> table("shares").stream().anyMatch(s -> s.get("fid").getAsInt() == 1));
        assertTrue(table("shares").stream().anyMatch(s -> s.get("fid").getAsInt() == 1
                && s.get("uid").getAsInt() == 1 && s.get("to").getAsInt() == 2));
    }

    @Test
    public void buyingOpensThePayChoiceForThisVideo() {
        // Zhang Min has not bought video 3, so its detail offers the buy button.
        signIn(2, "13800000002", "Zhang Min", "acc2", "yun2");
        VideoDetailActivityNew detail = open(VideoDetailActivityNew.class,
                () -> VideoDetailActivityNew.start(app(), 3));
        waitForText(detail, "ACL reconstruction");

        detail.findViewById(R.id.buyBtn).performClick();
        Intent pay = waitStarted(detail);
        assertEquals(PayMethodActivity.class.getName(), pay.getComponent().getClassName());
        // the order handed to the pay module is this video's, at its price
        BuyOrder order = (BuyOrder) pay.getSerializableExtra("extra_order");
        // The order id is the video id as a string, and the price is that of video 3.
        assertEquals("3", order.getId());
        assertEquals(30.0, order.getPrice(), 0.001);
    }
}
