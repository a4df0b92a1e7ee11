/*
 * Carries one channel number and its iris control value as public ints, each with a getter and
 * setter that only copy the value.
 */
package com.talranex.model;

public class CWJSONSetCameraIris {
	public int ChannelID;
	public int IrisControl;// 光圈控制选择 TYPEEnum(IntTYPE_INT), 0: 关闭（小光圈）1:打开（大光圏）

	public int getChannelID() {
		return ChannelID;
	}

	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}

	public int getIrisControl() {
		return IrisControl;
	}

	public void setIrisControl(int irisControl) {
		IrisControl = irisControl;
	}

}
