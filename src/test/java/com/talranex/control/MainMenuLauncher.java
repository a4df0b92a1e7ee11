/*
 * Joins the device Wi-Fi, starts MainMenu and polls up to 30 seconds, printing each new toast
 * until a connect success or failure toast appears. After three more seconds it prints the Wi-Fi
 * line, RTSP address, pad ID, device name and any showing search list. It asserts nothing.
 */
package com.talranex.control;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.talranex.Device;
import com.mj.education.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (./run.sh start): launches MainMenu on the device's Wi-Fi and prints what the
 * main screen shows after the handshake. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuLauncher {

	@Test
	public void launch() {
		Device.joinWifi(Device.SSID);
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The system tells a new receiver the current connectivity.
		menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A one-element array lets the lambda keep how many toasts were printed, so each prints
		// once.
		final int[] seen = {0};
		Device.waitFor(30, () -> {
			if (ShadowToast.shownToastCount() > seen[0]) {
				seen[0] = ShadowToast.shownToastCount();
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			return ShadowToast.showedToast("Connect successfully") || ShadowToast.showedToast("Connect failed.");
		});
		// A condition that never holds just runs the main looper three seconds so late results
		// reach the screen.
		Device.waitFor(3, () -> false);
		System.out.println("Current Wi-Fi: " + text(menu, R.id.currentWifi));
		System.out.println(text(menu, R.id.rtsp_ip));
		System.out.println(text(menu, R.id.pad_id));
		System.out.println(text(menu, com.hezb.hplayer.R.id.device_name));
		if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
			CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
			System.out.println("Devices found: " + (items == null ? "" : String.join(", ", items)));
		}
	}

	private static String text(MainMenu menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}
}
