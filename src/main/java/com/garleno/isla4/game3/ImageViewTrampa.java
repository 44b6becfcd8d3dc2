/*
 * An ImageView that carries the data of one obstacle (bitmap, resource name, sound and voice
 * strings, flags) and watches its own left edge by polling on a Handler. startCheckOutScreen
 * compares getLeft() with screenWidth: past one width it calls mInScreen once, and past twice the
 * width it calls mOutScreen and stops scheduling. Polling pauses while the view is detached and
 * starts again from onAttachedToWindow. Both listeners and the screen width must be set before the
 * view can cross those thresholds.
 */
package com.garleno.isla4.game3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageViewTrampa extends ImageView {
	public interface onOutScreen {
		void onOutScreenListen();
	}
	public interface onOnInScreen{
		void onInScreenListen();
	}

	/**
	 * Invoked with no null check, so it must be set before the left edge can pass twice the screen
	 * width.
	 */
	public onOutScreen mOutScreen;
	public onOnInScreen mInScreen;
	
	Region regionInScreen = new Region();
	/**
	 * With the default 0, any left edge above 0 is already past twice the width, so mOutScreen
	 * fires before mInScreen ever can.
	 */
	int screenWidth = 0;
	RelativeLayout parentView;
	Bitmap bm;
	boolean animatedObstaculo = false;
	boolean checkPisada = false;
	
	String recurso = "";
	
	String sonido="";
	String locucion="";
	
	public ImageViewTrampa(Context context) {
		super(context);
	}
	
	public ImageViewTrampa(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	     
	public ImageViewTrampa(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnOutScreen(onOutScreen listener) {
		this.mOutScreen = listener;
	}
	
	public void setOnInScreen(onOnInScreen listener) {
		this.mInScreen = listener;
	}
	
	public void setScreenWidth(int _screenWidth) {
		this.screenWidth = _screenWidth;
	}
	
	public void setParentView(RelativeLayout _parentView) {
		this.parentView = _parentView;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bm = bitmap;
	}
	public Bitmap getBitmapResource() {
		return bm;
	}

	public String getSonido() {
		return sonido;
	}

	public void setSonido(String sonido) {
		this.sonido = sonido;
	}

	public String getLocucion() {
		return locucion;
	}

	public void setLocucion(String locucion) {
		this.locucion = locucion;
	}

	public boolean isAnimatedObstaculo() {
		return animatedObstaculo;
	}

	public void setAnimatedObstaculo(boolean animatedObstaculo) {
		this.animatedObstaculo = animatedObstaculo;
	}

	public String getRecurso() {
		return recurso;
	}

	public void setRecurso(String recurso) {
		this.recurso = recurso;
	}
	
	/**
	 * getLocalVisibleRect fills in the visible part of the view in its own coordinates; each call
	 * returns a new Rect.
	 */
	public Rect getRectangleScreen() {
		Rect rectf = new Rect();
		this.getLocalVisibleRect(rectf);
		return rectf;
	}
	
	public Region getRegionScreen() {
		return regionInScreen;
	}
	
	public boolean isCheckPisada() {
		return checkPisada;
	}

	public void setCheckPisada(boolean checkPisada) {
		this.checkPisada = checkPisada;
	}

	/**
	 * One-shot guard that is never reset, so mInScreen is called at most once per instance.
	 */
	private boolean isLaunchElement = false;
	/**
	 * Set by a scheduled check that finds the view detached; onAttachedToWindow clears it and
	 * restarts polling.
	 */
	private boolean pollingPaused = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pollingPaused) {
			pollingPaused = false;
			startCheckOutScreen();
		}
	}
	
	// Polls every 100 ms: notifies once when past the screen width, and stops after notifying when past twice the width
	public void startCheckOutScreen() {
		// For example, with screenWidth 1080, a left edge of 1100 triggers mInScreen and 2200
		// triggers mOutScreen. This branch posts no new check, so polling ends here.
		if (this.getLeft() > screenWidth * 2) {
			mOutScreen.onOutScreenListen();
		}else {
			if (this.getLeft() > screenWidth && !isLaunchElement) {
				isLaunchElement = true;
				mInScreen.onInScreenListen();
				// The Handler binds to the calling thread's Looper, so the first call must come
				// from a Looper thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!ViewCompat.isAttachedToWindow(ImageViewTrampa.this)) {
							pollingPaused = true;
						} else {
							startCheckOutScreen();
						}
					}
				}, 100);
			}else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!ViewCompat.isAttachedToWindow(ImageViewTrampa.this)) {
							pollingPaused = true;
						} else {
							startCheckOutScreen();
						}
					}
				}, 100);
			}
		}
	}
	

}
