/*
 * Opens FindBaseActivity by name on tab 1 and drives its video fragment directly through onClick
 * for filter choices and onLoadMore for paging. It checks that a filter replaces the listed
 * videos, and that after paging, a new filter restarts at page one and then loads its own second
 * page. Extra feeds are added to the server table before the activity starts, so the first request
 * already sees them.
 */
package com.cydelix.sk2.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.view.activity.FindBaseActivity;
import com.cydelix.sk2.find.view.discovery.FindVideosBaseFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The find tabs host (no starter in the app, opened by name). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FindTabsTest extends FindTestBase {

    @Test
    public void showsTheVideosOfTheChosenTab() {
        signInLiWei();
        // "extra_position" 1 selects the second tab.
        Intent intent = new Intent(app(), FindBaseActivity.class).putExtra("extra_position", 1);
        FindBaseActivity host = Robolectric.buildActivity(FindBaseActivity.class, intent).setup().get();

        FindVideosBaseFragment page = (FindVideosBaseFragment) host.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);
        // the filters came: the first group (Surgery) lists its videos
        waitForText(host, "Laparoscopic hernia repair");

        // The user picks Orthopedics > Arthroscopy in the filter menu.
        page.onClick(host.findViewById(R.id.filter), 1, 0);
        // onClick with group 1 and item 0 stands in for the menu tap; waiting for the old title to
        // vanish ensures the new list replaced it.
        waitFor("the Arthroscopy videos", () -> !screen(host).contains("Laparoscopic hernia repair"));
        waitForText(host, "Knee arthroscopy step by step");
    }

    @Test
    public void anotherFilterAfterPagingLoadsMoreFromItsSecondPage() {
        // 60 rows with ids 100 to 159, all tag 1 and doctor 1, give the unfiltered and the tag-1
        // lists more than one page each.
        for (int i = 0; i < 60; i++) {
            JsonObject feed = new JsonObject();
            feed.addProperty("id", 100 + i);
            feed.addProperty("title", "Arthroscopy case " + i);
            feed.addProperty("doctor_id", 1);
            feed.addProperty("status", 1);
            JsonArray tags = new JsonArray();
            tags.add(1);
            feed.add("tags", tags);
            server.table("feeds").add(feed);
        }
        signInLiWei();
        Intent intent = new Intent(app(), FindBaseActivity.class).putExtra("extra_position", 1);
        FindBaseActivity host = Robolectric.buildActivity(FindBaseActivity.class, intent).setup().get();
        FindVideosBaseFragment page = (FindVideosBaseFragment) host.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);
        RecyclerView rows = host.findViewById(R.id.recycler_view);
        // Pages hold 20 rows, so two more loads give 40 and then 60.
        waitFor("the first page", () -> rows.getAdapter().getItemCount() == 20);
        page.onLoadMore();
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 40);
        page.onLoadMore();
        waitFor("the third page", () -> rows.getAdapter().getItemCount() == 60);

        page.onClick(host.findViewById(R.id.filter), 1, 0);
        // After the filter change the list starts again at 20 rows, not 60.
        waitFor("the first Arthroscopy page", () -> rows.getAdapter().getItemCount() == 20);
        page.onLoadMore();
        waitFor("more Arthroscopy videos", () -> rows.getAdapter().getItemCount() > 20);
        // 40 is the filtered first page plus its second page of 20.
        assertEquals(40, rows.getAdapter().getItemCount());
    }
}
