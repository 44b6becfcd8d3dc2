/*
 * Draws one line of text with an outline by painting the same string twice at one baseline: first
 * with a stroked paint for the border, then with a filled paint on top. The XML constructor reads
 * colors, border width, text size, text, shadow flag and left padding from the OutlineTextView
 * styleable, and padding is picked from the AppUtils screen flags. onMeasure sizes the view from
 * the text width and the fill paint's ascent and descent plus padding, and stores the ascent that
 * onDraw uses, so drawing relies on a measure pass having run first.
 */
package com.garleno.pack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garleno.dinoadventuresmexico.R;

public class OutlineTextView extends View {

	private Paint mTextPaint;
	private Paint mOutlineTextPaint;
	private String mText = "";
	/**
	 * Negative distance from the baseline to the top of the glyphs, refreshed by every
	 * measureHeight call and used by onDraw to offset the baseline.
	 */
	private int mAscent;
	/**
	 * Never assigned in this class, so it is 0 when initOutlineTextView scales it; both paints
	 * start at size 0 until setTextSize is called.
	 */
	private int textSize;
	private int paddingLeft = 5;
	/**
	 * True while initOutlineTextView runs, so the first shadow layer is always the enabled one;
	 * the XML constructor then replaces it through setShadow.
	 */
	private boolean shadow = true;

	@SuppressLint("NewApi")
	public OutlineTextView(Context context) {
		super(context);
		initOutlineTextView();
	}

	@SuppressLint("NewApi")
	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initOutlineTextView();

		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.OutlineTextView);

		// Get the text and colors specified using the names in attrs.xml
		setTextColor(a.getColor(R.styleable.OutlineTextView_ColorText, 0xFF000000), a.getColor(R.styleable.OutlineTextView_StrokeColorText, 0xFFFFFFFF));

		// A value of 0 or less keeps the stroke width of 10 set in initOutlineTextView.
		int borderSize = a.getDimensionPixelOffset(R.styleable.OutlineTextView_borderSize, 0);
		if (borderSize > 0)
			mOutlineTextPaint.setStrokeWidth(borderSize);

		// This local shadows the field; a positive size goes to setTextSize as raw pixels with no
		// density scaling.
		int textSize = a.getDimensionPixelOffset(R.styleable.OutlineTextView_textSize, 0);
		if (textSize > 0)
			setTextSize(textSize);

		// With no text attribute, "00:00" is used. The one-argument constructor keeps the empty
		// text until setText.
		CharSequence s = a.getString(R.styleable.OutlineTextView_text);
		if (s != null) {
			setText(s.toString());
		} else {
			s = "00:00";
			if (s != null) {
				setText(s.toString());
			}
		}
		
		setShadow(a.getBoolean(R.styleable.OutlineTextView_isShadow, true));
		Log.v("OutlineText","isShadow= "+shadow);
		
		paddingLeft =  a.getDimensionPixelOffset(R.styleable.OutlineTextView_paddingLeft, 5);
		Log.v("OutlineText","paddingLeft= "+paddingLeft);
		
		// Padding is set again here because initOutlineTextView ran before paddingLeft was read;
		// for example a paddingLeft of 12 on a tablet gives padding 12, 7, 25, 5.
		if(!AppUtils.isTablet && (AppUtils.isXxhdpi || AppUtils.isXxxhdpi))
			this.setPadding(paddingLeft+2, 10, 25, 10);
		else if(AppUtils.isTablet)
			this.setPadding(paddingLeft, 7, 25, 5);
		else
			this.setPadding(paddingLeft, 5, 25, 5);
		a.recycle();
	}

	// initializes the OutlineTextView with the default values
	@SuppressLint("NewApi")
	private final void initOutlineTextView() {
		mOutlineTextPaint = new Paint();
		mOutlineTextPaint.setAntiAlias(true);
		mOutlineTextPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
		mOutlineTextPaint.setColor(0xFFFFFFFF);
		mOutlineTextPaint.setStyle(Paint.Style.STROKE);
		mOutlineTextPaint.setStrokeJoin(Paint.Join.ROUND);
		mOutlineTextPaint.setStrokeCap(Paint.Cap.ROUND);
		// Default border width; the stroke is centered on the glyph edges, so only half of it
		// shows outside the fill drawn over it.
		mOutlineTextPaint.setStrokeWidth(10);
		
		if(shadow)
		{
			// Every branch sets the same layer, radius 5 with offset 2,2 in gray, so the screen
			// flags make no difference here.
			if(AppUtils.isLargeScreen && AppUtils.isSldpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else if(!AppUtils.isTablet && AppUtils.isMdpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
		}
		else
		{
			// A radius of 0 removes the shadow layer from the outline paint.
			mOutlineTextPaint.setShadowLayer(0, 0, 0, Color.GRAY);
		}

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);

		if(!AppUtils.isTablet && (AppUtils.isXxhdpi || AppUtils.isXxxhdpi))
			this.setPadding(paddingLeft+2, 10, 25, 10);
		else if(AppUtils.isTablet)
			this.setPadding(paddingLeft, 7, 25, 5);
		else
			this.setPadding(paddingLeft, 5, 25, 5);
	}

	/**
	 * Sets the text string to be displayed and calls invalidate() / repaint()
	 * @param text The text string to be displayed
	 */
	public void setText(String text) {
		// Reapplies the shadow layer for the current flag before storing the text.
		if(shadow)
		{
			if(AppUtils.isLargeScreen && AppUtils.isSldpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else if(!AppUtils.isTablet && AppUtils.isMdpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
		}
		else
			mOutlineTextPaint.setShadowLayer(0, 0, 0, Color.GRAY);

		mText = text;
		// Layout is requested because the measured width depends on the text.
		this.requestLayout();
		invalidate();
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
		
		if(shadow)
		{
			if(AppUtils.isLargeScreen && AppUtils.isSldpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else if(!AppUtils.isTablet && AppUtils.isMdpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
		}
		else
			mOutlineTextPaint.setShadowLayer(0, 0, 0, Color.GRAY);
	}	

	/**
	 * Sets the text size for the OutlineTextView and calls invalidate() / repaint()
	 * @param size the text size to use
	 */
	public void setTextSize(int size) {
		// Both paints get the same pixel size so the outline keeps matching the fill.
		mTextPaint.setTextSize(size);
		mOutlineTextPaint.setTextSize(size);
		this.requestLayout();
		invalidate();
	}

	/**
	 * Sets the OutlineTextView's colors and calls invalidate() / repaint()
	 * @param colorText the new text color
	 * @param colorShadow the new text outline color
	 */
	public void setTextColor(int colorText, int colorShadow) {
		// colorShadow sets the outline stroke color; the shadow layer itself stays gray.
		mTextPaint.setColor(colorText);
		mOutlineTextPaint.setColor(colorShadow);
		invalidate();
	}

	/**
	 * Sets the color of the text outline for the OutlineTextView and calls invalidate() / repaint()
	 * @param color the text outline color to use
	 */
	public void setTextOutlineColor(int color)
	{
		mOutlineTextPaint.setColor(color);
		invalidate();
	}	

	public void setTypeface(Typeface tipo)
	{
		mTextPaint.setTypeface(tipo);
		mOutlineTextPaint.setTypeface(tipo);
		
		// Only the enabled case is reapplied; when shadow is false the outline paint keeps the
		// layer it had, and no layout or redraw is requested here.
		if(shadow)
		{
			if(AppUtils.isLargeScreen && AppUtils.isSldpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else if(!AppUtils.isTablet && AppUtils.isMdpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));  
	} 

	private int measureWidth(int measureSpec) {  
		int result = 0;  
		int specMode = MeasureSpec.getMode(measureSpec);  
		int specSize = MeasureSpec.getSize(measureSpec);  
		// The exact size is used if given; otherwise text width plus left and right padding,
		// capped by an AT_MOST limit. For example text 80 px wide with padding 5 and 25 gives 110,
		// cut to 100 under AT_MOST 100.
		if (specMode == MeasureSpec.EXACTLY) {  
			result = specSize;  
		} else {  
			result = (int) mTextPaint.measureText(mText) + getPaddingLeft() + getPaddingRight();  
			if (specMode == MeasureSpec.AT_MOST) {  
				result = Math.min(result, specSize);  
			}  
		}  
		return result;  
	}  

	private int measureHeight(int measureSpec) {  
		int result = 0;  
		int specMode = MeasureSpec.getMode(measureSpec);  
		int specSize = MeasureSpec.getSize(measureSpec);  
		// Read before the mode check so mAscent is set even when the height is exact.
		mAscent = (int) mTextPaint.ascent();  
		if (specMode == MeasureSpec.EXACTLY) {  
			result = specSize;  
		} else {  
			// For example ascent -30, descent 8 and padding 5 top and bottom give 30 + 8 + 10 =
			// 48.
			result = (int) (-mAscent + mTextPaint.descent()) + getPaddingTop()  
					+ getPaddingBottom();  
			if (specMode == MeasureSpec.AT_MOST) {  
				result = Math.min(result, specSize);  
			}  
		}  
		return result;  
	}  

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.v("OutlineText","isShadow= "+shadow);
		// The outline is drawn first so the fill covers its inner half; the baseline sits at
		// paddingTop minus mAscent, for example 5 - (-30) = 35.
		canvas.drawText(mText, this.getPaddingLeft(), this.getPaddingTop() - mAscent, mOutlineTextPaint);
		canvas.drawText(mText, this.getPaddingLeft(), this.getPaddingTop() - mAscent, mTextPaint);
	}

}
