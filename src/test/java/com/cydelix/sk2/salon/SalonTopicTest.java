/*
 * Robolectric tests of salon topics: posting with its input checks, showing a topic's detail, and
 * the salon creator deleting rows from the salon detail list. The posting test steps through the
 * refusals in order, first no title and then a title without content, before a full post lands in
 * the topics table. The deletion test adds two topics, deletes the top row twice through its menu,
 * and checks both the list and the deleted flags in the server table.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.activity.SalonDetailActivity;
import com.cydelix.sk2.salon.activity.SalonThemeCeateActivity;
import com.cydelix.sk2.salon.activity.SalonThemeDetailsActivity;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Posting a topic in a salon (an untitled one is refused), reading a topic with its content, and deleting topics. */
@RunWith(RobolectricTestRunner.class)
public class SalonTopicTest extends SalonTestBase {

    @Test
    public void memberPostsTopic() {
        signIn(3, "13800000003", "Wang Fang");
        // The index where the new topic will be appended.
        int before = server.table("topics").size();
        SalonThemeCeateActivity post = open(SalonThemeCeateActivity.class, from -> SalonThemeCeateActivity.start(from, 1, 0));

        // With no title, the title tip is shown and nothing is posted.
        click(post, R.id.right_text);
        assertEquals(post.getString(R.string.question_tips_input_title), ShadowToast.getTextOfLatestToast());

        // a title alone asks for content (请输入内容), not for a question
        type(post, R.id.et_new_title, "ACL graft choice");
        click(post, R.id.right_text);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        RichTextEditor editor = (RichTextEditor) post.findViewById(R.id.et_new_content);
        editor.editText.setText("Arthroscopy or open?");
        click(post, R.id.right_text);
        // Polls the table because the post completes asynchronously.
        waitFor("the topic to be posted", () -> server.table("topics").size() == before + 1);
        JsonObject topic = server.table("topics").get(before);
        assertEquals("ACL graft choice", topic.get("title").getAsString());
        // Salon id 1, passed to the starter, must reach the stored topic.
        assertEquals(1, topic.get("salonId").getAsInt());
    }

    @Test
    public void topicDetailShowsContent() {
        signIn(3, "13800000003", "Wang Fang");
        SalonThemeDetailsActivity detail = open(SalonThemeDetailsActivity.class, from -> SalonThemeDetailsActivity.start(from, 1));
        waitForText(detail, "Meniscus repair or resection?");
        waitForText(detail, "Share your criteria.");
    }

    @Test
    public void salonCreatorDeletesTheTopTopicTwiceInARow() {
        // Topics 2 and 3 join salon 1. The existing topic at table index 0 is the one expected to
        // survive.
        for (int i = 2; i <= 3; i++) {
            addTopic(i, 1, "Case review " + i, 1796105000 + i);
        }
        signIn(1, "13800000001", "Li Wei");
        // Only the id is set on the Salon.
        Salon salon = new Salon();
        salon.setId(1);
        SalonDetailActivity detail = open(SalonDetailActivity.class, from -> SalonDetailActivity.start(from, salon));
        waitForText(detail, "Case review 3");
        // The pager's first fragment is found by the tag FragmentPagerAdapter gives it:
        // android:switcher, the pager id, then the position.
        View tab = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.salon_detail_viewpager + ":0").getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        waitForListText(tab, "Case review 3");

        // Each pass deletes whatever sits at position 0. The expected order is Case review 3
        // first, then Case review 2.
        for (String top : new String[] {"Case review 3", "Case review 2"}) {
            // Opens the more menu of the current top row.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
            PopupWindow menu = Shadows.shadowOf(app()).getLatestPopupWindow();
            ListView items = menu.getContentView().findViewById(R.id.menu_listview);
            // the topic creator's menu: edit, delete
            items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
            // Confirms the delete dialog.
            clickDialogOk();
            // Waits for the row to leave before the next pass, so the second click reaches the new
            // top row.
            waitFor("\"" + top + "\" to leave the list", () -> !listText(tab).contains(top));
        }
        // Only one row remains in the adapter.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(listText(tab).contains("Meniscus repair or resection?"));
        // The topic at index 0 was never flagged, and every later row must carry deleted set to
        // true.
        assertFalse(server.table("topics").get(0).has("deleted"));
        assertTrue(server.table("topics").stream().skip(1).allMatch(t -> t.get("deleted").getAsBoolean()));
    }
}
