/*
 * Draws the view's drawable as a circle. onDraw turns the drawable into a bitmap and uses a
 * BitmapShader to scale it so it covers the inner circle. It then paints that circle over a larger
 * filled circle, whose outer band shows as the border. The constructor reads the border width,
 * border colour and shadow choice from attributes. With a shadow, the ring paint gets a shadow
 * layer and both circles shrink to leave room for it.
 */
package com.garleno.extendedviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garleno.dinoadventuresmexico.R;

/**
 * ImageView that shows its picture cropped to a circle, centred and filling it, inside an
 * optional ring. XML attributes (styleable CircularImageView): border (default true),
 * border_width (default 2dp), border_color (default white), shadow (default false).
 */
public class CircularImageView extends ImageView {

	/**
	 * Pixel width of the visible ring. It stays 0 when the border attribute is false, and then no
	 * ring is drawn unless the shadow is on.
	 */
	private int borderWidth;
	private boolean hasShadow;
	private float shadowRadius;
	private Paint paint;
	private Paint paintBorder;

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
		float density = context.getResources().getDisplayMetrics().density;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
		if (a.getBoolean(R.styleable.CircularImageView_border, true)) {
			borderWidth = a.getDimensionPixelOffset(R.styleable.CircularImageView_border_width, (int) (2 * density));
		}
		paintBorder.setColor(a.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
		hasShadow = a.getBoolean(R.styleable.CircularImageView_shadow, false);
		a.recycle();

		if (hasShadow) {
			shadowRadius = 3 * density;
			// The view is drawn in a software layer so that the ring paint's shadow layer shows.
			setLayerType(LAYER_TYPE_SOFTWARE, paintBorder);
			paintBorder.setShadowLayer(shadowRadius, 0, shadowRadius / 2, Color.argb(120, 0, 0, 0));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap image = drawableToBitmap(getDrawable());
		int size = Math.min(getWidth(), getHeight());
		if (image == null || size == 0) {
			return;
		}

		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The shadow takes 1.5 shadow radii from the edge, and inside that the ring band is
		// borderWidth wide. For example, a 100 x 100 view with no shadow and borderWidth 4 gives
		// outer 50 and inner 46.
		float outer = size / 2f - (hasShadow ? shadowRadius * 1.5f : 0);
		float inner = outer - borderWidth;

		// Scale the picture to cover the inner circle and centre it there
		float scale = Math.max(2 * inner / image.getWidth(), 2 * inner / image.getHeight());
		// Continuing the example with a 200 x 100 picture: scale is max(0.46, 0.92) = 0.92, giving
		// 184 x 92. It is shifted by (50 - 92, 50 - 46) = (-42, 4), so the height fills the circle
		// and the sides are cut off.
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - image.getWidth() * scale / 2, cy - image.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);

		// The ring is a full disc drawn first, and the picture disc drawn on top leaves only its
		// outer band visible.
		if (borderWidth > 0 || hasShadow) {
			canvas.drawCircle(cx, cy, outer, paintBorder);
		}
		canvas.drawCircle(cx, cy, inner, paint);
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Any other drawable is rendered into a new bitmap on every draw. The bitmap uses the
		// drawable's intrinsic size, or the view's size when it has none. The result is null when
		// neither size is positive.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
