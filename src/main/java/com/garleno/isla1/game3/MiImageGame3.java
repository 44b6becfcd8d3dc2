/*
 * An ImageView that carries two private ints, tipo and row, which are 0 until set and are reached
 * only through their getters and setters.
 */
package com.garleno.isla1.game3;

import android.content.Context;
import android.widget.ImageView;

/**
 * A fruit piece: its tipo (the fruit, 0..4) and the row (1..3) it was taken from.
 */
public class MiImageGame3 extends ImageView {
	private int tipo = 0;
	private int row = 0;

	public MiImageGame3(Context context) {
		super(context);
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

}
