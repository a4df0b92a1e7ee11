package com.talranex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.mj.education.R;
import com.talranex.Device;
import com.talranex.app.ETGlobal;
import com.talranex.common.tools.ETVersion;
import com.talranex.view.coustomviews.ETVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UcamActivityTest {

	/** Opens the camera screen from MainMenu's camera button, pointed at the stand-in. */
	public static ActivityController<UcamActivity> open() throws Exception {
		Device.joinWifi(Device.SSID);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
		assertTrue(Device.waitFor(30, () -> ShadowToast.showedToast("Connect successfully")));
		ETGlobal.mIsConnected = true;
		menu.get().findViewById(R.id.mainNavCamera).performClick();
		Intent intent = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(Device.IP, intent.getStringExtra("RTSPIP"));
		menu.pause().stop().destroy();
		RuntimeEnvironment.getApplication().getSharedPreferences("UCamInfo", 0).edit().putString("ip", Device.IP).commit();
		ETGlobal.mNetClient = null;
		ETGlobal.mHost = "http://" + Device.IP + ":80";
		ETGlobal.isTW = true;
		ETGlobal.mVideoW = 640;
		ETGlobal.mVideoH = 480;
		ActivityController<UcamActivity> c = Robolectric.buildActivity(UcamActivity.class, intent);
		c.get().ip = Device.IP;
		c.get().port = 80;
		return c.setup();
	}

	static Object field(Object o, String name, Object value) throws Exception {
		Field f = ETVideoView.class.getDeclaredField(name);
		f.setAccessible(true);
		if (value != null) {
			f.set(o, value);
		}
		return f.get(o);
	}

	static boolean sent(int from, String action, String part) {
		return Device.waitFor(10, () -> Device.log().stream().skip(from)
				.anyMatch(l -> l.startsWith("json " + action + " ") && l.contains(part)));
	}

	static File[] files(String dir, String ext) {
		File[] f = new File(Environment.getExternalStorageDirectory(), ETVersion.getCurrentAppName() + "/" + dir)
				.listFiles((d, n) -> n.endsWith(ext));
		return f == null ? new File[0] : f;
	}

	static View row(UcamActivity a, int list, int position) {
		ListView lv = a.findViewById(list);
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void streamPhotoAndRecord() throws Exception {
		ActivityController<UcamActivity> c = open();
		UcamActivity a = c.get();
		ETVideoView video = (ETVideoView) ((FrameLayout) a.findViewById(R.id.ucam_video_frame)).getChildAt(0);
		AtomicInteger drawn = new AtomicInteger();
		Bitmap screen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		field(video, "mHold", Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (p, m, args) -> {
					if (m.getName().equals("unlockCanvasAndPost")) {
						drawn.incrementAndGet();
					}
					return m.getName().equals("lockCanvas") ? new Canvas(screen) : null;
				}));
		assertTrue(Device.received("http stream"));
		assertTrue(Device.waitFor(15, () -> drawn.get() >= 2));

		// photo: the next frame is saved as a JPEG, the album gets it and the device is asked too
		ETGlobal.isPicToPhoto = true;
		field(video, "ip", Device.IP);
		field(video, "port", 80);
		int from = Device.log().size();
		a.findViewById(R.id.ucam_photo).performClick();
		assertTrue(Device.waitFor(10, () -> files("images", ".jpg").length > 0
				&& files("images", ".jpg")[0].length() > 100));
		File jpg = files("images", ".jpg")[0];
		byte[] b = Files.readAllBytes(jpg.toPath());
		assertEquals((byte) 0xFF, b[0]);
		assertEquals((byte) 0xD8, b[1]);
		assertNotNull(BitmapFactory.decodeByteArray(b, 0, b.length));
		assertTrue(sent(from, "CW_JSON_SnapPic", "{"));
		assertTrue(shadowOf(a.getApplication().getContentResolver()).getInsertStatements().stream()
				.anyMatch(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
						&& jpg.getPath().equals(s.getContentValues().getAsString(MediaStore.Images.Media.DATA))));

		// record: start, two seconds of frames, stop; an AVI with its frames and index
		a.findViewById(R.id.ucam_record).performClick();
		Device.waitFor(2, () -> false);
		a.findViewById(R.id.ucam_record).performClick();
		File[] avi = files("videos", ".avi");
		assertEquals(1, avi.length);
		String s = new String(Files.readAllBytes(avi[0].toPath()), "ISO-8859-1");
		assertTrue(s.startsWith("RIFF") && s.startsWith("AVI ", 8));
		int idx = s.lastIndexOf("idx1");
		assertTrue(idx > 0);
		int frames = 0;
		for (int i = s.indexOf("00dc"); i >= 0 && i < idx; i = s.indexOf("00dc", i + 4)) {
			frames++;
		}
		assertTrue("frames " + frames, frames >= 2);
		c.pause().stop().destroy();
	}

	@Test
	public void leftAndRightRows() throws Exception {
		ActivityController<UcamActivity> c = open();
		UcamActivity a = c.get();
		// opening read the video settings (the white balance box changes them)
		assertTrue(Device.received("json CW_JSON_GetVideo"));
		Device.waitFor(1, () -> false);

		int from = Device.log().size();
		SeekBar bar = row(a, R.id.ucam_left_list, 0).findViewById(R.id.layout_left_list_item_seek_value);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 73, true);
		assertTrue(sent(from, "CW_JSON_SetColorVideo", "\"Bright\":73"));

		// white balance starts on auto: off sends AWBMode 1, on again 0
		View awb = row(a, R.id.ucam_left_list, 6).findViewById(R.id.layout_left_list_item_check);
		from = Device.log().size();
		awb.performClick();
		assertTrue(sent(from, "CW_JSON_SetVideo", "\"AWBMode\":1"));
		from = Device.log().size();
		awb.performClick();
		assertTrue(sent(from, "CW_JSON_SetVideo", "\"AWBMode\":0"));

		// focus starts on auto: off sends AFModel 1 (manual), on again 0
		View focus = row(a, R.id.ucam_left_list, 7).findViewById(R.id.layout_left_list_item_check);
		from = Device.log().size();
		focus.performClick();
		assertTrue(sent(from, "CW_JSON_SetCameraAF", "\"AFModel\":1"));
		from = Device.log().size();
		focus.performClick();
		assertTrue(sent(from, "CW_JSON_SetCameraAF", "\"AFModel\":0"));

		// right: 1920x1080 becomes the video size and the view decodes at half size
		ETVideoView video = (ETVideoView) ((FrameLayout) a.findViewById(R.id.ucam_video_frame)).getChildAt(0);
		row(a, R.id.ucam_right_list, 2).findViewById(R.id.layout_right_list_item_radio).performClick();
		assertEquals(1920, ETGlobal.mVideoW);
		assertEquals(1080, ETGlobal.mVideoH);
		assertEquals(2, ((BitmapFactory.Options) field(video, "mOptions", null)).inSampleSize);
		c.pause().stop().destroy();
	}
}
