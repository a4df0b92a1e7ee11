package com.talranex.model;

/**
 * Body of the CW_JSON_SetCameraZoom command. Protocol.Zoom fills it through the setters, while the
 * fields themselves stay public.
 */
public class ZoomCmd {
	public int ChannelID;

	public int getChannelID() {
		return ChannelID;
	}

	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}

	public int getZoomModel() {
		return ZoomModel;
	}

	public void setZoomModel(int zoomModel) {
		ZoomModel = zoomModel;
	}

	public int getEngineZoomValue() {
		return EngineZoomValue;
	}

	public void setEngineZoomValue(int engineZoomValue) {
		EngineZoomValue = engineZoomValue;
	}

	public int getDigitZoomValue() {
		return DigitZoomValue;
	}

	public void setDigitZoomValue(int digitZoomValue) {
		DigitZoomValue = digitZoomValue;
	}

	public int ZoomModel;
	public int EngineZoomValue;
	public int DigitZoomValue;

}
