/*
 * Checks the help screen and the two file browsers under Robolectric. check() creates two files
 * and a subfolder in a screen's folder under external storage. It then verifies that only the
 * files are listed, with "b" second, and that tapping one starts an ACTION_VIEW intent with its
 * file URI and the given MIME type.
 */
package com.talranex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mj.education.R;
import com.talranex.common.tools.ETVersion;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void helpShowsItsText() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		String text = ((TextView) help.findViewById(R.id.help_text)).getText().toString();
		// More than 20 characters shows that the view holds real text, not an empty string.
		assertTrue(text.length() > 20);
	}

	@Test
	public void photosAndVideosListAndOpenTheirFiles() throws Exception {
		ETVersion.sOEM = ETVersion.OEM.mj;
		// Fixing the OEM and the app name makes getCurrentAppName() give the folder that both
		// screens read.
		ETVersion.setVLCCurrentAppName();
		Activity empty = Robolectric.buildActivity(ShowPhotoActivity.class).setup().get();
		// Before any folder exists, the photo screen shows its empty view.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.show_files_empty).getVisibility());
		File app = new File(Environment.getExternalStorageDirectory(), ETVersion.getCurrentAppName());
		check(ShowPhotoActivity.class, new File(app, "images"), "image/*");
		check(ShowVideoActivity.class, new File(app, "videos"), "video/*");
	}

	private static void check(Class<? extends Activity> screen, File folder, String type) throws Exception {
		folder.mkdirs();
		new File(folder, "a").createNewFile();
		File b = new File(folder, "b");
		b.createNewFile();
		new File(folder, "sub").mkdir();
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.show_files_empty).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.show_files_list);
		// Two entries for three children: the subfolder is not listed.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("b", list.getAdapter().getItem(1));
		// A null view is enough here because the click is identified by position 1.
		list.performItemClick(null, 1, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(b), view.getData());
		assertEquals(type, view.getType());
	}
}
