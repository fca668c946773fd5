package com.dalnonix.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue wheel: a ring of hues with a pointer on the chosen one, and the colour in the centre. Linked
 * bars set the saturation, value and alpha; a part that no bar sets goes back to full when the hue
 * changes, so the wheel alone picks pure colours.
 */
public class ColorPicker extends View {
	
	public interface OnColorChangedListener {
		
		void onColorChanged(int color);
		
	}
	
	// Hue, saturation and value, and the alpha, of the colour. The bars change them directly.
	final float[] hsv = new float[3];
	int alpha;
	
	private int oldColor;
	private boolean showOldCenterColor = true;
	
	private OpacityBar opacityBar;
	private SaturationBar saturationBar;
	private SVBar svBar;
	private ValueBar valueBar;
	private OnColorChangedListener listener;
	
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF center = new RectF();
	private final float pointerRadius;
	private float cx, cy, radius;
	private boolean tracking;
	
	public ColorPicker(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		pointerRadius = 12 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(pointerRadius);
		setColor(Color.RED);
		
	}
	
	public int getColor() {
		
		return Color.HSVToColor(alpha, hsv);
		
	}
	
	/**
	 * Shows the colour on the wheel and the bars without calling the listener. It is also the old
	 * colour shown in the left half of the centre.
	 */
	public void setColor(int color) {
		
		Color.colorToHSV(color, hsv);
		alpha = Color.alpha(color);
		oldColor = color;
		update();
		
	}
	
	public void setShowOldCenterColor(boolean show) {
		
		showOldCenterColor = show;
		invalidate();
		
	}
	
	public void setOnColorChangedListener(OnColorChangedListener listener) {
		
		this.listener = listener;
		
	}
	
	public void addOpacityBar(OpacityBar bar) {
		
		opacityBar = bar;
		link(bar);
		
	}
	
	public void addSaturationBar(SaturationBar bar) {
		
		saturationBar = bar;
		link(bar);
		
	}
	
	public void addSVBar(SVBar bar) {
		
		svBar = bar;
		link(bar);
		
	}
	
	public void addValueBar(ValueBar bar) {
		
		valueBar = bar;
		link(bar);
		
	}
	
	private void link(ColorBar bar) {
		
		bar.picker = this;
		bar.invalidate();
		
	}
	
	/**
	 * Redraws the wheel and the linked bars.
	 */
	private void update() {
		
		invalidate();
		for(View bar : new View[] {opacityBar, saturationBar, svBar, valueBar}) {
			if(bar != null) {
				bar.invalidate();
			}
		}
		
	}
	
	/**
	 * Called after a touch on the wheel or a bar changed the colour.
	 */
	void changed() {
		
		update();
		if(listener != null) {
			
			listener.onColorChanged(getColor());
			
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int size = Math.min(resolveSize((int) (pointerRadius * 20), widthMeasureSpec),
				resolveSize((int) (pointerRadius * 20), heightMeasureSpec));
		setMeasuredDimension(size, size);
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		cx = w / 2f;
		cy = h / 2f;
		radius = Math.min(w, h) / 2f - pointerRadius;
		float centerRadius = radius * 0.6f;
		center.set(cx - centerRadius, cy - centerRadius, cx + centerRadius, cy + centerRadius);
		// Angle a on the sweep (clockwise from the right) shows hue a.
		int[] hues = new int[7];
		for(int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] {i * 60 % 360, 1, 1});
		}
		ringPaint.setShader(new SweepGradient(cx, cy, hues, null));
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.drawCircle(cx, cy, radius, ringPaint);
		double angle = Math.toRadians(hsv[0]);
		drawPointer(canvas, paint, (float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)),
				pointerRadius, Color.HSVToColor(new float[] {hsv[0], 1, 1}));
		paint.setColor(getColor());
		if(showOldCenterColor) {
			canvas.drawArc(center, 270, 180, true, paint);
			paint.setColor(oldColor);
			canvas.drawArc(center, 90, 180, true, paint);
		} else {
			canvas.drawOval(center, paint);
		}
		
	}
	
	/**
	 * A touch that starts on the ring sets the hue until it ends.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		float dx = event.getX() - cx, dy = event.getY() - cy;
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				tracking = Math.abs(Math.hypot(dx, dy) - radius) <= pointerRadius;
				if(!tracking) {
					return false;
				}
				getParent().requestDisallowInterceptTouchEvent(true);
				// Falls through: the touch down sets the hue too.
			case MotionEvent.ACTION_MOVE:
				if(tracking) {
					hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
					if(saturationBar == null && svBar == null) {
						hsv[1] = 1;
					}
					if(valueBar == null && svBar == null) {
						hsv[2] = 1;
					}
					if(opacityBar == null) {
						alpha = 255;
					}
					changed();
				}
				return true;
			default:
				tracking = false;
				return true;
		}
		
	}
	
	/**
	 * The pointer of the wheel and the bars: a grey halo around a dot of the colour.
	 */
	static void drawPointer(Canvas canvas, Paint paint, float x, float y, float radius, int color) {
		
		paint.setColor(0x80808080);
		canvas.drawCircle(x, y, radius, paint);
		paint.setColor(color);
		canvas.drawCircle(x, y, radius * 0.7f, paint);
		
	}
	
}
