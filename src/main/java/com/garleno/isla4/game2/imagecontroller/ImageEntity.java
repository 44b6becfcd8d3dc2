/*
 * An entity for the multi-touch canvas that draws one bitmap, chosen by a small number, at the
 * position, scale and angle held in its base class. The bitmap is not read at construction; load
 * fetches it and places the entity, using the start point the first time and its stored centre and
 * scale after later loads. While selected, draw adds a red frame around the image's bounds before
 * painting it. unload drops only the drawable, so unload followed by load keeps the entity where
 * it was.
 */
package com.garleno.isla4.game2.imagecontroller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.garleno.pack.AppUtils;

/**
 * Image entity drawn on the canvas with its own position, scale and rotation,
 * framed in red while selected.
 */
public class ImageEntity extends MultiTouchEntity {
	
	private static final long serialVersionUID = 2L;
	
	private static final double INITIAL_SCALE_FACTOR = 1.0;
	private static final double INITIAL_SCALE_FACTOR_NOTSELECTED = 0.15;
	

	/**
	 * Not an Android resource id; getBitmapDrawable maps it to an image file.
	 */
	private int mResourceId;
	private transient Drawable mDrawable;
	Bitmap stroke;
	private boolean selected = false;
	private boolean isSelectable = false;
	int STROKE_WIDTH=3;



	/**
	 * No image is loaded here; load must run before draw shows anything, since draw skips a null
	 * drawable.
	 */
	public ImageEntity(int resourceId, Resources res,boolean selectable) {
		super(res);
		
		isSelectable=selectable;
		
		mResourceId = resourceId;
		
	}

	/**
	 * Clones the specified image
	 * 
	 * @param other
	 * @param res
	 */
	public ImageEntity(ImageEntity other, Resources res) {
		// The drawable object is shared with the other entity, and the geometry is copied. The
		// selectable and selected flags are not copied, so a clone starts unselectable and
		// unselected.
		super(res);
		Log.v("FotoSorter","mScaleX="+mScaleX);
		Log.v("FotoSorter","mScaleY="+mScaleY);
		mDrawable = other.mDrawable;
		mResourceId = other.mResourceId;
		mScaleX = other.mScaleX;
		mScaleY = other.mScaleY;
		mCenterX = other.mCenterX;
		mCenterY = other.mCenterY;
		mAngle = other.mAngle;
	}
	@Override
	public int getResourceId() {
		return mResourceId;
	}
	
	@Override
	public  boolean isSelectable()
	{
		return isSelectable;
		
	}
	public  void setSelectable(boolean isSelectable)
	{
		this.isSelectable=isSelectable;
		
	}
	
	
	@Override
	public void setSelected(boolean isSelected)
	{
		Log.v("FotoSorter","setSelected="+isSelected);
		this.selected=isSelected;
		
		
	}
	
	@Override
	public boolean getSelected()
	{
		return selected;
		
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if (mDrawable != null) {
			canvas.save();
			// The midpoint of the current bounds is the pivot, so the image turns about its own
			// centre.
			float sumX = mMaxX + mMinX;
			float sumY = mMaxY + mMinY;
			float x = sumX / 2.0f;
			float y = sumY / 2.0f;
			mDrawable.setBounds((int) mMinX, (int) mMinY,  (int) mMaxX, (int) mMaxY);
			canvas.translate(x, y);
			// The angle is held in radians and the canvas needs degrees: for example, π/2 becomes
			// 90.
			canvas.rotate(mAngle * 180.0f / (float) Math.PI);
			canvas.translate(-x, -y);
			
			if(this.selected==true)
			{				
				// The frame is drawn before the drawable, so the image paints over the frame
				// wherever they overlap.
				drawPathInDrawable(canvas);							
			}			
			
			
			
			mDrawable.draw(canvas);			
			canvas.restore();
		}
	}

	/**
	 * Draws a frame around the drawable's bounds, red when selected
	 * 
	 * @param canvas
	 */
	public void drawPathInDrawable(Canvas canvas) {
		// Uses the bounds draw has just set, so call it only after setBounds in the same pass.
		Rect r = mDrawable.getBounds();
		
	
		
		Paint myPaint = new Paint();
		if(selected)
		{
		myPaint.setColor(Color.RED);
		}			
		else{
			// Never reached from draw, which calls this only while selected; a direct call while
			// unselected draws an invisible frame.
			myPaint.setColor(Color.TRANSPARENT);
		}
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeWidth(3);
		canvas.drawRect(r, myPaint);

	}
	
	

	@Override
	public void unload() {
		Log.v("FotoSorter","unload in ImageEntity");
		mDrawable = null;
	}

	@Override
	public void load(Context context, float startMidX, float startMidY) {
		Resources res = context.getResources();
		// Reads metrics into the base class before setPos uses the new width and height.
		getMetrics(res);
		mStartMidX = startMidX;
		mStartMidY = startMidY;
		mDrawable = getBitmapDrawable(context, mResourceId);
		mWidth = mDrawable.getIntrinsicWidth();
		mHeight = mDrawable.getIntrinsicHeight();
		
		float mX, mY, scaleX, scaleY;
		
	
		

		// First load: centre on the given start point at scale 1. Later loads restore the stored
		// centre and scale, so a reload does not move or resize the entity.
		if (mFirstLoad) {
			mX = startMidX;
			mY = startMidY;
			scaleX = 1.0f;
			scaleY = 1.0f;
			mFirstLoad = false;
		} else {
			mX = mCenterX;
			mY = mCenterY;
			scaleX = mScaleX;
			scaleY = mScaleY;
			float angle = mAngle;			
		}
		
		
		Log.v("FotoSorter","ImageEntity mScaleX="+scaleX);
		Log.v("FotoSorter","ImageEntity mScaleY="+scaleY);
		// The current angle is passed in both cases, so the rotation survives a reload.
		setPos(mX, mY, scaleX, scaleY, mAngle);
	}

	/**
	 * Numbers 1 to 13 each select one file in the same folder; any other number falls back to the
	 * same file as case 6. Each call builds a new BitmapDrawable from the loaded bitmap.
	 */
	private Drawable getBitmapDrawable(Context context, int image) {
		BitmapDrawable drawable = null;
		switch(image) {

			case 1: drawable = new BitmapDrawable(context.getResources(),
					AppUtils.loadResourceFromObb("elemento_escudo.png", "isla4/juego2/3/"));
				break;

			case 2:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_sombrero.png", "isla4/juego2/3/"));
				break;
			case 3:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_estrella.png", "isla4/juego2/3/"));
				break;

			case 4:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_casco.png", "isla4/juego2/3/"));
				break;

			case 5:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_peluca.png", "isla4/juego2/3/"));
				break;
			case 6:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_nariz.png", "isla4/juego2/3/"));
				break;
			case 7:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_antifaz.png", "isla4/juego2/3/"));
				break;
			case 8:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_herramienta.png", "isla4/juego2/3/"));
				break;
			case 9:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_parche.png", "isla4/juego2/3/"));
				break;
			case 10:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_garfio.png", "isla4/juego2/3/"));
				break;
			case 11:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_manga.png", "isla4/juego2/3/"));
				break;
			case 12:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_cascorobot.png", "isla4/juego2/3/"));
				break;
			case 13:
				drawable = new BitmapDrawable(context.getResources(),
						AppUtils.loadResourceFromObb("elemento_espada.png", "isla4/juego2/3/"));
				break;
			default: drawable = new BitmapDrawable(context.getResources(),
					AppUtils.loadResourceFromObb("elemento_nariz.png","isla4/juego2/3/"));
		}
		return drawable;
	}
}
