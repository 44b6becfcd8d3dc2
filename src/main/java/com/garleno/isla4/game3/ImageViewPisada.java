package com.garleno.isla4.game3;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageViewPisada extends ImageView {
	
	int screenWidht = 0;
	RelativeLayout parentView;
	RelativeLayout relParticulas;
	
	public ImageViewPisada(Context context) {
		super(context);
	}
	
	public ImageViewPisada(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	     
	public ImageViewPisada(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setScreenWidth(int _screenWidht) {
		this.screenWidht = _screenWidht;
	}
	
	public void setParentView(RelativeLayout _parentView) {
		this.parentView = _parentView;
	}
	
	public void setRelParticulas(RelativeLayout _relParticulas) {
		this.relParticulas = _relParticulas;
	}
	
	private boolean pollingPaused = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pollingPaused) {
			pollingPaused = false;
			startCheckOutScreen();
		}
	}
	
	// Polls every second; once past twice the screen width, removes itself and its particles from the parent
	public void startCheckOutScreen() {
		// getLeft() is relative to the parent, so this assumes the parent starts at x 0. With
		// screenWidht left at 0, any left edge past 0 removes the view.
		if (this.getLeft() > screenWidht * 2) {
			// parentView must be set before polling starts, or this throws.
			parentView.removeView(ImageViewPisada.this);
			if (relParticulas != null)
				parentView.removeView(relParticulas);
		}else {
			// Binds to the calling thread's Looper, so the first call must come from a Looper
			// thread. Polling pauses while the view is detached and goes on when it is attached again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!ViewCompat.isAttachedToWindow(ImageViewPisada.this)) {
						pollingPaused = true;
					} else {
						startCheckOutScreen();
					}
				}
			}, 1000);
		}
	}

}
