package com.talranex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device stand-in that run.sh starts (its address, SSID, version and log) and test waits. */
public final class Device {
	public static final String IP = System.getProperty("device.ip", "127.0.0.1");
	/** The app namespace's own address, the phone's on the Wi-Fi. */
	public static final String APP_IP = System.getProperty("app.ip", "127.0.0.1");
	public static final String SSID = System.getProperty("device.ssid", "CameraAP");
	public static final String VERSION = System.getProperty("device.version", "1.2.3");

	private Device() {
	}

	/** Runs the main looper until the condition holds or the seconds are over. */
	public static boolean waitFor(int seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			// The main looper's clock moves on with real time, so delayed posts run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** What the stand-in printed so far, a command a line. */
	public static List<String> log() {
		try {
			return Files.readAllLines(Paths.get(System.getProperty("device.log", "target/device.log")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the stand-in printed a line that starts with the text. */
	public static boolean received(String start) {
		return waitFor(10, () -> log().stream().anyMatch(l -> l.startsWith(start)));
	}

	/** The phone is on the Wi-Fi network with that SSID. */
	public static void joinWifi(String ssid) {
		Context context = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(InetAddresses.parseNumericAddress(APP_IP));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}
}
