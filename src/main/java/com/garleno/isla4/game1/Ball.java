/*
 * Moves a ball by elapsed time, not by frame count. update turns the time since the last stamp
 * into a step along the angle, and the bound getters give the square of side 2·radius around the
 * centre. mNow starts at 0, so setNow must be given the current clock before the first update.
 * Otherwise the first step covers all the time since 0.
 */
package com.garleno.isla4.game1;

import android.graphics.Bitmap;

/**
 * One bubble: it moves in a straight line from (x,y) at pixelsPerSecond in the direction angle
 * (radians), measured from the time set with setNow. It carries its element tipo and bitmap.
 */
public class Ball
{
	private long mNow;
	private float mPixelsPerSecond;
	private double mAngle;
	private float mX;
	private float mY;
	private float mRadiusPixels;
	private int tipo;
	private Bitmap bitmap;

	public Ball()
	{}

	/**
	 * Moves the ball for the time passed since the last call (or setNow).
	 */
	public void update(long now)
	{
		// A time equal to or earlier than the stamp moves nothing and keeps the stamp, so an
		// out-of-order clock never moves the ball backwards.
		if (now <= mNow)
			return;
		// 500 ms at 200 px/s moves the ball 100 px: along x for angle 0, or along y for angle π/2.
		float seconds = (now - mNow) / 1000f;
		mX += (float) (Math.cos(mAngle) * mPixelsPerSecond * seconds);
		mY += (float) (Math.sin(mAngle) * mPixelsPerSecond * seconds);
		mNow = now;
	}

	public void setNow(long now) {
		this.mNow = now;
	}
	public float getPixelsPerSecond() {
		return mPixelsPerSecond;
	}
	public void setPixelsPerSecond(float pixelsPerSecond) {
		this.mPixelsPerSecond = pixelsPerSecond;
	}
	public double getAngle() {
		return mAngle;
	}
	public void setAngle(double angle) {
		this.mAngle = angle;
	}
	public float getX() {
		return mX;
	}
	public void setX(float x) {
		this.mX = x;
	}
	public float getY() {
		return mY;
	}
	public void setY(float y) {
		this.mY = y;
	}
	public float getRadiusPixels() {
		return mRadiusPixels;
	}
	public void setRadiusPixels(float radiusPixels) {
		this.mRadiusPixels = radiusPixels;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getLeft() {
		return mX - mRadiusPixels;
	}
	public float getRight() {
		return mX + mRadiusPixels;
	}
	public float getTop() {
		return mY - mRadiusPixels;
	}
	public float getBottom() {
		return mY + mRadiusPixels;
	}
}
