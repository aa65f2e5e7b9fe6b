/*
 * Builds display names for a user's hospital and section, and the profile summary line. Each name
 * getter tries the object's own fields first. When that text is empty, it falls back to a
 * DictionaryDao lookup by the stored id. Hospital names try the short name first when
 * NotificationPrefs says nicknames are preferred. The text builders join hospital and section with
 * " | ".
 */
package com.cydelix.sk2.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.NotificationPrefs;
import com.cydelix.sk2.data.remote.data.modul.Hospital;
import com.cydelix.sk2.data.remote.data.modul.Section;
import com.cydelix.sk2.database.DictionaryDao;
import com.cydelix.sk2.entry.UserInfo;

import org.xutils.x;

public class UserDisplayText {

	/**
	 * Returns null for a null user. The dictionary lookup runs only when the stored section name
	 * is null or empty.
	 */
	public static String userSectionName(UserInfo userInfo) {
		String name = null;

		if (userInfo != null) {
			name = userInfo.getSectionName();

			if (TextUtils.isEmpty(name)) {
				name = DictionaryDao.getSectionName(userInfo.getSection());
			}
		}

		return name;
	}

	public static String userHospitalName(UserInfo userInfo) {
		String name = null;

		if (userInfo != null) {

			// Even with nicknames preferred, an empty nickname still falls through to the full
			// name and then to the dictionary.
			boolean displayByShortName = NotificationPrefs.isDisplayHospitalNickname();

			if (displayByShortName) {
				name = userInfo.getHospitalNickName();
			}

			if (TextUtils.isEmpty(name)) {
				name = userInfo.getHospitalName();
			}

			if (TextUtils.isEmpty(name)) {
				name = DictionaryDao.getHospitalName(userInfo.getHospital());
			}
		}

		return name;
	}

	public static String hospitalName(Hospital data) {
		String name = null;

		if (data != null) {
			boolean displayByShortName = NotificationPrefs.isDisplayHospitalNickname();
			if (displayByShortName) {
				name = data.getShortName();
			}

			if (TextUtils.isEmpty(name)) {
				name = data.getName();
			}

			if (TextUtils.isEmpty(name)) {
				name = DictionaryDao.getHospitalName(data.getId());
			}
		}

		return name;
	}

	public static String sectionName(Section data) {
		String name = null;

		if (data != null) {
			name = data.getName();

			if (TextUtils.isEmpty(name)) {
				name = DictionaryDao.getSectionName(data.getId());
			}
		}

		return name;
	}

	public static String hospitalAndSectionText(Hospital hospital, Section section) {
		String text;

		String hospitalName = hospitalName(hospital);
		String sectionName = sectionName(section);

		// Each part is added only when it is non-empty. With no hospital name and section X the
		// result is " | X"; with neither it is an empty string.
		text = "";

		if (!TextUtils.isEmpty(hospitalName)) {
			text += hospitalName;
		}

		if (!TextUtils.isEmpty(sectionName)) {
			text += " | " + sectionName;
		}

		return text;
	}

	public static String userDisplayText(UserInfo userInfo) {
		Context context = x.app().getApplicationContext();

		String text = null;

		// Returns null only when no application context is available.
		if (context != null) {
			if (userInfo.getType() == 2) {
				// 学生用户
				text = DictionaryDao.getSchoolName(userInfo.getSchool());
				if (TextUtils.isEmpty(text)) {
					text = context.getString(R.string.self_info_unset);
				}
			} else {
				String hospital = UserDisplayText.userHospitalName(userInfo);
				String section = UserDisplayText.userSectionName(userInfo);

				text = "";

				if (!TextUtils.isEmpty(hospital)) {
					text += hospital;
				}

				if (!TextUtils.isEmpty(section)) {
					text += " | " + section;
				}

			}
		}

		return text;
	}
}
