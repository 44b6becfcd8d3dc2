/*
 * Shows a see-through surface on which bursts of seven bubble sprites are spawned at a point and
 * animated on a background thread. startAnimation adds bubbles to the shared list and starts a
 * GameLoop if none is running. Each pass of the loop clears the canvas, draws every bubble, then
 * moves them by the elapsed frame count and drops those out of range. setEnableVista picks the
 * radius bounds from AppUtils screen flags and stops the loop when disabling. surfaceCreated must
 * have stored the holder before the loop starts, and surfaceDestroyed stops the thread and waits
 * for it to end.
 */
package com.garleno.isla3.game1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;

public class BubblesView extends SurfaceView implements SurfaceHolder.Callback {
	private GameLoop gameLoop; // Loop utilizado para animação
	private SurfaceHolder surfaceHolder = null; // gerenciador de superfície
	/**
	 * Shared by the UI-side callers, which add and clear, and the loop thread, which iterates and
	 * removes; structural changes happen under its own lock.
	 */
	private LinkedList<Bubble> bubbles = new LinkedList<Bubble>();
	private boolean enable = false;
	/**
	 * Snapshot of the list size taken before new bubbles are added, used for the clone cap.
	 */
	int qttBubbles;
	int minRadius = 5;
	int maxRadius = 15;
	private Bitmap bubbleBitmap1;
	private Bitmap bubbleBitmap2;
	private Bitmap bubbleBitmap3;

	// construtor
	public BubblesView(Context context, AttributeSet attrs) {
		super(context, attrs); // chama construtor da superclasse
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		this.bubbleBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.isla3_juego1_burbuja1);
		this.bubbleBitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.isla3_juego1_burbuja2);
		this.bubbleBitmap3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.isla3_juego1_burbuja3);
		
	}
	
	/**
	 * Radius bounds are only recomputed when enabling. On tablets they change only for the listed
	 * density cases; otherwise the previous values stay, which start as 5 and 15.
	 */
	public void setEnableVista(boolean en) {
		if (en) {
			if (!AppUtils.isTablet) {
				if (AppUtils.isXxxhdpi) {
					minRadius = 10;
					maxRadius = 25;					
				} else if (AppUtils.isXhdpi || AppUtils.isXxhdpi) {
					minRadius = 5;
					maxRadius = 15;					
				} else if (AppUtils.isHdpi) {
					Log.v("Radius", "Radios hdpi");
					minRadius = 2;
					maxRadius = 7;
				} else {
					minRadius = 1;
					maxRadius = 4;					
				}
			}

			else {
				if (AppUtils.isXLargeScreen) {
					if (AppUtils.isMdpi) {
						Log.v("Radius", "Radios hdpi");
						minRadius = 2;
						maxRadius = 7;
					}
				} else {
					if (AppUtils.isSldpi) {
						Log.v("Radius", "Radios hdpi");
						minRadius = 2;
						maxRadius = 7;
						} 
					else if (AppUtils.isMdpi) {
						minRadius = 2;
						maxRadius = 7;					
					}
					
				}
			}

		}
		this.enable = en;
		// Disabling stops the loop at once: running ends the while loop, interrupt wakes it, and
		// any exception is ignored so the caller never fails here.
		if (!this.enable){
			try{
				if (this.gameLoop!=null){
					this.gameLoop.running = false;
					this.gameLoop.interrupt();
					this.gameLoop = null;
				}
			}catch (Exception e){};			
		}
	}

	/**
	 * Returns without drawing while disabled, so the last posted frame stays on screen.
	 */
	private void drawScreen(Canvas c) {
		if (!this.enable)
			return;
		try {
			// CLEAR mode erases to full transparency, so the translucent surface shows the views
			// behind it instead of old bubble positions.
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // clear canvas
			Iterator<Bubble> it = bubbles.iterator();

			while (it.hasNext()) {
				Bubble bub = it.next();
				// A failing bubble is skipped so the rest of the frame still draws.
				try {
					bub.draw(c);
				} catch (Exception e) {

				}
			}
		} catch (ConcurrentModificationException cme) {
		} catch (NullPointerException npe) {
		}

	}

	// Move as bolhas e remove as que saíram da tela
	private void moveDesenhos(Canvas canvas, float frames) {
		if (!this.enable)
			return;
		try {
			Iterator<Bubble> it = bubbles.iterator();
			// Out-of-range bubbles are collected first and removed after the walk, because
			// removing from the list during its own iteration would throw
			// ConcurrentModificationException.
			LinkedList<Bubble> toRemove = new LinkedList<Bubble>();
			while (it.hasNext()) {
				Bubble bub = it.next();
				bub.move(canvas, frames);
				if (bub.outOfRange()) {
					toRemove.add(bub);
				}
			}
			it = toRemove.iterator();
			synchronized (bubbles) {
				while (it.hasNext()) {
					Bubble bub = it.next();
					bubbles.remove(bub);
				}
			}
			return;
		} catch (NullPointerException e) {
		} catch (ConcurrentModificationException e) {
		} 
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {	
		surfaceHolder = holder;
		synchronized (this) {

		} // synchronized
	}

	public void destroyAllBubbles() {
		synchronized (bubbles) {
			bubbles.clear();
		}
	}

	/**
	 * Adds seven bubbles around the given point and makes sure a loop is running. In clone mode
	 * they are added only while the pre-add count is below maxBurbujas, so the list can overshoot:
	 * max 10 and 9 present gives 16. Returns true only when bubbles were added.
	 */
	public boolean startAnimation(int starX, int startY, boolean clone, int maxBurbujas) {
		boolean hayBurbujas = false;
		qttBubbles =  bubbles.size();
		if (clone){
			if (qttBubbles < maxBurbujas){
				synchronized (bubbles) {
				// The third argument is an integer from 0 to 9, since 9.9 times a value in [0,1)
				// plus 0.1 stays below 10 before truncation.
				bubbles.add(new Bubble(starX, startY,
	                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap1, AppUtils.getRandom(minRadius,maxRadius)));
				
				
				bubbles.add(new Bubble(starX - AppUtils.getRandom(5, 15), startY - AppUtils.getRandom(5, 15),
	                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap2, AppUtils.getRandom(minRadius,maxRadius)));
				
				bubbles.add(new Bubble(starX  + AppUtils.getRandom(5, 15), startY +  AppUtils.getRandom(5, 15),
	                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap3, AppUtils.getRandom(minRadius,maxRadius)));
				
				bubbles.add(new Bubble(starX - AppUtils.getRandom(15, 25), startY - AppUtils.getRandom(15, 25),
	                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap1, AppUtils.getRandom(minRadius,maxRadius)));
	
				bubbles.add(new Bubble(starX + AppUtils.getRandom(15, 25), startY + AppUtils.getRandom(15, 25),
	                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap2, AppUtils.getRandom(minRadius,maxRadius)));
	
				bubbles.add(new Bubble(starX  + AppUtils.getRandom(20, 35), startY +  AppUtils.getRandom(35, 45),
	                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap3, AppUtils.getRandom(minRadius,maxRadius)));
	
				bubbles.add(new Bubble(starX  + AppUtils.getRandom(20, 35), startY  + AppUtils.getRandom(30, 55),
	                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap3, AppUtils.getRandom(minRadius,maxRadius)));
				
				
				
				
				}
				hayBurbujas = true;	  
				// Locked on the view so creating the thread cannot interleave with
				// surfaceDestroyed joining and clearing it.
				synchronized (this) {
					if (gameLoop==null) {
						gameLoop = new GameLoop();
						gameLoop.start();				
					}
				}
			}		
		}
		else{
			// Without clone there is no cap: every call adds seven more bubbles.
			synchronized (bubbles) {
			bubbles.add(new Bubble(starX, startY,
                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap1, AppUtils.getRandom(minRadius,maxRadius)));
			
			
			bubbles.add(new Bubble(starX - AppUtils.getRandom(5, 15), startY - AppUtils.getRandom(5, 15),
                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap2, AppUtils.getRandom(minRadius,maxRadius)));
			
			bubbles.add(new Bubble(starX  + AppUtils.getRandom(5, 15), startY +  AppUtils.getRandom(5, 15),
                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap3, AppUtils.getRandom(minRadius,maxRadius)));
			
			bubbles.add(new Bubble(starX - AppUtils.getRandom(15, 25), startY - AppUtils.getRandom(15, 25),
                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap1, AppUtils.getRandom(minRadius,maxRadius)));

			bubbles.add(new Bubble(starX + AppUtils.getRandom(15, 25), startY + AppUtils.getRandom(15, 25),
                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap2, AppUtils.getRandom(minRadius,maxRadius)));

			bubbles.add(new Bubble(starX  + AppUtils.getRandom(20, 35), startY +  AppUtils.getRandom(35, 45),
                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap3, AppUtils.getRandom(minRadius,maxRadius)));

			bubbles.add(new Bubble(starX  + AppUtils.getRandom(20, 35), startY  + AppUtils.getRandom(30, 55),
                    (int) (9.9 * Math.random() + 0.1), bubbleBitmap3, AppUtils.getRandom(minRadius,maxRadius)));
			
			
			
			
			}
			hayBurbujas = true;	  
			synchronized (this) {
				if (gameLoop==null) {
					gameLoop = new GameLoop();
					gameLoop.start();				
				}
			}
		}
		return hayBurbujas;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Joins the thread, retrying after each interrupt until it has really ended, so nothing
		// draws on a destroyed surface.
		synchronized (this) {

			// clean up animation thread
			if (gameLoop != null) {
				gameLoop.running = false;
				boolean retry = true;
				while (retry) {
					try {
						gameLoop.join();
						retry = false;
					} catch (InterruptedException e) {
					}
				}
			}
			gameLoop = null;
		} //synchronized
	}

	private class GameLoop extends Thread {
		// Velocidade em milssegundos
		private long msPerFrame = 40l;

		public boolean running = true;

		@Override
		public void run() {
			// Mantem o tempo de cada iteracao
			Canvas c = null;
			long startTime;
			long thisTime;
			float numberOfFrames;
			startTime = System.currentTimeMillis();
			// The holder is read once at thread start; a null here means surfaceCreated has not
			// run yet.
			SurfaceHolder localSurfaceHolder = surfaceHolder;
			while (running) {
				try {
					c = localSurfaceHolder.lockCanvas();
					synchronized (localSurfaceHolder) {
						drawScreen(c);
					}
					thisTime = System.currentTimeMillis();

					// Calcula o tempo a partir da última iteração
					numberOfFrames = (float) (thisTime - startTime) / (float) msPerFrame;
					startTime = thisTime;
					// Moving happens after drawing, on the same locked canvas, so the next pass
					// shows the new positions.
					moveDesenhos(c, numberOfFrames);

				} finally {
					// Posting in finally releases the canvas even when drawing or moving throws.
					if (c != null) {
						localSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	} // GameLoop

}
