// Small stand-in for an outside library's path helper, written for this project.
package com.hezb.hplayer.util;

public class PathUtil {
	// Folder name the app stores its files under
	private static String appName;

	public static void setAppName(String name) {
		appName = name;
	}
}
