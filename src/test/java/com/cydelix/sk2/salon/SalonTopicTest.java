/*
 * Walks the topic editor through its checks: no title, then a title without content, then both. It
 * then checks the row the server stores and opens a topic detail, waiting for its seeded title and
 * body. Every save tap goes to the header's right text view.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;

import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.SalonThemeCeateActivity;
import com.cydelix.sk2.salon.activity.SalonThemeDetailsActivity;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Posting a topic in a salon (an untitled one is refused) and reading a topic with its content. */
@RunWith(RobolectricTestRunner.class)
public class SalonTopicTest extends SalonTestBase {

    @Test
    public void memberPostsTopic() {
        signIn(3, "13800000003", "Wang Fang");
        // Keeping the row count from before lets the test find the new row by index even when
        // seeded topics exist.
        int before = server.table("topics").size();
        // Salon id 1 is the salonId checked on the stored row below.
        SalonThemeCeateActivity post = open(SalonThemeCeateActivity.class, from -> SalonThemeCeateActivity.start(from, 1, 0));

        click(post, R.id.right_text);
        // With no title, the first tap is refused with the title prompt shown as a toast.
        assertEquals(post.getString(R.string.question_tips_input_title), ShadowToast.getTextOfLatestToast());

        // a title alone asks for content (请输入内容), not for a question
        type(post, R.id.et_new_title, "ACL graft choice");
        click(post, R.id.right_text);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        RichTextEditor editor = (RichTextEditor) post.findViewById(R.id.et_new_content);
        // The content view is a RichTextEditor, so text goes into its exposed editText field, as
        // typing would put it.
        editor.editText.setText("Arthroscopy or open?");
        click(post, R.id.right_text);
        // Posting runs off the main thread, so the test waits for the table to grow by exactly one
        // row.
        waitFor("the topic to be posted", () -> server.table("topics").size() == before + 1);
        JsonObject topic = server.table("topics").get(before);
        assertEquals("ACL graft choice", topic.get("title").getAsString());
        assertEquals(1, topic.get("salonId").getAsInt());
    }

    @Test
    public void topicDetailShowsContent() {
        signIn(3, "13800000003", "Wang Fang");
        SalonThemeDetailsActivity detail = open(SalonThemeDetailsActivity.class, from -> SalonThemeDetailsActivity.start(from, 1));
        waitForText(detail, "Meniscus repair or resection?");
        waitForText(detail, "Share your criteria.");
    }
}
