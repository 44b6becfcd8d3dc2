package com.garleno.isla4.game1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garleno.pack.AppUtils;

/**
 * A view that draws the balls of each region of the engine.
 */
public class WhatView extends View implements BallEngine.BallEventCallBack {

  static final float BALL_SPEED = 180f;

  // The ball's radius. Set per screen density when the engine is created.
  static float BALL_RADIUS = 70f;

  static final int BORDER_WIDTH = 0;
  
  private BallEngineCallBack mCallback;
  private BallEngine mEngine;
  private static final boolean PROFILE_DRAWING = false;
  private boolean mDrawingProfilingStarted = false;

  // The mode of operation for this view.
  enum Mode {
    Bouncing, // Everything operates
    Paused, // Engine paused.
    PausedByUser,
  };
  /**
   * Starts Paused: onDraw does not keep redrawing until setMode(Mode.Bouncing) is called.
   */
  private Mode mMode = Mode.Paused;

  // Each ball's bitmap
  private static Bitmap mBallBitmap;

  private float mBallBitmapRadius;

  // The context in which we'll run.
  static Context context;

  // The gradient for the background.
  final GradientDrawable mBackgroundGradient =
      new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
          0xFFFF0000, 0xFFFFFF00
      });
	


  // A reusable paint object.
  private final Paint mPaint;

  public WhatView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Stored in a static field, so the context of the most recently built view replaces any
    // earlier one.
    this.context = context;
    // Allocate once, reuse.
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    setFocusableInTouchMode(true);
    
    String imageDir="isla4/juego1/";
    String imageName ="burbuja_caballero_armadura.png";
    mBallBitmap=AppUtils.loadResourceFromObb(imageName, imageDir);
    // The static bitmap is shared by all instances and reloaded by each constructor. Rotating 20
    // degrees makes its bounds larger than the source image.
    mBallBitmap=RotateBitmap(mBallBitmap,20f);

    // Calculate the center of the ball's bitmap.
    mBallBitmapRadius = mBallBitmap.getWidth() / 2.0f;
  }

  public BallEngine getEngine() {
    return mEngine;
  }

  /**
   * Draw a gradient on the background.
   */
  void drawBackgroundGradient() {
    setBackgroundDrawable(mBackgroundGradient);
  }

  /**
   * A callback for the creator to know when the engine is ready.
   */
  interface BallEngineCallBack {
    void onEngineReady(BallEngine engine);
  }

  public void setCallback(BallEngineCallBack cb) {
    mCallback = cb;
  }

  /**
   * When we're resized we create our engine.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    
	// Each branch shifts the bounds right and down from the view edges rather than insetting them.
	// With BORDER_WIDTH 0 and a 1080-pixel width, left is 10 and right is 1090.
	int bR=BORDER_WIDTH;
	int mLeft=0;
	int mRight=0;
	int mTop=0;
	int mBottom=0;

	if (!AppUtils.isTablet)
	{	
		
		if(AppUtils.isXxxhdpi)
		{					
			int desplaz2=0;
			mLeft= bR+10;
			mRight=getWidth()+bR-desplaz2+10;
			mTop=bR+10+10;
			mBottom=getHeight()+bR-desplaz2+10+10;
			BALL_RADIUS = 138f;
		}else if(AppUtils.isXxhdpi)
		{					
			int desplaz2=0;
			mLeft= bR+10;
			mRight=getWidth()+bR-desplaz2+10;
			mTop=bR+10;
			mBottom=getHeight()+bR-desplaz2+10;
			BALL_RADIUS = 105f;
		}else if(AppUtils.isXhdpi)
		{	
			mLeft=bR+10;
			mRight=getWidth()+bR+10;
			mTop=bR+10;
			mBottom=getHeight()+bR+10;
			BALL_RADIUS = 70f;
		}else if (AppUtils.isHdpi)
		{			
			mLeft=bR+10;
			mRight=getWidth()+bR+10;
			mTop=bR+10;
			mBottom=getHeight()+bR+10;
			BALL_RADIUS = 45f;										
		}else
		{			
			mLeft=bR+10;
			mRight=getWidth()+bR+10;
			mTop=bR+10;
			mBottom=getHeight()+bR+10;
			BALL_RADIUS = 30f;
		}
	}else
	{
		if (AppUtils.isXLargeScreen)
		{
			if (AppUtils.isMdpi)
			{
				mLeft=bR+10;
                mRight=getWidth()+bR+10;
                mTop=bR+10;
                mBottom=getHeight()+bR+10;
				BALL_RADIUS = 73f;
			}else
			{
				mLeft=bR+10;
                mRight=getWidth()+bR+10;
                mTop=bR+10;
                mBottom=getHeight()+bR+10;
				BALL_RADIUS = 110f;
			}
		}else
		{
			// On a non-xlarge tablet that is not mdpi, the tvdpi bounds and BALL_RADIUS are
			// used for every other density.
			if (AppUtils.isMdpi)
			{
				mLeft=bR+10;
                mRight=getWidth()+bR+10;
                mTop=bR+2;
                mBottom=getHeight()+bR+5;
				BALL_RADIUS = 45f;
			}else
			{                        
				mLeft=bR+10;
                mRight=getWidth()+bR+7;
                mTop=bR+10;
                mBottom=getHeight()+bR+2;
                BALL_RADIUS = 60f;
			}
		}
	}
    
    // Each resize builds a new engine that replaces the previous one. BALL_RADIUS must already be
    // set above, because it is passed in here.
    mEngine = new BallEngine(context, mLeft, mRight, mTop, mBottom, BALL_SPEED, BALL_RADIUS);
    mEngine.setCallBack(this);

    // setCallback must be called before the first layout, or this call throws
    // NullPointerException.
    mCallback.onEngineReady(mEngine);
  }

  public Mode getMode() {
    return mMode;
  }

  public void setMode(Mode newMode) {
    mMode = newMode;
    
    if (mMode == Mode.Bouncing && null != mEngine) {
      // Re-set time on the engine.
      long now = SystemClock.elapsedRealtime();
      mEngine.setNow(now);
      // Restarts the redraw loop, which onDraw stops whenever the mode is not Bouncing.
      invalidate();
    }
  }  

  @Override
  public boolean onTouchEvent(MotionEvent event) {
        Log.v("CheckBall", "onTouchEvent");
    	float cx = event.getX();
    	float cy = event.getY();
    	// getAction() is not masked, so secondary-finger events match no case and return false.
    	// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
    	switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mEngine.checkBallPressed((int)cx,(int)cy);
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return false;
        }
  }

  @Override
  public void onBallHitsBall(Ball ball1, Ball ball2) {
  }
   
  
  
  /**
   * Call update() on each region, then draw its balls at their new locations.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    // Measure the time here so all balls have a common time measurement. 
    long now = SystemClock.elapsedRealtime();

    // Update and draw each ball in each region.
    for (int i = 0; i < mEngine.getRegions().size(); ++i) {
      BallRegion region = (BallRegion) mEngine.getRegions().get(i);
      region.update(now);
      drawRegion(canvas, region);
    }

    // Do we need to update again?
    if (mMode != Mode.PausedByUser) {
      if (mMode == Mode.Bouncing) {
        invalidate();
      }
    }
  }

  /**
   * Every ball is offset by the shared bitmap's half-width, so balls are only centered correctly
   * when their bitmaps have that size.
   */
  private void drawRegion(Canvas canvas, BallRegion region) {
    for (Ball ball : region.getBalls()) {
      // Note: bitmap offsets in the ball are from the center of the ball, not
      // a corner, so we have to offset them here.
      canvas.drawBitmap(
          ball.getBitmap(),
          ball.getX() - mBallBitmapRadius,
          ball.getY() - mBallBitmapRadius,
          mPaint); 
    }
  }
  
  /**
   * The angle is in degrees. Returns a new filtered bitmap sized to the rotated bounds.
   */
  public static Bitmap RotateBitmap(Bitmap source, float angle)
  {
      Matrix matrix = new Matrix();
      matrix.postRotate(angle);
      return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }
}
