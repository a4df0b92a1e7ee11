/*
 * Robolectric tests drive MJApi's UDP handshake against the device that run.sh starts, and check
 * DataStruct's fixed frame layout. The handshake test starts MainMenu on the device SSID, then on
 * another network, waiting between runs for port 8199 to free. The retry test aims the API at an
 * address with no host and records Handler codes; the frame test writes and re-parses one
 * DataStruct.
 */
package com.talranex.common.network.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.mj.education.R;
import com.talranex.Device;
import com.talranex.control.MainMenu;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MJApiTest {

	@Test
	public void handshakeFillsMainScreenOrAsksForTheSsid() {
		// run.sh gives the app's namespace a second network, listed first: the app's own
		// broadcast is told from the reply by the Wi-Fi address.
		Device.joinWifi(Device.SSID);
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertTrue(Device.waitFor(15, () -> ShadowToast.showedToast("Connect successfully")));
		// The pad ID the device logs must equal the GUID MainMenu saved under the MJApi
		// preferences.
		String pad = menu.getSharedPreferences("MJApi", Context.MODE_PRIVATE).getString("GUID", null);
		assertTrue(Device.received("handshake pad=" + pad + " ssid=" + Device.SSID + " verified=1"));
		assertEquals("RTSP IP:" + Device.IP, text(menu, R.id.rtsp_ip));
		assertEquals("Pad ID:" + pad, text(menu, R.id.pad_id));
		assertEquals("Device Name:" + Build.MODEL, text(menu, com.hezb.hplayer.R.id.device_name));
		waitPortFree();
		// On a different SSID the app must ask for the device's network instead of reporting
		// success.
		Device.joinWifi("OtherNet");
		Robolectric.buildActivity(MainMenu.class).setup();
		assertTrue(Device.waitFor(15, () -> ShadowToast.showedToast("Plz connect to ssid:" + Device.SSID)));
		waitPortFree();
	}

	@Test
	public void noAnswerRetriesThreeTimesThenFailsTakenPortFailsAtOnce() throws Exception {
		waitPortFree();
		List<Integer> codes = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
		Context context = RuntimeEnvironment.getApplication();
		MJApi api = new MJApi(new WifiUtils(context), context, handler);
		api.mServerIP = "10.231.0.77"; // no host there
		api.startUp();
		assertTrue(Device.waitFor(40, () -> codes.contains(12)));
		// The expected sequence is 15 once, 11 for each of three unanswered tries, then 12; no
		// handshake with this GUID may reach the device log.
		assertEquals(Arrays.asList(15, 11, 11, 11, 12), codes);
		assertFalse(Device.log().stream().anyMatch(l -> l.startsWith("handshake pad=" + api.mGuid)));

		// another program holds 8199: no retries, the handshake fails at once
		codes.clear();
		// Holding 8199 makes MJApi's bind fail, so the sequence shrinks to 15 then 12 with no
		// retries; the try block frees the port afterwards.
		try (DatagramSocket taken = new DatagramSocket(8199)) {
			api.startUp();
			assertTrue(Device.waitFor(10, () -> codes.contains(12)));
			assertEquals(Arrays.asList(15, 12), codes);
		}
	}

	@Test
	public void frameRoundTrip() {
		DataStruct d = new DataStruct();
		d.cmd = 1;
		d.setiPadID("0123456789abcdef0123456789abcdef");
		d.setiPadName("Pad");
		d.setCurApSSID(Device.SSID);
		d.setServerIP("10.231.0.1");
		d.setExpApSSID("Expected");
		d.setRtspIP("10.231.0.9");
		d.verified = 1;
		d.streaming = 0x01020304;
		byte[] b = d.toByteArray();
		// A frame is 176 bytes; cmd fills the first four little-endian, 1 becoming 1,0,0,0, and
		// streaming the last four, 0x01020304 becoming 4,3,2,1.
		assertEquals(176, b.length);
		assertArrayEquals(new byte[] {1, 0, 0, 0}, Arrays.copyOfRange(b, 0, 4));
		assertArrayEquals(new byte[] {4, 3, 2, 1}, Arrays.copyOfRange(b, 172, 176));
		DataStruct p = new DataStruct(b);
		assertEquals(1, p.cmd);
		assertEquals("0123456789abcdef0123456789abcdef", p.getIpadID());
		// Name and SSID are compared as raw byte arrays rather than through getters.
		assertArrayEquals(d.iPadName, p.iPadName);
		assertArrayEquals(d.curApSSID, p.curApSSID);
		assertEquals("10.231.0.1", p.getServerIP());
		assertEquals("Expected", p.getExpSSID());
		assertEquals("10.231.0.9", p.getRTSPIP());
		assertEquals(1, p.verified);
		assertEquals(0x01020304, p.streaming);
	}

	// MJApi's socket on 8199 is static: wait until no handshake holds it.
	private static void waitPortFree() {
		// Binding 8199 succeeds only once nothing else holds it; the probe socket closes at once
		// so it never blocks MJApi.
		assertTrue(Device.waitFor(35, () -> {
			try (DatagramSocket s = new DatagramSocket(8199)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}));
	}

	private static String text(MainMenu menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}
}
