/*
 * Runs the camera screen against Device: connecting from the main menu, the live stream, photos,
 * recording, touch focus, the settings rows and reconnecting the stream. open() connects through
 * MainMenu and takes the intent that the camera button starts. It then sets the static ETGlobal
 * host, size and flags before building UcamActivity with that intent. video() swaps the view's
 * private SurfaceHolder for a proxy whose canvas notes the size of each drawn frame, so tests can
 * wait on frames. sent(), files() and row() read the device log, the saved media folders and
 * freshly built list rows.
 */
package com.talranex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mj.education.R;
import com.talranex.Device;
import com.talranex.app.ETGlobal;
import com.talranex.common.tools.ETVersion;
import com.talranex.view.coustomviews.ETVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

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
		// Joins the device's Wi-Fi so that MainMenu's connection can succeed.
		Device.joinWifi(Device.SSID);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
		// The camera button is pressed only after the connect toast has shown.
		assertTrue(Device.waitFor(30, () -> ShadowToast.showedToast("Connect successfully")));
		ETGlobal.mIsConnected = true;
		menu.get().findViewById(R.id.mainNavCamera).performClick();
		Intent intent = shadowOf(menu.get()).getNextStartedActivity();
		// The started intent must carry the device address as RTSPIP.
		assertEquals(Device.IP, intent.getStringExtra("RTSPIP"));
		menu.pause().stop().destroy();
		RuntimeEnvironment.getApplication().getSharedPreferences("UCamInfo", 0).edit().putString("ip", Device.IP).commit();
		ETGlobal.mNetClient = null;
		// The stream comes from mHost, and 640x480 is the starting frame size that the size test
		// returns to.
		ETGlobal.mHost = "http://" + Device.IP + ":80";
		ETGlobal.isTW = true;
		ETGlobal.mVideoW = 640;
		ETGlobal.mVideoH = 480;
		return Robolectric.buildActivity(UcamActivity.class, intent).setup();
	}

	static Object field(Object o, String name, Object value) throws Exception {
		// The field is always looked up on ETVideoView, so o must be one; a null value only reads
		// the field.
		Field f = ETVideoView.class.getDeclaredField(name);
		f.setAccessible(true);
		if (value != null) {
			f.set(o, value);
		}
		return f.get(o);
	}

	/** The live view, drawing on a screen of the test's own that notes each frame's size. */
	static ETVideoView video(UcamActivity a, List<String> frames) throws Exception {
		ETVideoView video = (ETVideoView) ((FrameLayout) a.findViewById(R.id.ucam_video_frame)).getChildAt(0);
		// Only the four-argument drawBitmap is overridden. It notes the drawn bitmap's own size as
		// "WxH", not the 64x48 canvas size.
		Canvas screen = new Canvas(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint paint) {
				frames.add(b.getWidth() + "x" + b.getHeight());
			}
		};
		field(video, "mHold", Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (p, m, args) -> m.getName().equals("lockCanvas") ? screen : null));
		return video;
	}

	static boolean sent(int from, String action, String part) {
		// Skips the first from lines and matches a json line for that action that contains part
		// anywhere.
		return Device.waitFor(10, () -> Device.log().stream().skip(from)
				.anyMatch(l -> l.startsWith("json " + action + " ") && l.contains(part)));
	}

	static File[] files(String dir, String ext) {
		File[] f = new File(Environment.getExternalStorageDirectory(), ETVersion.getCurrentAppName() + "/" + dir)
				.listFiles((d, n) -> n.endsWith(ext));
		// listFiles gives null for a missing folder, and the empty array lets callers check length
		// instead.
		return f == null ? new File[0] : f;
	}

	static View row(UcamActivity a, int list, int position) {
		ListView lv = a.findViewById(list);
		// With no view to recycle, getView builds a new row each call, so clicks reach the
		// adapter's listeners without the row being on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void streamPhotoRecordAndTap() throws Exception {
		// storage under a name with letters beyond ASCII, as a phone's may be
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("Speicher-ü"));
		ActivityController<UcamActivity> c = open();
		UcamActivity a = c.get();
		List<String> frames = new Vector<String>();
		ETVideoView video = video(a, frames);
		assertTrue(Device.received("http stream"));
		// Two drawn frames show that the stream is being decoded.
		assertTrue(Device.waitFor(15, () -> frames.size() >= 2));

		// a photo while recording: the next frame is saved as a JPEG, the album gets it and the
		// device is asked too
		ETGlobal.isPicToPhoto = true;
		int before = frames.size();
		// Recording starts before the photo, so the photo is taken mid-recording; before holds the
		// frame count at its start.
		a.findViewById(R.id.ucam_record).performClick();
		int from = Device.log().size();
		a.findViewById(R.id.ucam_photo).performClick();
		assertTrue(Device.waitFor(10, () -> files("images", ".jpg").length > 0
				&& files("images", ".jpg")[0].length() > 100));
		File jpg = files("images", ".jpg")[0];
		byte[] b = Files.readAllBytes(jpg.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, and the bytes must also decode to a bitmap.
		assertEquals((byte) 0xFF, b[0]);
		assertEquals((byte) 0xD8, b[1]);
		assertNotNull(BitmapFactory.decodeByteArray(b, 0, b.length));
		assertTrue(sent(from, "CW_JSON_SnapPic", "{"));
		// The album entry is an insert into the external images table whose DATA column holds this
		// file's path.
		assertTrue(shadowOf(a.getApplication().getContentResolver()).getInsertStatements().stream()
				.anyMatch(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
						&& jpg.getPath().equals(s.getContentValues().getAsString(MediaStore.Images.Media.DATA))));

		// the recording goes on after the photo: its AVI holds the frames shown meanwhile
		int atPhoto = frames.size();
		// Ten more frames while recording show the photo did not stop it.
		assertTrue(Device.waitFor(10, () -> frames.size() >= atPhoto + 10));
		a.findViewById(R.id.ucam_record).performClick();
		int shown = frames.size() - before;
		File[] avi = files("videos", ".avi");
		assertEquals(1, avi.length);
		// ISO-8859-1 maps each byte to one char, so string offsets equal file offsets.
		String s = new String(Files.readAllBytes(avi[0].toPath()), "ISO-8859-1");
		// A RIFF file has a four-byte size at offset 4, so its form type "AVI " sits at offset 8.
		assertTrue(s.startsWith("RIFF") && s.startsWith("AVI ", 8));
		// lastIndexOf finds the trailing index chunk even if "idx1" happens to occur inside frame
		// data.
		int idx = s.lastIndexOf("idx1");
		assertTrue(idx > 0);
		int recorded = 0;
		// Each "00dc" before the index is one video chunk of stream 0, and i + 4 steps past the
		// match just found.
		for (int i = s.indexOf("00dc"); i >= 0 && i < idx; i = s.indexOf("00dc", i + 4)) {
			recorded++;
		}
		// Up to three drawn frames may be missing from the file; for example, shown 40 passes with
		// recorded 37.
		assertTrue(recorded + " of " + shown, recorded >= shown - 3);

		// a tap on the live view focuses; the reply shows as a toast
		from = Device.log().size();
		int[] at = new int[2];
		video.getLocationInWindow(at);
		// The tap point is the view's centre in window coordinates, because the events go to the
		// decor view.
		float x = at[0] + video.getWidth() / 2f;
		float y = at[1] + video.getHeight() / 2f;
		View window = a.getWindow().getDecorView();
		// A down and an up 50 ms later at the same point make a tap, which should ask for auto
		// focus, AFModel 0.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(sent(from, "CW_JSON_SetCameraAF", "\"AFModel\":0"));
		assertTrue(Device.waitFor(10, () -> ShadowToast.showedToast("操作成功")));
		c.pause().stop().destroy();
	}

	@Test
	public void leftAndRightRows() throws Exception {
		ActivityController<UcamActivity> c = open();
		UcamActivity a = c.get();
		List<String> frames = new Vector<String>();
		video(a, frames);
		// opening read the camera's settings
		assertTrue(Device.received("json CW_JSON_GetVideo"));
		assertTrue(Device.received("json CW_JSON_GetColorVideo"));
		// A condition that is never true makes this a one-second pause for the settings replies to
		// arrive; the result is ignored.
		Device.waitFor(1, () -> false);

		int from = Device.log().size();
		SeekBar bar = row(a, R.id.ucam_left_list, 0).findViewById(R.id.layout_left_list_item_seek_value);
		// Calling the listener directly with fromUser true sends brightness 73 from left row 0.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 73, true);
		assertTrue(sent(from, "CW_JSON_SetColorVideo", "\"Bright\":73"));

		// white balance starts on auto: off sends AWBMode 1
		from = Device.log().size();
		row(a, R.id.ucam_left_list, 6).findViewById(R.id.layout_left_list_item_check).performClick();
		assertTrue(sent(from, "CW_JSON_SetVideo", "\"AWBMode\":1"));

		// focus starts on auto: off sends AFModel 1 (manual), on again 0
		View focus = row(a, R.id.ucam_left_list, 7).findViewById(R.id.layout_left_list_item_check);
		from = Device.log().size();
		focus.performClick();
		assertTrue(sent(from, "CW_JSON_SetCameraAF", "\"AFModel\":1"));
		from = Device.log().size();
		focus.performClick();
		assertTrue(sent(from, "CW_JSON_SetCameraAF", "\"AFModel\":0"));

		// right: 1920x1080 reaches the camera, and its next frames decode at half size
		from = Device.log().size();
		// Right row 2 selects 1920x1080: mVideoH becomes 1080 at once, and VideoSize 2 goes out
		// with quality 0 and 15 fps.
		row(a, R.id.ucam_right_list, 2).findViewById(R.id.layout_right_list_item_radio).performClick();
		assertEquals(1080, ETGlobal.mVideoH);
		assertTrue(sent(from, "CW_JSON_SetVideoEncodeEx", "\"VideoSize\":2,\"VideoQuality\":0,\"VideoFramerate\":15"));
		// The latest frame decodes at half size: 1920x1080 gives 960x540.
		assertTrue(Device.waitFor(10, () -> !frames.isEmpty() && frames.get(frames.size() - 1).equals("960x540")));
		// back to the camera's starting size for the other tests
		row(a, R.id.ucam_right_list, 0).findViewById(R.id.layout_right_list_item_radio).performClick();
		// from is reused, but the part cannot match the first command, which carries VideoSize 2.
		assertTrue(sent(from, "CW_JSON_SetVideoEncodeEx", "\"VideoSize\":0"));
		c.pause().stop().destroy();

		// reopened, the rows start from the camera's values
		UcamActivity again = (c = open()).get();
		// Brightness 73, set above, is read back from the camera into the row's name text.
		assertTrue(Device.waitFor(10, () -> ((TextView) row(again, R.id.ucam_left_list, 0)
				.findViewById(R.id.layout_left_list_item_text_name)).getText().toString().equals("Brightness:73")));
		CheckBox awb = row(again, R.id.ucam_left_list, 6).findViewById(R.id.layout_left_list_item_check);
		// White balance was turned off above, so the box starts unchecked and a click sends
		// AWBMode 0, back to auto.
		assertFalse(awb.isChecked());
		from = Device.log().size();
		awb.performClick();
		assertTrue(sent(from, "CW_JSON_SetVideo", "\"AWBMode\":0"));
		c.pause().stop().destroy();
	}

	/** Frames sent back to back are all drawn, and a stream that the camera closes reconnects. */
	@Test
	public void framesBackToBackAndReconnect() throws Exception {
		ByteArrayOutputStream burst = new ByteArrayOutputStream();
		// One HTTP response is built by hand: a multipart header with boundary "frame", then 40
		// parts, each a 160x120 JPEG.
		burst.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=frame\r\n\r\n"
				.getBytes(StandardCharsets.US_ASCII));
		// A fixed seed gives the same noise, and so the same JPEG bytes, on every run.
		Random random = new Random(1);
		for (int n = 0; n < 40; n++) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 160 * 120; i++) {
				img.setRGB(i % 160, i / 160, random.nextInt());
			}
			burst.write("--frame\r\nContent-Type: image/jpeg\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			ImageIO.write(img, "jpg", burst);
			burst.write("\r\n".getBytes(StandardCharsets.US_ASCII));
		}
		List<String> frames = new Vector<String>();
		// The number of frames drawn when each stream GET arrives: the first GET sees 0 and a
		// reconnect sees the count from the first burst.
		List<Integer> drawnAtConnect = new Vector<Integer>();
		// Holds the first reply until video() has hooked the canvas, so no frame is drawn
		// unnoticed.
		CountDownLatch watching = new CountDownLatch(1);
		// the camera's address and port 80, on this machine: 40 frames in one burst, then close
		try (ServerSocket server = new ServerSocket(80, 5, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				while (!server.isClosed()) {
					try (Socket s = server.accept()) {
						InputStream in = s.getInputStream();
						// the screen's commands come here too: only the stream's GET counts
						if (in.read() != 'G') {
							// Any other connection is closed unanswered by the try-with-resources
							// as the loop continues.
							continue;
						}
						drawnAtConnect.add(frames.size());
						// Once counted down the latch stays at zero, so later connections pass
						// without waiting.
						watching.await(10, TimeUnit.SECONDS);
						for (int end = 0; end < 4; ) {
							int ch = in.read();
							// Four CR or LF bytes in a row are the blank line that ends the
							// headers; any other byte resets the count, and end of stream stops
							// the loop.
							end = ch < 0 ? 4 : (ch == '\r' || ch == '\n') ? end + 1 : 0;
						}
						// The whole burst is written and then the socket closes, which ends the
						// stream and forces a reconnect.
						s.getOutputStream().write(burst.toByteArray());
					} catch (Exception e) {
						// closed
					}
				}
			}).start();
			// opened as the search dialog's choice opens it: the stream comes from ETGlobal.mHost,
			// which the "ip" setting gives
			RuntimeEnvironment.getApplication().getSharedPreferences("UCamInfo", 0).edit()
					.putString("ip", server.getInetAddress().getHostAddress()).commit();
			ETGlobal.mNetClient = null;
			ETGlobal.isTW = true;
			ActivityController<UcamActivity> c = Robolectric.buildActivity(UcamActivity.class).setup();
			video(c.get(), frames);
			watching.countDown();
			assertTrue(Device.waitFor(20, () -> drawnAtConnect.size() >= 2));
			// The second GET, the reconnect, arrives with all 40 frames already drawn, so none
			// were dropped back to back.
			assertEquals(40, (int) drawnAtConnect.get(1));
			c.pause().stop().destroy();
		}
	}
}
