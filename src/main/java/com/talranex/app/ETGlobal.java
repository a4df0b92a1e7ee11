/*
 * Process-wide static state shared by the screens and network code: connection flags, the device
 * address, the link objects, the chosen video size and frame rate, the recorded frames and the
 * screen size. The helpers measure the display and hand saved files to the media scanner.
 */
package com.talranex.app;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;

import com.talranex.common.network.wifi.ETUDPClient;
import com.talranex.common.network.wifi.ITg;

import java.io.File;
import java.util.List;
import java.util.Vector;

/** The app's shared settings and state. */
public class ETGlobal {
	public static boolean isTW = false;
	public static boolean isHttp = true;
	public static boolean mIsConnected = false;
	public static boolean isPicToPhoto = false;
	public static boolean isImageQualityPriority = false;
	public static boolean sIsDebug = false;

	public static String ip = "10.10.1.1";
	public static String port = "8196";
	/**
	 * Built once when the class loads, so a later change to ip or port reaches mHost only if mHost
	 * is reassigned too.
	 */
	public static String mHost = "http://" + ip + ":" + port;

	public static ETUDPClient mNetClient;
	public static ITg mTg;

	public static int mVideoW = 640;
	public static int mVideoH = 480;
	public static int mVideoF = 15;
	public static int mVideoI = 0;

	// Frames collected while recording: one thread adds, another drains, so the list is synchronized.
	public static List<byte[]> mImages = new Vector<byte[]>();

	/**
	 * Both stay 0 until GetWindowHeight runs, which is why ETTool.MessageBox tests W > 0 before
	 * using it.
	 */
	public static int W;
	public static int H;

	public static void GetWindowHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		W = dm.widthPixels;
		H = dm.heightPixels;
	}

	public static void galleryAddPic(Context context, String path) {
		if (context == null || path == null) {
			return;
		}
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	public static void galleryAddPicFolder(Context context, String folder) {
		// listFiles gives null for a missing or unreadable folder; subfolders are skipped, not
		// searched.
		File[] files = new File(folder).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				galleryAddPic(context, f.getAbsolutePath());
			}
		}
	}
}
