/*
 * Keeps a position that only moves upward. move lowers y in proportion to the frames passed, and
 * draw stretches the whole bitmap into a square of side 2·radius centred on (x,y). outOfRange
 * reports when the circle has left the canvas top. A null bitmap is allowed: the bubble still
 * moves and leaves range, but draws nothing.
 */
package com.garleno.isla3.game1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One rising bubble of BubblesView: its bitmap drawn at (x,y) with the given radius. Each move
 * lifts it by (speed+1) px per 40 ms frame; it is out of range once it has left the top of the
 * canvas.
 */
public class Bubble {
	private float x;
	private float y;
	private int speed;
	private Bitmap bmp;
	private int radius;
	private Rect src;
	/**
	 * Reused on every draw, so no RectF is allocated per frame.
	 */
	private RectF dst = new RectF();

	public Bubble(int x, int y, int speed, Bitmap bmp, int radius) {
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.bmp = bmp;
		this.radius = radius;
		if (bmp != null) {
			src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		}
	}

	public void draw(Canvas c) {
		if (bmp == null)
			return;
		dst.set(x - radius, y - radius, x + radius, y + radius);
		c.drawBitmap(bmp, src, dst, null);
	}

	// Sobe a bolha conforme o tempo passado
	public void move(Canvas c, float frames) {
		// The +1 keeps a bubble with speed 0 rising. Speed 2 over 1.5 frames lifts it 4.5 px.
		y -= (speed + 1) * frames;
	}

	public boolean outOfRange() {
		// The whole circle must be above y=0. With y=-10 and radius 12, the sum is 2, so the
		// bubble is still in range.
		return y + radius < 0;
	}
}
