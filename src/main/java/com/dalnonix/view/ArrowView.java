package com.dalnonix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bubble's arrow: a right triangle along the top edge with its point at the top left. A layout
 * mirrors it with android:scaleX="-1" to point right, as the outbox bubble's does.
 */
public class ArrowView extends View {
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	
	public ArrowView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
	}
	
	public void setColor(int color) {
		
		paint.setColor(color);
		invalidate();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		path.reset();
		path.moveTo(0, 0);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth(), getHeight());
		path.close();
		canvas.drawPath(path, paint);
		
	}
	
}
