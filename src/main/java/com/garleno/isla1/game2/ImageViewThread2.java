/*
 * An ImageView that drifts right across a RelativeLayout each time uploadPosition is called,
 * widening its left margin and sometimes lowering its bottom margin by one. setScreenWidth sets
 * the step size and the lowering interval, so it should run after setPixelsBaixar. The
 * onEndAnimation listener hears once when the image passes offsetLeftScreen, and again when it
 * passes the screen width plus that offset. It must be set before uploadPosition, destroyElement
 * or setDragged run.
 */
package com.garleno.isla1.game2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.pack.AppUtils;

public class ImageViewThread2 extends ImageView {
	
	/**
	 * Callbacks fired by uploadPosition, destroyElement and setDragged; every call site passes
	 * true to onAnimationEnd.
	 */
	public interface onEndAnimation {
		public void onAnimationEnd(boolean isAnimating);
		public void onAnimationInsideScreen();
	}

    public onEndAnimation mAnimationListener;
    
    public void setOnEndAnimation(onEndAnimation onEndAnimationListener){
    	this.mAnimationListener = onEndAnimationListener;
    }

	int tipo = 0;
	int screenWidth = 1280;
	long timeTotal=8000;	
	int offsetLeftScreen = 150;
	long scheduleTime = 0;
	int pixelsToMove = 1;
	int pixelsPerBaixar = 30;
	int rangPixelsBaixar = 0;
	/**
	 * Pixels moved since the last one-pixel drop; reset to zero at each drop.
	 */
	int pixelsMoguts = 0;
       /**
        * Turns true the first time the image passes the offset, so onAnimationInsideScreen fires
        * only once.
        */
       private boolean launchNewElement = false;
       private boolean isDragged = false;
       private boolean isAnimating = true;
	
	public ImageViewThread2(Context context) {
		super(context);


	}
	
	public ImageViewThread2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageViewThread2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	ImageViewThread2 image = this;

       public boolean isShowOtherElement(){		
              return launchNewElement;
       }
       
       public void setAnimating(boolean isAnimating){
              this.isAnimating=isAnimating;
       }
       
       public void destroyElement(){
              this.isAnimating=false;
              mAnimationListener.onAnimationEnd(true);
       }

	public boolean isDragged() {
		return isDragged;
	}

	public void setDragged(boolean isDragged) {
		this.isDragged = isDragged;
		// Releasing a drag on an image that is no longer animating reports its end to the
		// listener.
		if (!isAnimating&&!isDragged){
			mAnimationListener.onAnimationEnd(true);
		}
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	
	public void setOffsetLeftScreen(int offsetLeftScreen) {
		this.offsetLeftScreen = offsetLeftScreen;
	}
	
	public void setTimeTotal(long timeTotal) {
		this.timeTotal = timeTotal;
	}

	public void setPixelsBaixar(int pixelsBaixar) {
		this.pixelsPerBaixar = pixelsBaixar;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
		
		
        // Wider screens move more pixels per step; widths of 850 or less keep the current step, 1
        // by default.
        if (this.screenWidth>1300){
        	pixelsToMove=5;
        }
        else if(this.screenWidth>850){
        	pixelsToMove=3;
        }
		// For example, 1280 / 30 gives 42 pixels between drops; the screen-size flags below can
		// replace this value.
		rangPixelsBaixar = this.screenWidth / pixelsPerBaixar;
		
		if(AppUtils.isXLargeScreen){
			rangPixelsBaixar = 40;
		}
		else if(AppUtils.isLargeScreen){
			if(AppUtils.isMdpi){
				rangPixelsBaixar = 35;
			}
			else if(AppUtils.isSldpi){
				rangPixelsBaixar = 40;
			}
		}
		
	}
	
	// moves the image to the right, lowering it one pixel every rangPixelsBaixar pixels moved
	public void uploadPosition() {
		

		if (isAnimating){
		
		// The cast requires this view to sit inside a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
				.getLayoutParams();

		params.leftMargin = params.leftMargin + pixelsToMove;

		params.bottomMargin = params.bottomMargin;
		pixelsMoguts = pixelsMoguts + pixelsToMove;
		
		// The comparison is strict: with a step of 3 and a range of 30, the drop happens at 33
		// pixels, on the eleventh call.
		if (pixelsMoguts > rangPixelsBaixar) {

			Log.v("Position", "pixelsMoguts= "+pixelsMoguts);
			Log.v("Position", "rangPixelsBaixar= "+rangPixelsBaixar);
			Log.v("Position", "Baixem un pixel");
			Log.v("Position", "params.bottomMargin= "+params.bottomMargin);
			
			pixelsMoguts = 0;
			params.bottomMargin = params.bottomMargin - 1;
			
		}
		
		image.setLayoutParams(params);
		
		if (params.leftMargin > Math.abs(offsetLeftScreen) && !launchNewElement) {
			launchNewElement = true;
			mAnimationListener.onAnimationInsideScreen();
		}

		// Clearing isAnimating makes later calls do nothing before the end is reported.
		if (params.leftMargin > (screenWidth + Math.abs(offsetLeftScreen))) {
			isAnimating = false;
			Log.v("EndAnimation", "End animation inside image");
			mAnimationListener.onAnimationEnd(true);
		}	
	}}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

}
