/*
 * Asks the server for upgrade info and decides whether to open the upgrade screen. A response code
 * of 1 is parsed as UpgradeContent and passed to showUpgradeIfNeeded. That method requires OS code
 * 2 and a version code above 3516. For a non-forced upgrade it then skips the screen if shared
 * preferences record that the same version was cancelled within the last two hours.
 */
package com.cydelix.sk2.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.net.LoginApi;
import com.cydelix.sk2.view.activity.app.UpgradeActivity;
import com.tencent.bugly.crashreport.BuglyLog;

import java.lang.ref.WeakReference;

public class UpgradeChecker {
	private static final String TAG = "UpgradeUtil";
	/**
	 * 1000 * 60 * 120 = 7,200,000 ms, which is two hours.
	 */
	private static final int UPGRADE_CANCEL_VALID_TIME = 1000 * 60 * 120;

	public static void checkUpgrade(final Context context) {
		if (null == context) {
			return;
		}

		// The callback keeps only a weak reference, so nothing is shown if the context is
		// collected before the response arrives.
		final WeakReference<Context> ref = new WeakReference<>(context);
		LoginApi.checkUpgrade(TAG, null, new HttpManager.HttpCallback() {
			@Override
			public void onFailure(String tag, Exception e) {
				BuglyLog.e(TAG, tag + "-> error", e);
			}

			@Override
			public void onSuccess(String tag, HttpResp resp) {
				if (resp.getCode() == 1) {
					// has upgrade
					UpgradeContent upgrade = resp.parseData(UpgradeContent.class);
					Context context = ref.get();
					if (null != context) {
						// 显示升级界面
						showUpgradeIfNeeded(context, upgrade);
					}
				}
			}
		});
	}

	public static boolean isUpgradeNotify(CommonNotify notify) {
		return notify.getMsgType() == 200;
	}

	public static boolean isAndroidUpgrade(UpgradeContent upgrade) {
		// Stays -1 for a null upgrade or a non-numeric OS value, which fails the check.
		int os = -1;
		try {
			if (upgrade != null) {
				os = Integer.valueOf(upgrade.getOS());
			}
		} catch (NumberFormatException e) {
		}
		if (os != 2) {
			return false;
		}
		return true;
	}

	/**
	 * 判断升级需要满足的条件
	 */
	public static boolean isUpgradeAvailable(UpgradeContent upgrade) {
		boolean available = true;
		int versionCode = 0;
		int os = -1;
		try {
			if (upgrade != null) {
				// A non-numeric version stops parsing before os is set, so os stays -1 and the OS
				// test below rejects it too.
				versionCode = Integer.valueOf(upgrade.getLatestVersionCode());
				os = Integer.valueOf(upgrade.getOS());
			}
		} catch (NumberFormatException e) {
			available = false;
		}

		if (os != 2) {
			available = false;
		}

		// 当前版本号
		if (versionCode <= 3516) {
			available = false;
		}

		return available;
	}

	/**
	 * 根据条件来显示升级界面
	 *
	 * @return 如果升级信息有效则为true，否则为false
	 */
	public static boolean showUpgradeIfNeeded(Context context, UpgradeContent upgrade) {
		if (!isUpgradeAvailable(upgrade)) {
			LogUtils.error(TAG, "upgrade info error");
			return false;
		}

		// 如果不是强制升级
		SharedPreferences prefs = context.getSharedPreferences("prof_upgrade_config",
				Context.MODE_PRIVATE);
		String latestCode = prefs.getString("key_upgrade_cancel_version", null);
		long cancelTime = prefs.getLong("key_upgrade_cancel_time", 0);
		if (!upgrade.isForced()) {
			// The screen is suppressed only when the stored cancelled version equals this one and
			// the cancel happened within two hours. A cancel 90 minutes ago keeps it hidden; one
			// three hours ago lets it show again.
			if (null != latestCode && latestCode.equals(upgrade.getLatestVersionCode())
					&& cancelTime != 0
					&& System.currentTimeMillis() - cancelTime <= UPGRADE_CANCEL_VALID_TIME) {
				LogUtils.info(TAG, "do not display upgrade dialog, code: "
						+ latestCode + ", stamp: " + cancelTime);
				// Still returns true because the upgrade info itself is valid; only the display
				// was skipped.
				return true;
			}
		}

		// 如果条件都满足，显示升级界面
		UpgradeActivity.start(context, upgrade);
		return true;
	}
}
