package com.garleno.isla5.game1.tileViews;

/**
 * OnFinishAnimationListener is an interface that implements the onFinish method
 * which is called when an animation that implements this interface is over
 */
public interface OnFinishAnimationListener {
	
	/**
	 * What param means depends on the animation, so implementers must cast it.
	 */
	public void onFinish(Object param);
}
