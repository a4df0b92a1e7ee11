/*
 * Drives the Wi-Fi client screen under Robolectric, with the phone's scan list seeded with two
 * WPA2 networks before each screen opens. Each test picks or types a network name, fills in the
 * password and presses OK. It then checks what reached Device's log, the "UCamInfo" preferences
 * and the phone's saved networks. The UDP paths change the static ETGlobal.isHttp flag and
 * ETGlobal.mTg client, so restore() puts isHttp back after every test.
 */
package com.talranex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.talranex.Device;
import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;
import com.mj.education.R;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreAPClientActivityTest {

	/**
	 * The Robolectric WifiManager, used both to seed the scan list and to read the saved networks
	 * afterwards.
	 */
	private final WifiManager wm = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
	private MoreAPClientActivity a;

	private MoreAPClientActivity open() {
		// The scan results are set before the activity is built, so its spinner lists these two:
		// position 0 is Home and position 1 is Office.
		shadowOf(wm).setScanResults(Arrays.asList(scan("Home"), scan("Office")));
		return a = MoreActivityTest.open(MoreAPClientActivity.class);
	}

	private static ScanResult scan(String ssid) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.capabilities = "[WPA2-PSK-CCMP]";
		// 2437 MHz is 2.4 GHz channel 6, which is why the expected commands include "Channel 6".
		r.frequency = 2437;
		return r;
	}

	/**
	 * Only the password is typed, so the SSID field must already hold the name.
	 */
	private void confirm(String pass) {
		((EditText) a.findViewById(R.id.activity_ap_client_edit_pwd_one)).setText(pass);
		a.findViewById(R.id.activity_ap_client_button_ok).performClick();
	}

	@After
	public void restore() {
		// A test may leave isHttp false, and resetting it lets the next test start on HTTP.
		ETGlobal.isHttp = true;
	}

	@Test
	public void pickedNetworkIsSentOverUdpThenAddedOnPhone() {
		open();
		((Spinner) a.findViewById(R.id.spinner_wifi_ssid)).setSelection(1);
		EditText ssid = a.findViewById(R.id.activity_ap_client_edit_ssid);
		assertTrue(Device.waitFor(2, () -> ssid.getText().toString().equals("Office")));
		// An empty password is refused with a toast, and no confirmation dialog appears.
		confirm("");
		assertEquals(a.getString(R.string.str_wifi_name_info_2), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With isHttp off, commands go through this ETUDPClient on port 8196 as w5 lines.
		ETGlobal.isHttp = false;
		ETGlobal.mTg = new ETUDPClient(Device.IP, 8196);
		// Only log lines after this index belong to this confirm.
		int from = Device.log().size();
		confirm("secret123");
		// The reboot is the last line, so once it is seen the whole sequence has been logged.
		assertTrue(MorePSKActivityTest.sent(from, "w5 c1 reboot"));
		assertTrue(Device.waitFor(2, () -> a.isFinishing()));
		// Only the w5 c1 lines are kept. The expected order enables client mode and sets the SSID,
		// then WPA2PSK/AES matching the scan's [WPA2-PSK-CCMP], the key, channel 6 with
		// auto-select off, mode 3 and the reboot.
		List<String> w5 = Device.log().subList(from, Device.log().size()).stream()
				.filter(l -> l.startsWith("w5 c1")).collect(Collectors.toList());
		assertEquals(Arrays.asList("w5 c1 ApCliEnable 1", "w5 c1 ApCliSsid Office",
				"w5 c1 ApCliAuthMode WPA2PSK", "w5 c1 ApCliEncrypType AES", "w5 c1 ApCliWPAPSK secret123",
				"w5 c1 AutoChannelSelect 0", "w5 c1 Channel 6", "w5 c1 OperationMode 3", "w5 c1 reboot"), w5);
		// After the switch to client mode, the saved IP is emptied and the mode is stored as "2".
		assertEquals("", MoreActivityTest.prefs().getString("ip", null));
		assertEquals("2", MoreActivityTest.prefs().getString("mode", null));
		assertTrue(MorePSKActivityTest.has(wm.getConfiguredNetworks(), "Office", "secret123"));
	}

	@Test
	public void unscannedNetworkShowsErrorAndKeepsTheDevice() {
		open();
		EditText ssid = a.findViewById(R.id.activity_ap_client_edit_ssid);
		assertTrue(Device.waitFor(2, () -> ssid.getText().toString().equals("Home")));
		// "Cafe" is not in the seeded scan list.
		ssid.setText("Cafe");
		ETGlobal.isHttp = false;
		ETGlobal.mTg = new ETUDPClient(Device.IP, 8196);
		int from = Device.log().size();
		confirm("secret123");
		assertTrue(Device.waitFor(5, () -> ShadowToast.showedToast("baocuole ")));
		assertEquals(Device.IP, MoreActivityTest.prefs().getString("ip", null));
		assertFalse(a.isFinishing());
		// No w5 line at all means nothing was changed on the device.
		assertFalse(Device.log().subList(from, Device.log().size()).stream().anyMatch(l -> l.startsWith("w5")));
	}

	@Test
	public void overHttpClearsIpAndRebootsOverHttp() {
		// Set explicitly, so this test does not rely on restore() having run.
		ETGlobal.isHttp = true;
		open();
		((EditText) a.findViewById(R.id.activity_ap_client_edit_ssid)).setText("Home");
		int from = Device.log().size();
		confirm("secret123");
		// Over HTTP the reboot goes out as a GET with action=reboot instead of a w5 line.
		assertTrue(MorePSKActivityTest.sent(from, "http GET /?action=reboot"));
		assertTrue(Device.waitFor(2, () -> a.isFinishing()));
		assertEquals("", MoreActivityTest.prefs().getString("ip", null));
	}
}
