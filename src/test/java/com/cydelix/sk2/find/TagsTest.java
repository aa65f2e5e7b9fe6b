/*
 * Seeds the local TagDao with two tags, searches them in SearchTagActivity, and follows the single
 * hit to VideosByTagActivity, which loads that tag's videos. The tag search reads only the local
 * database, so the rows inserted here decide every search result.
 */
package com.cydelix.sk2.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.dao.TagDao;
import com.cydelix.sk2.find.model.SurgeryTag;
import com.cydelix.sk2.find.view.activity.SearchTagActivity;
import com.cydelix.sk2.find.view.activity.VideosByTagActivity;
import com.cydelix.sk2.view.widget.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Local tag search over the tags the tag index stored, and the videos of a tag
 * (discover/get_article_by_tag).
 */
@RunWith(RobolectricTestRunner.class)
public class TagsTest extends FindTestBase {

    @Test
    public void findsAStoredTagAndListsItsVideos() {
        signInLiWei();
        TagDao tags = new TagDao(app());
        // Clearing first removes any tags already stored, so only the two inserted below can
        // match.
        tags.clearTags();
        tags.insert(new SurgeryTag(1, "Arthroscopy", "A"));
        tags.insert(new SurgeryTag(3, "Laparoscopy", "L"));
        SearchTagActivity search = open(SearchTagActivity.class, () -> SearchTagActivity.start(host()));

        // A tag nobody stored finds nothing.
        ((ClearableEditText) search.findViewById(R.id.search_edit_text)).setText("zzz");
        // idle(100) gives the search time to filter before the empty view is checked.
        idle(100);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_nothing).getVisibility());

        ((ClearableEditText) search.findViewById(R.id.search_edit_text)).setText("arthro");
        idle(100);
        ListView results = search.findViewById(R.id.result_list);
        assertEquals(1, results.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter. Position 0 is the
        // only result, tag 1.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        VideosByTagActivity videos = Robolectric.buildActivity(VideosByTagActivity.class,
                waitStarted(search)).setup().get();

        waitForText(videos, "Knee arthroscopy step by step");
        // Both videos must appear for tag 1, not just the first one found.
        assertTrue(screen(videos).contains("ACL reconstruction"));
    }
}
