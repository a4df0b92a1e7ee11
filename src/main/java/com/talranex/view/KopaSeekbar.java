/*
 * Adds nothing to SeekBar; its three constructors pass straight through, so it can be created in
 * code or inflated from layout XML.
 */
package com.talranex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class KopaSeekbar extends SeekBar {

	public KopaSeekbar(Context context) {
		super(context);
	}

	public KopaSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KopaSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
