/*
 * Robolectric tests for the list of questions on a video, run against the test server's
 * "questions" table. Each test signs in, starts VideoQasActivity for a feed id and title, and
 * waits for text, views or table changes. The tests cover the list, the empty view, deleting
 * through the pinned header's menu, and keeping the pinned header on the top question after the
 * screen comes back.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.view.activity.video.VideoQaItemHeaderView;
import com.cydelix.sk2.view.activity.video.VideoQasActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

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

        // Feed 3 has no questions, so the empty background shows and the pinned header is hidden.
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

        // The pinned header is itself a question row, so its "more" button opens that question's
        // popup menu.
        qas.findViewById(R.id.stickyView).findViewById(R.id.more).performClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.menu_listview);
        // The asker's menu: edit, share, delete.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        // Confirms the delete dialog.
        clickInDialog(app().getString(R.string.dialog_ok_2));

        JsonObject question = table("questions").stream().filter(q -> q.get("id").getAsInt() == 1).findFirst().get();
        // Deleting sets a flag on the server row rather than removing it.
        waitFor("the question deleted", () -> question.has("deleted") && question.get("deleted").getAsBoolean());
    }

    @Test
    public void comingBackKeepsThePinnedHeaderOnTheQuestionAtTheTop() {
        // Adds ten more questions to feed 1 by user 3. Each gets its own increasing createTime so
        // that their order is fixed, and the list then needs scrolling for the test.
        for (int i = 3; i <= 12; i++) {
            JsonObject question = new JsonObject();
            question.addProperty("id", i);
            question.addProperty("feedId", 1);
            question.addProperty("uid", 3);
            question.addProperty("title", "Question " + i);
            question.addProperty("content", "[]");
            question.addProperty("createTime", 1796090000 + i);
            question.add("fans", new JsonArray());
            server.table("questions").add(question);
        }
        signInLiWei();
        Activity from = host();
        // The screen is built from the recorded intent so the test keeps its controller and can
        // pause and resume it.
        VideoQasActivity.start(from, 1, "Knee arthroscopy step by step");
        ActivityController<VideoQasActivity> controller = Robolectric.buildActivity(
                VideoQasActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup();
        VideoQasActivity qas = controller.get();
        VideoQaItemHeaderView header = qas.findViewById(R.id.stickyView);
        RecyclerView list = qas.findViewById(R.id.swipe_target);
        // Waits until OkHttp has no running or queued calls and the adapter holds 11 items, so
        // that no late response can reset the scroll that follows.
        waitFor("the first loads", () -> ApiClient.getOkHttpClient().dispatcher().runningCallsCount() == 0
                && ApiClient.getOkHttpClient().dispatcher().queuedCallsCount() == 0 && list.getAdapter().getItemCount() == 11);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(5, 0);
        idle(100);
        assertEquals(5, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // With item 5 at the top, the pinned header shows question 7.
        assertEquals(7, header.getQuestion().getId());

        Question shown = header.getQuestion();
        controller.pause().resume();
        // Resuming reloads the list, and the header counts as reloaded once it holds a new
        // Question object. The id check after it shows that the header is again bound to the
        // question at the top, not reset to the first.
        waitFor("the reload", () -> header.getQuestion() != shown);
        assertEquals(7, header.getQuestion().getId());
    }
}
