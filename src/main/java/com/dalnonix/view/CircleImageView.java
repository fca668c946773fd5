/*
 * An ImageView that draws its drawable as a filled circle with an optional colored ring. Each
 * onDraw turns the current drawable into a bitmap, runs it through ImageUtils, scales it to the
 * view and paints it through a clamped BitmapShader. The border width, border color and inner
 * background color only change paints and invalidate. The measure mode can copy one dimension's
 * spec onto the other so the view comes out square, which the drawing depends on.
 */
package com.dalnonix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalnonix.R;
import com.dalnonix.utils.ImageUtils;

public class CircleImageView extends ImageView {
	
	/**
	 * Measure modes. MODE_NONE, and any value other than the two below, measures normally.
	 */
	public static final int MODE_NONE = -1;
	public static final int MODE_WIDTH = 0;
	public static final int MODE_HEIGHT = 1;
	
	private Bitmap image;
	
	private Paint paint = new Paint();
	private Paint paintBackground;
	private Paint paintBorder;
	private BitmapShader shader;
	/**
	 * Ring width in pixels, drawn inside the view's edge. It is 0 by default, which hides the ring
	 * behind the image.
	 */
	private int border;
	private int mode;
	
	public CircleImageView(Context context) {
		this(context, null);
	}
	
	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		paint.setAntiAlias(true);
		
		paintBackground = new Paint();
		paintBackground.setAntiAlias(true);
		paintBorder = new Paint();
		paintBorder.setAntiAlias(true);
		paintBorder.setColor(Color.WHITE);
		
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		// When the measure mode is unset, the mode is MODE_NONE.
		setMode(attributes.getInt(R.styleable.com_dalnonix_measureMode, MODE_NONE));
		attributes.recycle();
		
	}
	
	public void setBorder(int border) {
		this.border = border;
		invalidate();
	}
	
	public void setLayerTypeSoftware() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		setLayerType(View.LAYER_TYPE_SOFTWARE, paintBackground);
		setLayerType(View.LAYER_TYPE_SOFTWARE, paintBorder);
		invalidate();
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setBorderColor(int color) {
		paintBorder.setColor(color);
		invalidate();
	}
	
	/**
	 * Sets only the paint that fills the inner circle; the view's own background is left
	 * unchanged.
	 */
	@Override
	public void setBackgroundColor(int background) {
		paintBackground.setColor(background);
		invalidate();
	}
	
	@SuppressLint("DrawAllocation") @Override
	public void onDraw(Canvas canvas) {
		
		// The bitmap and shader are rebuilt on every draw, so a new drawable shows without any
		// extra call. When ImageUtils returns null, nothing is drawn, not even the ring or the
		// background.
		image = ImageUtils.getBitmapFromDrawable(getDrawable());
		if(image != null) {
			image = ImageUtils.getSquare(image);
			image = ImageUtils.getCorrection(image);
			// The bitmap is scaled to the full view size, so the ring covers the image's outer
			// edge rather than shrinking the image.
			shader = new BitmapShader(Bitmap.createScaledBitmap(image,getWidth(),getHeight(), true), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			// Center and radius both come from the width, which assumes a square view. For width
			// 100 and border 4 the center is (50, 50), the border circle has radius 50 and the
			// background and image circles have radius 46, leaving a 4-pixel ring.
			float circleCenter = getWidth()/2f;
			float circleRadius = circleCenter;
			canvas.drawCircle(circleCenter, circleCenter, circleRadius, paintBorder);
			// The background is drawn under the image so that transparent image pixels show the
			// background color.
			canvas.drawCircle(circleCenter, circleCenter, circleRadius-border, paintBackground);
			canvas.drawCircle(circleCenter, circleCenter, circleRadius-border, paint);
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		switch(mode) {
			
			default: {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				break;
			}
			
			case MODE_WIDTH: {
				// The width spec is used for both dimensions so the height matches the width;
				// MODE_HEIGHT below does the same from the height.
				super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				break;
			}
			
			case MODE_HEIGHT: {
				super.onMeasure(heightMeasureSpec, heightMeasureSpec);
				break;
			}
			
		}
	}
	
}
