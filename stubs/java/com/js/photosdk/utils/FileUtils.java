// Small stand-in for an outside library's file helper, written for this project.
package com.js.photosdk.utils;

public class FileUtils {
	// Folder name the app stores its files under
	private static String path;

	public static void setPath(String name) {
		path = name;
	}
}
