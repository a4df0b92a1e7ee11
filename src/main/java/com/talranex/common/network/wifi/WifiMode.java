package com.talranex.common.network.wifi;

/**
 * One device setting: its key (with the trailing space of the command) and its value.
 */
public class WifiMode {
	public String mKey;
	public String mValue;

	public WifiMode(String key, String value) {
		mKey = key;
		mValue = value;
	}
}
