/*
 * Plain holder for a named option with radio and in-use flags and four integers, all copied from
 * the constructor; the id argument is stored in i.
 */
package com.talranex.model.data;

public class RightDip {
	public RightDip(String Name,boolean IsRadio,boolean IsUse,int w,int h,int f, int id) {
		mName = Name;
		mIsRadio = IsRadio;
		mIsUse = IsUse;
		this.w = w;
		this.h = h;
		this.f = f;
		this.i = id;
	}

	public String mName;
	public boolean mIsRadio =false;
	public boolean mIsUse =false;
	
	public int w=0;
	public int h=0;
	public int f=0;
	public int i=0;
}
