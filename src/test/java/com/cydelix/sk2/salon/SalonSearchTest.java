/*
 * Drives the search screen with two sources by typing queries and waiting for results, then opens
 * the "more" page for salons only. The assertions check that a refused salon stays hidden and that
 * one query's results are not mixed into another's.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.SalonSearchActivity;
import com.cydelix.sk2.salon.activity.SalonSearchMoreActivity;
import com.cydelix.sk2.salon.constant.SearchSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search over salons and topics after the typing pause, its hint, a miss (approved salons only), and the "more" page of one source. */
@RunWith(RobolectricTestRunner.class)
public class SalonSearchTest extends SalonTestBase {

    @Test
    public void searchFindsSalonsAndTopics() {
        signIn(3, "13800000003", "Wang Fang");
        // Topic is passed before salon, and the hint checked below names the sources in that same
        // order.
        SalonSearchActivity search = open(SalonSearchActivity.class, from -> SalonSearchActivity.start(from, null,
                new String[]{SearchSource.TOPIC.value, SearchSource.SALON.value}));

        // the hint names both sources whole
        assertEquals("沙龙主题/沙龙", ((android.widget.EditText) search.findViewById(R.id.search_edit_text)).getHint().toString());

        // another user's refused salon "Spine cases" is not found
        type(search, R.id.search_edit_text, "Spine");
        // Waiting for the empty-result hint first makes sure the search has finished; otherwise
        // the absence check could pass before any result arrived.
        waitForText(search, search.getString(R.string.salon_search_empty_hint));
        assertFalse(screen(search).contains("Spine cases"));

        type(search, R.id.search_edit_text, "Knee");
        waitForText(search, "Knee club");
        // Results follow the query, so the other seeded salon must not appear for "Knee".
        assertFalse(screen(search).contains("Hernia forum"));

        SalonSearchMoreActivity more = open(SalonSearchMoreActivity.class,
                from -> SalonSearchMoreActivity.start(from, SearchSource.SALON, "Hernia"));
        waitForText(more, "Hernia forum");
        // The "more" page searches salons alone for "Hernia", so the knee salon must not be on it.
        assertEquals(-1, screen(more).indexOf("Knee club"));
    }
}
