/*
 * Enum of tile drawing strategies; its only constant, CIRCLE, draws a bitmap centered in a square
 * tile.
 */
package com.garleno.isla5.game1.interfacegame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public enum Shape {
	
	CIRCLE{
		@Override
		public void draw(Canvas canvas, int side, Paint paint,Bitmap bm) {
            // centers the bitmap inside the tile
            int x = (side - bm.getWidth()) / 2;
            // Example: with side 100 and an 80-pixel bitmap, x and y are both 10.
            int y = (side - bm.getHeight()) / 2;
            canvas.drawBitmap(bm, x, y, paint);
		}
	};
	

	
	/**
	 * Calls the matching constant's draw once; a null shape matches nothing, so nothing is drawn.
	 */
	public static void draw(Shape shape, Canvas canvas, int side, Paint paint,Bitmap bm) {
		for(Shape type : Shape.values())
			if(type == shape)
				shape.draw(canvas, side, paint,bm);
	}
	
	public abstract void draw(Canvas canvas, int side, Paint paint,Bitmap bm);
}
