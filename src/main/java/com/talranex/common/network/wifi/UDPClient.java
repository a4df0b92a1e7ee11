/*
 * Sends the payload to the broadcast address of every up, non-loopback interface on the port in
 * ETGlobal.port, then collects reply senders for about two seconds. Each call opens and closes its
 * own socket and returns the distinct addresses in arrival order.
 */
package com.talranex.common.network.wifi;

import com.talranex.app.ETGlobal;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the local networks for devices: broadcasts the payload and lists who answered.
 */
public class UDPClient {
	private static final int SEARCH_TIME = 2000;
	private byte[] mPayload;

	public UDPClient(byte[] payload) {
		mPayload = payload;
	}

	public List<String> search() {
		List<String> ips = new ArrayList<String>();
		DatagramSocket socket = null;
		try {
			// A non-numeric port throws here and ends in an empty list.
			int port = Integer.parseInt(ETGlobal.port);
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			// only the broadcast address of each network this machine is on
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
					InetAddress broadcast = ia.getBroadcast();
					if (broadcast != null) {
						try {
							// A failing interface is logged, and the other interfaces still get
							// the payload.
							socket.send(new DatagramPacket(mPayload, mPayload.length, broadcast, port));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Only each reply's sender address is used; its content is ignored.
			byte[] buf = new byte[1500];
			long end = System.currentTimeMillis() + SEARCH_TIME;
			while (true) {
				long left = end - System.currentTimeMillis();
				// Checked before setSoTimeout because a timeout of 0 would wait forever; a reply
				// at 500 ms leaves 1500 ms for the next wait.
				if (left <= 0) {
					break;
				}
				socket.setSoTimeout((int) left);
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					break;
				}
				String ip = packet.getAddress().getHostAddress();
				if (!ips.contains(ip)) {
					ips.add(ip);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return ips;
	}
}
