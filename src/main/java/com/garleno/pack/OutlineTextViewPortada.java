/*
 * Draws outlined text the same way as OutlineTextView, painting the string with a stroked outline
 * paint and then a filled paint at one baseline placed from the ascent stored during measurement.
 * It reads the same OutlineTextView styleable attributes. A non-positive border size gives a
 * stroke width of 0, the enabled shadow is larger outside two listed screen cases, and padding is
 * set only once, in initOutlineTextView, with a larger top inset.
 */
package com.garleno.pack;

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

public class OutlineTextViewPortada extends View {

	private Paint mTextPaint;
	private Paint mOutlineTextPaint;
	private String mText = "";
	private int mAscent;
	private int textSize;
	private int paddingLeft = 5;
	private boolean shadow = true;

	public OutlineTextViewPortada(Context context) {
		super(context);
		initOutlineTextView();
	}


	public OutlineTextViewPortada(Context context, AttributeSet attrs) {
		super(context, attrs);

		initOutlineTextView();

		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.OutlineTextView);

		// Get the text and colors specified using the names in attrs.xml
		setTextColor(a.getColor(R.styleable.OutlineTextView_ColorText, 0xFF000000), a.getColor(R.styleable.OutlineTextView_StrokeColorText, 0xFFFFFFFF));

		int borderSize = a.getDimensionPixelOffset(R.styleable.OutlineTextView_borderSize, 0);
		
		if (borderSize > 0){
			Log.v("OutlineText","borderSize= "+borderSize);
			mOutlineTextPaint.setStrokeWidth(borderSize);
		}
		else 
		{
			// A stroke width of 0 draws the outline in Paint's hairline mode rather than hiding
			// it.
			mOutlineTextPaint.setStrokeWidth(0);
		}

		// Assigned directly rather than through setShadow, so the paint's shadow layer is brought
		// in line only by the setText call below, which runs in both branches; that call must stay
		// after this line.
		shadow = a.getBoolean(R.styleable.OutlineTextView_isShadow, true);
		Log.v("OutlineText","isShadow= "+shadow);
		
		// Only stored: the padding was already applied by initOutlineTextView with the default
		// left value of 5, and nothing here sets it again.
		paddingLeft =  a.getDimensionPixelOffset(R.styleable.OutlineTextView_paddingLeft, 5);
		Log.v("OutlineText","paddingLeft= "+paddingLeft);

		// This local shadows the field; a positive value is passed to setTextSize as raw pixels,
		// while 0 or less leaves the size of 0 from initOutlineTextView.
		int textSize = a.getDimensionPixelOffset(R.styleable.OutlineTextView_textSize, 0);
		if (textSize > 0) {
			setTextSize(textSize);
		}
		

		CharSequence s = a.getString(R.styleable.OutlineTextView_text);
		if (s != null) {
			setText(s.toString());
		} else {
			s = "00:00";
			if (s != null) {
				setText(s.toString());
			}
		}
		a.recycle();
	}

	// initializes the OutlineTextViewPortada with the default values
	private final void initOutlineTextView() {
		mOutlineTextPaint = new Paint();
		mOutlineTextPaint.setAntiAlias(true);
		// textSize is 0 here, so both paints start at size 0 until setTextSize.
		mOutlineTextPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
		mOutlineTextPaint.setColor(0xFFFFFFFF);
		mOutlineTextPaint.setStyle(Paint.Style.STROKE);
		mOutlineTextPaint.setStrokeJoin(Paint.Join.ROUND);
		mOutlineTextPaint.setStrokeCap(Paint.Cap.ROUND);
		mOutlineTextPaint.setStrokeWidth(10);
		
		if(shadow)
		{
			if(AppUtils.isLargeScreen && AppUtils.isSldpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else if(!AppUtils.isTablet && AppUtils.isMdpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else
				mOutlineTextPaint.setShadowLayer(15, 5, 5, Color.GRAY);
		}
		else
		{
			mOutlineTextPaint.setShadowLayer(0, 0, 0, Color.GRAY);
		}

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);

		// Top padding is 30 on non-tablet xxhdpi or xxxhdpi screens and 20 elsewhere; right is
		// always 25 and bottom 5.
		if(!AppUtils.isTablet && (AppUtils.isXxhdpi || AppUtils.isXxxhdpi))
			this.setPadding(paddingLeft, 30, 25, 5);
		else 
			this.setPadding(paddingLeft, 20, 25, 5);
	}

	/**
	 * Sets the text string to be displayed and calls invalidate() / repaint()
	 * @param text The text string to be displayed
	 */
	public void setText(String text) {
		// Reapplies the shadow layer from the current flag, which is how the constructor's shadow
		// value reaches the paint.
		if(shadow)
		{
			if(AppUtils.isLargeScreen && AppUtils.isSldpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else if(!AppUtils.isTablet && AppUtils.isMdpi)
				mOutlineTextPaint.setShadowLayer(5, 2, 2, Color.GRAY);
			else
				mOutlineTextPaint.setShadowLayer(15, 5, 5, Color.GRAY);
		}
		else
			mOutlineTextPaint.setShadowLayer(0, 0, 0, Color.GRAY);
		

		mText = text;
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
				mOutlineTextPaint.setShadowLayer(15, 5, 5, Color.GRAY);
		}
		else
			mOutlineTextPaint.setShadowLayer(0, 0, 0, Color.GRAY);
	}

	/**
	 * Sets the text size for the OutlineTextViewPortada and calls invalidate() / repaint()
	 * @param size the text size to use
	 */
	public void setTextSize(int size) {
		mTextPaint.setTextSize(size);
		mOutlineTextPaint.setTextSize(size);
		this.requestLayout();
		invalidate();
	}

	/**
	 * Sets the OutlineTextViewPortada's colors and calls invalidate() / repaint()
	 * @param colorText the new text color
	 * @param colorShadow the new text outline color
	 */
	public void setTextColor(int colorText, int colorShadow) {
		// colorShadow sets the outline stroke color, not the gray shadow layer.
		mTextPaint.setColor(colorText);
		mOutlineTextPaint.setColor(colorShadow);
		invalidate();
	}

	/**
	 * Sets the color of the text outline for the OutlineTextViewPortada and calls invalidate() / repaint()
	 * @param color the text outline color to use
	 */
	public void setTextOutlineColor(int color)
	{
		mOutlineTextPaint.setColor(color);
		invalidate();
	}	

	/**
	 * Changes the face of both paints without requesting layout or a redraw.
	 */
	public void setTypeface(Typeface tipo)
	{
		mTextPaint.setTypeface(tipo);
		mOutlineTextPaint.setTypeface(tipo);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));  
	} 

	private int measureWidth(int measureSpec) {  
		int result = 0;  
		int specMode = MeasureSpec.getMode(measureSpec);  
		int specSize = MeasureSpec.getSize(measureSpec);  
		// The exact size is used if given; otherwise text width plus padding, capped by AT_MOST.
		// With padding 5 and 25, text 60 px wide measures 90.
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
		// mAscent is read even for an exact height so onDraw has it after any measure pass.
		mAscent = (int) mTextPaint.ascent();  
		if (specMode == MeasureSpec.EXACTLY) {  
			result = specSize;  
		} else {  
			// For example ascent -40, descent 10, padding 20 top and 5 bottom give 40 + 10 + 25 =
			// 75.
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
		// Outline first, fill over it; with top padding 20 and ascent -40 the baseline sits at y =
		// 60.
		canvas.drawText(mText, this.getPaddingLeft(), this.getPaddingTop() - mAscent, mOutlineTextPaint);
		canvas.drawText(mText, this.getPaddingLeft(), this.getPaddingTop() - mAscent, mTextPaint);
	}

}
