/*
 * An ImageView that flies along a quadratic Bezier arc while spinning, keeps a padded on-screen
 * hit rectangle of its current position, and plays a one-shot star frame animation when it leaves.
 * startFirstAnimation builds an ArcTranslate whose initialize fixes the arc's start, control and
 * end points and the view's screen centre. Each frame, applyTransformation moves and rotates the
 * view, saves the latest offsets and updates regionInScreen. When the arc ends, the listener gets
 * onAnimationOut. startAnimationExit freezes the arc, moves the layout to the last position and
 * reports onAnimationEnd. The listener must be set before either animation runs, because it is
 * called without a null check.
 */
package com.garleno.isla1.game1;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.pack.AppUtils;

public class ImageViewGame1 extends ImageView{

	
	/**
	 * Alias for this, so the anonymous Runnables and ArcTranslate can reach the view.
	 */
	ImageView image = this;
	int tipo=0;
	Context context;
	private Point start,middle,end;
	/**
	 * Rebuilt on every arc frame as the view's screen box, padded on each side by
	 * offsetTamanyRect.
	 */
	Region regionInScreen = new Region(); 
	/**
	 * Once true, applyTransformation stops writing position, rotation and the hit region.
	 */
	private boolean animationOut = false;
	/**
	 * Last Bezier offset relative to the arc's start, kept so startAnimationExit can place the
	 * view where it was last drawn.
	 */
	private float startXAnimOut,startYAnimOut;
	private int offsetTamanyRect = 20;
	/**
	 * Screen centre of the view, captured once in ArcTranslate.initialize.
	 */
	private int startXPositionReal,startYPositionReal;
	/**
	 * Spin range across the whole arc. setTipo replaces the end with AppUtils.getRandom(500,
	 * 2000).
	 */
	private float mFromDegrees = 0, mToDegrees = 800;
	private boolean mPaused = false;
	private long mElapsedAtPause = 0;
	ArcTranslate animPath;
	/**
	 * Set when the arc ends or is stopped. It keeps onAnimationOut to one call and makes the error
	 * exit report only while the arc is still running.
	 */
	private boolean isFinished = false;
	
	
		
	public ImageViewGame1(Context context) {
		super(context);
		this.context = context;
	}
	public ImageViewGame1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public ImageViewGame1(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	private onEndAnimation mAnimationListener;
	public interface onEndAnimation {
		public abstract void onAnimationEnd(boolean b);
		public abstract void onAnimationOut(boolean bueno);
	}
	 
	public void setOnEndAnimation(onEndAnimation listener) {
		 this.mAnimationListener = listener;
	}
	
	/**
	 * Pausing clears mElapsedAtPause, so the next getTransformation records a fresh elapsed time.
	 * Unpausing leaves the value alone, but with mPaused false it is no longer used.
	 */
	public void setPaused(boolean pause) {
		if (pause)
			mElapsedAtPause = 0;
		mPaused = pause;
	}
	
	public int getTipo() {
		return tipo;
	}
	
	public void setTipo(int tipo) {
		this.tipo=tipo;
		mToDegrees = AppUtils.getRandom(500, 2000);
	}
	
	public void setPointFinal(Point p){
	}
	
	public Region getRegion() {
		return regionInScreen;
	}
	
	public void startAnimationExit(final boolean error){
		animationOut=true;
		if (!error) {
			Log.v("Manzana","!error");
			stopAnimation();
			RelativeLayout.LayoutParams arg0 =(RelativeLayout.LayoutParams) ImageViewGame1.this.getLayoutParams();
			// Puts the view's left edge at the left of the padded hit box. For example, centre x
			// 300, offset 120, width 80 and padding 20 give 300 + 120 - (40 + 20) = 360.
			arg0.leftMargin = startXPositionReal + (int)startXAnimOut - (image.getWidth()/2+offsetTamanyRect) ;
			arg0.topMargin = (int)(startYPositionReal + startYAnimOut) - (image.getHeight()/2+offsetTamanyRect);
			ImageViewGame1.this.setLayoutParams(arg0);
			// The frames are built fresh on each exit and set as both image and background.
			final AnimationDrawable myAnimationDrawable = createAnimationDrawable();
			setImageDrawable(myAnimationDrawable);
			setBackgroundDrawable(myAnimationDrawable);
			// Posting runs the start after the new layout params have been applied.
			post(new Runnable() {
		        @Override
		        public void run() {
		        	Log.v("Manzana","run");
		        	if (myAnimationDrawable!=null) {
		        		Log.v("Manzana","mailAnimation != null");
		        		myAnimationDrawable.start();	
		        		
		        		// This branch only runs when error is false, so the listener always
		        		// receives true here.
		        		if (error) 
		        			mAnimationListener.onAnimationEnd(false);
						else 
							mAnimationListener.onAnimationEnd(true);
		        		
		        		// 14 frames at 50 ms each last 700 ms, so the image is cleared when the
		        		// one-shot sequence ends.
		        		new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									image.setImageBitmap(null);
									image.setBackgroundDrawable(null);
								}catch (Exception e) {
									
								}
							}
		        		}, 700);

		        		
					}
		        }
		    });
		}else {
			Log.v("Manzana","error");
			// On error the arc is stopped and false is reported, but only if it has not already
			// finished on its own.
			if(!isFinished){
				Log.v("Manzana","!isFinished");
				stopAnimation();
				if (error) 
					mAnimationListener.onAnimationEnd(false);
				else 
					mAnimationListener.onAnimationEnd(true);
				}
		}
	}
	
	
	/**
	 * setOneShot keeps the sequence from looping, and it stays on its final frame.
	 */
	private AnimationDrawable createAnimationDrawable(){
		AnimationDrawable newAnim = new AnimationDrawable();
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0003.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0004.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0005.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0006.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0007.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0008.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0009.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0010.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0011.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0012.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0013.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0014.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0015.png", "isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0016.png", "isla1/juego1/")), 50);
		newAnim.setOneShot(true);
		return newAnim;
	}
	
	/**
	 * Starts the given drawable from a new background thread, not from the UI thread.
	 */
	public void startAnimation(final AnimationDrawable frameAnimation) {
		new Thread(
			new Runnable() {
	    		public void run() {
	        		frameAnimation.start();
	        	}
	    }).start();			
	}
	
	/**
	 * xFinal is the arc's end x and yFinal is its control-point y. With yFinal -400 the view rises
	 * to -200 at the midpoint, since the control point's weight there is 2 * 0.5 * 0.5.
	 */
	public void startFirstAnimation(int TIME_APPEAR,final int xFinal,final int yFinal, int startDelay){
		animPath = new ArcTranslate(
				TIME_APPEAR,
		        ArcTranslate.ABSOLUTE, 0,
		        ArcTranslate.ABSOLUTE, xFinal,
		        ArcTranslate.ABSOLUTE, yFinal); 
		animPath.setInterpolator(new MVAccelerateDecelerateInterpolator());
		// The flight begins startDelay ms after the animation is started.
		animPath.setStartOffset(startDelay);
		startAnimation(animPath);
		animPath.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						Log.v("Manzana","onAnimationStart");
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Log.v("Manzana","onAnimationEnd");
						// Guards against a second end callback after stopAnimation or an earlier
						// end.
						if (!isFinished) {
							isFinished = true;	
							// A tipo of 0 reports true, and any other value reports false.
							if (tipo == 0) 
								mAnimationListener.onAnimationOut(true);
							else 
								mAnimationListener.onAnimationOut(false);
						}
								}
				});
	}
	
	/**
	 * If startFirstAnimation was never called, animPath is null and cancel throws. The catch
	 * absorbs it after the flags are already set and the animation cleared.
	 */
	public void stopAnimation(){
		try {
			isFinished = true;
			clearAnimation();
			mPaused = true;
			animPath.cancel();
		}catch (Exception e) {
			
		}

	}
	
	
	
		
	/**
	 * Moves the view along a Bezier curve from fromX to toX with height 0 at both ends, lifting it
	 * toward the control point, and rotates it about its centre.
	 */
	public class ArcTranslate extends Animation {
	    private final float mFromXValue;
	    private final float mToXValue;
	    private final float mYValue;
	    private final int mFromXType;
	    private final int mToXType;
	    private final int mYType;

	    private float mPivotX;
	    private float mPivotY;
	    
	    
	    public ArcTranslate(long time, int fromXType, float fromXValue, int toXType, float toXValue, int Yype, float Yvalue) {
	        setDuration(time);
	        mFromXValue = fromXValue;
	        mToXValue = toXValue;
	        mYValue = Yvalue;
	        mFromXType = fromXType;
	        mToXType = toXType;
	        mYType = Yype;
	    }

	    // Quadratic Bezier point at the given time
	    private long calcBezier(float timeState, float point0, float point1, float point2) {
	        // Standard quadratic Bezier, rounded. With t 0.5 and points 0, -400 and 300 it gives 0
	        // - 200 + 75 = -125.
	        return Math.round(Math.pow(1 - timeState, 2) * point0 + 2 * (1 - timeState) * timeState * point1 + Math.pow(timeState, 2) * point2);
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	    	Log.v("Manzana","interpolatedTime="+interpolatedTime);
	    	if (!animationOut) {
	    		float dx = calcBezier(interpolatedTime, start.x , middle.x, end.x);
		        float dy = calcBezier(interpolatedTime, start.y, middle.y, end.y);
		        
		        startXAnimOut = dx;
		        startYAnimOut = dy;
		        
		        Log.v("Manzana","dx="+dx);
		        Log.v("Manzana","dy="+dy);
		        
		        // Linear in interpolated time, so with mToDegrees 800 the view has turned 400
		        // degrees at t 0.5.
		        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		        
		        // The rotation is applied about the centre pivot before the translation, so the
		        // view spins in place while it moves.
		        t.getMatrix().postRotate(degrees, mPivotX, mPivotY);
		        t.getMatrix().postTranslate(dx, dy);
		        
		        // Adds the offset to the screen centre, then pads half the size plus
		        // offsetTamanyRect on every side.
		        Rect rect = new Rect(((int)(startXPositionReal + dx))-(image.getWidth()/2+offsetTamanyRect),((int)(startYPositionReal + dy))-(image.getHeight()/2+offsetTamanyRect),((int)(startXPositionReal + dx))+(image.getWidth()/2+offsetTamanyRect),((int)(startYPositionReal + dy))+(image.getHeight()/2+offsetTamanyRect));
		        regionInScreen.set(rect);
			}
        
	    }

	    @Override
	    public boolean getTransformation(long currentTime, Transformation outTransformation) {
	        // On the first paused frame, this records how far the animation has progressed. For
	        // example, a start at 1000 paused at 1600 gives 600, and at 2000 the start becomes
	        // 1400, so progress stays frozen at 600 ms.
	        if (mPaused && mElapsedAtPause == 0) {
	            mElapsedAtPause = currentTime - getStartTime();
	        }
	        if (mPaused)
	            setStartTime(currentTime - mElapsedAtPause);
	        return super.getTransformation(currentTime, outTransformation);
	    }
	    
	    @Override
	    public void initialize(int width, int height, int parentWidth, int parentHeight) {
	        super.initialize(width, height, parentWidth, parentHeight);
	        float fromX = resolveSize(mFromXType, mFromXValue, width, parentWidth);
	        float toX = resolveSize(mToXType, mToXValue, width, parentWidth);
	        float y = resolveSize(mYType, mYValue, width, parentWidth);
	        
	        float midX = fromX + (toX - fromX) / 2;
	        
	        // Only the middle point carries a y value, so the arc starts and ends at the view's
	        // own height.
	        start = new Point((int)fromX, (int)0);
	        end = new Point((int)toX, (int)0);
	        middle = new Point((int)midX, (int)(y));
	        
	        int[] location = new int[2];
	        // Screen coordinates are read once here, so later layout moves do not update
	        // startXPositionReal or startYPositionReal.
	        image.getLocationOnScreen(location);
	        int x = location[0] + width/2;
	        int y2 = location[1] + height/2;
	        startXPositionReal = x;
	        startYPositionReal = y2;
	        
	        mPivotX = width/2;
	        mPivotY = height/2;
	    }
	}
	
	
	
}
