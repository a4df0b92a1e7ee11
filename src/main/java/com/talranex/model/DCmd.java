/*
 * Wraps a single int device command code with a getter and setter.
 */
package com.talranex.model;

/**
 * 设备指令
 * 
 */
public class DCmd {
	public int DataCmd;

	public int getDataCmd() {
		return DataCmd;
	}

	public void setDataCmd(int dataCmd) {
		DataCmd = dataCmd;
	}
}
