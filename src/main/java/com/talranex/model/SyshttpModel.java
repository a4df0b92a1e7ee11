package com.talranex.model;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;

/**
 * Sends HTTP requests to the device, each result going to the handler registered under its key.
 */
public class SyshttpModel {
	private ConcurrentHashMap<String, Handler> mHandlers = new ConcurrentHashMap<String, Handler>();

	public void register(String key, Handler handler) {
		if (handler == null) {
			mHandlers.remove(key);
		} else {
			mHandlers.put(key, handler);
		}
	}

	public void send(String key, String url, List<NameValuePair> params) {
		new HttpModelWorker(url, params, mHandlers.get(key)).start();
	}
}
