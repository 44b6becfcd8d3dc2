/*
 * Builds a two-part card flip and hands it to a ViewAnimator. flipTransition makes two
 * FlipAnimations that pivot on the animator's centre and sets them as its out and in animations.
 * It then calls showNext, which plays both at once. The outgoing child turns from 0 to ±90 degrees
 * while speeding up. The incoming child waits DURATION_HALF, then turns from ∓90 to 0 while
 * slowing down, so a whole flip takes two halves, 400 ms. FlipAnimation creates its Camera in
 * initialize, which the framework calls before the first frame is drawn.
 */
package com.garleno.isla2.game2;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * Card flip of a ViewAnimator: the shown child turns away around the vertical axis, then the
 * next child turns in (back of the card to its face and the other way).
 */
public class AnimationFactory {

	public enum FlipDirection {
		LEFT_RIGHT, RIGHT_LEFT;
	}

	/**
	 * Milliseconds for each half. The in animation's start offset equals it, so the second half
	 * starts just as the first one ends.
	 */
	private static final long DURATION_HALF = 200;

	public static void flipTransition(final ViewAnimator viewAnimator,
			FlipDirection dir) {
		// The pivot is read when the call is made. Before the animator is laid out, width and
		// height are 0 and the flip turns about (0,0).
		float centerX = viewAnimator.getWidth() / 2.0f;
		float centerY = viewAnimator.getHeight() / 2.0f;
		// LEFT_RIGHT gives out 0→90 and in -90→0. RIGHT_LEFT gives out 0→-90 and in 90→0, so the
		// new child always comes in from the side the old one left by.
		float sign = (dir == FlipDirection.LEFT_RIGHT) ? 1f : -1f;

		FlipAnimation outFlip = new FlipAnimation(0, sign * 90, centerX,
				centerY);
		outFlip.setDuration(DURATION_HALF);
		outFlip.setInterpolator(new AccelerateInterpolator());

		FlipAnimation inFlip = new FlipAnimation(-sign * 90, 0, centerX,
				centerY);
		inFlip.setDuration(DURATION_HALF);
		inFlip.setStartOffset(DURATION_HALF);
		inFlip.setInterpolator(new DecelerateInterpolator());

		viewAnimator.setOutAnimation(outFlip);
		viewAnimator.setInAnimation(inFlip);
		viewAnimator.showNext();
	}

	/**
	 * Turns a view around the Y axis from one angle to another, seen in perspective. The view is
	 * hidden while it is edge-on or turned away.
	 */
	private static class FlipAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private final float centerX;
		private final float centerY;
		private Camera camera;

		public FlipAnimation(float fromDegrees, float toDegrees, float centerX,
				float centerY) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			this.centerX = centerX;
			this.centerY = centerY;
			// Keeps the last frame's transformation applied after the animation ends, so the
			// outgoing child stays at its final, hidden angle.
			setFillAfter(true);
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Linear in interpolatedTime, which the interpolator has already shaped. For 0→90, a
			// value of 0.5 gives 45 degrees.
			float degrees = fromDegrees + (toDegrees - fromDegrees)
					* interpolatedTime;
			// the half that is turned away is not drawn
			if (Math.abs(degrees) >= 90) {
				t.setAlpha(0);
			}
			final Matrix matrix = t.getMatrix();
			// Save and restore put the shared Camera back every frame, so one frame's rotation
			// never adds to the next.
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// The Camera turns about the origin. Moving the view's centre to the origin first and
			// back afterwards makes it turn about its middle.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
