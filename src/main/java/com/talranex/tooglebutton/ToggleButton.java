/*
 * A custom View draws a pill-shaped track, green when on and grey when off, with a white knob at
 * the right or left end. A click flips mToggleOn, redraws and notifies the listener, while
 * setToggleOn and setToggleOff redraw without notifying.
 */
package com.talranex.tooglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A simple on/off switch: a tap flips it and tells the listener. */
public class ToggleButton extends View {
	private boolean mToggleOn = false;
	private OnToggleChanged mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mToggleOn = !mToggleOn;
				invalidate();
				if (mListener != null) {
					mListener.onToggle(mToggleOn);
				}
			}
		});
	}

	public void setToggleOn() {
		mToggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		mToggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 56 by 32 dp; resolveSize lets an exact spec override it and an
		// at-most spec cap it, so at density 2 it asks for 112 by 64 pixels.
		int w = resolveSize((int) (56 * density), widthMeasureSpec);
		int h = resolveSize((int) (32 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mToggleOn ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob centre sits one radius in from an end so the knob stays inside the rounded
		// ends; with h of 64, r is 32 and the knob radius is 25.6.
		float cx = mToggleOn ? w - r : r;
		canvas.drawCircle(cx, r, r * 0.8f, mPaint);
	}
}
