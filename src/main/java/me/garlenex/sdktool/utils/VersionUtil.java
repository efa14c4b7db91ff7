/*
 * Compares the package's last update time with the one saved in preferences, and saves the new
 * time when they differ. The result is computed once and cached in static fields, so later calls
 * in the same process return it unchanged.
 */
package me.garlenex.sdktool.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 用于判断当前App是否为安装或更新后首次运行的新版本
 */
public class VersionUtil {
	private static boolean hasRequestNewVersion = false;
	private static boolean isNewVersion = false;
	public static boolean isNewVersion(Context activity) {
		if (!hasRequestNewVersion) {
			hasRequestNewVersion = true;
			try {
				// On a first run nothing is stored, so 0 differs from the real time and the call
				// reports a new version.
				long currentUpdateTime = (long) SPUtils.get(activity, "lastUpdateTime", 0L);
				PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				long newTime = packageInfo.lastUpdateTime;
				if (currentUpdateTime != newTime) {
					SPUtils.put(activity, "lastUpdateTime", newTime);
					isNewVersion = true;
				} else {
					isNewVersion = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isNewVersion = false;
			}
		}

		return isNewVersion;
	}
}
