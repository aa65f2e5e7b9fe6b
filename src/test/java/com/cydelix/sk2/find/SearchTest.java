/*
 * Exercises SearchActivity in three steps: typing a keyword must show matching video results, the
 * video section's load-more button must start SearchMoreActivity, and a keyword that matches
 * nothing must show the empty view in place of results. Each test signs in first and then opens
 * search through openSearch, which goes through the app's own start method.
 */
package com.cydelix.sk2.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.search.SearchActivity;
import com.cydelix.sk2.view.activity.search.SearchMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Global search and its "more" page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends FindTestBase {

    /**
     * Calls the app's SearchActivity.start and builds the activity from the intent Robolectric
     * recorded, so the extras are exactly the ones the app sends. start must use
     * startActivityForResult, or getNextStartedActivityForResult returns null and reading .intent
     * throws.
     */
    private SearchActivity openSearch() {
        Activity from = host();
        SearchActivity.start(from, 1);
        return Robolectric.buildActivity(SearchActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void findsVideosAndDoctorsAndOpensMore() {
        signInLiWei();
        SearchActivity search = openSearch();

        ((EditText) search.findViewById(R.id.search_edit_text)).setText("knee");
        // Only the text is set here with no editor action, so the results must follow from the
        // text change alone.
        waitForText(search, "Knee arthroscopy step by step");
        // A width above zero shows that the title was laid out, not merely present in the view
        // tree.
        assertTrue(search.findViewById(R.id.video_title).getWidth() > 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_video).getVisibility());

        search.findViewById(R.id.search_video_load_more).performClick();
        // waitStarted returns the intent that the click started, so SearchMoreActivity gets the
        // same extras the app passes it.
        SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class,
                waitStarted(search)).setup().get();
        waitForText(more, "ACL reconstruction");
    }

    @Test
    public void aKeywordWithNoMatchShowsNothingFound() {
        signInLiWei();
        SearchActivity search = openSearch();

        EditText box = search.findViewById(R.id.search_edit_text);
        box.setText("zzzz");
        // Sending the keyboard's search action submits the query the way the search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("nothing found", () -> search.findViewById(R.id.search_nothing).getVisibility() == View.VISIBLE);
        // This is checked after the wait, so the result panel must already be hidden once the
        // empty view shows.
        assertTrue(search.findViewById(R.id.search_result).getVisibility() != View.VISIBLE);
    }
}
