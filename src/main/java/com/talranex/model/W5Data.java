package com.talranex.model;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A W5 control frame: head byte, command text, then the checksum byte.
 */
public class W5Data {
	private byte[] buf;

	public W5Data(byte[] buf) {
		this.buf = buf;
	}

	public void SetControlHead(byte head) {
		buf[0] = head;
	}

	public void SetControlCheckSum(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// a text with multi-byte characters needs more room than its length
		if (buf.length < bytes.length + 2) {
			buf = Arrays.copyOf(buf, bytes.length + 2);
		}
		int sum = 0;
		for (int i = 0; i < bytes.length; i++) {
			buf[i + 1] = bytes[i];
			sum += bytes[i] & 0xff;
		}
		// 0xff minus the byte sum, low byte kept
		buf[bytes.length + 1] = (byte) ((0xff - sum) & 0xff);
	}

	public byte[] GetControlData() {
		return buf;
	}
}
