/*
 * Subclasses supply mWidth, mHeight and the drawing; this base keeps the transform that gestures
 * produce. The public setPos refuses a centre off the screen and picks either the shared scale or
 * the per-axis scales. The protected setPos stores them and recomputes the bounds, and
 * containsPoint tests touches against those bounds in the entity's unrotated frame. The screen
 * size is read once at construction; getMetrics must be called again for the limits to follow a
 * new display size.
 */
package com.garleno.isla4.game2.imagecontroller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.garleno.isla4.game2.imagecontroller.MultiTouchController.PositionAndScale;

import java.io.Serializable;

/**
 * Base of the entities PhotoSortrView moves: a centre, a scale per axis and an angle (radians),
 * and the unrotated bounds (mMinX..mMaxX, mMinY..mMaxY) they give for the entity's size.
 */
public abstract class MultiTouchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected boolean mFirstLoad = true;

	protected int mWidth, mHeight;

	protected float mCenterX, mCenterY, mScaleX, mScaleY, mAngle;

	protected float mMinX, mMaxX, mMinY, mMaxY;

	protected float mStartMidX, mStartMidY;

	private int mDisplayWidth, mDisplayHeight;

	public MultiTouchEntity(Resources res) {
		getMetrics(res);
	}

	/**
	 * Keeps the screen size: a dragged centre outside it is refused by setPos.
	 */
	protected void getMetrics(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		mDisplayWidth = metrics.widthPixels;
		mDisplayHeight = metrics.heightPixels;
	}

	/**
	 * Moves the entity as the fingers ask; false (and nothing changed) when the centre would
	 * leave the screen.
	 */
	public boolean setPos(PositionAndScale newImgPosAndScale) {
		float centerX = newImgPosAndScale.getXOff();
		float centerY = newImgPosAndScale.getYOff();
		// The edges count as on screen: a centre at exactly mDisplayWidth is accepted.
		if (centerX < 0 || centerX > mDisplayWidth || centerY < 0
				|| centerY > mDisplayHeight)
			return false;
		float scaleX = newImgPosAndScale.getScaleX();
		float scaleY = newImgPosAndScale.getScaleY();
		// When per-axis scaling is off, both axes take the shared scale, so the entity keeps its
		// proportions.
		if (!newImgPosAndScale.isUpdateScaleXY()) {
			scaleX = newImgPosAndScale.getScale();
			scaleY = newImgPosAndScale.getScale();
		}
		return setPos(centerX, centerY, scaleX, scaleY,
				newImgPosAndScale.getAngle());
	}

	protected boolean setPos(float centerX, float centerY, float scaleX,
			float scaleY, float angle) {
		// mWidth / 2 is integer division, so a width of 201 counts as 100. With width 200, scale
		// 1.5 and centre 400, the bounds run from 250 to 550.
		float ws = (mWidth / 2) * scaleX;
		float hs = (mHeight / 2) * scaleY;
		mCenterX = centerX;
		mCenterY = centerY;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mAngle = angle;
		mMinX = centerX - ws;
		mMinY = centerY - hs;
		mMaxX = centerX + ws;
		mMaxY = centerY + hs;
		// This overload accepts every value; only the public one can refuse.
		return true;
	}

	/**
	 * True when the point falls inside the bounds once the entity's rotation is undone.
	 */
	public boolean containsPoint(float touchX, float touchY) {
		// Turning the touch by -mAngle about the centre lines it up with the axis-aligned bounds.
		// At angle π/2 with centre (0,0), the touch (0,10) becomes (10,0).
		double cos = Math.cos(-mAngle);
		double sin = Math.sin(-mAngle);
		float dx = touchX - mCenterX;
		float dy = touchY - mCenterY;
		float x = mCenterX + (float) (dx * cos - dy * sin);
		float y = mCenterY + (float) (dx * sin + dy * cos);
		return (x >= mMinX && x <= mMaxX && y >= mMinY && y <= mMaxY);
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public float getAngle() {
		return mAngle;
	}

	public abstract void draw(Canvas canvas);

	public abstract void load(Context context, float startMidX, float startMidY);

	public abstract void unload();

	public abstract int getResourceId();

	public abstract boolean isSelectable();

	public abstract void setSelected(boolean isSelected);

	public abstract boolean getSelected();
}
