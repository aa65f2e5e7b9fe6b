/*
 * Exercises the shared picker screens the way a caller uses them: a plain host activity calls a
 * SelectLaunchers method, the test takes the intent started for a result, builds the picker from
 * it, taps rows and reads the result code and extras the picker sets. The hospital and area lists
 * fill in the background, so their counts are polled with waitFor before any tap. The photo
 * cropper is fed a file written by cameraPhoto.
 */
package com.cydelix.sk2.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.util.SelectLaunchers;
import com.cydelix.sk2.view.activity.common.ClipPhotoActivity;
import com.cydelix.sk2.view.activity.common.SingleCursorListActivity;
import com.cydelix.sk2.view.activity.common.TwoCursorListActivity;
import com.cydelix.sk2.view.activity.login.AddHospitalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The pickers reading sk2.db, adding a hospital by name, and cropping a photo. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends UserTestBase {

    @Test
    public void hospitalSearchFallsBackToAddingTheHospitalByName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectLaunchers.showHospitalSelect(host, 102, R.string.select_user_hospital, -1, true);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        SingleCursorListActivity list = Robolectric.buildActivity(SingleCursorListActivity.class, request.intent).setup().get();
        ListView rows = list.findViewById(R.id.info_list);
        waitFor("the hospitals", () -> rows.getAdapter().getCount() == 5); // header + 4 rows

        type(list, R.id.search_edit_text, "Riverside");
        // Searching "Riverside" leaves the header plus one row, so a count of 2 shows the filter
        // ran, and the header stays visible so a name can still be added.
        waitFor("the search", () -> rows.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.findViewById(R.id.headerView).getVisibility());

        click(list, R.id.addHospital);
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // The typed search text is handed on as the starting hospital name.
        assertEquals("Riverside", add.intent.getStringExtra("hospital_name"));
        AddHospitalActivity a = Robolectric.buildActivity(AddHospitalActivity.class, add.intent).setup().get();
        // An empty name disables the add button; typing a name enables it again.
        type(a, R.id.eidt_hosp, "");
        assertFalse(a.findViewById(R.id.add_hosp_btn).isEnabled());
        type(a, R.id.eidt_hosp, "Riverside Clinic");
        click(a, R.id.add_hosp_btn);
        // Robolectric does not deliver results by itself: the add screen's code and data are
        // passed into the list by hand, and the list then finishes with its own result.
        shadowOf(list).receiveResult(add.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The added hospital comes back with id -1 and the name typed on the add screen, not the
        // search text.
        assertEquals(-1, shadowOf(list).getResultIntent().getIntExtra("extra_select_info_id", 0));
        assertEquals("Riverside Clinic", shadowOf(list).getResultIntent().getStringExtra("extra_select_info_value"));
    }

    @Test
    public void areaPickerGivesTheCityWithItsProvince() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectLaunchers.showAreaSelect(host, 101, R.string.select_user_city, 0);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        TwoCursorListActivity a = Robolectric.buildActivity(TwoCursorListActivity.class, intent).setup().get();
        ListView parents = a.findViewById(R.id.parent_list);
        ListView children = a.findViewById(R.id.date_list);
        // Four provinces must be loaded before the tap, since a click on an empty list would
        // select nothing.
        waitFor("the provinces", () -> parents.getAdapter().getCount() == 4);

        // Position and id 1 pick the second province; its city list holds two rows, and the second
        // of them is tapped.
        parents.performItemClick(null, 1, 1);
        waitFor("the cities of Shanghai", () -> children.getAdapter().getCount() == 2);
        children.performItemClick(null, 1, 1);

        Intent result = shadowOf(a).getResultIntent();
        assertEquals(202, result.getIntExtra("extra_select_info_id", 0));
        assertEquals("Xuhui", result.getStringExtra("extra_select_info_value"));
        // The result carries the city's id and name plus the province's name and list index, so a
        // caller can show both levels.
        assertEquals("Shanghai", result.getStringExtra("extra_select_parent_value"));
        assertEquals(1, result.getIntExtra("extra_select_parent_index", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs: the photo is decoded by native graphics
    public void clipPhotoSavesTheCropOrAsksForARetake() {
        String photo = cameraPhoto("faceImage.jpg");
        Intent intent = new Intent().putExtra("extra_file_name", photo);
        ClipPhotoActivity crop = Robolectric.buildActivity(ClipPhotoActivity.class, intent).setup().get();
        // Using the photo answers RESULT_OK with the path of the saved crop, which must exist as a
        // file.
        click(crop, R.id.use_photo_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("extra_media_content")).isFile());

        // A second screen on the same intent: retake answers RESULT_FIRST_USER and finishes, so
        // the caller knows to reopen the camera.
        ClipPhotoActivity retake = Robolectric.buildActivity(ClipPhotoActivity.class, intent).setup().get();
        click(retake, R.id.retake_btn);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(retake).getResultCode());
        assertTrue(retake.isFinishing());
    }
}
