/*
 * Animates a view along a quadratic Bezier arc as a translation. initialize resolves the three
 * stored values into start, control and end points once the view and parent sizes are known.
 * applyTransformation then evaluates the curve at each interpolated time. initialize must run
 * before the first frame, because applyTransformation reads the points it creates.
 */
package com.garleno.extendedviews;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view along a quadratic Bezier arc from (fromX,0) to (toX,0), with the control point
 * half way along at height y. Values are resolved as in TranslateAnimation (type 0 = ABSOLUTE).
 */
public class ArcTranslate extends Animation {
	private final float mFromXValue;
	private final float mToXValue;
	private final float mYValue;
	private final int mFromXType;
	private final int mToXType;
	private final int mYType;

	private Point start;
	private Point middle;
	private Point end;

	public ArcTranslate(long time, int fromXType, float fromXValue, int toXType, float toXValue, int Yype, float Yvalue) {
		setDuration(time);
		mFromXValue = fromXValue;
		mToXValue = toXValue;
		mYValue = Yvalue;
		mFromXType = fromXType;
		mToXType = toXType;
		mYType = Yype;
	}

	// Quadratic Bezier point at the given time
	private long calcBezier(float timeState, float point0, float point1, float point2) {
		// Evaluates B(t) = (1-t)^2 p0 + 2(1-t)t p1 + t^2 p2 and rounds it to a whole pixel. For
		// example, t = 0.5, p0 = 0, p1 = 100 and p2 = 0 give 0 + 50 + 0 = 50, so the arc's peak is
		// half the control height.
		return Math.round(Math.pow(1 - timeState, 2) * point0 + 2 * (1 - timeState) * timeState * point1 + Math.pow(timeState, 2) * point2);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float dx = calcBezier(interpolatedTime, start.x, middle.x, end.x);
		float dy = calcBezier(interpolatedTime, start.y, middle.y, end.y);

		t.getMatrix().setTranslate(dx, dy);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		float fromX = resolveSize(mFromXType, mFromXValue, width, parentWidth);
		float toX = resolveSize(mToXType, mToXValue, width, parentWidth);
		float y = resolveSize(mYType, mYValue, width, parentWidth);

		// The control point sits half way between the ends. With fromX 0 and toX 200, midX is 100,
		// and with y -80 the view passes (100, -40) at t = 0.5.
		float midX = fromX + (toX - fromX) / 2;

		start = new Point((int)fromX, 0);
		end = new Point((int)toX, 0);
		middle = new Point((int)midX, (int)y);
	}
}
