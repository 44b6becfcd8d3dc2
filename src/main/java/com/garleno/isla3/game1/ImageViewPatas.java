/*
 * Rocks an image back and forth around the middle of a min–max range given in radians, chaining
 * 1.5-second rotation animations where each one's end callback starts the next. While growing,
 * each swing goes to the mirror of the current angle plus an increment, widening until clamped at
 * the range edges; when not growing, each swing narrows by the increment until it settles at the
 * middle and the chain ends. stopBalance(true) ends the chain at the next step, and balancing
 * keeps a second chain from starting.
 */
package com.garleno.isla3.game1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ImageViewPatas extends ImageView {
	int height;
	int width;
	float min,max,current;
	/**
	 * Only read when the current angle is exactly the middle: 1 starts the swing just below it,
	 * anything else just above.
	 */
	int direction = 0;
	private boolean growing = false;
	private boolean stopped = true;
	private boolean balancing = false;
	
	// Metodos de construtores
	public ImageViewPatas(Context context) {
		super(context);

	}

	public ImageViewPatas(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ImageViewPatas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public int getDirection(){
		return this.direction;
	}
	public void setDirection(int dir){
		this.direction=dir;
	}
	
	
	
	public void startBalancingWithMin(float min,float max){
		this.growing = true;
		this.stopped = false;
		this.min = min;
		this.max = max;
		if (!this.balancing)
			balance();
	}
	
	public void stopBalance(boolean stopYeah){
		this.growing = false;
		this.stopped = stopYeah;
	}
	
	public void stopBalance(){
		this.growing = false;
	}
	
	public void startBalance(){
		this.growing = true;
		this.stopped = false;
		if (!this.balancing)
			balance();
	}
	public boolean isGrowing(){
		return this.growing;
	}
	
	/**
	 * Example with min 0, max 1 and growing: from 0.5 the mirror is 0, so the first swing goes to
	 * about 0.44. From 0.44 the mirror is 0.12, so the next goes to 0.44 + 0.12 + 0.06 = 0.62, and
	 * so on outward until clamped at 0 or 1.
	 */
	private void balance(){
		if (this.stopped){
			this.balancing = false;
			return;
		}
		this.balancing = true;
		float actualRotation = this.current;
		float increment = 0.060f;
		final float middle = ((max-min)/2f) + min;
		float mirror  = Math.abs(actualRotation - middle) * 2f;
		// Nudging off the exact middle lets the below/above test pick a side.
		if (actualRotation == middle){
			if (direction==1){
				actualRotation = middle - 0.0001f;
			} else {
				actualRotation = middle + 0.0001f;
			}
		}
		float newBalance = 0;
		if (actualRotation<middle)
			if (growing)
				newBalance = actualRotation + mirror + increment;
			else
				newBalance = actualRotation + mirror - increment;
		else
			if (growing)
				newBalance = actualRotation - mirror - increment;
			else
				newBalance = actualRotation - mirror + increment;
		if (newBalance<min)
			newBalance = min;
		if (newBalance>max)
			newBalance = max;
		float newmirror = Math.abs(newBalance - middle) * 2f;
		// When shrinking, a swing that would end farther from the middle than it started is
		// replaced by the middle itself, so the motion settles instead of oscillating by the
		// increment.
		if (!growing && newmirror>mirror)
			newBalance = middle;
		
		final float movePosition = this.current;
		final float newPosition = newBalance;
		ObjectAnimator mRotateAnimation = ObjectAnimator.ofFloat(this, "rotation", getGraus(actualRotation), getGraus(newBalance)).setDuration(1500);
		mRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(mRotateAnimation);
        animatorSet.start();
        
        animatorSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animator) {
				
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				// The chain ends only on a middle-to-middle step, so after reaching the middle one
				// more short swing runs before balancing clears.
				if (!growing && movePosition == middle && newPosition == middle)
					balancing = false;
				else{
					current = newPosition;
					balance();
				}
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
				
			}
		});
        
        
	}
	
	/**
	 * Converts radians to the degrees the rotation property takes: PI/2 gives 90.
	 */
	private float getGraus(float a){
		return (float) ((180f * a)/Math.PI);
	}

}
