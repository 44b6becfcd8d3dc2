package com.garleno.isla1.game1;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change starts and ends slowly but
 * accelerates through the middle.
 * 
 */
public class MVAccelerateDecelerateInterpolator implements Interpolator {
	private static final float mFactor = 0.6f;
	float oldInputVal;
	float oldRetVal;
	/**
	 * tan is odd, so input 0 gives 0 and input 1 gives (tan 0.6 + tan 0.6) / (2 tan 0.6) = 1.
	 */
	double initValue = Math.tan(-mFactor);
	double endValue = 2f * Math.tan(mFactor);
	
	@Override
	public float getInterpolation(float input) {
		
		// Repeated input returns the cached value; both start at 0, which matches input 0.
		if (this.oldInputVal != input) {
			this.oldInputVal = input;
			this.oldRetVal = (float)((Math.tan(mFactor * (2f * input - 1f)) - initValue) / endValue);
		}
			
		return this.oldRetVal;
    }
}
