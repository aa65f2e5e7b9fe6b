/*
 * Opens a video's question list through its starter. Video 1 has a question by Zhang Min. Video 3
 * has none, so it shows the empty view with the sticky row hidden. Signed in as that asker, the
 * question's menu offers delete, which after confirming sets deleted on the stored question.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;


import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.video.VideoQasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The questions on a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoQasTest extends VideoTestBase {

    @Test
    public void listsTheQuestionsOfAVideo() {
        signInLiWei();
        VideoQasActivity qas = open(VideoQasActivity.class,
                () -> VideoQasActivity.start(host(), 1, "Knee arthroscopy step by step"));

        waitForText(qas, "Zhang Min");
    }

    @Test
    public void aVideoWithoutQuestionsShowsTheEmptyView() {
        signInLiWei();
        VideoQasActivity qas = open(VideoQasActivity.class,
                () -> VideoQasActivity.start(host(), 3, "ACL reconstruction"));

        waitFor("the empty view", () -> qas.findViewById(R.id.emptyBg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, qas.findViewById(R.id.stickyView).getVisibility());
    }

    @Test
    public void theAskerDeletesTheirQuestion() {
        signIn(2, "13800000002", "Zhang Min", "acc2", "yun2");
        VideoQasActivity qas = open(VideoQasActivity.class,
                () -> VideoQasActivity.start(host(), 1, "Knee arthroscopy step by step"));
        // The asker sees their own question under "me".
        waitForText(qas, app().getString(R.string.qa_user_self));

        // The more button is searched for inside stickyView, so it is the one on the sticky row,
        // not on a list row.
        qas.findViewById(R.id.stickyView).findViewById(R.id.more).performClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.menu_listview);
        // The asker's menu: edit, share, delete.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        clickInDialog(app().getString(R.string.dialog_ok_2));

        JsonObject question = table("questions").stream().filter(q -> q.get("id").getAsInt() == 1).findFirst().get();
        waitFor("the question deleted", () -> question.has("deleted") && question.get("deleted").getAsBoolean());
    }
}
