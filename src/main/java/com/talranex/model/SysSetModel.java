package com.talranex.model;

import android.os.Handler;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends W5 frames to the device, each reply going to the handler registered under its key.
 */
public class SysSetModel {
	private ConcurrentHashMap<String, Handler> mHandlers = new ConcurrentHashMap<String, Handler>();

	public void register(String key, Handler handler) {
		if (handler == null) {
			mHandlers.remove(key);
		} else {
			mHandlers.put(key, handler);
		}
	}

	public void unregister(String key) {
		mHandlers.remove(key);
	}

	public void send(String key, W5Data data, ModelWorker.AsyncWorker worker) {
		new ModelWorker(data, worker, mHandlers.get(key)).start();
	}
}
