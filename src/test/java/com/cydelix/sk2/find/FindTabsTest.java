package com.cydelix.sk2.find;

import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.view.activity.FindBaseActivity;
import com.cydelix.sk2.find.view.discovery.FindVideosBaseFragment;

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
    public void showsTheVideosOfTheChosenTab() {
        signInLiWei();
        Intent intent = new Intent(app(), FindBaseActivity.class).putExtra("extra_position", 1);
        FindBaseActivity host = Robolectric.buildActivity(FindBaseActivity.class, intent).setup().get();

        FindVideosBaseFragment page = (FindVideosBaseFragment) host.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);
        // the filters came: the first group (Surgery) lists its videos
        waitForText(host, "Laparoscopic hernia repair");

        // The user picks Orthopedics > Arthroscopy in the filter menu.
        page.onClick(host.findViewById(R.id.filter), 1, 0);
        waitFor("the Arthroscopy videos", () -> !screen(host).contains("Laparoscopic hernia repair"));
        waitForText(host, "Knee arthroscopy step by step");
    }
}
