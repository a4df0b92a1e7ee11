/*
 * Wraps the system WifiManager, taken from the application context. A configuration built by
 * CreateWifiInfo is meant to be passed to addNetwork, and getSecurity turns a scan result's
 * capability text into a short label.
 */
package com.talranex.common.network.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi for the settings screens: current SSID, scan results and adding a network.
 */
public class ETWifiMg {
	private WifiManager mWifiManager;

	public ETWifiMg(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public String getAPSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		// No connection or an unknown SSID gives "" rather than null.
		if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
			return "";
		}
		String ssid = info.getSSID();
		// The system wraps text SSIDs in quotes, so "\"Cam\"" comes back as Cam.
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		List<ScanResult> results = mWifiManager.getScanResults();
		return results != null ? results : new ArrayList<ScanResult>();
	}

	// type: 1 open, 2 WEP, 3 WPA
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// Quotes are added here, the form a configuration expects for a text SSID; a type other
		// than 1, 2 or 3 returns a config with only the SSID set.
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == 3) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	public boolean addNetwork(WifiConfiguration config) {
		int id = mWifiManager.addNetwork(config);
		// -1 means the system refused the configuration; otherwise enableNetwork with true also
		// disables the other saved networks so that this one is tried.
		if (id == -1) {
			return false;
		}
		return mWifiManager.enableNetwork(id, true);
	}

	public String getSecurity(ScanResult result) {
		String cap = result.capabilities != null ? result.capabilities : "";
		// WPA2 must be tested first, since "WPA2" contains "WPA"; null capabilities count as OPEN.
		if (cap.contains("WPA2")) {
			return "WPA2PSK";
		} else if (cap.contains("WPA")) {
			return "WPAPSK";
		} else if (cap.contains("WEP")) {
			return "WEP";
		}
		return "OPEN";
	}
}
