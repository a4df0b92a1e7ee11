/*
 * Runs HttpModelWorker against Device and collects every message its handler receives. A GET that
 * gets an answer yields what 80 with a bundle holding url, data, head and ver. An unreachable port
 * or a query that makes no valid URI yields what 10. Each message is copied with
 * Message.obtain(msg) because the looper recycles the original after handleMessage returns.
 */
package com.talranex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talranex.Device;
import com.talranex.app.ETGlobal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpModelWorkerTest {

	@Test
	public void getJoinsQueryAnswers80OrFails10() {
		ETGlobal.mHost = "http://" + Device.IP + ":80";
		List<Message> got = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		// The "tw" pair adds its value to the value before it, with no name and no "&", so a=1,
		// tw=X, b=2 become "/?a=1X&b=2".
		List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("a", "1"),
				new BasicNameValuePair("tw", "X"), new BasicNameValuePair("b", "2"));
		new HttpModelWorker(ETGlobal.mHost, params, handler).start();
		assertTrue(Device.waitFor(10, () -> got.size() == 1));
		assertTrue(Device.received("http GET /?a=1X&b=2"));
		assertEquals(80, got.get(0).what);
		Bundle b = got.get(0).getData();
		assertEquals(ETGlobal.mHost, b.getString("url"));
		assertEquals("OK", b.getString("data"));
		assertEquals("Server: OstecWireless", b.getString("head"));
		// "Ver: 1.2.3" loses only its "ver:" name, so the space stays
		assertEquals("T " + Device.VERSION, b.getString("ver"));

		// Nothing answers on port 1: what is 10, and peekData shows no bundle without creating
		// one.
		new HttpModelWorker("http://" + Device.IP + ":1", null, handler).start();
		assertTrue(Device.waitFor(10, () -> got.size() == 2));
		assertEquals(10, got.get(1).what);
		assertNull(got.get(1).peekData());

		// a value that makes no valid URI is a failure too
		new HttpModelWorker(ETGlobal.mHost, Arrays.asList(new BasicNameValuePair("a", "x y")), handler).start();
		assertTrue(Device.waitFor(10, () -> got.size() == 3));
		assertEquals(10, got.get(2).what);
	}
}
