/*
 * An ImageView that rises up a RelativeLayout one step per call to uploadPosition and reports two
 * moments to a listener: once when it first enters the screen, and once when it has left through
 * the top. The rise is driven by layout margins, the bottom margin growing each step and the top
 * margin shrinking once the view touches the top edge. isAnimating and isDragged together decide
 * when the end is reported: the rise stops it, and a drag that is released after the rise has
 * stopped reports it too. The listener must be set before any of these calls, because none checks
 * it for null.
 */
package com.garleno.isla4.game2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageViewGame21Drag extends ImageView {

		int tipoElement = 0;
		int tipoGeneral = 0;
		int screenHeight = 1280;
		long timeTotal = 8000;

		int offsetBottomScreen = 150;
		long scheduleTime = 0;
		/**
		 * Margin step per uploadPosition call; setScreenHeight may raise it.
		 */
		int pixelsToMove = 1;
		/**
		 * Running total of pixels moved, counted on every step.
		 */
		int pixelsMoguts = 0;

		int startX = 0;
		int startY = 0;

		float startScale = 0;

		int orderCapaOverride = -1;

		/**
		 * Guards onAnimationInsideScreen so it fires only once per element.
		 */
		private boolean launchNewElement = false;
		private boolean isDragged = false;
		private boolean isAnimating = true;

		String nomIdentificador = "";

		int finalTopMargin = 0;
		int finalLeftMargin = 0;

		private Bitmap bitmapCropped;

		public onEndAnimation mAnimationListener;

		public interface onEndAnimation{

			public void onAnimationEnd(boolean isOk);
			public void onAnimationInsideScreen();
		}

        /**
         * Alias of this, used by uploadPosition to read and write the layout params.
         */
        ImageViewGame21Drag image = this;

		Rect regionDesti;

		RelativeLayout rel;

		public void setOnEndAnimation(onEndAnimation listener){
			
			mAnimationListener = listener;			
		}

		public int getFinalTopMargin() {
		
			return finalTopMargin;
		}

		public void setFinalTopMargin(int finalTopMargin) {
		
			this.finalTopMargin = finalTopMargin;
		}

		public int getFinalLeftMargin() {
		
			return finalLeftMargin;
		}

		public void setFinalLeftMargin(int finalLeftMargin) {
		
			this.finalLeftMargin = finalLeftMargin;
		}

		public int getOrderCapaOverride() {
		
			return orderCapaOverride;
		}

		public void setOrderCapaOverride(int orderCapaOverride) {
		
			this.orderCapaOverride = orderCapaOverride;
		}

		public RelativeLayout getRel() {
		
			return rel;
		}

		public void setRel(RelativeLayout rel) {
		
			this.rel = rel;
		}

		public Bitmap getBitmapCropped() {
		
			return bitmapCropped;
		}

		public void setBitmapCropped(Bitmap bitmapCropped) {
		
			this.bitmapCropped = bitmapCropped;
		}

		public String getNomIdentificador() {
		
			return nomIdentificador;
		}

		public void setNomIdentificador(String nomIdentificador) {
		
			this.nomIdentificador = nomIdentificador;
		}
		
		
		public void setRegionDesti(Rect regionDesti){
			
			this.regionDesti = regionDesti;
		}
		
		public Rect getRegionDesti(){
			
			return this.regionDesti;
		}
		
		public float getStartScale() {
		
			return startScale;
		}

		public void setStartScale(float startScale) {
		
			this.startScale = startScale;
		}
		
		
		public boolean isShowOtherElement(){
			
			return launchNewElement;
		}
		
		public void setLaunchNewElement(boolean launch){
			
			this.launchNewElement = launch;
		}

		public void setAnimating(boolean isAnimate){
			
			this.isAnimating = isAnimate;
		}
		
		/**
		 * Stops further moves and reports a successful end at once, whether or not the view has
		 * reached the top.
		 */
		public void destroyElement(){

			this.isAnimating = false;
			mAnimationListener.onAnimationEnd(true);
		}
		

				
		public boolean isDragged() {
		
			return isDragged;
		}

		/**
		 * Releasing a drag after the rise has stopped is what reports the end; releasing it during
		 * the rise reports nothing, and uploadPosition reports the end later.
		 */
		public void setDragged(boolean isDragged) {
		
			this.isDragged = isDragged;
			if(!this.isAnimating && !isDragged){
								
				mAnimationListener.onAnimationEnd(true);
			}
		}

		public int getTipoElement() {
				
			return tipoElement;
		}

		public void setTipoElement(int tipoElement) {
		
			this.tipoElement = tipoElement;
		}

		public int getTipoGeneral() {
		
			return tipoGeneral;
		}

		public void setTipoGeneral(int tipoGeneral) {
		
			this.tipoGeneral = tipoGeneral;
		}

		public void setOffsetBottomScreen(int offsetBottomScreen ){
			
			this.offsetBottomScreen = offsetBottomScreen ;
		}

		public void setTimeTotal(long time){

			timeTotal = time;
		}

		
		/**
		 * Heights above 500 set a 3-pixel step; any other height leaves the current step, which
		 * starts at 1.
		 */
		public void setScreenHeight(int height){

			screenHeight = height;
			
			if(this.screenHeight > 500){
				
				pixelsToMove = 3;
			}
			else if(this.screenHeight > 750){
				
				pixelsToMove = 5;
			}
						
		}
		
		public void setToVisibility(boolean visible){
						
			Log.v("ImageViewVisible", "setToVisibility "+visible);			
			if(!visible){
				
				this.setVisibility(View.INVISIBLE);		
			}
			else{
				
				this.setVisibility(View.VISIBLE);
			}

			
		}

		public ImageViewGame21Drag(Context context) {
			super(context);

		}

		public ImageViewGame21Drag(Context context, AttributeSet attrs) {
			super(context, attrs);
			

		}

		public ImageViewGame21Drag(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);

		}

		/**
		 * Each call is one frame of the rise and needs RelativeLayout params, since they are cast
		 * without a check. Example with step 3 and a starting bottomMargin of -6: the third call
		 * makes it 3, which is above 0, so onAnimationInsideScreen fires and launchNewElement
		 * blocks any repeat.
		 */
		public void uploadPosition() {
			if(isAnimating){
			RelativeLayout.LayoutParams llayout = (RelativeLayout.LayoutParams) image.getLayoutParams();
			llayout.bottomMargin+=pixelsToMove;
			pixelsMoguts+=pixelsToMove;
			// Once the view's top reaches the parent's top, the top margin is pulled negative so
			// the view keeps sliding out of sight.
			if(getTop()<=0){
				llayout.topMargin-=pixelsToMove;
			}
			image.setLayoutParams(llayout);
			if(llayout.bottomMargin>0 && !launchNewElement){
				Log.v("UploadPosition","onAnimationInsideScreen");


					launchNewElement = true;
					mAnimationListener.onAnimationInsideScreen();


			}
			// The end needs a measured height; while getHeight() is 0 the view just keeps moving.
			if(getHeight()!=0 && llayout.topMargin == -getHeight()){
				isAnimating = false;
				mAnimationListener.onAnimationEnd(true);
			}
			}


		}

		@Override
		public boolean performClick() {
			return super.performClick();

		}

		/**
		 * Drops the cropped bitmap reference and clears the shown image; the other fields keep
		 * their values.
		 */
		public void clearAll(){

			bitmapCropped = null;
			this.setImageBitmap(null);

		}
	}
