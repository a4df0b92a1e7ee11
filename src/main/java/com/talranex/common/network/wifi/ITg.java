package com.talranex.common.network.wifi;

import java.io.IOException;

/**
 * A link to the device: write sends a frame, read waits for the reply and returns its length.
 */
public interface ITg {
	public int write(byte[] data, int len) throws IOException;

	public int read(byte[] data, int len) throws IOException;
}
