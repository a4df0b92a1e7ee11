/*
 * Tests the settings menu and its sub-screens, and supplies the open() and prefs() helpers that
 * the other settings tests use. open() points the "UCamInfo" preferences at Device.IP and drops
 * any ETGlobal.mNetClient before building a screen, so every screen starts from the same address.
 * The tests cover saving toggles and their effect on Protocol.channelID, and navigation from the
 * rows. They also cover the OEM-specific hiding of the AP row, the reset reboot, a reply from an
 * unreachable address and the firmware label after network loss.
 */
package com.talranex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talranex.Device;
import com.talranex.app.ETGlobal;
import com.talranex.common.tools.ETVersion;
import com.talranex.model.Protocol;
import com.mj.education.R;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/** Opens a settings screen pointed at the stand-in. */
	static <T extends NetWorkActivity> T open(Class<T> c) {
		// commit() writes synchronously, so the screen built next reads the new ip.
		prefs().edit().putString("ip", Device.IP).commit();
		// Cleared so that a client left by an earlier screen or test is not carried into this one.
		ETGlobal.mNetClient = null;
		// setup() takes the activity through create, start and resume, so its views and listeners
		// are ready.
		return Robolectric.buildActivity(c).setup().get();
	}

	static SharedPreferences prefs() {
		// These are the preferences every settings screen reads; mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("UCamInfo", 0);
	}

	@Test
	public void togglesAreSavedAndShownAgain() {
		MoreActivity m = open(MoreActivity.class);
		// defaults: save to album on, quality priority off
		m.findViewById(R.id.isOk).performClick();
		// Trace of the first pass: album off writes isPicToPhoto false to both the preferences and
		// the global, and quality priority on writes true and leaves channelID at 1.
		m.findViewById(R.id.isImageQualityPriority).performClick();
		assertFalse(prefs().getBoolean("isPicToPhoto", true));
		assertFalse(ETGlobal.isPicToPhoto);
		assertEquals(1, Protocol.channelID);
		assertTrue(prefs().getBoolean("ImageQualityPriority", false));

		// channelID is set to 2 by hand, yet reopening puts it back to 1 because quality priority
		// is saved as on.
		Protocol.channelID = 2;
		m = open(MoreActivity.class);
		assertEquals(1, Protocol.channelID);
		// the reopened toggles show off/on, so a click turns them on/off
		m.findViewById(R.id.isOk).performClick();
		m.findViewById(R.id.isImageQualityPriority).performClick();
		assertTrue(prefs().getBoolean("isPicToPhoto", false));
		assertTrue(ETGlobal.isPicToPhoto);
		// Quality priority off gives channel 2 and on gives channel 1.
		assertEquals(2, Protocol.channelID);
		assertFalse(prefs().getBoolean("ImageQualityPriority", true));
	}

	@Test
	public void rowsOpenScreensBackFinishesOemHidesAp() {
		MoreActivity m = open(MoreActivity.class);
		assertEquals(View.VISIBLE, m.findViewById(R.id.more_page_ap).getVisibility());
		m.findViewById(R.id.more_page_ap).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(MoreAPActivity.class.getName(), i.getComponent().getClassName());
		// The started intent is replayed into a real MoreAPActivity so that its own rows can be
		// clicked.
		MoreAPActivity ap = Robolectric.buildActivity(MoreAPActivity.class, i).setup().get();
		ap.findViewById(R.id.more_ap_psk).performClick();
		assertStarts(ap, MorePSKActivity.class);
		ap.findViewById(R.id.more_ap_client).performClick();
		assertStarts(ap, MoreAPClientActivity.class);
		// Each sub-screen also opens on its own with its main input visible.
		assertTrue(open(MorePSKActivity.class).findViewById(R.id.activity_more_psk_edit_ssid).isShown());
		assertTrue(open(MoreAPClientActivity.class).findViewById(R.id.spinner_wifi_ssid).isShown());

		m.findViewById(R.id.more_page_back).performClick();
		assertTrue(m.isFinishing());

		// The Optex OEM hides the AP row, and the finally block restores the static to mj for
		// later tests.
		ETVersion.sOEM = ETVersion.OEM.Optex;
		try {
			assertEquals(View.GONE, open(MoreActivity.class).findViewById(R.id.more_page_ap).getVisibility());
		} finally {
			ETVersion.sOEM = ETVersion.OEM.mj;
		}
	}

	@Test
	public void resetRowRebootsAndFinishes() {
		ETGlobal.isHttp = true;
		MoreActivity m = open(MoreActivity.class);
		int from = Device.log().size();
		m.findViewById(R.id.more_page_reset).performClick();
		assertTrue(MorePSKActivityTest.sent(from, "http GET /?action=reboot"));
		assertTrue(m.isFinishing());
	}

	@Test
	public void unreachableDeviceStillAnswersTheCommand() {
		MoreActivity m = open(MoreActivity.class);
		// Set after open(), so only the cmdR call below uses this address.
		ETGlobal.ip = "127.0.0.1"; // no device listens here
		List<Object> replies = new Vector<Object>();
		m.cmdR(Protocol.TWSystemInfo(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.what + ":" + msg.obj);
			}
		}, 7);
		// Even with no device answering, the handler gets one message whose what is 7, the code
		// passed to cmdR. Its obj prints as empty text; a null obj would read "7:null".
		assertTrue(Device.waitFor(10, () -> replies.equals(Arrays.asList("7:"))));
	}

	private static void assertStarts(Activity from, Class<?> c) {
		// Each call consumes the next started intent, so the checks must follow the order of the
		// clicks.
		assertEquals(c.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void networkLossShowsUnknownFirmware() {
		MoreActivity m = open(MoreActivity.class);
		TextView version = m.findViewById(R.id.tx_more_page_version);
		// first the device's answer to CW_JSON_GetDeviceInfo
		assertTrue(Device.waitFor(10, () -> version.getText().toString().endsWith(Device.VERSION)));
		ConnectivityManager cm = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network plus the connectivity broadcast makes the screen treat the link as
		// lost.
		shadowOf(cm).setActiveNetworkInfo(null);
		m.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Device.waitFor(5, () -> version.getText().toString().endsWith("--")));
		// The fallback also lands in MainMenu's static strFW, which the main menu shares.
		assertEquals("--", MainMenu.strFW);
	}
}
