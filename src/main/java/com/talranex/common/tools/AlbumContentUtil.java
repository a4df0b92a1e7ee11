/*
 * Keeps one instance, created by init, that adds a photo's path, name, JPEG type and the current
 * time as a new record in the external image media store. getUtil returns null until init runs,
 * and each init replaces the instance.
 */
package com.talranex.common.tools;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class AlbumContentUtil {
	private static final String TAG = "AlbumContentUtil";
	private static AlbumContentUtil sUtil;
	private final Context mContext;

	private AlbumContentUtil(Context context) {
		mContext = context;
	}

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// The application context is kept so that no activity is held; the context passed in is
		// the fallback if it is null.
		sUtil = new AlbumContentUtil(app != null ? app : context);
	}

	public static AlbumContentUtil getUtil() {
		return sUtil;
	}

	public void addNewPhotoRecord(String path) {
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
			// The MIME type is always JPEG whatever the file holds; a failed insert is logged, not
			// thrown.
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			Log.e(TAG, "addNewPhotoRecord failed: " + path, e);
		}
	}
}
