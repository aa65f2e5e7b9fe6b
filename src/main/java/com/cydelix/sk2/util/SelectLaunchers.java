/*
 * Builds the query and display settings for each picker screen and starts that screen for a result
 * under the caller's request code. Cursor-backed pickers get a table, columns and filter through
 * QueryParams, plus a title, column-to-view binding, row layout and hint through DisplayParams.
 * Array pickers pass either a string array resource or an item array to ArraySelectActivity.
 */
package com.cydelix.sk2.util;

import android.app.Activity;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.common.ArraySelectActivity;
import com.cydelix.sk2.view.activity.common.DisplayParams;
import com.cydelix.sk2.view.activity.common.QueryParams;
import com.cydelix.sk2.view.activity.common.SelectSchoolActivity;
import com.cydelix.sk2.view.activity.common.SingleCursorListActivity;
import com.cydelix.sk2.view.activity.common.TwoCursorListActivity;

public class SelectLaunchers {

	public static void showSectionSelect(Activity activity, int requestCode, int titleResId, int priority) {
		// Selects rowid aliased as _id, the column name Android cursor adapters require. Only rows
		// with parent_id 0 are listed, highest priority first.
		QueryParams queryParams = new QueryParams("section", new String[]{"rowid _id", "id", "name"},
				"parent_id=0", null, null, null, "priority DESC", null, "parent_id");

		DisplayParams displayParams = new DisplayParams(titleResId, new String[]{"name"}, new int[]{android.R.id
				.text1}, android.R.layout.simple_list_item_1, R.string.search_section_hint);
		SingleCursorListActivity.start(activity, requestCode, displayParams, queryParams);
	}

	public static void showHospitalSelect(Activity activity, int requestCode, int titleResId, int areaId, boolean addHospital) {
		// A negative areaId drops the filter and lists every hospital; areaId 12 yields the filter
		// area_id=12.
		QueryParams queryParams = new QueryParams("hospital", new String[]{"rowid _id", "id", "hospital_name"},
				areaId < 0 ? null : "area_id=" + areaId, null, null, null, null, null);

		DisplayParams displayParams = new DisplayParams(titleResId, new String[]{"hospital_name"},
				new int[]{android.R.id.text1}, android.R.layout.simple_list_item_1, R.string.search_hospital_hint);
		// addHeaderFlag carries the add-hospital drawable id when adding is allowed and 0
		// otherwise.
		if (addHospital) {
			displayParams.addHeaderFlag = R.drawable.icon_add_hospital;
		} else {
			displayParams.addHeaderFlag = 0;
		}
		SingleCursorListActivity.start(activity, requestCode, displayParams, queryParams);
	}

	public static void showSchoolSelect(Activity activity, int requestCode, int titleResId, int areaId,
	                                    int parentRequestCode) {
		// Uses the same negative-area rule as hospitals, but this table's column is named areaid.
		QueryParams queryParams = new QueryParams("school", new String[]{"rowid _id", "id", "name"},
				areaId < 0 ? null : "areaid=" + areaId, null, null, null, null, null, "areaid");

		// Passes 0 in the hint position, as the area picker also does, where the section and
		// hospital pickers pass a search hint string.
		DisplayParams displayParams = new DisplayParams(titleResId, new String[]{"name"},
				new int[]{android.R.id.text1}, android.R.layout.simple_list_item_1,0);
		SelectSchoolActivity.start(activity, requestCode, displayParams, queryParams, parentRequestCode);
	}

	public static void showAreaSelect(Activity activity, int requestCode, int titleResId, int parentRequestCode) {
		QueryParams queryParams = new QueryParams("area", new String[]{"rowid _id", "id", "area"}, "parent_id=0",
				null, null, null, null, null, "parent_id");

		DisplayParams displayParams = new DisplayParams(titleResId, new String[]{"area"}, new int[]{android.R.id
				.text1}, android.R.layout.simple_list_item_1,0);
		// parentRequestCode is passed to the two-level picker along with this call's own request
		// code.
		TwoCursorListActivity.start(activity, requestCode, displayParams, queryParams, parentRequestCode);
	}

	public static void showWorkTypeSelect(Activity activity, int requestCode) {
		ArraySelectActivity.startWithArrayId(activity, requestCode, R.string.select_user_work, R.array.user_work_type);
	}

	public static void showJobTitleSelect(Activity activity, int requestCode) {
		ArraySelectActivity.startWithArrayId(activity, requestCode, R.string.select_user_job_level,
				R.array.user_job_title);
	}

	public static void showArraySelect(Activity activity, int requestCode, String[] items) {
		// Uses the job-level title string for any item list.
		ArraySelectActivity.startWithArrayData(activity, requestCode, R.string.select_user_job_level, items);
	}
}
