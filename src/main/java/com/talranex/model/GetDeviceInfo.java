/*
 * Holds device identity strings, each with a plain getter and setter: name, id, and the hardware,
 * U-Boot, Linux and software version text. Some fields are declared after the accessors that use
 * them, which Java allows. Any field never set reads null.
 */
package com.talranex.model;

public class GetDeviceInfo {
	
	/**
	 * The 64-byte limit noted here is not checked; the setter stores any string, including null or
	 * longer text.
	 */
	public String DeviceName;//设备名称; TYPEEnum(TYPE_STRING), 等于0表示读取失败，长度不得超过64字节

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}
	
	public String DeviceID;// 设备ID TYPEEnum(TYPE_STRING)
	
	public String HardwareVerison;// 硬件版本 TYPEEnum(TYPE_STRING),等于0表示读取失败 格式: HW.xx.xx.xx
	
	public String UbootVerison;

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getHardwareVerison() {
		return HardwareVerison;
	}

	public void setHardwareVerison(String hardwareVerison) {
		HardwareVerison = hardwareVerison;
	}

	public String getUbootVerison() {
		return UbootVerison;
	}

	public void setUbootVerison(String ubootVerison) {
		UbootVerison = ubootVerison;
	}

	public String getLinuxVerison() {
		return LinuxVerison;
	}

	public void setLinuxVerison(String linuxVerison) {
		LinuxVerison = linuxVerison;
	}

	public String getSoftWareVerison() {
		return SoftWareVerison;
	}

	public void setSoftWareVerison(String softWareVerison) {
		SoftWareVerison = softWareVerison;
	}

	public String LinuxVerison;// Linux版本 TYPEEnum(TYPE_STRING),等于0表示读取失败 格式: LX.xx.xx.xx
	
	public String SoftWareVerison;// 软件版本 TYPEEnum(TYPE_STRING),等于0表示读取失败 格式: SW.xx.xx.xx
	
}
