/*
 * A view that holds a stack of image entities, draws them from first to last, and passes touches
 * to a MultiTouchController. The controller calls back here to find the entity under a finger,
 * raise it to the top, read its position, scale and angle, and write new values, which trigger a
 * redraw. Selection is decided during drawing: with one finger down, the entity under it becomes
 * imageSelected and gets its red frame. mImages, imageSelected and currTouchPoint are the state
 * shared by drawing, touch callbacks and the add and remove methods. The list order is both the
 * drawing order and, reversed, the hit-testing order.
 */
package com.garleno.isla4.game2.imagecontroller;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.isla4.game2.imagecontroller.MultiTouchController.MultiTouchObjectCanvas;
import com.garleno.isla4.game2.imagecontroller.MultiTouchController.PointInfo;
import com.garleno.isla4.game2.imagecontroller.MultiTouchController.PositionAndScale;
import com.garleno.pack.AppUtils;

import java.util.ArrayList;

/**
 * PhotoSortrView is a simple view that manages and draws multi-touch draggable
 * images via the MultiTouchController
 * 
 * 
 */
public class PhotoSortrView extends View implements
		MultiTouchObjectCanvas<MultiTouchEntity> {


	/**
	 * Keeps random centres from loadImages at least 100 pixels inside each screen edge.
	 */
	private static final float SCREEN_MARGIN = 100.0f;

	// ---- image ui mode (scale, rotate, anisotropic scale)
	private static final int UI_MODE_ROTATE = 1;
	/**
	 * Mode values act as bit flags: bit 1 allows rotation, bit 2 allows separate X and Y scaling.
	 */
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
	private int displayWidth, displayHeight;

    private Context c;
	private ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();

	private Resources res;
	private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(
			this);

	private PointInfo currTouchPoint = new PointInfo();

	/**
	 * Must stay true for touch selection to work, because the selection logic runs inside
	 * drawMultitouchDebugMarks.
	 */
	private boolean mShowDebugInfo = true;

	private int mUIMode = UI_MODE_ROTATE;

	private Paint mLinePaintTouchPointCircle = new Paint();

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public PhotoSortrView(Context context) {
		// Chains to the three-argument constructor, which runs init, so every constructor goes
		// through init.
		this(context, null);
        this.c = context;
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
        this.c = context;
	}

	private void init(Context context) {
		Log.v("FotoSorter","init");
		this.c=context;
		res = context.getResources();
        if (c == null) Log.v("FotoSorter","c=null");
        else Log.v("FotoSorter","not null");
		mLinePaintTouchPointCircle.setColor(Color.YELLOW);
		mLinePaintTouchPointCircle.setStrokeWidth(5);
		mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
		mLinePaintTouchPointCircle.setAntiAlias(true);
		setBackgroundColor(Color.TRANSPARENT);
		final DisplayMetrics metrics = res.getDisplayMetrics();
		// screen size in the current orientation, used to place images
		displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
		displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
		

	}

	/**
	 * Loads every image at a random position inside the screen margins.
	 * 
	 */
	public void loadImages() {
		final int n = mImages.size();
		for (int i = 0; i < n; i++) {
			// Centres fall in [100, displayWidth - 100); with a width of 1920 that is 100 up to
			// 1820.
			float cx = SCREEN_MARGIN + (float) (Math.random() * (double) (this.displayWidth - 2 * SCREEN_MARGIN));
			float cy = SCREEN_MARGIN + (float) (Math.random() * (double) (this.displayHeight - 2 * SCREEN_MARGIN));
			mImages.get(i).load(c, cx, cy);
		}
	}

	/**
	 * Overwritten by each addImage call, so the last image added decides whether touches change
	 * the selection.
	 */
	private boolean isMoreThanOneAndSelectable=true;
	/**
	 * Adds an image to the view near the centre of the screen, shifted
	 * according to the device type and density
	 */
	public void addImage(int drawable, boolean selectable) {
		isMoreThanOneAndSelectable=selectable;	
		Log.v("FotoSorter","AfegimImatge");		
		// Example on a phone 1920 by 1080 with hdpi: cx = 960 - 50 - 200 = 710, and cy = 540 - 50
		// = 490.
		float cx = (AppUtils.screenWidth/2)-50;
		float cy = (AppUtils.screenHeight/2)-50;
        if(!AppUtils.isTablet){
            if(AppUtils.isHdpi || AppUtils.isMdpi){
                cx -= 200;
            }
            else if (AppUtils.isXxxhdpi || AppUtils.isXxhdpi){
                cx -= 500;
                cy -= 200;
            }
        }else{
            if (AppUtils.isXLargeScreen) {
                cx -= 250;
                cy -= 50;
            } else {
                cx -= 250;
                cy -= 50;
            }
        }
        mImages.add(new ImageEntity(drawable, res,selectable));
		Log.v("FotoSorter","mImages.add()");
		// Loads at once, so the context must already be set and the new image is placed at (cx,
		// cy) with scale 1.
		mImages.get(mImages.size()-1).load(c, cx, cy);
		Log.v("FotoSorter","mImages.get load");		
		postInvalidate();		
	}

	/**
	 * Unloads every image, releasing its drawable.
	 */
	public void unloadImages() {
		final int n = mImages.size();
		for (int i = 0; i < n; i++) {
			Log.v("FotoSorter","mImages.get(i).unload()");
			mImages.get(i).unload();
		}		
	}
	
	public boolean isCurrentSelected()
	{
		if(imageSelected==null)
			return false;
		else
			return imageSelected.getSelected();
		
	}
	
	public void removeSelected()
	{
		
		
		// With no current selection this removes nothing, since the list holds no null entries;
		// the reference is then cleared either way.
		mImages.remove(imageSelected);
		imageSelected=null;
		MainActivity m = (MainActivity) getContext();
		
		
		postInvalidate();
	}
	
	MultiTouchEntity imageSelected;
	
	public void disableSelected()
	{
		if(imageSelected!=null)
		{
			// Keeps the reference, so isCurrentSelected returns false afterwards and
			// removeSelected still removes this entity.
			imageSelected.setSelected(false);
			postInvalidate();
			
		}
	}
	
	
	public void removeImages() {
		mImages.clear();
		postInvalidate();
	}

	/**
	 * Gets an Arraylist containing all image entities
	 * 
	 * @return
	 */
	public ArrayList<MultiTouchEntity> getAllImages() {
		// Returns the live list, so changes made by the caller affect drawing and hit testing.
		return mImages;
	}

	// ********************************
	// *****
	// ***** DRAWING
	// *****
	// ********************************
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		if (mImages == null || mImages.size() <= 0) {
			return ;
		}	
		
		final int n = mImages.size();
		for (int i = 0; i < n; i++) {				
			mImages.get(i).draw(canvas);
		}
		

		// Runs after the images are drawn, so a selection change made there shows on the next
		// redraw.
		if (mShowDebugInfo)
			drawMultitouchDebugMarks(canvas);
		
	}
	


	// ---------------------------------------------------
	// Cycles through the image ui modes when the trackball is clicked
	// ---------------------------------------------------
	public void trackballClicked() {
		// Cycles 1, 2, 0, 1: rotate only, then separate scaling only, then neither. Both bits are
		// never on together.
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}

	private void drawMultitouchDebugMarks(Canvas canvas) {
		if (currTouchPoint.isDown()) {
			final float[] xs = currTouchPoint.getXs();
			final float[] ys = currTouchPoint.getYs();
			final float[] pressures = currTouchPoint.getPressures();
			final int numPoints = Math.min(currTouchPoint.getNumTouchPoints(),
					2);
			// Only a single-finger touch changes the selection; pinches keep the current one.
			if(numPoints==1)
			{
				if(isMoreThanOneAndSelectable){
				if(getDraggableObjectAtPoint(currTouchPoint) !=imageSelected){
					
					// The old selection is cleared first, so a touch on empty space leaves nothing
					// selected and imageSelected null.
					if(imageSelected!=null)
						imageSelected.setSelected(false);
					
					imageSelected=getDraggableObjectAtPoint(currTouchPoint);
					
					// the touch may land outside every image
					if(imageSelected!=null&&imageSelected.isSelectable()&&!imageSelected.getSelected()){
						imageSelected.setSelected(true);					
					}
					
				}
				}
			}
		}
	}

	// ---------------------------------------------------
	// Pass touch events to the MT controller
	// ---------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return multiTouchController.onTouchEvent(event);
	}

	// ****************************************************
	// *****
	// ***** Methods of MultiTouchObjectCanvas
	// *****
	// ****************************************************

	@Override
	public MultiTouchEntity getDraggableObjectAtPoint(PointInfo touchPoint) {
		float x = touchPoint.getX(), y = touchPoint.getY();
		final int n = mImages.size();
		// Walks from the end because later entries are drawn on top, so the topmost image under
		// the point wins. Every entry is cast to ImageEntity, so the list must hold only those.
		for (int i = n - 1; i >= 0; i--) {
			ImageEntity im = (ImageEntity) mImages.get(i);
			if (im.containsPoint(x, y)) {
				return im;
			}
		}
		return null;
	}

	@Override
	public void selectObject(MultiTouchEntity img, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// Moving the entity to the end draws it last and makes it the first hit. A null entity
		// only records the touch point.
		if (img != null) {
			// Move image to the top of the stack when selected
			mImages.remove(img);
			mImages.add(img);
		}
		invalidate();	
	
	}

	@Override
	public void getPositionAndScale(MultiTouchEntity img,
			PositionAndScale objPosAndScaleOut) {
		// Uniform scale is the mean of the two axes: scales 1.0 and 0.5 give 0.75 when separate
		// scaling is off.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(img.getScaleX() + img.getScaleY()) / 2,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(),
				img.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
				img.getAngle());
	}

	@Override
	public boolean setPositionAndScale(MultiTouchEntity img,
			PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
		
		currTouchPoint.set(touchPoint);
		
		boolean ok = ((ImageEntity) img).setPos(newImgPosAndScale);
		// Redraws only when setPos accepts the values, and returns the same result to the
		// controller.
		if (ok)
			invalidate();
		return ok;
	}

	@Override
	public boolean pointInObjectGrabArea(PointInfo pt, MultiTouchEntity img) {
		// Always false, so no point ever counts as inside a grab area.
		return false;
	}

}
