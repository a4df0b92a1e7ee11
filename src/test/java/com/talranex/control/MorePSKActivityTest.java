/*
 * Tests the checks and confirm path of the hotspot name and password screen, and supplies sent()
 * and has() to the other settings tests. enter() fills the name and both password fields and
 * presses OK each time, so toasts build up and can be counted. A valid entry brings up a
 * confirmation dialog. Its positive button reboots the device over HTTP, finishes the screen and
 * saves the network on the phone.
 */
package com.talranex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.talranex.Device;
import com.talranex.app.ETGlobal;
import com.mj.education.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MorePSKActivityTest {

	private MorePSKActivity a;

	private void enter(String name, String one, String two) {
		((EditText) a.findViewById(R.id.activity_more_psk_edit_ssid)).setText(name);
		((EditText) a.findViewById(R.id.activity_more_psk_edit_pwd_one)).setText(one);
		((EditText) a.findViewById(R.id.activity_more_psk_edit_pwd_two)).setText(two);
		a.findViewById(R.id.activity_more_psk_button_ok).performClick();
	}

	private void assertToast(int count, int text) {
		// The running toast count is checked along with the latest text, so a step that shows no
		// toast fails on the count.
		assertEquals(count, ShadowToast.shownToastCount());
		assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void okChecksInOrder() {
		a = MoreActivityTest.open(MorePSKActivity.class);
		// An empty name shows no toast; the field's hint carries the message instead.
		enter("", "a", "b");
		EditText name = a.findViewById(R.id.activity_more_psk_edit_ssid);
		assertEquals(a.getString(R.string.str_new_wifi_name_info), name.getHint().toString());
		assertEquals(0, ShadowToast.shownToastCount());
		// "my net" is refused with a name toast before the passwords are looked at.
		enter("my net", "a", "b");
		assertToast(1, R.string.str_new_wifi_name_info_2);
		// Passwords that differ get the pair toast.
		enter("Home", "password1", "password2");
		assertToast(2, R.string.str_new_wifi_pwd_one_two_info);
		// Equal passwords five letters long get the same toast as a mismatch, while the
		// nine-letter pair in the next test passes.
		enter("Home", "short", "short");
		assertToast(3, R.string.str_new_wifi_pwd_one_two_info);
		// None of the four attempts reached the confirmation dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void confirmRebootThenAddsNetwork() {
		ETGlobal.isHttp = true;
		a = MoreActivityTest.open(MorePSKActivity.class);
		int from = Device.log().size();
		enter("Home", "password1", "password1");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.str_wifi_modifity_confirm), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(sent(from, "http GET /?action=reboot"));
		assertTrue(a.isFinishing());
		WifiManager wm = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		assertTrue(has(wm.getConfiguredNetworks(), "Home", "password1"));
	}

	/** Waits for the stand-in to print that line after the first `from` lines. */
	static boolean sent(int from, String line) {
		return Device.waitFor(10, () -> {
			List<String> l = Device.log();
			// Math.min keeps subList valid if from is past the log's current end.
			return l.subList(Math.min(from, l.size()), l.size()).contains(line);
		});
	}

	static boolean has(List<WifiConfiguration> list, String ssid, String psk) {
		// WifiConfiguration holds text SSIDs and passphrases inside double quotes, so both values
		// are compared with quotes added.
		return list.stream().anyMatch(c -> ("\"" + ssid + "\"").equals(c.SSID)
				&& ("\"" + psk + "\"").equals(c.preSharedKey));
	}
}
