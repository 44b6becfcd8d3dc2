/*
 * Shrinks a TextView's text until it fits the box. The text, size and typeface hooks only set
 * mNeedsResize. When that flag is set or the bounds changed, onLayout measures the content area
 * inside the compound padding and hands it to resizeText. resizeText lays the text out at falling
 * sizes until one fits.
 */
package com.garleno.extendedviews;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text shrinks, from the size it was given down to MIN_TEXT_SIZE pixels, until it
 * fits its box. The size is worked out again on each layout after the text, typeface or box
 * changed.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8;

	/**
	 * This ceiling for the fitted size is read only in the constructors. Later setTextSize calls,
	 * including resizeText's own, never raise it.
	 */
	private float mMaxTextSize;
	private boolean mNeedsResize = true;

	public AutoResizeTextView(Context context) {
		super(context);
		mMaxTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		mNeedsResize = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			mNeedsResize = true;
		}
	}

	@Override
	public void setTypeface(android.graphics.Typeface tf) {
		super.setTypeface(tf);
		mNeedsResize = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || mNeedsResize) {
			int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
			resizeText(width, height);
		}
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || height <= 0 || mMaxTextSize <= 0) {
			return;
		}
		// The flag is cleared only after the guard above passes. Empty text or a zero-sized box
		// therefore leaves the resize pending for the next layout.
		mNeedsResize = false;

		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		// Steps down one pixel at a time from the ceiling. For example, a ceiling of 12 and a box
		// that first holds the text at 10 tries 12, 11 and 10, and sets 10. If nothing fits, the
		// loop stops once size is no longer above MIN_TEXT_SIZE, and that last size is used
		// without being tested.
		while (size > MIN_TEXT_SIZE) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), true);
			if (layout.getHeight() <= height) {
				break;
			}
			size = size - 1;
		}
		// Only a real change is applied, because setTextSize requests another layout.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
