package com.garleno.isla3.game3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that carries one game item's state: whether it is correct, whether it is finalized,
 * and its tipo, which stays -1 until setTipo is called. Games 1 and 2 of the island also use it
 * for their dragged items, with the home margins (startX, startY) and scale they return to.
 */
public class ImageViewIsla3Game3 extends ImageView {
	public boolean isCorrect = false;
	public boolean isFinalized = false;
	public int tipo = -1;
	public int startX = 0;
	public int startY = 0;
	public float startScale = 1f;
	
	
	
	public ImageViewIsla3Game3(Context context) {
        super(context);
    }
 
    public ImageViewIsla3Game3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public ImageViewIsla3Game3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public float getStartScale() {
		return startScale;
	}

	public void setStartScale(float startScale) {
		this.startScale = startScale;
	}

	public boolean isCorrect() {
		return isCorrect;
	}

	public void setCorrect(boolean isCorrect) {
		this.isCorrect = isCorrect;
	}

	public boolean isFinalized() {
		return isFinalized;
	}

	public void setFinalized(boolean isFinalized) {
		this.isFinalized = isFinalized;
	}

}
