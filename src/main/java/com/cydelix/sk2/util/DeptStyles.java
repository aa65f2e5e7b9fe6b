/*
 * Maps integer section ids to a drawable resource and a display color. Sixteen ids get a fixed
 * DeptStyle pairing in the static block. For any other id, getDrawable returns -1 and getColor
 * falls back to a 22-entry palette indexed by the id modulo the palette size, so an unknown id
 * still gets the same color every time. All state is static and is filled once at class
 * initialization, so the lookups need no setup call.
 */
package com.cydelix.sk2.util;

import android.graphics.Color;
import android.util.SparseArray;

import com.cydelix.sk2.R;

import java.util.ArrayList;

public class DeptStyles {
	/**
	 * Keyed by section id. 20 is only the initial capacity; the static block stores 16 entries.
	 */
	private static SparseArray<DeptStyle> deptStyles = new SparseArray<>(20);
	/**
	 * Fallback palette. Its size, 22 after the static block, is the modulus used by
	 * getFallbackColor.
	 */
	private static ArrayList<Integer> deptColors;

	static {
		deptStyles.put(67, new DeptStyle(R.drawable.find_erbihouke, Color.parseColor("#51A5FD")));
		deptStyles.put(5, new DeptStyle(R.drawable.find_erke, Color.parseColor("#FAC72A")));
		deptStyles.put(87, new DeptStyle(R.drawable.find_fangsheke, Color.parseColor("#2BC9E2")));
		deptStyles.put(79, new DeptStyle(R.drawable.find_ganranbing, Color.parseColor("#B494F3")));
		deptStyles.put(9, new DeptStyle(R.drawable.find_neike, Color.parseColor("#EF5C5C")));
		deptStyles.put(11, new DeptStyle(R.drawable.find_waike, Color.parseColor("#36CC95")));
		deptStyles.put(41, new DeptStyle(R.drawable.find_xinneike, Color.parseColor("#8CCE5F")));
		deptStyles.put(168, new DeptStyle(R.drawable.find_xiongwaike, Color.parseColor("#FC9F4D")));
		deptStyles.put(55, new DeptStyle(R.drawable.find_chanke, Color.parseColor("#F596AA")));
		deptStyles.put(39, new DeptStyle(R.drawable.find_shenjingneike, Color.parseColor("#91B493")));
		deptStyles.put(69, new DeptStyle(R.drawable.find_yanke, Color.parseColor("#7B90D2")));
		deptStyles.put(17, new DeptStyle(R.drawable.find_zhongliuke, Color.parseColor("#2E5C6E")));
		deptStyles.put(166, new DeptStyle(R.drawable.find_gandanwaike, Color.parseColor("#58B2DC")));
		deptStyles.put(169, new DeptStyle(R.drawable.find_chike, Color.parseColor("#925049")));
		deptStyles.put(21, new DeptStyle(R.drawable.find_guke, Color.parseColor("#EE7C67")));
		deptStyles.put(37, new DeptStyle(R.drawable.find_xiaohuaneike, Color.parseColor("#34A896")));

		deptColors = new ArrayList<>(20);

		deptColors.add(Color.parseColor("#FC9F4D"));
		deptColors.add(Color.parseColor("#F596AA"));
		deptColors.add(Color.parseColor("#FB966E"));
		deptColors.add(Color.parseColor("#E2943B"));
		deptColors.add(Color.parseColor("#D75170"));
		deptColors.add(Color.parseColor("#91B493"));
		deptColors.add(Color.parseColor("#268785"));
		deptColors.add(Color.parseColor("#2E5C6E"));
		deptColors.add(Color.parseColor("#E67A77"));
		deptColors.add(Color.parseColor("#B5903B"));
		deptColors.add(Color.parseColor("#58B2DC"));
		deptColors.add(Color.parseColor("#86C166"));
		deptColors.add(Color.parseColor("#DB4D6D"));
		deptColors.add(Color.parseColor("#F7C242"));
		deptColors.add(Color.parseColor("#7B90D2"));
		deptColors.add(Color.parseColor("#78C2C4"));
		deptColors.add(Color.parseColor("#B481BB"));
		deptColors.add(Color.parseColor("#A8497A"));
		deptColors.add(Color.parseColor("#34A896"));
		deptColors.add(Color.parseColor("#925049"));
		deptColors.add(Color.parseColor("#A76360"));
		deptColors.add(Color.parseColor("#EE7C67"));
	}

	/**
	 * Returns -1 instead of a resource id when the section has no registered style, so callers
	 * must check before using the result as a drawable.
	 */
	public static int getDrawable(int sectionId) {
		DeptStyle style = deptStyles.get(sectionId);
		return style != null ? style.drawableRes : -1;
	}

	/**
	 * Registered sections use their fixed color. An unmapped id goes to the palette instead.
	 */
	public static int getColor(int sectionId) {
		DeptStyle style = deptStyles.get(sectionId);
		return style != null ? style.color : getFallbackColor(sectionId);
	}

	/**
	 * 一个确定的算法，给指定的科室分配一个相当确定的颜色
	 */
	public static int getFallbackColor(int sectionId) {
		// The same id always yields the same color: id 30 gives 30 % 22 = 8, the ninth palette
		// entry, and ids 22 apart share a color.
		sectionId = sectionId% deptColors.size();
		return deptColors.get(sectionId);
	}

	static class DeptStyle {
		int drawableRes;
		int color;

		public DeptStyle(int drawableRes, int color) {
			this.drawableRes = drawableRes;
			this.color = color;
		}
	}
}
