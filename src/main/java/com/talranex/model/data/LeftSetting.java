/*
 * Holds one row of the left settings list: a named value with min, max, step, current and default
 * values, plus flags that say whether the row's checkbox is shown and whether it is checked.
 * AdapterListLeft reads these fields to draw the row and writes the current value and checked
 * state back into them.
 */
package com.talranex.model.data;

/**
 * 左边列表项
 */
public class LeftSetting {

	public String id = "";

	public LeftSetting(String id, String name, String key,
					   int min, int max, int curValue, int defaultValue, int step, boolean ishide, boolean ischecked) {
		System.out.println("id::::"+id);
		System.out.println("mName::::"+name);
		System.out.println("mCurrentValue::::"+curValue);
		System.out.println("mStep::::"+step);
		this.id = id;
		mName = name;
		mKey = key;
		mMinValue = min;
		mMaxValue = max;
		mCurrentValue = curValue;
		mDefaultValue = defaultValue;
		// A step of 0 or below becomes 1, so the adapter's divisions by mStep never divide by
		// zero.
		mStep = Math.max(1, step);
		mIsChecked = ischecked;
		mIsHide = ishide;
	}

	public int mCurrentValue = 0;
	public int mDefaultValue = 0;
	public String mName;
	public int mStep = 1;
	public String mKey;
	public int mMinValue = 0;
	public int mMaxValue = 0;
	public boolean mIsChecked = false;
	public boolean mIsHide = true;
}
