/*
 * Static helpers that apply the saved language to the resources, find the first local IPv4 or IPv6
 * address and show a one-button dialog sized from ETGlobal.W.
 */
package com.talranex.common.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.talranex.app.ETGlobal;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class ETTool {

	/** Applies the "set_locale" preference (e.g. "en", "zh-TW", "pt-BR") to the resources. */
	public static void updateCurrentLanguage(Context context) {
		String tag = PreferenceManager.getDefaultSharedPreferences(context).getString("set_locale", "");
		if (tag == null || tag.equals("")) {
			return;
		}
		int dash = tag.indexOf('-');
		// "zh-TW" gives language zh with country TW; "en" has no dash and gives a language only.
		Locale locale = dash < 0 ? new Locale(tag)
				: new Locale(tag.substring(0, dash), tag.substring(dash + 1));
		Resources res = context.getResources();
		// A copy is changed and then applied, so the current configuration object is not edited in
		// place.
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static String getLocalIpAddress(boolean useIPv4) {
		try {
			// Interfaces and their addresses are walked in the system's order and the first match
			// returns, so with several networks the result depends on that order; no match or an
			// error gives "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr.isLoopbackAddress()) {
						continue;
					}
					if (useIPv4 && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
					if (!useIPv4 && addr instanceof Inet6Address) {
						String s = addr.getHostAddress();
						int scope = s.indexOf('%');
						// The scope suffix is cut, so "fe80::1%wlan0" becomes "fe80::1".
						return scope < 0 ? s : s.substring(0, scope);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void MessageBox(Activity activity, float widthRatio, String msg, String okText, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				})
				.setCancelable(cancelable)
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		// The width is set after show; with W = 1080 and widthRatio 0.8 the dialog is 864 pixels
		// wide, and while W is still 0 the default width stays.
		if (ETGlobal.W > 0 && window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = (int) (ETGlobal.W * widthRatio);
			window.setAttributes(lp);
		}
	}
}
