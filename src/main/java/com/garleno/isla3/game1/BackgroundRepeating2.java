/*
 * Draws a horizontally scrolling background: the view's own background bitmap is painted twice
 * side by side and shifted left by speedX pixels per tick. A GameLoop thread posts update and
 * invalidate to the UI thread about every FRAME_PERIOD ms, so position changes and drawing both
 * happen on the UI thread. startAnimation creates the thread once, incrementDecrementFPS adjusts
 * its period between 5 and 70 ms, and running, cleared by cancelAnimations or destroyView, ends
 * it. updateAcumulate keeps the total distance scrolled.
 */
package com.garleno.isla3.game1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garleno.dinoadventuresmexico.MainActivity;

public class BackgroundRepeating2 extends ImageView  {
	
	Context context;
	Bitmap bitmap;	
	int bitmapHeight;
	private GameLoop gameLoop;
	int speedX=1;
	int x=0;
	int FRAME_RATE = 10;
	/**
	 * Volatile because the GameLoop thread reads it while the UI thread clears it.
	 */
	public volatile boolean running=true;
	MainActivity main;
	int updateAcumulate=0;

	public BackgroundRepeating2(Context context) {
		super(context);
		this.context = context;
		main = (MainActivity)context;
		init();
	}

	public BackgroundRepeating2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		main = (MainActivity)context;
		init();
	}
	
	public BackgroundRepeating2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		main = (MainActivity)context;
		init();
	}

	/**
	 * The view must already have a BitmapDrawable background when it is built; that bitmap is what
	 * draw tiles.
	 */
	private void init() {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;

		BitmapDrawable drawable = (BitmapDrawable)getBackground();
		bitmap = drawable.getBitmap();
	}

	public int getSpeed() {
		return gameLoop.FRAME_PERIOD;
	}
	
	/**
	 * Metodo encargado de iniciar la animacion
	 */
	public void startAnimation(int defaultSpeed) {
		speedX = defaultSpeed;
		if(gameLoop==null) {
			gameLoop = new GameLoop();
			gameLoop.start();
		}
	}

	public void update() {	
		x -= speedX;
		// Never wraps like x does, so it holds the total pixels scrolled since creation.
		updateAcumulate += speedX;
	}

	public int getQttTranslate () {
		return updateAcumulate;
	}
	
	public void setScrollSpeed(int speed) {
		speedX = speed;
	}

	public void cancelAnimations() {
		running=false;
		try {
			if(gameLoop!=null) {
				gameLoop.interrupt();
				gameLoop = null;
			}
		} catch (Exception e) {}
	}


	@Override
	public void draw(Canvas canvas) {			
		// Overrides draw without calling super, so only the two bitmap copies appear, and they
		// cover the view only when it is no wider than the bitmap.
		canvas.drawBitmap(bitmap, x, 0f, null);
		canvas.drawBitmap(bitmap, x+bitmap.getWidth(), 0f, null);

		// The wrap happens after painting. Example with a width of 1000: x = -1005 draws copies at
		// -1005 and -5, then x becomes -5 for the next frame.
		if(x < - bitmap.getWidth()) {
			x += bitmap.getWidth();
		}
	}

	public void incrementDecrementFPS(boolean increment) {
		if(gameLoop!=null) {
			gameLoop.incrementDecrementFPS(increment);
		}
	}
	

	private class GameLoop extends Thread {	
		private int MAX_FRAME_SKIPS = 5;
		private volatile int FRAME_PERIOD = 20;
		/**
		 * Trace: a period of 20 goes to 18 when increasing and to 23 when decreasing; 40 goes to
		 * 30 or 45. The result is clamped to 5..70.
		 */
		public void incrementDecrementFPS(boolean increment) {
			if(increment) {
				if(FRAME_PERIOD > 30) {
					FRAME_PERIOD -= 10;
				}
				else {
					FRAME_PERIOD -= 2;
				}
				if(FRAME_PERIOD < 5) {
					FRAME_PERIOD = 5;
				}
			}
			else {				
				if(FRAME_PERIOD < 30) {
					FRAME_PERIOD += 3;
				}
				else {
					FRAME_PERIOD += 5;
				}
				if(FRAME_PERIOD > 70) {
					FRAME_PERIOD = 70;
				}
			}
		}
		@Override
		public void run() {
			long beginTime;     // the time when the cycle begun
			long timeDiff;        // the time it took for the cycle to execute
			int sleepTime;        // ms to sleep (<0 if we're behind)
			int framesSkipped;    // number of frames being skipped 
			while (running)	{
				// A period of 70 pauses scrolling; the loop only sleeps until the period is
				// lowered or running is cleared.
				if(FRAME_PERIOD < 70) {
					beginTime = System.currentTimeMillis();
					framesSkipped = 0;   // resetting the frames skipped
					/** Actualizamos posiciones **/
					main.runOnUiThread(new Runnable() {
						@Override
						public void run() {								
							update();
							/** Pintamos **/
							invalidate();
						}
					});

					// calculate how long did the cycle take
					timeDiff = System.currentTimeMillis() - beginTime;
					// calculate sleep time
					sleepTime = (int) (FRAME_PERIOD - timeDiff);

					// runOnUiThread called from this thread only queues the work, so timeDiff
					// mostly measures the posting, and sleepTime is usually close to FRAME_PERIOD.
					if (sleepTime > 0) {
						// if sleepTime > 0 we're OK
						try {
							// send the thread to sleep for the remaining time 
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {}
					}

					// When a cycle ran late, up to MAX_FRAME_SKIPS extra updates are posted so the
					// scroll distance catches up.
					while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS)	{
						/** Actualizamos posiciones para recuperar el retraso **/
						main.runOnUiThread(new Runnable() {
							@Override
							public void run() {								
								update();
								/** Pintamos **/
								invalidate();
							}
						});
						/** increase frames skipped And reset the time diff **/
						sleepTime += FRAME_PERIOD;
						framesSkipped++;
					}	
				} else {
					try {
						Thread.sleep(FRAME_PERIOD);
					} catch (InterruptedException e) {}
				}
			}
		}
	}
	
	/**
	 * Only clears the flag; the thread exits after finishing its current sleep.
	 */
	public void destroyView() {
		if(gameLoop!=null) {
			running = false;
		}
	}

}
