/*
 * onTouchEvent copies each event into currPt, which holds the fingers still down and their
 * midpoint, then acts on the masked action. A first finger picks the object, a finger added or
 * lifted re-anchors, a move applies the change, and up or cancel releases the object. move never
 * adds up changes frame by frame. It always computes position, scale and angle from the anchored
 * start, so rounding does not build up and a change in finger count cannot make the object jump.
 * The canvas owns the objects and applies each new state in setPositionAndScale.
 */
package com.garleno.isla4.game2.imagecontroller;

import android.view.MotionEvent;

/**
 * Turns the touches on a canvas into drags, pinches and turns of the object under the first
 * finger. The canvas finds, reads and moves its objects through MultiTouchObjectCanvas; each
 * change of the number of fingers restarts the gesture from the object's current position.
 */
public class MultiTouchController<T> {

	/**
	 * An event with more pointers keeps only the first 20.
	 */
	private static final int MAX_TOUCH_POINTS = 20;

	// below this many pixels apart two fingers give no scale or span
	private static final float MIN_DISTANCE = 10.0f;

	private MultiTouchObjectCanvas<T> objectCanvas;

	private PointInfo currPt = new PointInfo();

	private T selectedObject = null;

	// the gesture's start: the object's position and scale, and the fingers' midpoint, distance,
	// spans and angle
	private PositionAndScale startPosAndScale = new PositionAndScale();
	/**
	 * Filled again on every move, so no object is allocated per event.
	 */
	private PositionAndScale newPosAndScale = new PositionAndScale();
	private int startNumPoints;
	private float startMidX, startMidY, startDist, startSpanX, startSpanY,
			startTouchAngle;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// On ACTION_POINTER_UP the lifting finger is still in the event. Skipping its index leaves
		// currPt with only the fingers that stay, so the re-anchor uses the new set.
		int skip = (action == MotionEvent.ACTION_POINTER_UP) ? event
				.getActionIndex() : -1;
		// Only up and cancel mark the point as no longer down. This reaches the canvas through
		// PointInfo.isDown.
		boolean down = action != MotionEvent.ACTION_UP
				&& action != MotionEvent.ACTION_CANCEL;
		currPt.setFromEvent(event, skip, down);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			T obj = objectCanvas.getDraggableObjectAtPoint(currPt);
			// With nothing found at the point, a touch inside the current object's grab area keeps
			// that object. Otherwise selectedObject becomes null and selectObject(null) is
			// reported.
			if (obj == null && selectedObject != null
					&& objectCanvas.pointInObjectGrabArea(currPt, selectedObject))
				obj = selectedObject;
			selectedObject = obj;
			objectCanvas.selectObject(selectedObject, currPt);
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			anchor();
			break;
		// Moves with nothing selected are ignored, but still return true.
		case MotionEvent.ACTION_MOVE:
			if (selectedObject != null) {
				move();
			}
			break;
		default:
			// ACTION_UP and ACTION_CANCEL: the gesture ends, the touch point is no longer down
			selectedObject = null;
			objectCanvas.selectObject(null, currPt);
			break;
		}
		// Every event is claimed, so the view keeps getting the rest of the gesture.
		return true;
	}

	private void anchor() {
		// The finger set and the object's state saved here are the base that every later move is
		// measured from.
		startNumPoints = currPt.getNumTouchPoints();
		startMidX = currPt.getX();
		startMidY = currPt.getY();
		startDist = currPt.getDistance();
		startSpanX = currPt.getSpanX();
		startSpanY = currPt.getSpanY();
		startTouchAngle = currPt.getAngle();
		if (selectedObject != null)
			objectCanvas.getPositionAndScale(selectedObject, startPosAndScale);
	}

	private void move() {
		// If the finger count differs from the anchor's, move re-anchors first, so a midpoint of
		// one finger set is never compared with another's.
		if (currPt.getNumTouchPoints() != startNumPoints)
			anchor();
		PositionAndScale s = startPosAndScale;
		float scale = s.scale, scaleX = s.scaleX, scaleY = s.scaleY, angle = s.angle;
		// With one finger only the offset changes; scale and angle keep their anchored values.
		if (startNumPoints >= 2) {
			// The scale follows the ratio of finger distances. Start 100 px, now 150 px, start
			// scale 1 gives 1.5. Under MIN_DISTANCE the anchored scale stays, which avoids huge
			// ratios from nearly touching fingers.
			if (s.updateScale && startDist >= MIN_DISTANCE
					&& currPt.getDistance() >= MIN_DISTANCE)
				scale = s.scale * currPt.getDistance() / startDist;
			if (s.updateScaleXY && startSpanX >= MIN_DISTANCE
					&& currPt.getSpanX() >= MIN_DISTANCE)
				scaleX = s.scaleX * currPt.getSpanX() / startSpanX;
			if (s.updateScaleXY && startSpanY >= MIN_DISTANCE
					&& currPt.getSpanY() >= MIN_DISTANCE)
				scaleY = s.scaleY * currPt.getSpanY() / startSpanY;
			// Adds the turn of the first two fingers since the anchor, in radians, to the object's
			// anchored angle.
			if (s.updateAngle)
				angle = s.angle + currPt.getAngle() - startTouchAngle;
		}
		// The offset follows the midpoint. An object anchored at (200,300), with the midpoint
		// going from (50,50) to (80,40), goes to (230,290).
		newPosAndScale.set(s.xOff + currPt.getX() - startMidX, s.yOff
				+ currPt.getY() - startMidY, s.updateScale, scale,
				s.updateScaleXY, scaleX, scaleY, s.updateAngle, angle);
		objectCanvas.setPositionAndScale(selectedObject, newPosAndScale, currPt);
	}

	/**
	 * The fingers on the screen: their positions and pressures, and their midpoint as getX/getY.
	 */
	public static class PointInfo {
		private int numPoints;
		private float[] xs = new float[MAX_TOUCH_POINTS];
		private float[] ys = new float[MAX_TOUCH_POINTS];
		private float[] pressures = new float[MAX_TOUCH_POINTS];
		private float x, y;
		private boolean isDown;

		/**
		 * Rebuilt from scratch each event, without the skipped index. With no fingers left, the
		 * midpoint stays at (0,0).
		 */
		private void setFromEvent(MotionEvent event, int skip, boolean down) {
			numPoints = 0;
			x = 0;
			y = 0;
			for (int i = 0; i < event.getPointerCount()
					&& numPoints < MAX_TOUCH_POINTS; i++) {
				if (i == skip)
					continue;
				xs[numPoints] = event.getX(i);
				ys[numPoints] = event.getY(i);
				pressures[numPoints] = event.getPressure(i);
				x += xs[numPoints];
				y += ys[numPoints];
				numPoints++;
			}
			if (numPoints > 0) {
				x /= numPoints;
				y /= numPoints;
			}
			isDown = down;
		}

		/**
		 * Copies the whole arrays, not just numPoints entries, so the copy matches other exactly.
		 */
		public void set(PointInfo other) {
			numPoints = other.numPoints;
			System.arraycopy(other.xs, 0, xs, 0, MAX_TOUCH_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_TOUCH_POINTS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_TOUCH_POINTS);
			x = other.x;
			y = other.y;
			isDown = other.isDown;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		/**
		 * These return the internal arrays. Only the first getNumTouchPoints entries belong to the
		 * current event; later ones hold older values.
		 */
		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public boolean isDown() {
			return isDown;
		}

		// the first two fingers: their distance, spans and angle (radians)
		private float getDistance() {
			// With fewer than two fingers these give 0, which move's MIN_DISTANCE checks treat as
			// "no scaling".
			return numPoints < 2 ? 0 : (float) Math.hypot(xs[1] - xs[0], ys[1]
					- ys[0]);
		}

		private float getSpanX() {
			return numPoints < 2 ? 0 : Math.abs(xs[1] - xs[0]);
		}

		private float getSpanY() {
			return numPoints < 2 ? 0 : Math.abs(ys[1] - ys[0]);
		}

		private float getAngle() {
			return numPoints < 2 ? 0 : (float) Math.atan2(ys[1] - ys[0], xs[1]
					- xs[0]);
		}
	}

	/**
	 * An object's centre, scale (one for both axes, or one per axis) and angle, with which of
	 * them a gesture may change.
	 */
	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		/**
		 * The canvas fills this in getPositionAndScale. The flags it sets there decide which parts
		 * move is allowed to change.
		 */
		public void set(float xOff, float yOff, boolean updateScale,
				float scale, boolean updateScaleXY, float scaleX, float scaleY,
				boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public boolean isUpdateScaleXY() {
			return updateScaleXY;
		}
	}

	/**
	 * What the controller needs from the view that holds the objects.
	 */
	public static interface MultiTouchObjectCanvas<T> {

		/**
		 * Null means no object is under the point. ACTION_DOWN then falls back to the grab area of
		 * the current selection.
		 */
		public T getDraggableObjectAtPoint(PointInfo touchPoint);

		public void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		/**
		 * Called on every move with the state worked out from the anchor, never with a delta.
		 */
		public boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale,
				PointInfo touchPoint);

		/**
		 * Also called with null on release, and on a down that finds nothing.
		 */
		public void selectObject(T obj, PointInfo touchPoint);

		public boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);
	}
}
