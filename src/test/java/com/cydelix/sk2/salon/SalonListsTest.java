/*
 * Robolectric tests of the salon list screens, run against the server tables with extra rows added
 * through server.table before sign-in. Each screen is opened through its static start method, and
 * the tests wait for titles to appear. They then act on rows, dialogs and the RecyclerView.
 * Deletions are checked in the salons table, where a deleted row gains a deleted property.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.MyQuestionListActivity;
import com.cydelix.sk2.salon.activity.SalonListActivity;
import com.cydelix.sk2.salon.activity.SalonThemePartyListActivity;
import com.cydelix.sk2.salon.constant.TopicGroup;
import com.google.gson.JsonObject;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The lists: latest topics, a salon's questions, my salons and my questions. */
@RunWith(RobolectricTestRunner.class)
public class SalonListsTest extends SalonTestBase {

    @Test
    public void listsShowTheServersRows() {
        signIn(3, "13800000003", "Wang Fang");

        SalonThemePartyListActivity topics = open(SalonThemePartyListActivity.class,
                from -> SalonThemePartyListActivity.startForGroup(from, "Latest", TopicGroup.LATEST));
        waitForText(topics, "Meniscus repair or resection?");

        SalonListActivity mine = open(SalonListActivity.class, from -> SalonListActivity.start(from));
        waitForText(mine, "Knee club");

        MyQuestionListActivity myQuestions = open(MyQuestionListActivity.class,
                from -> MyQuestionListActivity.start(from, "Mine"));
        waitForText(myQuestions, "Post-op rehab");
    }

    @Test
    public void choosingATopicKeepsThePreselectedOneAfterScrolling() {
        // Adds topics 2 to 25 to salon 1, each with its own createTime, so the list runs past one
        // screen.
        for (int i = 2; i <= 25; i++) {
            addTopic(i, 1, "Case review " + i, 1796105000 + i);
        }
        signIn(1, "13800000001", "Li Wei");
        SalonThemePartyListActivity select = open(SalonThemePartyListActivity.class,
                from -> SalonThemePartyListActivity.startForSelect(from, 101, "", 1, 25));
        waitForText(select, "Case review 25");
        View root = select.getWindow().getDecorView();
        // listText scrolls row by row to the end, so the list is no longer at the top afterwards.
        assertTrue(listText(root).contains("Case review 6"));
        RecyclerView list = select.findViewById(R.id.recycler_view);
        // Scrolls back to the top, then forces a measure and layout at 480 by 800 so the rows are
        // bound again before the confirm click.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        click(select, R.id.right_text);
        // Scrolling must not lose the choice, so the result still holds topic id 25. The default
        // of 0 would show that the extra is missing.
        assertEquals(25, shadowOf(select).getResultIntent().getIntExtra("extra_topic_id", 0));
    }

    @Test
    public void mySalonsHoldARefusedOneThatOffersToResubmit() {
        signIn(1, "13800000001", "Li Wei");
        SalonListActivity mine = open(SalonListActivity.class, from -> SalonListActivity.start(from));
        waitForText(mine, "Spine cases");
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Loops over attached children, since only rows on screen are children, and clicks each
        // one whose text includes the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Spine cases")) {
                list.getChildAt(i).performClick();
            }
        }
        // Clicking this salon shows a dialog with the failure message.
        assertTrue(dialogText().contains(mine.getString(R.string.salon_status_failure_dlg_msg)));
    }

    @Test
    public void deletingARefusedSalonLetsTheRowsBelowItDeleteThemselves() {
        // Two more salons of the same kind for user 1, so rows exist below the first one deleted.
        addRefusedSalon(4, "Hip cases");
        addRefusedSalon(5, "Shoulder cases");
        signIn(1, "13800000001", "Li Wei");
        SalonListActivity mine = open(SalonListActivity.class, from -> SalonListActivity.start(from));
        waitForText(mine, "Spine cases");
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Measures and lays out at a fixed size so every row is attached before the checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Checks the premise that the lowest added row is on screen before anything is deleted.
        assertTrue(texts(list).contains("Shoulder cases"));
        tapRow(list, "Spine cases");
        clickDialogButton(mine.getString(R.string.salon_del_create_request));
        // Waits for the first deletion to reach the list so the next tap hits the refreshed rows.
        waitFor("Spine cases gone from the list", () -> !texts(list).contains("Spine cases"));
        tapRow(list, "Hip cases");
        clickDialogButton(mine.getString(R.string.salon_del_create_request));
        // A comma in the joined titles means at least two rows carry deleted.
        waitFor("a second salon deleted", () -> deletedSalons().contains(","));
        // Titles follow table order. Shoulder cases must be absent, so only the two tapped salons
        // were deleted.
        assertEquals("Spine cases, Hip cases", deletedSalons());
    }

    @Test
    public void scrollingMySalonsWhileTheyRefreshKeepsTheList() {
        addRefusedSalon(4, "Hip cases");
        signIn(1, "13800000001", "Li Wei");
        SalonListActivity mine = open(SalonListActivity.class, from -> SalonListActivity.start(from));
        waitForText(mine, "Spine cases");
        // Starts a refresh and scrolls at once, so the scroll runs while the list's data is being
        // replaced.
        mine.onRefresh();
        ((RecyclerView) mine.findViewById(R.id.recycler_view)).scrollBy(0, 400);
        // Hip cases, the added row, must still be reachable once the refresh settles.
        waitForListText(mine.getWindow().getDecorView(), "Hip cases");
    }

    /**
     * Adds a salon with status 2 owned by uid 1, plus a members row that links uid 1 to it with
     * character 1 and status 1. This makes it appear among user 1's salons.
     */
    private static void addRefusedSalon(int id, String title) {
        JsonObject salon = new JsonObject();
        salon.addProperty("id", id);
        salon.addProperty("title", title);
        salon.addProperty("status", 2);
        salon.addProperty("uid", 1);
        server.table("salons").add(salon);
        JsonObject member = new JsonObject();
        member.addProperty("salonId", id);
        member.addProperty("uid", 1);
        member.addProperty("character", 1);
        member.addProperty("status", 1);
        server.table("members").add(member);
    }

    /**
     * Taps every attached row whose text contains the title. Rows scrolled off screen are not
     * children and are skipped.
     */
    private static void tapRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Returns the titles of the rows flagged deleted, in table order and joined with ", ". The
     * result is empty when none are flagged.
     */
    private static String deletedSalons() {
        return server.table("salons").stream().filter(s -> s.has("deleted"))
                .map(s -> s.get("title").getAsString()).collect(Collectors.joining(", "));
    }
}
