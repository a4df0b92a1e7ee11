/*
 * A process-wide singleton maps an integer type code to one of two long-lived model objects;
 * getServiceModel returns the same instance on each call and null for any other code.
 */
package com.talranex.model;

/**
 * Holds the one SysSetModel (type 1) and the one SyshttpModel (type 2).
 */
public class DomainModel {
	private static final DomainModel sInstance = new DomainModel();
	private final SysSetModel mSysSetModel = new SysSetModel();
	private final SyshttpModel mSyshttpModel = new SyshttpModel();

	public static DomainModel getInstance() {
		return sInstance;
	}

	public Object getServiceModel(int type) {
		switch (type) {
		case 1:
			return mSysSetModel;
		case 2:
			return mSyshttpModel;
		default:
			return null;
		}
	}
}
