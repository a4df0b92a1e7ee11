/*
 * A background thread writes the W5Data frame through the shared ETGlobal.mTg channel, calls read
 * once into a 1500-byte buffer, passes the reply to an optional AsyncWorker and posts a Message to
 * the Handler. The message starts as MODELWORKER_ERROR and becomes MODELWORKER_RIGHT only after
 * the read, with the bytes under "data"; a null channel or any exception leaves it as an error.
 */
package com.talranex.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ITg;

import java.util.Arrays;

/**
 * Sends one W5 frame over ETGlobal.mTg and reads the reply (the UDP twin of HttpModelWorker).
 */
public class ModelWorker extends Thread {

	public interface AsyncWorker {
		public Object doInBackground(byte[] bytes);
	}

	private W5Data mData;
	private AsyncWorker mWorker;
	private Handler mHandler;

	public ModelWorker(W5Data data, AsyncWorker worker, Handler handler) {
		mData = data;
		mWorker = worker;
		mHandler = handler;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = HttpModelWorker.MODELWORKER_ERROR;
		try {
			ITg tg = ETGlobal.mTg;
			if (tg != null) {
				byte[] frame = mData.GetControlData();
				tg.write(frame, frame.length);
				byte[] buf = new byte[1500];
				int len = tg.read(buf, buf.length);
				// A negative read length gives an empty reply instead of an exception from copyOf.
				byte[] reply = Arrays.copyOf(buf, Math.max(len, 0));
				if (mWorker != null) {
					mWorker.doInBackground(reply);
				}
				Bundle b = new Bundle();
				b.putByteArray("data", reply);
				msg.setData(b);
				msg.what = HttpModelWorker.MODELWORKER_RIGHT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
