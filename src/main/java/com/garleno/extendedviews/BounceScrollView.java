/*
 * Horizontal scroller with a fixed overscroll allowance scaled by screen density. init converts
 * MAX_OVERSCROLL from dp to pixels and turns overscroll on for all content. overScrollBy
 * substitutes that allowance for the horizontal limit on every scroll step. onScrollChanged passes
 * each position change to the registered listener after the base class has handled it.
 */
package com.garleno.extendedviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that may be pulled or flung up to MAX_OVERSCROLL dp past either end and
 * springs back, and that reports every scroll change to its onScrollViewListener (the island
 * maps move their background from it).
 */
public class BounceScrollView extends HorizontalScrollView {

	private static final int MAX_OVERSCROLL = 80;

	private int mMaxOverScroll;
	/**
	 * Stays null until setScrollViewListener is called, and passing null again stops the
	 * callbacks.
	 */
	private onScrollViewListener scrollViewListener = null;

	public interface onScrollViewListener {
		void onScrollChanged(BounceScrollView v, int l, int t, int oldl, int oldt);
	}

	public BounceScrollView(Context context) {
		super(context);
		init(context);
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Converts dp to pixels: at density 2.0 the 80 dp allowance becomes 160 px, and the cast
		// drops any fraction.
		mMaxOverScroll = (int) (MAX_OVERSCROLL * context.getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	public void setScrollViewListener(onScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The bounce: allow mMaxOverScroll past the ends; HorizontalScrollView springs back
		// when the finger is lifted or the fling ends.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, mMaxOverScroll, maxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
