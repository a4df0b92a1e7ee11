/*
 * Base activity for screens that talk to a networked device. A connectivity broadcast receiver
 * updates the ETGlobal connection flag, clears the shared client and tells the subclass through
 * OnNetWorkChange. initNetwork resolves the device address from saved preferences or the phone's
 * own address and builds the shared UDP client. cmdR frames a text command, sends it over a fresh
 * TCP socket on a worker thread and posts the reply body to a Handler. onCreate must run before
 * initNetwork because it sets mSave, and setBroadcastReceiver must come before
 * cancelBroadcastReceiver.
 */
package com.talranex.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;
import com.talranex.common.network.wifi.ETWifiMg;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETWindow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetWorkActivity extends BaseActivity {
	final String TAG = "NetWorkActivity";
	protected SharedPreferences mSave;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.v(TAG, "网络状态已经改变");

				// Every connectivity broadcast is judged by the active network alone, so switching
				// from one network to another reports true again rather than a separate event.
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
				ETWifiMg et = new ETWifiMg(context);

				if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
					String name = et.getAPSSID();
					// Clearing the client lets initNetwork's null check pass again, so the address
					// and client are rebuilt after each reconnect.
					ETGlobal.mNetClient = null;
					Log.v(TAG, "当前ssid名称：" + name);
					ETGlobal.mIsConnected = true;
					OnNetWorkChange(true);
				} else {
					Log.v(TAG, "没有可用网络");
					ETGlobal.mIsConnected = false;
					OnNetWorkChange(false);
				}
			}
		}

	};

	/**
	 * Called from onReceive on every connectivity broadcast, with false when there is no active
	 * network or it is unavailable.
	 */
	abstract void OnNetWorkChange(Boolean isConnected);

	/** 取消广播 */
	protected void cancelBroadcastReceiver() {
		// mReceiver is assigned at construction, so this check always passes; Android throws
		// IllegalArgumentException when unregistering a receiver that is not registered.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
	}
	/** 设置广播 */
	protected void setBroadcastReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	void init() {

	}

	@Override
	void findView() {

	}

	@Override
	void setListener() {

	}

	// cmd的组成CWP加cmd.length的值加@加cmd
	public void cmdR(final String cmd, final Handler handler, final int what) {
		// Example: cmd {"a":1} has 7 characters, so the frame sent is CWP7@{"a":1}; the length
		// counts characters, not encoded bytes.
		new Thread(new JsonRunnable("CWP" + cmd.length() + "@" + cmd, handler, what)).start();
	}

	/**
	 * Handles one request per socket: write the frame, half-close, read until the peer closes,
	 * strip the header, then post the body with what set to requestType.
	 */
	protected class JsonRunnable implements Runnable {
		private String requestJson;
		private Socket socket;
		private Handler handler;
		private int requestType;

		public JsonRunnable(String requestJson, Handler handler, int requestType) {
			this.requestJson = requestJson;
			this.handler = handler;
			this.requestType = requestType;
		}

		public void run() {
			String msg1 = "";
			System.out.println(LOG_TAG + "---->>>> run() -> 发送开始  " + requestJson);
			try {
				// The device address that initNetwork or the search set, on this class's port.
				socket = new Socket(ETGlobal.ip, port);

				// 获取输出流, 向服务器端发送信息
				OutputStream os = socket.getOutputStream();// 字节输出流
				if (requestJson != null) {
					os.write(requestJson.getBytes());
					os.flush();
					// Half-closing tells a server that reads to end of stream that the request is
					// complete; the read loop below then runs until the server closes its side.
					socket.shutdownOutput();
				}

				// 获取输入，读取Socket服务端发送过来的信息
				InputStreamReader isr = new InputStreamReader(socket.getInputStream());
				BufferedReader br = new BufferedReader(isr);
				String info = "";

				// readLine drops line breaks, so a reply spread over several lines is joined with
				// nothing between the lines.
				while ((info = br.readLine()) != null) {
					msg1 = msg1 + info;
				}
				System.out.println(LOG_TAG + "---->>>> run() -> msg1 : " + msg1);
				String msg2 = handleJson(msg1);
				Log.d(LOG_TAG, "---->>>> run() -> msg2 : " + msg2); // 收到json 是解析不出来，前面有定义头和长度，要先去掉前面几位定长信息
				// On an IOException the handler gets the same message with an empty reply.
				Message msg = handler.obtainMessage();
				msg.what = requestType;
				msg.obj = msg2;
				handler.sendMessage(msg);

			} catch (UnknownHostException e) {
				e.printStackTrace();
				// The caller still receives a message for requestType, with "" standing for
				// failure.
				handler.obtainMessage(requestType, "").sendToTarget();

			} catch (IOException e) {
				e.printStackTrace();
				handler.obtainMessage(requestType, "").sendToTarget();
			} finally {

				// socket stays null when the constructor itself threw.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	String LOG_TAG = "network";
	String ip = "192.168.1.15"; // ip地址
	/**
	 * JsonRunnable connects on this port, not on ETGlobal.port, which initNetwork uses for mHost
	 * and the UDP client.
	 */
	int port = 80; // 端口号

	protected String handleJson(String string) {
		Log.d(LOG_TAG, "---->>>> handleJson() <<<<----");
		String  jsonString = "";
		String[] split = string.split("@");
		Log.d(LOG_TAG, "---->>>> handleJson() -> split = " + split);
		String headStr = split[0];
		Log.d(LOG_TAG, "---->>>> handleJson() -> headStr = " + headStr);
		// The length in the header is only parsed for logging, and only when the reply has at
		// least three "@" separators; a non-numeric header then throws NumberFormatException.
		if (split.length > 3) {
			String lenstring = headStr.substring(3);
			Log.d(LOG_TAG, "---->>>> handleJson() -> lenstring = " + lenstring);
			Log.d(LOG_TAG, "---->>>> handleJson() -> Integer.parseInt(lenstring) = " + Integer.parseInt(lenstring));
		}
		// Example: "CWP0@" splits to ["CWP0"] because trailing empty parts are dropped, so the
		// result is "".
		if (split.length >= 2) {
			Log.d(LOG_TAG, "---->>>> handleJson() -> split[1] = " + split[1]);
			Log.d(LOG_TAG, "---->>>> handleJson() -> split[1].length() = " + split[1].length());
			// Everything after the first "@" is returned, so a body may contain "@". With no "@"
			// at all the result is "".
			jsonString = string.substring(headStr.length() + 1);

		}
		return jsonString;
	}

	/**
	 * Parses the reply, reads head.code and only logs it; malformed JSON or a missing head or code
	 * is caught and printed.
	 */
	protected void handleSetJson(String json) {
		try {

			Log.d(LOG_TAG, "---->>>> handleSetJson() -> responseJson = " + json);
			JSONObject jb = new JSONObject(json);
			JSONObject head = jb.getJSONObject("head");
			int code = head.getInt("code");
			Log.d(LOG_TAG, "---->>>> handleSetJson() -> code = " + code);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fallback branch returns without creating a client, but because it saves the address, the
	 * next call takes the saved-address path and builds one.
	 */
	protected void initNetwork() {
		if (ETGlobal.mNetClient == null) {
			String ipstring = mSave.getString("ip", "");
			if (ipstring.length() > 0) {
				ETGlobal.ip = ipstring;
				if (ETGlobal.isTW) {
					ETGlobal.mHost = "http://" + ETGlobal.ip + ":" + "80";
				} else {
					ETGlobal.mHost = "http://" + ETGlobal.ip + ":" + ETGlobal.port;
				}
				System.out.println("mHostip::::::::" + ipstring);
			} else {
				ipstring = ETTool.getLocalIpAddress(true);
				System.out.println("getLocalIpAddress::::::::" + ipstring);
				if (ipstring.length() == 0) {
					ETGlobal.ip = "10.10.1.1";
					if (ETGlobal.isTW) {
						ETGlobal.mHost = "http://" + ETGlobal.ip + ":" + "80";
					} else {
						ETGlobal.mHost = "http://" + ETGlobal.ip + ":" + ETGlobal.port;
					}
					mSave.edit().putString("ip", ETGlobal.ip).commit();
					return;
				} else {
					String stringnetwork = ipstring.substring(0, ipstring.lastIndexOf(".") + 1);
					ETGlobal.ip = stringnetwork + "1";
					if (ETGlobal.isTW) {

						ETGlobal.mHost = "http://" + ETGlobal.ip + ":" + "80";
					} else {
						ETGlobal.mHost = "http://" + ETGlobal.ip + ":" + ETGlobal.port;
					}
					mSave.edit().putString("ip", ETGlobal.ip).commit();
				}
			}
			// ETGlobal.port is parsed here, so it must hold only digits or this throws
			// NumberFormatException.
			ETGlobal.mNetClient = new ETUDPClient(ETGlobal.ip, Integer.parseInt(ETGlobal.port));
			ETGlobal.mTg = ETGlobal.mNetClient;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initNetwork reads and writes the "ip" key in this preferences file.
		mSave = getSharedPreferences("UCamInfo", MODE_PRIVATE);
		ETWindow.rotationWindow(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
}
