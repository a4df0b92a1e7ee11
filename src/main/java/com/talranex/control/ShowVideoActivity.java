package com.talranex.control;

/**
 * Lists the videos ETAVI recorded under <external storage>/<app name>/videos; choosing one opens
 * it.
 */
public class ShowVideoActivity extends ShowPhotoActivity {

	@Override
	String getFolder() {
		return "videos";
	}

	@Override
	String getType() {
		return "video/*";
	}
}
