/*
 * An ImageView that carries an integer piece number, starting at 0, and a finalized flag, starting
 * false, each with a plain getter and setter.
 */
package com.garleno.isla2.game1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewPiezas extends ImageView {
	int pieza = 0;
	boolean finalized = false;

	public ImageViewPiezas(Context context) {
		super(context);
	}

	public ImageViewPiezas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewPiezas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isFinalized() {
		return finalized;
	}

	public void setFinalized(boolean finalized) {
		this.finalized = finalized;
	}

	public int getPieza() {
		return pieza;
	}

	public void setPieza(int pieza) {
		this.pieza = pieza;
	}

	/**
	 * Passes straight to ImageView, so clicks behave as in the base class.
	 */
	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
