/*
 * Robolectric tests of salon questions and answers: asking, viewing a question with its answers,
 * paging answers, answering, viewing one answer and sharing it. Tests that post first record the
 * table size, then read the row appended at that index, so the existing rows never need counting.
 * Waits poll the UI, the OkHttp dispatcher or server tables, because requests complete on other
 * threads. The sharing test follows a fixed path of popup item, list item and OK, and ends at the
 * dialog the app shows when WeChat is absent.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.salon.activity.AnswerCeateActivity;
import com.cydelix.sk2.salon.activity.AnswerDetailsActivity;
import com.cydelix.sk2.salon.activity.QuestionCeateActivity;
import com.cydelix.sk2.salon.activity.QuestionDetailsActivity;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking in a salon, reading a question with its answers, answering (an empty answer is refused), reading an answer. */
@RunWith(RobolectricTestRunner.class)
public class SalonQuestionTest extends SalonTestBase {

    @Test
    public void memberAsksQuestion() {
        signIn(3, "13800000003", "Wang Fang");
        // The index of the row the post will append, used to find it afterwards.
        int before = server.table("questions").size();
        QuestionCeateActivity ask = open(QuestionCeateActivity.class, from -> QuestionCeateActivity.start(from, 1, 0));
        type(ask, R.id.et_new_title, "Tourniquet time?");
        ((RichTextEditor) ask.findViewById(R.id.et_new_content)).editText.setText("How long do you keep it?");
        click(ask, R.id.right_text);
        // Polls the server table because the post completes on another thread.
        waitFor("the question to be posted", () -> server.table("questions").size() == before + 1);
        JsonObject question = server.table("questions").get(before);
        assertEquals("Tourniquet time?", question.get("title").getAsString());
        // Salon id 1, passed to the starter, must reach the stored row.
        assertEquals(1, question.get("salonId").getAsInt());
    }

    @Test
    public void questionDetailShowsAnswers() {
        signIn(3, "13800000003", "Wang Fang");
        QuestionDetailsActivity detail = open(QuestionDetailsActivity.class, from -> QuestionDetailsActivity.start(from, 1, 2));
        waitForText(detail, "Post-op rehab");
        // The answers sit lower in the list, so they are searched by scrolling rather than with
        // waitForText.
        waitForListText(detail.getWindow().getDecorView(), "Same day, as tolerated.");
    }

    @Test
    public void titleOnlyQuestionShowsItsAnswer() {
        // Blanks the content of the question at table index 1, so the page has only a title. The
        // answer list must still appear.
        server.table("questions").get(1).addProperty("content", "");
        signIn(3, "13800000003", "Wang Fang");
        QuestionDetailsActivity detail = open(QuestionDetailsActivity.class, from -> QuestionDetailsActivity.start(from, 1, 2));
        waitForListText(detail.getWindow().getDecorView(), "Same day, as tolerated.");
    }

    @Test
    public void loadingMoreAnswersKeepsTheFirstPage() {
        // Adds 24 answers, ids 102 to 125, to question 2 so that the answers run past one page.
        for (int i = 2; i <= 25; i++) {
            JsonObject answer = new JsonObject();
            answer.addProperty("id", 100 + i);
            answer.addProperty("questionId", 2);
            answer.addProperty("uid", 1);
            answer.addProperty("content", "[{\"type\":0,\"data\":\"Rehab tip " + i + "\"}]");
            answer.addProperty("createTime", 1796103600 + i);
            answer.add("likes", new JsonArray());
            server.table("answers").add(answer);
        }
        signIn(3, "13800000003", "Wang Fang");
        QuestionDetailsActivity detail = open(QuestionDetailsActivity.class, from -> QuestionDetailsActivity.start(from, 1, 2));
        // Waits until OkHttp has no running or queued calls, so the first loads have finished
        // before onLoadMore is called.
        waitFor("the first pages to load", () -> ApiClient.getOkHttpClient().dispatcher().runningCallsCount() == 0
                && ApiClient.getOkHttpClient().dispatcher().queuedCallsCount() == 0);
        // Rehab tip 20 is visible after the first load, and Rehab tip 21 is expected only after
        // onLoadMore.
        waitForListText(detail.getWindow().getDecorView(), "Rehab tip 20");

        detail.onLoadMore();
        waitForListText(detail.getWindow().getDecorView(), "Rehab tip 21");
        // The earlier answer must still be listed, so loading more adds rows rather than replacing
        // the first page.
        assertTrue(listText(detail.getWindow().getDecorView()).contains("Same day, as tolerated."));
    }

    @Test
    public void doctorAnswersAfterEmptyAnswerIsRefused() {
        signIn(2, "13800000002", "Zhang Min");
        int before = server.table("answers").size();
        AnswerCeateActivity answer = open(AnswerCeateActivity.class, from -> AnswerCeateActivity.start(from, 0, 1, 1));
        // With empty content, send shows the tip toast.
        click(answer, R.id.right_text);
        assertEquals(answer.getString(R.string.answer_tips_input_content), ShadowToast.getTextOfLatestToast());
        // An unchanged size shows the refusal happened without posting anything.
        assertEquals(before, server.table("answers").size());

        ((RichTextEditor) answer.findViewById(R.id.et_new_content)).editText.setText("Two portals are enough.");
        click(answer, R.id.right_text);
        waitFor("the answer to be posted", () -> server.table("answers").size() == before + 1);
        // The new row at index before is linked to question 1.
        assertEquals(1, server.table("answers").get(before).get("questionId").getAsInt());
    }

    @Test
    public void answerDetailShowsAnswer() {
        signIn(3, "13800000003", "Wang Fang");
        AnswerDetailsActivity detail = open(AnswerDetailsActivity.class,
                from -> AnswerDetailsActivity.start(from, "Portal placement?", 1, 1, 1));
        waitForText(detail, "Anterolateral and anteromedial.");
        // its discussion loads too, so no reply is left to land after the test
        waitForListText(detail.getWindow().getDecorView(), "Thanks!");
    }

    @Test
    public void sharingAnAnswerToWechatFetchesItsQuestionsShare() {
        // Adds answer 7 to question 2 so the detail page opens a known answer under a known
        // question.
        JsonObject answer = new JsonObject();
        answer.addProperty("id", 7);
        answer.addProperty("questionId", 2);
        answer.addProperty("uid", 1);
        answer.addProperty("content", "[{\"type\":0,\"data\":\"Crutches for a week.\"}]");
        answer.addProperty("createTime", 1796107200);
        answer.add("likes", new JsonArray());
        server.table("answers").add(answer);
        signIn(3, "13800000003", "Wang Fang");
        AnswerDetailsActivity detail = open(AnswerDetailsActivity.class,
                from -> AnswerDetailsActivity.start(from, "Post-op rehab", 2, 7, 0));
        waitForText(detail, "Crutches for a week.");

        // The test relies on popup item 0, then list item 0 of the dialog that follows, then OK,
        // leading to the share.
        click(detail, R.id.right);
        // getLatestPopupWindow returns the popup that the click just showed.
        ListView items = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_listview);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        clickDialogOk();
        // the question's link comes back and goes to WeChat, which this phone lacks
        waitFor("the share handed to WeChat",
                () -> dialogText().contains(detail.getString(R.string.wechatsdk_demo_not_support_api_hint)));
    }
}
