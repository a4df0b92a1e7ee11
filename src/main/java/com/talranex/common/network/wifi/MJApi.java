/*
 * Runs a UDP handshake on port 8199 to learn a server's addresses. startUp packs the current SSID,
 * a persistent GUID and the device model into a DataStruct and passes it to send on a new thread.
 * send broadcasts the frame, or unicasts it once a server IP is known, and waits for a reply from
 * another host that carries the same GUID. handleData then stores the server IP, RTSP IP and
 * expected SSID. Progress goes to the Handler as integer message codes.
 */
package com.talranex.common.network.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.hezb.hplayer.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.UUID;

public class MJApi {
	private static final int MAX_RETRY_COUNT = 3;
	private SharedPreferences mSettings;
	private int mRetryCount = 0;
	/**
	 * Static, so all instances share one socket, and each send closes the previous one before
	 * binding 8199 again.
	 */
	private static DatagramSocket dSocket = null;
	public String mServerIP = null;
	public String mRTSPIP = null;
	public String mExpSSID = null;
	public String mGuid;
	public String mDeviceName;
	private WifiUtils mWifiUtil;
	private Context mContext = null;
	private Handler mHandler = null;
	public MJApi(WifiUtils util, Context context, Handler handler) {
		mContext = context;
		mWifiUtil = util;
		mSettings = context.getSharedPreferences("MJApi", Context.MODE_PRIVATE);
		mHandler = handler;
		// The GUID is kept in the "MJApi" preferences, so it survives restarts. With hyphens
		// removed it is 32 hex characters, which fit the 33-byte ID field.
		mGuid = mSettings.getString("GUID", null);
		if (mGuid == null) {
			mGuid = UUID.randomUUID().toString();
			mGuid = mGuid.replace("-", "");
			System.out.println("UUID:" + mGuid);
			mSettings.edit().putString("GUID", mGuid).apply();
		}
		mDeviceName = Build.MODEL;
	}
	public void startUp() {
		String ssid = mWifiUtil.getCurrentWifiInfo().getSSID();
		ssid = ssid.replaceAll("\"", "");
		System.out.println("ssid:" + ssid);
		final DataStruct data = new DataStruct();
		data.setCurApSSID(ssid);
		data.setiPadID(mGuid);
		data.setiPadName(mDeviceName);
		// send blocks on the socket for 5 seconds per wait, so it runs off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(data);
			}	
		}).start();
	}
	
	public void send(DataStruct data) {
		mHandler.sendEmptyMessage(15);
		
		InetAddress address = null;

		try {
			// mServerIP stays null until handleData stores one, so the first handshake goes to the
			// broadcast address.
			if(mServerIP == null)
				address = InetAddress.getByName("255.255.255.255");
			else
				address = InetAddress.getByName(mServerIP);
		} catch (UnknownHostException e2) {
			e2.printStackTrace();
		}
		
		try {
				System.out.println("DatagramSocket");
				if (dSocket != null) {
					if (!dSocket.isClosed()) {
						dSocket.close();
					}
				}
				dSocket = new DatagramSocket(8199);
				dSocket.setBroadcast(true);
			} catch (SocketException e1) {
				e1.printStackTrace();
				// no socket (8199 taken): the handshake fails at once
				mHandler.sendEmptyMessage(12);
				return;
			}
		

			byte[] bytes = data.toByteArray();
			int msg_len = bytes.length;
				
			DatagramPacket dPacket = new DatagramPacket(bytes, msg_len, address, 8199);
			
			try {
				dSocket.send(dPacket);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte datarecive[] = new byte[2000];
			DatagramPacket drPacket = new DatagramPacket(datarecive, datarecive.length);
			System.out.println("receive");
			
			// only timeouts count as retries; foreign packets are skipped
			int i = 0;
			while (true) {
				try {
					dSocket.setSoTimeout(5000);
					dSocket.receive(drPacket);
					DataStruct dataRecv = new DataStruct(drPacket.getData());
					String myIp = mWifiUtil.getIPAddress(true);
					System.out.println("drPacket.getAddress().getHostAddress()======="+drPacket.getAddress().getHostAddress() + " " + myIp);
					byte[] temp = dataRecv.toByteArray();
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < temp.length; j++) {
						if (temp[j] >= 32 && temp[j] <= 126) 
							sb.append(String.format("%c", temp[j]));
						else 
							sb.append(String.format(" %02x ", temp[j]));
					}
					// recv from other
					
					if (!myIp.equalsIgnoreCase(drPacket.getAddress().getHostAddress())) {
						// The address check drops our own broadcast echoed back from the local IP,
						// and a reply counts only if it repeats our GUID.
						if (dataRecv.getIpadID().equalsIgnoreCase(mGuid)) {
							Log.i("mjapi:", "receive corrent");
							handleData(dataRecv);
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					// With MAX_RETRY_COUNT 3, the frame is resent after timeouts with i = 0, 1 and
					// 2, each signalled with 11. The fourth timeout sends 12 and ends the loop, so
					// there are at most four sends.
					if (i < MAX_RETRY_COUNT) {
						mHandler.sendEmptyMessage(11);
						try {
							dSocket.send(dPacket);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						i++;
						continue;
					} else {
						mHandler.sendEmptyMessage(12);
					}
					break;
				}
			}
		if (dSocket != null)
			dSocket.close();
	}
	
	public void handleData(DataStruct data) {
		// Other commands are ignored, so send returns with no result code.
		if (data.cmd == 1|| data.cmd == 0) {
			mServerIP = data.getServerIP();
			mRTSPIP = data.getRTSPIP();
			mExpSSID = data.getExpSSID();
			
			if (data.verified == 1)
				mHandler.sendEmptyMessage(14);
			else
				mHandler.sendEmptyMessage(13);
		}
	}
}
