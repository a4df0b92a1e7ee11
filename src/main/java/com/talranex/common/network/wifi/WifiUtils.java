/*
 * Wraps WifiManager and ConnectivityManager, both taken from the application context, to check and
 * turn on Wi-Fi, test for a Wi-Fi connection, bind the process to Wi-Fi, list scanned SSIDs and
 * find or join saved networks. A new network is joined through ETWifiMg as WPA.
 */
package com.talranex.common.network.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi state, scanning and joining networks for the main screen and the handshake.
 */
public class WifiUtils {
	private WifiManager mWifiManager;
	private ConnectivityManager mConnectivityManager;
	private ETWifiMg mWifiMg;

	public WifiUtils(Context context) {
		Context app = context.getApplicationContext();
		mWifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifiMg = new ETWifiMg(app);
	}

	public boolean isWifiEnable() {
		return mWifiManager.isWifiEnabled();
	}

	public boolean enableWifi() {
		return mWifiManager.setWifiEnabled(true);
	}

	public boolean isConnectWifi() {
		// The Wi-Fi entry is tried first; the active network is the fallback when that lookup
		// gives null or reports not connected.
		NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.isConnected()) {
			return true;
		}
		NetworkInfo active = mConnectivityManager.getActiveNetworkInfo();
		return active != null && active.getType() == ConnectivityManager.TYPE_WIFI && active.isConnected();
	}

	public WifiInfo getCurrentWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	// The Wi-Fi connection's address, so MJApi can drop its own broadcast.
	public String getIPAddress(boolean useIPv4) {
		return Formatter.formatIpAddress(mWifiManager.getConnectionInfo().getIpAddress());
	}

	public void bindWifiNetwork() {
		if (Build.VERSION.SDK_INT < 21) {
			return;
		}
		for (Network network : mConnectivityManager.getAllNetworks()) {
			NetworkCapabilities caps = mConnectivityManager.getNetworkCapabilities(network);
			if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
				// Only the first network with Wi-Fi transport is bound, after which sockets the
				// process opens go over it; with no such network the binding is left as it was.
				mConnectivityManager.bindProcessToNetwork(network);
				return;
			}
		}
	}

	public List<String> getScanWifiResult() {
		List<String> ssids = new ArrayList<String>();
		// startScan only requests a scan, so the list read next holds the last results the system
		// has.
		mWifiManager.startScan();
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Empty SSIDs and repeats are dropped, and first-seen order is kept.
				if (result.SSID != null && result.SSID.length() > 0 && !ssids.contains(result.SSID)) {
					ssids.add(result.SSID);
				}
			}
		}
		return ssids;
	}

	public WifiConfiguration IsExists(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Saved SSIDs may be quoted or bare, so both forms are compared; the first match
				// wins, and ssid must not be null.
				if (("\"" + ssid + "\"").equals(config.SSID) || ssid.equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	public boolean connectNetwork(WifiConfiguration config) {
		// The result reports only enableNetwork; the result of reconnect is ignored.
		boolean ok = mWifiManager.enableNetwork(config.networkId, true);
		mWifiManager.reconnect();
		return ok;
	}

	public boolean connectWifiTest(String ssid, String password) {
		return mWifiMg.addNetwork(mWifiMg.CreateWifiInfo(ssid, password, 3));
	}
}
