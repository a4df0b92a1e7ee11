/*
 * Robolectric tests cover two flows against the device. Picking the device in MainMenu's search
 * dialog must make it the saved host and the shared client before the camera screen streams from
 * it. The firmware version is read over HTTP, then the W5 UDP frame, then MoreActivity's JSON
 * request. The @After hook restores ETGlobal.isHttp, which the firmware test turns off.
 */
package com.talranex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.mj.education.R;
import com.talranex.Device;
import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirmwareAndSearchTest {

	@After
	public void reset() {
		ETGlobal.isHttp = true;
	}

	@Test
	public void searchChoiceBecomesTheHostAndOpensTheCamera() throws Exception {
		Device.joinWifi(Device.SSID); // connected: no Wi-Fi scan dialog
		ETGlobal.mNetClient = null;
		ETGlobal.ip = "127.0.0.1"; // an address from before the search, where no device is
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The dialog's items are read anew on each poll until the device address appears, then
		// that row is clicked.
		assertTrue(Device.waitFor(15, () -> items().contains(Device.IP)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items().indexOf(Device.IP));
		assertEquals(Device.IP, menu.getSharedPreferences("UCamInfo", 0).getString("ip", ""));
		assertNotNull(ETGlobal.mNetClient);
		// One client object serves as both mNetClient and mTg, the channel ModelWorker writes W5
		// frames through.
		assertSame(ETGlobal.mNetClient, ETGlobal.mTg);
		assertEquals("http://" + Device.IP + ":8196", ETGlobal.mHost);
		// the choice probes mHost over HTTP, then the camera screen streams from it
		assertTrue(Device.waitFor(15, () -> shadowOf(menu).peekNextStartedActivity() != null));
		Intent camera = shadowOf(menu).getNextStartedActivity();
		assertEquals(UcamActivity.class.getName(), camera.getComponent().getClassName());
		// The log length before the camera starts marks where this screen's commands begin, so
		// later checks look only past it.
		int from = Device.log().size();
		ActivityController<UcamActivity> c = Robolectric.buildActivity(UcamActivity.class, camera).setup();
		List<String> frames = new Vector<String>();
		UcamActivityTest.video(c.get(), frames);
		assertTrue(Device.waitFor(15, () -> frames.size() >= 2));
		// its commands go to the chosen device too
		assertTrue(UcamActivityTest.sent(from, "CW_JSON_GetVideo", "{"));
		c.pause().stop().destroy();
	}

	@Test
	public void firmwareVersionOverHttpW5AndJson() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).get(); // TWFVUrl needs no onCreate
		ETGlobal.isHttp = true;
		// Nothing is expected to answer on port 1, so the first TWFVUrl fails over HTTP and isHttp
		// must drop to false.
		ETGlobal.mHost = "http://" + Device.IP + ":1";
		menu.TWFVUrl();
		assertTrue(Device.waitFor(10, () -> !ETGlobal.isHttp));
		// With HTTP off the second call goes over UDP port 8196; the device logs w5 c2 ver and
		// strFW becomes U followed by the version.
		ETGlobal.mTg = new ETUDPClient(Device.IP, 8196);
		MainMenu.strFW = " --";
		int from = Device.log().size();
		menu.TWFVUrl();
		assertTrue(Device.waitFor(10, () -> ("U" + Device.VERSION).equals(MainMenu.strFW)));
		assertTrue(Device.log().subList(from, Device.log().size()).contains("w5 c2 ver"));

		ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class);
		MoreActivity more = c.get();
		ETGlobal.mNetClient = null;
		// MoreActivity finds the saved ip while mNetClient is null, so its setup must send
		// CW_JSON_GetDeviceInfo itself; strFW is reset so the version has to arrive again.
		more.getSharedPreferences("UCamInfo", 0).edit().putString("ip", Device.IP).commit();
		MainMenu.strFW = " --";
		c.setup();
		TextView line = more.findViewById(R.id.tx_more_page_version);
		assertTrue(Device.waitFor(10, () -> line.getText().toString().endsWith(Device.VERSION)));
		assertTrue(Device.received("json CW_JSON_GetDeviceInfo"));
		line.setText("");
		from = Device.log().size();
		// Calling getFWVersion directly asks again over W5 and leaves the bare version, without
		// the U, in strFW.
		more.getFWVersion();
		assertTrue(Device.waitFor(10, () -> line.getText().toString().endsWith(Device.VERSION)));
		assertEquals(Device.VERSION, MainMenu.strFW);
		assertTrue(Device.log().subList(from, Device.log().size()).contains("w5 c2 ver"));
	}

	private static List<CharSequence> items() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// No dialog or no items gives an empty list, so polling code can call contains without a
		// null check.
		CharSequence[] items = d == null ? null : shadowOf(d).getItems();
		return items == null ? Arrays.asList() : Arrays.asList(items);
	}
}
