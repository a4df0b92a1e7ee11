package com.talranex.common.network.wifi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP link to the device at (ip, port). One socket is kept, so the replies come back to it.
 */
public class ETUDPClient implements ITg {
	private static final int READ_TIMEOUT = 3000;
	private String mIp;
	private int mPort;
	private DatagramSocket mSocket = null;

	public ETUDPClient(String ip, int port) {
		mIp = ip;
		mPort = port;
	}

	// The socket is made on first use (and again after close()).
	private synchronized DatagramSocket getSocket() throws IOException {
		if (mSocket == null || mSocket.isClosed()) {
			mSocket = new DatagramSocket();
			mSocket.setSoTimeout(READ_TIMEOUT);
		}
		return mSocket;
	}

	@Override
	public int write(byte[] data, int len) throws IOException {
		DatagramPacket packet = new DatagramPacket(data, len, InetAddress.getByName(mIp), mPort);
		getSocket().send(packet);
		return len;
	}

	@Override
	public int read(byte[] data, int len) throws IOException {
		DatagramPacket packet = new DatagramPacket(data, Math.min(len, data.length));
		getSocket().receive(packet);
		return packet.getLength();
	}

	public synchronized void close() {
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
	}
}
