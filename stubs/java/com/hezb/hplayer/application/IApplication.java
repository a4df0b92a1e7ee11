// Small stand-in for an outside library's base Application class, written for this project.
package com.hezb.hplayer.application;

import android.app.Application;
import android.util.Log;

public class IApplication extends Application {
	private static final String TAG = "IApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "application created");
	}
}
