/*
 * Covers the rating screen and a like on a stored rating. Ratings live in the messages table, told
 * apart by a rate field. Each new rating is read at the index equal to the count taken before
 * submitting, so the tests rely on new rows being appended. Star changes are fed to the bar's
 * listener by hand, and keys are picked by clicking children of the two TagFlowLayout rows.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.RatingBar;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.activity.video.VideoEvaluateActivity;
import com.cydelix.sk2.view.widget.flowlayout.TagFlowLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rating a course: stars, a text, and feed/comment. */
@RunWith(RobolectricTestRunner.class)
public class VideoEvaluateTest extends VideoTestBase {

    @Test
    public void ratesAVideoWithStarsAndText() {
        signInLiWei();
        VideoEvaluateActivity rate = open(VideoEvaluateActivity.class,
                () -> VideoEvaluateActivity.start(app(), 2, "Laparoscopic hernia repair"));
        int before = ratings().size();
        RatingBar stars = rate.findViewById(R.id.scoreRatingBar);
        stars.setRating(5);
        // setRating from code reports fromUser as false, so the listener is also called with true,
        // as a user touch would.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);

        // Without a text nothing is sent.
        rate.findViewById(R.id.btn_submit).performClick();
        // Nothing is awaited here; the idle gives a wrongly sent rating time to reach the server
        // before the count is checked.
        idle(300);
        assertEquals(before, ratings().size());

        ((EditText) rate.findViewById(R.id.mesContent)).setText("Clear and well filmed");
        rate.findViewById(R.id.btn_submit).performClick();
        waitFor("the rating stored", () -> ratings().size() == before + 1);
        JsonObject rating = ratings().get(before);
        assertEquals(2, rating.get("fid").getAsInt());
        assertEquals(5.0, rating.get("rate").getAsDouble(), 0.01);
        assertEquals("Clear and well filmed", rating.get("msg").getAsString());
    }

    @Test
    public void aBadPointPickedAtThreeStarsIsDroppedWhenTheScoreChanges() {
        signInLiWei();
        VideoEvaluateActivity rate = open(VideoEvaluateActivity.class,
                () -> VideoEvaluateActivity.start(app(), 2, "Laparoscopic hernia repair"));
        RatingBar stars = rate.findViewById(R.id.scoreRatingBar);
        TagFlowLayout good = rate.findViewById(R.id.keylayout);
        // The key rows are filled after the screen opens, so picks start only once the good row
        // has an adapter.
        waitFor("the rating keys", () -> good.getAdapter() != null);
        int before = ratings().size();

        // Three stars offer a "bad" row; its pick must not survive a change to five stars.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3, true);
        // The bad row is looked up only after the three-star change, when the screen offers it.
        TagFlowLayout bad = rate.findViewById(R.id.bkeylayout);
        bad.getChildAt(0).performClick();
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);
        good.getChildAt(0).performClick();
        ((EditText) rate.findViewById(R.id.mesContent)).setText("Changed my mind");
        rate.findViewById(R.id.btn_submit).performClick();

        waitFor("the rating stored", () -> ratings().size() == before + 1);
        JsonObject rating = ratings().get(before);
        assertEquals(5.0, rating.get("rate").getAsDouble(), 0.01);
        // Only the good pick may remain in keys; a stale bad pick would add a second entry.
        assertEquals("[1]", rating.get("keys").toString());
    }

    @Test
    public void likesARatingOnTheDetailScreen() {
        signInLiWei();
        VideoDetailActivityNew detail = open(VideoDetailActivityNew.class,
                () -> VideoDetailActivityNew.start(app(), 1));
        // A one-element array lets the lambda below hand the found row out, since captured locals
        // must be effectively final.
        View[] row = new View[1];
        android.support.v7.widget.RecyclerView list = detail.findViewById(R.id.detailListView);
        waitFor("the rating row", () -> {
            // The ratings are a section further down the one list: scroll them into view.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount() && row[0] == null; i++) {
                // The loop stops at the first position of this view type and scrolls there. It
                // then runs measure and layout by hand, so the RecyclerView binds and attaches the
                // rows around that position before find searches them.
                if (list.getAdapter().getItemViewType(i) == 303) {
                    list.scrollToPosition(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 480, 800);
                    row[0] = find(list, R.id.item_video_evaluate_root);
                }
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.like_action).performClick();
        // The list is laid out again on each check, so the count is read from the row as rebound
        // after the like.
        waitFor("the like counted", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View shown = find(list, R.id.item_video_evaluate_root);
            return shown != null && "1".contentEquals(((TextView) shown.findViewById(R.id.like_action)).getText());
        });
        assertTrue(ratings().get(0).getAsJsonArray("likes").contains(new JsonPrimitive(1)));
    }

    /** The ratings: messages with a rate, in the one table a "message" like looks in. */
    private static List<JsonObject> ratings() {
        return table("messages").stream().filter(m -> m.has("rate")).collect(Collectors.toList());
    }

    /**
     * Depth-first search: it returns the view itself when its id matches, else the first match
     * among its descendants in child order, or null when none matches.
     */
    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
