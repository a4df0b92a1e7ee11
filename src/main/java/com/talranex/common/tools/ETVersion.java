/*
 * Takes the build's OEM variant from BuildConfig and derives from it the app name used in storage
 * paths and whether setting details are shown.
 */
package com.talranex.common.tools;

import android.content.Context;
import android.view.View;

import com.rendaren.ipc.BuildConfig;

public class ETVersion {
	public enum OEM {
		mj, Optex, _3R_Starter, _3R_Full, alot, iJcam
	}

	// BuildConfig.OEM_CODE only loads the nested OEM enum, not this class, so there is no cycle.
	public static OEM sOEM = BuildConfig.OEM_CODE;
	private static String sAppName;

	static {
		// Runs after sOEM is assigned because it comes later in the text; sAppName has no
		// initializer, so nothing overwrites the name set here.
		setVLCCurrentAppName();
	}

	public static String getCurrentAppName() {
		return sAppName;
	}

	public static void setVLCCurrentAppName() {
		// A null OEM falls back to mj, so the name is never left null.
		OEM oem = sOEM == null ? OEM.mj : sOEM;
		switch (oem) {
		case Optex:
			sAppName = "Optex";
			break;
		case _3R_Starter:
			sAppName = "3R_Starter";
			break;
		case _3R_Full:
			sAppName = "3R_Full";
			break;
		case alot:
			sAppName = "Alot";
			break;
		case iJcam:
			sAppName = "iJcam";
			break;
		case mj:
		default:
			sAppName = "MJEducation";
			break;
		}
	}

	public static String getCurrentVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A missing package or a null versionName gives "".
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getSettingDetailVisible() {
		return sOEM == OEM.mj ? View.VISIBLE : View.GONE;
	}
}
