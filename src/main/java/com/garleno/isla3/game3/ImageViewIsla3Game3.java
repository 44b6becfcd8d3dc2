package com.garleno.isla3.game3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that carries one game item's state: whether it is correct, whether it is finalized,
 * and its tipo, which stays -1 until setTipo is called.
 */
public class ImageViewIsla3Game3 extends ImageView {
	public boolean isCorrect = false;
	public boolean isFinalized = false;
	public int tipo = -1;
	
	
	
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
