/*
 * Robolectric tests exercise MainMenu against the device: start-up and the crash handler, OEM
 * buttons, the switch-Wi-Fi flow, connectivity broadcasts, the camera button with a failing HTTP
 * probe, the media popup and navigation, and the first-start image scan. setUp and tearDown put
 * the OEM back to mj and clear ETGlobal.mIsConnected so each test starts alike. Small helpers wrap
 * starting the activity, clicks by id, the next started activity and waiting on dialogs.
 */
package com.talranex.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mj.education.R;
import com.talranex.Device;
import com.talranex.app.ETGlobal;
import com.talranex.app.KoPaApplication;
import com.talranex.common.tools.CrashHandler;
import com.talranex.common.tools.ETVersion;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private MainMenu menu;

	@Before
	public void setUp() {
		ETVersion.sOEM = ETVersion.OEM.mj;
		ETVersion.setVLCCurrentAppName();
		// mIsConnected is static, so a value left by another test would reach the camera button
		// check.
		ETGlobal.mIsConnected = false;
	}

	@After
	public void tearDown() {
		ETVersion.sOEM = ETVersion.OEM.mj;
		ETVersion.setVLCCurrentAppName();
	}

	private MainMenu start() {
		menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		return menu;
	}

	private String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		menu.findViewById(id).performClick();
	}

	private void network() {
		menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private String started() {
		Intent i = shadowOf(menu).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so successive calls see successive
		// activities, then null.
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Waits for a showing dialog that matches (the device search may show its own meanwhile). */
	private static AlertDialog shown(Predicate<AlertDialog> p) {
		AlertDialog[] d = {null};
		Device.waitFor(10, () -> {
			for (Dialog x : ShadowDialog.getShownDialogs()) {
				// Each match overwrites the last, so the last matching dialog in shown order wins.
				if (x.isShowing() && x instanceof AlertDialog && p.test((AlertDialog) x)) {
					d[0] = (AlertDialog) x;
				}
			}
			return d[0] != null;
		});
		return d[0];
	}

	private static AlertDialog titled(String title) {
		return shown(d -> title.equals(String.valueOf(shadowOf(d).getTitle())));
	}

	private String pad() {
		return app.getSharedPreferences("MJApi", Context.MODE_PRIVATE).getString("GUID", "");
	}

	/**
	 * Counts device log lines for this pad's GUID on one SSID, so a repeated handshake shows as a
	 * count above one.
	 */
	private long handshakes(String ssid) {
		return Device.log().stream().filter(l -> l.startsWith("handshake pad=" + pad() + " ssid=" + ssid)).count();
	}

	@Test
	public void appStartsWithCrashHandlerAndMainScreen() throws Exception {
		assertTrue(app instanceof KoPaApplication);
		assertTrue(ETGlobal.isTW);
		// KoPaApplication must have installed CrashHandler as the default uncaught-exception
		// handler.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Device.joinWifi(Device.SSID);
		start();
		assertEquals("Optex", text(R.id.btn_nor));
		assertNotNull(menu.findViewById(R.id.btn_switch_wifi));
		assertNotNull(menu.findViewById(R.id.rtsp_ip));
		// A crash reaches the handler that was there before the application started.
		Throwable[] seen = {null};
		// A recording handler goes in first and app.onCreate runs again so CrashHandler sits in
		// front of it; a crash on a new thread must reach the recorder with its message.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
		try {
			app.onCreate();
			Thread crash = new Thread(menu::generateCrash);
			crash.start();
			crash.join();
			assertEquals("This is a crash", seen[0].getMessage());
		} finally {
			// Clearing the default and rerunning onCreate leaves CrashHandler installed without
			// the recorder behind it.
			Thread.setDefaultUncaughtExceptionHandler(null);
			app.onCreate();
		}
	}

	@Test
	public void oemButtonsSwitchAppName() {
		Device.joinWifi(Device.SSID);
		start();
		click(R.id.btn_nor);
		assertEquals("Optex", ETVersion.getCurrentAppName());
		click(R.id.btn_3r_s);
		// Each OEM button sets ETVersion.sOEM and the app name follows from it.
		assertEquals(ETVersion.OEM._3R_Starter, ETVersion.sOEM);
		assertEquals("3R_Starter", ETVersion.getCurrentAppName());
		click(R.id.btn_3r_f);
		assertEquals("3R_Full", ETVersion.getCurrentAppName());
	}

	@Test
	public void switchWifiEnablesScansAndConnects() {
		// on the Wi-Fi first, so the start's handshake finds the device; then the user turns it off
		Device.joinWifi(Device.SSID);
		start();
		assertTrue(Device.waitFor(15, () -> ShadowToast.showedToast("Connect successfully")));
		// With Wi-Fi off the switch button first asks to enable it; the positive button must turn
		// it back on.
		wifi.setWifiEnabled(false);
		click(R.id.btn_switch_wifi);
		AlertDialog enable = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(enable.isShowing());
		assertEquals(app.getString(R.string.str_enable_wifi_confirm), shadowOf(enable).getMessage());
		enable.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Device.waitFor(5, wifi::isWifiEnabled));

		Device.joinWifi(Device.SSID);
		// The scan holds a duplicate Home and an empty SSID; the list must show Home and Cafe once
		// each, in scan order.
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Home"), scan("Cafe"), scan("Home"), scan("")));
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"Home\"";
		// Home is saved beforehand, so choosing it enables that network id with no password
		// dialog.
		int id = wifi.addNetwork(saved);
		String hint = app.getString(R.string.search_ssid_result_hint);
		click(R.id.btn_switch_wifi);
		AlertDialog list = titled(hint);
		assertArrayEquals(new CharSequence[] {"Home", "Cafe"}, shadowOf(list).getItems());
		shadowOf(list).clickOnItem(0);
		assertTrue(Device.waitFor(5, () -> shadowOf(wifi).isNetworkEnabled(id)));
		// After the switch the next connect report runs the handshake again, on the new network.
		Device.joinWifi("Home");
		network();
		// The handshake on Home is counted only after the broadcast, and exactly once.
		assertTrue(Device.waitFor(10, () -> handshakes("Home") == 1));

		click(R.id.btn_switch_wifi);
		shadowOf(titled(hint)).clickOnItem(1);
		// Cafe has no saved configuration, so a password dialog appears; the key is stored quoted
		// with WPA-PSK and a new network id becomes the last enabled.
		AlertDialog pwd = shown(d -> d.findViewById(R.id.textViewInDialog) != null);
		((EditText) pwd.findViewById(R.id.editTextDialogUserInput)).setText("secret12");
		pwd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Device.waitFor(5, () -> shadowOf(wifi).getLastEnabledNetwork().first != id));
		WifiConfiguration added = wifi.getConfiguredNetworks().stream()
				.filter(c -> c.networkId == shadowOf(wifi).getLastEnabledNetwork().first).findFirst().get();
		assertEquals("\"Cafe\"", added.SSID);
		assertEquals("\"secret12\"", added.preSharedKey);
		assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
	}

	private static ScanResult scan(String ssid) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		return r;
	}

	@Test
	public void networkChangeShowsSsidOrNoConnection() {
		Device.joinWifi(Device.SSID);
		start();
		// The start handshake is awaited first so later checks can tell whether broadcasts start
		// another.
		assertTrue(Device.waitFor(10, () -> handshakes(Device.SSID) == 1));
		network();
		assertTrue(Device.waitFor(5, () -> text(R.id.currentWifi).contains(Device.SSID)));
		// With no active network the broadcast must show the no-connection text, and for the next
		// two seconds no second handshake may reach the device.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		network();
		assertTrue(Device.waitFor(5, () -> text(R.id.currentWifi).equals(app.getString(R.string.no_connection))));
		assertFalse(Device.waitFor(2, () -> handshakes(Device.SSID) > 1));
	}

	@Test
	public void cameraButtonAndFailedHttpProbe() {
		Device.joinWifi(Device.SSID);
		start();
		assertTrue(Device.waitFor(15, () -> ShadowToast.showedToast("Connect successfully")));
		// With mIsConnected false the camera button starts nothing; once true it opens
		// UcamActivity with the device address as RTSPIP.
		ETGlobal.mIsConnected = false;
		click(R.id.mainNavCamera);
		assertNull(started());
		ETGlobal.mIsConnected = true;
		click(R.id.mainNavCamera);
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(UcamActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Device.IP, i.getStringExtra("RTSPIP"));

		// the search choice probes mHost; here nothing answers there before the probe runs
		AlertDialog search = titled("Choose the device");
		shadowOf(search).clickOnItem(Arrays.asList(shadowOf(search).getItems()).indexOf(Device.IP));
		// mHost moves to port 1 after the click but before the probe runs, so the probe fails: an
		// error dialog shows, no screen starts and mIsConnected goes false.
		ETGlobal.mHost = "http://" + Device.IP + ":1";
		String err = app.getString(R.string.str_err_info);
		assertNotNull(shown(d -> err.equals(String.valueOf(shadowOf(d).getMessage()))));
		assertNull(started());
		assertFalse(ETGlobal.mIsConnected);
	}

	@Test
	public void mediaPopupHelpAndSettings() {
		Device.joinWifi(Device.SSID);
		start();
		// Photo and video open their screens and cancel opens none; each press must also close the
		// popup.
		int[] buttons = {R.id.bntPhoto, R.id.bntVideo, R.id.cancel};
		String[] screens = {ShowPhotoActivity.class.getName(), ShowVideoActivity.class.getName(), null};
		for (int k = 0; k < 3; k++) {
			click(R.id.mainNavImage);
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(buttons[k]).performClick();
			assertFalse(popup.isShowing());
			assertEquals(screens[k], started());
		}
		click(R.id.mainNavHelp);
		assertEquals(HelpActivity.class.getName(), started());
		click(R.id.mainNavSetting);
		assertEquals(MoreActivity.class.getName(), started());
	}

	@Test
	public void firstStartScansImagesOnceAndRawTextReads() throws Exception {
		// An image present before the first start must be passed to the media scanner and the done
		// flag saved; one added later must not be scanned on the next start.
		File images = new File(Environment.getExternalStorageDirectory(), ETVersion.getCurrentAppName() + "/images");
		images.mkdirs();
		File old = new File(images, "old.jpg");
		old.createNewFile();
		Device.joinWifi(Device.SSID);
		start();
		assertTrue(Device.waitFor(5, () -> menu.getSharedPreferences("UCamInfo", Context.MODE_PRIVATE)
				.getBoolean(MainMenu.PREFERENCE_KEY_HAS_FIX_ZERO_BYTE_IMAGE, false)));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(old.getAbsolutePath()));
		File later = new File(images, "later.jpg");
		later.createNewFile();
		start();
		// One second of looper time gives any scan the chance to run before checking it did not.
		Device.waitFor(1, () -> false);
		assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(later.getAbsolutePath()));
		// The test expects readFileSdcardFile to return the text of res/raw/input_0.txt even for
		// the name any.
		assertEquals(new String(Files.readAllBytes(Paths.get("res/raw/input_0.txt")), "UTF-8"),
				menu.readFileSdcardFile("any"));
	}
}
