package com.talranex.common.tools;

import android.app.Activity;
import android.view.WindowManager;

public class ETWindow {

	/** Full screen plus orientation; callable after setContentView (no window feature requests). */
	public static void FullWindow(Activity activity, int orientation) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setRequestedOrientation(orientation);
	}

	/** Orientation only, e.g. 6 = sensor landscape. */
	public static void rotationWindow(Activity activity, int orientation) {
		activity.setRequestedOrientation(orientation);
	}
}
