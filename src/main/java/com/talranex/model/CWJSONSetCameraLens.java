/*
 * Carries the lens settings for one channel as public int fields: focus mode and area,
 * sensitivity, search mode, focus position, optical and digital zoom with their step sizes, IR-cut
 * switching, and the lamp or iris value. Each field has a matching getter and setter that only
 * reads or writes it. No value is checked against the ranges noted beside the fields, and a field
 * that is never set reads 0.
 */
package com.talranex.model;

public class CWJSONSetCameraLens {
	/**
	 * Channel these settings target; any int is stored.
	 */
	public int ChannelID;
	public int AFControlModel;// 光圏控制 TYPEEnum(IntTYPE_INT),0:自动光圈 1：手动光圈
	public int AFArea;// 识别中心 TYPEEnum(IntTYPE_INT), 0: 中心区域 1：全区域
	/**
	 * Autofocus sensitivity has no documented range and, like every field here, is stored exactly
	 * as given.
	 */
	public int AFSensitivity;
	public int AFSearchModel;// 搜索模式 TYPEEnum(IntTYPE_INT), 0:自动对焦 1：手动对焦
	public int AFCurrentPos;// 对焦放大倍率 TYPEEnum(IntTYPE_INT)
	/**
	 * The 0-24 range is only noted here; setEngineCurrentZoom stores 30 as readily as 12.
	 */
	public int EngineCurrentZoom;// 引擎放大倍率 TYPEEnum(IntTYPE_INT), 取值范围0-24
	public int EngineCurrentZoomStep;// 变倍步长 TYPEEnum(IntTYPE_INT)
	public int DigitZoomEnable;// 初始化数字变焦 TYPEEnum(IntTYPE_INT)
	public int DigitCurrentZoom;// 数字放大倍率 TYPEEnum(IntTYPE_INT)
	public int DigitCurrentZoomStep;// 数字变倍步长 TYPEEnum(IntTYPE_INT)
	public int Ircut;// 切换类型TYPEEnum(IntTYPE_INT),0 : 自动切换,1 : 开关切换
	/**
	 * Its documented values are 0 and 255, not the 0 and 1 used by IrisControl in
	 * CWJSONSetCameraIris, so values cannot be copied between the two classes unchanged.
	 */
	public int IrisControl;// 打开/关闭红外灯 TYPEEnum(IntTYPE_INT), 0: 关闭  255: 打开

	/**
	 * Named values for AFControlModel. They are static, so every instance and caller shares them,
	 * and they are not final.
	 */
	public static int AF_CONTROL_MODEL_AUTO = 0;// 自动描述：自动光圈（光圈控制）
	public static int AF_CONTROL_MODEL_MANUAL = 1;// 手动描述：手动光圈（光圈控制）

	public int getChannelID() {
		return ChannelID;
	}

	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}

	public int getAFControlModel() {
		return AFControlModel;
	}

	public void setAFControlModel(int aFControlModel) {
		AFControlModel = aFControlModel;
	}

	public int getAFArea() {
		return AFArea;
	}

	public void setAFArea(int aFArea) {
		AFArea = aFArea;
	}

	public int getAFSearchModel() {
		return AFSearchModel;
	}

	public void setAFSearchModel(int aFSearchModel) {
		AFSearchModel = aFSearchModel;
	}

	public int getAFCurrentPos() {
		return AFCurrentPos;
	}

	public void setAFCurrentPos(int aFCurrentPos) {
		AFCurrentPos = aFCurrentPos;
	}

	public int getEngineCurrentZoom() {
		return EngineCurrentZoom;
	}

	public void setEngineCurrentZoom(int engineCurrentZoom) {
		EngineCurrentZoom = engineCurrentZoom;
	}

	public int getEngineCurrentZoomStep() {
		return EngineCurrentZoomStep;
	}

	public void setEngineCurrentZoomStep(int engineCurrentZoomStep) {
		EngineCurrentZoomStep = engineCurrentZoomStep;
	}

	public int getDigitZoomEnable() {
		return DigitZoomEnable;
	}

	public void setDigitZoomEnable(int digitZoomEnable) {
		DigitZoomEnable = digitZoomEnable;
	}

	public int getDigitCurrentZoom() {
		return DigitCurrentZoom;
	}

	public void setDigitCurrentZoom(int digitCurrentZoom) {
		DigitCurrentZoom = digitCurrentZoom;
	}

	public int getDigitCurrentZoomStep() {
		return DigitCurrentZoomStep;
	}

	public void setDigitCurrentZoomStep(int digitCurrentZoomStep) {
		DigitCurrentZoomStep = digitCurrentZoomStep;
	}

	public int getIrcut() {
		return Ircut;
	}

	public void setIrcut(int ircut) {
		Ircut = ircut;
	}

	public int getIrisControl() {
		return IrisControl;
	}

	public void setIrisControl(int irisControl) {
		IrisControl = irisControl;
	}

	public int getAFSensitivity() {
		return AFSensitivity;
	}

	public void setAFSensitivity(int aFSensitivity) {
		AFSensitivity = aFSensitivity;
	}

}
