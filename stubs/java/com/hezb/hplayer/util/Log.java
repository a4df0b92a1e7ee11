// Small stand-in for an outside library's logging helper, written for this project.
package com.hezb.hplayer.util;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
