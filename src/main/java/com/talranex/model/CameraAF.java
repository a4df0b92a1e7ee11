/*
 * Holds the autofocus settings for one channel as public ints: mode, area, step length and
 * position.
 */
package com.talranex.model;

public class CameraAF {
	public int ChannelID;
	public int AFModel;// 工作模式 TYPEEnum(IntTYPE_INT), 0: 自动聚焦 1: 手动聚焦
	public int AFArea;// 识别中心 TYPEEnum(IntTYPE_INT), 0: 中心区域 1：全区域
	public int AFStepLen;// 自动步长 TYPEEnum(IntTYPE_INT)
	/**
	 * Unlike the other fields, AFPos has no getter or setter, so it is reached only through the
	 * public field.
	 */
	public int AFPos;// 放大倍率 TYPEEnum(IntTYPE_INT)

	public int getChannelID() {
		return ChannelID;
	}

	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}

	public int getAFModel() {
		return AFModel;
	}

	public void setAFModel(int aFModel) {
		AFModel = aFModel;
	}

	public int getAFArea() {
		return AFArea;
	}

	public void setAFArea(int aFArea) {
		AFArea = aFArea;
	}

	public int getAFStepLen() {
		return AFStepLen;
	}

	public void setAFStepLen(int aFStepLen) {
		AFStepLen = aFStepLen;
	}

}
