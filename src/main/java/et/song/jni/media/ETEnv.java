/*
 * Returns the platform's primary external storage root through Environment, nothing more.
 */
package et.song.jni.media;

import android.os.Environment;

import java.io.File;

public class ETEnv {
	/**
	 * 外部存储根目录
	 */
	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
