/*
 * Draws a string centred on a filled oval or rectangle that covers the bounds, with a text size of
 * half the shorter side. The builder collects the intrinsic width and height, and buildRect or
 * buildRound fixes the shape. setColor recolours the fill and picks the text colour to match it.
 * Alpha and the colour filter are applied to both paints.
 */
package com.dalnonix.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One letter on a filled rectangle or circle. The letter is black on light colours and white on
 * dark ones.
 */
public class LetterDrawable extends Drawable {
	
	private final String text;
	private final boolean round;
	private final int width;
	private final int height;
	
	private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private LetterDrawable(String text, int color, boolean round, int width, int height) {
		
		this.text = text;
		this.round = round;
		this.width = width;
		this.height = height;
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);
		setColor(color);
		
	}
	
	public static Builder builder() {
		
		return new Builder();
		
	}
	
	public void setColor(int color) {
		
		shapePaint.setColor(color);
		// Perceived brightness of the fill, 0..255.
		int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		// The threshold is 160: pure red (255,0,0) gives 76 and gets white text, while pure yellow
		// (255,255,0) gives 225 and gets black text.
		textPaint.setColor(brightness > 160 ? Color.BLACK : Color.WHITE);
		invalidateSelf();
		
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		Rect bounds = getBounds();
		if(round) {
			canvas.drawOval(new RectF(bounds), shapePaint);
		} else {
			canvas.drawRect(bounds, shapePaint);
		}
		// The size is worked out again on each draw, so it follows changes to the bounds; bounds
		// of 100 by 60 give a size of 30.
		textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
		// Ascent is negative and descent positive, so subtracting their mean puts the middle of
		// the glyphs on the centre; ascent -40 and descent 10 put the baseline 15 below the
		// centre.
		float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
		
	}
	
	@Override
	public int getIntrinsicWidth() {
		
		return width;
		
	}
	
	@Override
	public int getIntrinsicHeight() {
		
		return height;
		
	}
	
	@Override
	public void setAlpha(int alpha) {
		
		shapePaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
		invalidateSelf();
		
	}
	
	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		
		shapePaint.setColorFilter(colorFilter);
		textPaint.setColorFilter(colorFilter);
		invalidateSelf();
		
	}
	
	@Override
	public int getOpacity() {
		
		// Reported as translucent because the oval leaves its corners uncovered and setAlpha can
		// lower the opacity.
		return PixelFormat.TRANSLUCENT;
		
	}
	
	/**
	 * builder().beginConfig().width(w).height(h).endConfig().buildRect(text, color)
	 */
	public static class Builder {
		
		/**
		 * Stays -1 when width() or height() is never called, and a negative intrinsic size means
		 * the drawable has none.
		 */
		private int width = -1;
		private int height = -1;
		
		/**
		 * beginConfig and endConfig only return the builder, so the chain can read as one block.
		 */
		public Builder beginConfig() {
			
			return this;
			
		}
		
		public Builder width(int width) {
			
			this.width = width;
			return this;
			
		}
		
		public Builder height(int height) {
			
			this.height = height;
			return this;
			
		}
		
		public Builder endConfig() {
			
			return this;
			
		}
		
		public LetterDrawable buildRect(String text, int color) {
			
			return new LetterDrawable(text, color, false, width, height);
			
		}
		
		public LetterDrawable buildRound(String text, int color) {
			
			return new LetterDrawable(text, color, true, width, height);
			
		}
		
	}
	
}
