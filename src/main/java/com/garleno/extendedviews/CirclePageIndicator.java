/*
 * Draws a row of page dots for a bound ViewPager and moves a filled dot with the pager's scroll.
 * setViewPager makes this view the pager's page listener. The three page callbacks keep
 * mCurrentPage and mPageOffset current, redraw, and then pass each event on to mListener.
 * onMeasure and onDraw both read the dot count from the pager's adapter, so nothing is drawn
 * before setViewPager. notifyDataSetChanged must be called when the count changes so the size and
 * dots are worked out again.
 */
package com.garleno.extendedviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.garleno.dinoadventuresmexico.R;

/**
 * A row of dots, one per page of the bound ViewPager, centred in the view; the filled dot follows
 * the page as it is dragged. It is the pager's page listener and forwards every event to the
 * listener given to setOnPageChangeListener. XML attributes (styleable CirclePageIndicator): radius,
 * strokeWidth, pageColor, strokeColor, fillColor.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private float mRadius;
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * The filled dot's position is mCurrentPage plus mPageOffset, the drag offset from
	 * onPageScrolled. The offset goes back to a whole page when the pager goes idle.
	 */
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, 5 * density);
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, Color.argb(140, 255, 255, 255)));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, density));
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, Color.DKGRAY));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, Color.rgb(255, 140, 0)));
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Dot centres are three radii apart, which leaves one radius of gap between dots. left is
		// the first centre, placed so the row is centred. For example, radius 5, 3 pages, width
		// 100 and no padding give distance 15, left (100 - 30) / 2 = 35, and centres 35, 50 and
		// 65.
		float distance = mRadius * 3;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * distance) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		for (int i = 0; i < count; i++) {
			float cx = left + i * distance;
			canvas.drawCircle(cx, cy, mRadius, mPaintPage);
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
		}
		// The filled dot slides between centres. In the example above, page 1 with offset 0.5
		// draws at 35 + 1.5 * 15 = 57.5.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * distance, cy, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = (mViewPager != null && mViewPager.getAdapter() != null) ? mViewPager.getAdapter().getCount() : 0;
		// The wanted width covers count diameters, count - 1 gaps of one radius, and one extra
		// pixel. Radius 5 and 3 pages give 30 + 10 + 1 = 41, which resolveSize then fits to the
		// parent's spec.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + mPaintStroke.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing. A pager without an adapter is rejected, because
		// the dot count comes from the adapter.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// This replaces any page listener the pager already had. Callers that need page events
		// must register them through this indicator's setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Also set here directly, so the dot shows the requested item without waiting for a pager
		// callback.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();

		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();

		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The offset is cleared only when scrolling stops, so the filled dot comes to rest exactly
		// on mCurrentPage.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mPageOffset = 0;
			invalidate();
		}

		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
