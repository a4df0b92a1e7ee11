/*
 * Describes a snapshot request on one channel: how many pictures to take and at what frequency.
 * All three are plain ints with accessors and no checks.
 */
package com.talranex.model;

public class CWJSONSnapPic {

	public int ChannelID;
	
	public int SnapPicCount;
	
	public int SnapPicFrequency;

	public int getChannelID() {
		return ChannelID;
	}

	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}

	public int getSnapPicCount() {
		return SnapPicCount;
	}

	public void setSnapPicCount(int snapPicCount) {
		SnapPicCount = snapPicCount;
	}

	public int getSnapPicFrequency() {
		return SnapPicFrequency;
	}

	public void setSnapPicFrequency(int snapPicFrequency) {
		SnapPicFrequency = snapPicFrequency;
	}

}
