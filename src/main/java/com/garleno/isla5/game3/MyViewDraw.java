/*
 * A scratch-off surface: it keeps an untouched source bitmap and a mutable ARGB_8888 copy, and
 * finger strokes erase the copy to full transparency. setBitmap must run before the view draws or
 * receives touches, because onDraw, the touch handlers and the pixel scan all use the copy, canvas
 * and path that init builds. Each touch-up rescans the copy and calls the finish listener once
 * more than 80% of its pixels have zero alpha. The paint listener must be set before the first
 * touch, since it is called on every down and up.
 */
package com.garleno.isla5.game3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garleno.pack.AppUtils;

public class MyViewDraw extends View {

private Bitmap mutableBitmap;
    private Paint mPaint = new Paint();
    private float mX, mY;
	private Bitmap mBitmap;
    private Canvas mCanvas;
	/**
	 * Moves shorter than 4 px on both axes are skipped, so jitter adds no segments.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private Path mPath;
	private Paint mBitmapPaint;
	private onPaintListener mPaintListener;
	private onFinishPaintListener mFinishPaintListener;
	private onMiddlePaintListener mMiddlePaintListener;

	public static interface onPaintListener {
		public void onPaint(boolean painting);
	}

	public static interface onFinishPaintListener {
		public void onFinishPaint();
	}

	public static interface onMiddlePaintListener {
		public void onMiddlePaint();
	}

	public void setOnPaintListener(onPaintListener listener) {
		this.mPaintListener = listener;
	}

	public void setOnFinishPaintListener(onFinishPaintListener listener) {
		this.mFinishPaintListener = listener;
	}

	public void setOnMiddlePaintListener(onMiddlePaintListener listener) {
		this.mMiddlePaintListener = listener;
	}

    /**
     * Counts strokes started: touch_start adds one on each ACTION_DOWN, and getCounterPaint reads
     * it.
     */
    int counterPaint = 0;
    boolean blockPaint = false;

	public void setBlockPaint(boolean paint) {
		blockPaint = paint;
	}

	public MyViewDraw(Context context) {
		this(context, null);
        mPaint = new Paint();

    }

	public MyViewDraw(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
        mPaint = new Paint();

    }

	public MyViewDraw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mPaint = new Paint();

    } 

	/**
	 * Picks the eraser stroke width by screen density: 70 on xxxhdpi, 50 otherwise.
	 */
	public void setBitmap(Bitmap bm) {
		// Copy the bitmap into a mutable version of the original
		mBitmap = bm;

        if (AppUtils.isXxxhdpi){
            init(100,100,70);
        }else {
            init(100,100,50);
        }

    }

	/**
	 * Erasing happens on the copy only, so getBitmapFromMyView still returns the unerased source.
	 * The CLEAR xfermode writes transparent pixels wherever the stroke passes, whatever the paint
	 * colour. A new mPaint replaces any earlier one, so a colour set before this call is lost.
	 */
	public void init(int width, int height, int lineWidth) {
		mutableBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		mCanvas = new Canvas(mutableBitmap);
		mCanvas.save();

		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setAlpha(255);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPaint.setStrokeWidth(lineWidth);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the erased copy, then the pending path segment on top of it.
		canvas.drawBitmap(mutableBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);

    }

	public Bitmap getBitmapFromMyView() {
		return mBitmap;
	}

	private void touch_start(float x, float y) {
		Log.v("Canvas", "touch_start");
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		counterPaint++;
		mPaintListener.onPaint(true);

	}

	private void touch_move(float x, float y) {
        Log.v("Canvas", "touch_move");

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			// The quadratic curve ends halfway to the new point and then a line reaches that
			// point; from (10,10) to (20,30) the curve ends at (15,20) and the line goes on to
			// (20,30). The segment is stamped into the bitmap at once, and the path restarts at
			// the new point so no segment is drawn twice.
			mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				mX = x;
				mY = y;
				
				mPath.lineTo(mX, mY);
				mCanvas.drawPath(mPath, mPaint);
				
				mPath.reset();
				mPath.moveTo(mX, mY);
	            Log.v("Canvas", "paint");

		}
    }

    public int getCounterPaint() {
         return counterPaint;

    }

	private void touch_up() {
		Log.v("Canvas", "OnDrawPath touch_up");


		// Segments are already stamped into the bitmap, so clearing the path loses nothing.
		mPath.reset();

		mPaintListener.onPaint(false);
        checkQttTransparent();

        }

    boolean checkingFinishGame = false;
    boolean breakFinish = false;
    boolean disableFinish = false;

	// Finishes the game once more than 80% of the bitmap's pixels are transparent
	private void checkQttTransparent() {

        if (!disableFinish){
            int qttPixels = 0;
            int qttPixelsTransparent = 0;
            // If a scan is already flagged as running, breakFinish is set, and this call leaves
            // the loop at its first column with zero pixels counted.
            if (!checkingFinishGame) {
                checkingFinishGame = true;
            } else {
                breakFinish = true;
            }
            checkingFinishGame = true;

            for (int i = 0; i < mutableBitmap.getWidth(); i++) {
                if (breakFinish) {
                    breakFinish = false;
                    break;
                }
                for (int j = 0; j < mutableBitmap.getHeight(); j++) {
                    if (breakFinish) {
                        breakFinish = false;
                        break;
                    }
                    qttPixels++;
                    int color = mutableBitmap.getPixel(i, j);
                    int alphaValue = Color.alpha(color);
                    // A pixel counts as erased when its alpha is zero.
                    if (color == 0 || alphaValue == 0) {
                        qttPixelsTransparent++;
                    }

                }


            }
            Log.v("CheckTransparent", "qttPixels= " + qttPixels);
            Log.v("CheckTransparent", "qttPixelsTransparent= " + qttPixelsTransparent);
            // Requiring at least one transparent pixel also guarantees qttPixels is above zero, so
            // the division is safe. The check uses integer division: in a 100x100 bitmap, 8,099
            // cleared pixels give 80 and do not finish, while 8,100 give 81 and do.
            if (qttPixelsTransparent > 0 && !disableFinish) {
                Log.v("CheckTransparent", "%= " + qttPixelsTransparent * 100 / qttPixels);

                if (qttPixelsTransparent * 100 / qttPixels > 80) {
                    // Finish fires once, and every later call skips the scan entirely.
                    disableFinish = true;
                    mFinishPaintListener.onFinishPaint();
                }
            }
            checkingFinishGame = false;
        }

	}

    public void setPaintColor(int paintColor){
        try {
            mPaint.setColor(paintColor);
        }catch (Exception e){

        }

    }


	@Override
	public boolean onTouchEvent(final MotionEvent event) {

        float x = event.getX();
		float y = event.getY();

        // Returning true keeps the gesture's events coming to this view. Actions other than down,
        // move and up are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

				touch_start(x, y);

                invalidate();
                break;

			case MotionEvent.ACTION_MOVE:
                touch_move(x, y);

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        return true;

    }
}
