/*
 * Collects the image-pipeline settings for one channel. These cover white-balance gains, auto and
 * manual gain and shutter limits, the 3D filter, backlight, low-light mode, exposure compensation
 * and mode, and wide dynamic range. They also cover image flip, input rate, day/night switching,
 * white-balance mode and metering mode. Every field is a public int whose getter and setter only
 * copy the value, so no mode, range or pairing is checked, and unset fields read 0.
 */
package com.talranex.model;

public class CWJSONSetVideo {
	public int ChannelID;
	/**
	 * The three colour gains are independent ints; changing AWBMode neither alters nor clears
	 * them.
	 */
	public int BalanceRGain;
	public int BalanceGGain;
	public int BalanceBGain;

	/**
	 * Auto and manual gain are separate fields, and neither setter touches the other, so both
	 * values are carried whatever mode is in use.
	 */
	public int AutoMaxGain;
	public int ManualGain;

	/**
	 * No ordering is enforced between the shutter limits; a minimum of 100 with a maximum of 50 is
	 * stored as given.
	 */
	public int AutoMinShutter;
	public int AutoMaxShutter;
	public int ManualShutter;
	public int D3FilteEnable;
	public int BackLight;
	public int LowLumEnable;
	/**
	 * The compensation value is kept apart from EVMode and is not reset when the mode changes.
	 */
	public int EVCompensation;
	public int EVMode;
	/**
	 * WideDyn and WideDynEnable are set independently; this class never derives one from the
	 * other.
	 */
	public int WideDyn;
	public int WideDynEnable;
	/**
	 * Only codes 0-3 are documented; any other int is stored unchecked.
	 */
	public int ImageTurn;//修改画面 TYPEEnum(IntTYPE_INT), 0 : 左右 1：上下 2：180左右 3： 180上下  
	public int VideoInputRate;
	/**
	 * The two switch values and DayToNightModel are plain ints with no documented units or range.
	 */
	public int NightToDaySwitch;
	public int DayToNightSwitch;
	public int DayToNightModel;
	public int AWBMode;//白平衡 TYPEEnum(IntTYPE_INT),0:自动 1：手动

	/**
	 * Metering mode follows the same pattern as the other fields: a bare int with a getter and
	 * setter.
	 */
	public int MeterMode;

	public int getChannelID() {
		return ChannelID;
	}

	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}

	public int getBalanceBGain() {
		return BalanceBGain;
	}

	public void setBalanceBGain(int balanceBGain) {
		BalanceBGain = balanceBGain;
	}

	public int getBalanceGGain() {
		return BalanceGGain;
	}

	public void setBalanceGGain(int balanceGGain) {
		BalanceGGain = balanceGGain;
	}

	public int getBalanceRGain() {
		return BalanceRGain;
	}

	public void setBalanceRGain(int balanceRGain) {
		BalanceRGain = balanceRGain;
	}

	public int getAutoMaxGain() {
		return AutoMaxGain;
	}

	public void setAutoMaxGain(int autoMaxGain) {
		AutoMaxGain = autoMaxGain;
	}

	public int getManualGain() {
		return ManualGain;
	}

	public void setManualGain(int manualGain) {
		ManualGain = manualGain;
	}

	public int getAutoMaxShutter() {
		return AutoMaxShutter;
	}

	public void setAutoMaxShutter(int autoMaxShutter) {
		AutoMaxShutter = autoMaxShutter;
	}

	public int getAutoMinShutter() {
		return AutoMinShutter;
	}

	public void setAutoMinShutter(int autoMinShutter) {
		AutoMinShutter = autoMinShutter;
	}

	public int getManualShutter() {
		return ManualShutter;
	}

	public void setManualShutter(int manualShutter) {
		ManualShutter = manualShutter;
	}

	public int getEVMode() {
		return EVMode;
	}

	public void setEVMode(int eVMode) {
		EVMode = eVMode;
	}

	public int getEVCompensation() {
		return EVCompensation;
	}

	public void setEVCompensation(int eVCompensation) {
		EVCompensation = eVCompensation;
	}

	public int getMeterMode() {
		return MeterMode;
	}

	public void setMeterMode(int meterMode) {
		MeterMode = meterMode;
	}

	public int getD3FilteEnable() {
		return D3FilteEnable;
	}

	public void setD3FilteEnable(int d3FilteEnable) {
		D3FilteEnable = d3FilteEnable;
	}

	public int getBackLight() {
		return BackLight;
	}

	public void setBackLight(int backLight) {
		BackLight = backLight;
	}

	public int getLowLumEnable() {
		return LowLumEnable;
	}

	public void setLowLumEnable(int lowLumEnable) {
		LowLumEnable = lowLumEnable;
	}

	public int getWideDyn() {
		return WideDyn;
	}

	public void setWideDyn(int wideDyn) {
		WideDyn = wideDyn;
	}

	public int getWideDynEnable() {
		return WideDynEnable;
	}

	public void setWideDynEnable(int wideDynEnable) {
		WideDynEnable = wideDynEnable;
	}

	public int getNightToDaySwitch() {
		return NightToDaySwitch;
	}

	public void setNightToDaySwitch(int nightToDaySwitch) {
		NightToDaySwitch = nightToDaySwitch;
	}

	public int getDayToNightSwitch() {
		return DayToNightSwitch;
	}

	public void setDayToNightSwitch(int dayToNightSwitch) {
		DayToNightSwitch = dayToNightSwitch;
	}

	public int getDayToNightModel() {
		return DayToNightModel;
	}

	public void setDayToNightModel(int dayToNightModel) {
		DayToNightModel = dayToNightModel;
	}

	public int getImageTurn() {
		return ImageTurn;
	}

	public void setImageTurn(int imageTurn) {
		ImageTurn = imageTurn;
	}

	public int getVideoInputRate() {
		return VideoInputRate;
	}

	public void setVideoInputRate(int videoInputRate) {
		VideoInputRate = videoInputRate;
	}

	public int getAWBMode() {
		return AWBMode;
	}

	public void setAWBMode(int aWBMode) {
		AWBMode = aWBMode;
	}

}
