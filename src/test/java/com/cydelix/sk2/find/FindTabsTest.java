package com.cydelix.sk2.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.view.activity.FindBaseActivity;
import com.cydelix.sk2.find.view.discovery.FilterVideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The find tabs host (issue 11, job 29; no starter in the app, opened by name). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FindTabsTest extends FindTestBase {

    @Test
    public void showsTheChosenTab() {
        signInLiWei();
        Intent intent = new Intent(app(), FindBaseActivity.class).putExtra("extra_position", 1);
        FindBaseActivity host = Robolectric.buildActivity(FindBaseActivity.class, intent).setup().get();

        // the title names the tab, and its page, the filtered videos (SurgeryClassifyTest), gets its filters
        assertEquals(host.getString(R.string.find_surgery_by_jibing_title), text(host, R.id.popup_title));
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof FilterVideosFragment);
        waitFor("the filters", () -> host.findViewById(R.id.filter).isClickable());
    }
}
